/*
 * Prints a product request slip. printLines stores the printer, creates a PrintUtil and computes
 * the column layout. buildReceipt then assembles a centered target-user line, the title with
 * cashier and time, the item table with its summary, and three blank lines. Each item gets a row
 * with its name, quantity plus unit and amount. An optional specification/color/size line follows,
 * and names too long for the row spill onto three lines. The summary uses the item count plus the
 * quantity and total stored on the model, not sums from the loop.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer2.BasePrinter2;
import cn.valririo.www.hardware.printer2.PrintUtil;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.ProductRequestPrintModel;
import cn.valririo.www.res.R;
import cn.valririo.www.util.ExtensionsKt;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCashier;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProductRequestPrint extends PrintJob {
    private ProductRequestPrintModel requestModel;
    private SdkCashier sdkCashier;

    /**
     * Set by computeColumns and passed to formatColumns for the heading row and for every item row
     * that fits on one line.
     */
    private int nameColumnStart;
    private int nameColumnWidth;

    public ProductRequestPrint(ProductRequestPrintModel requestModel, SdkCashier sdkCashier) {
        this.requestModel = requestModel;
        this.sdkCashier = sdkCashier;
    }

    @Override
    public List toPrintStrings(BasePrinter2 printer) {
        return printLines(printer);
    }

    /**
     * Although public, it depends on printer, printUtil and both column fields already being set;
     * printLines does that setup first.
     */
    public ArrayList<String> buildReceipt() {
        ArrayList<String> sliplines = new ArrayList<>();
        sliplines.addAll(printUtil.printCentered(requestModel.getTargetUser()));
        sliplines.addAll(buildHeader());
        sliplines.addAll(buildItems());

        sliplines.add(printer.newlineStr);
        sliplines.add(printer.newlineStr);
        sliplines.add(printer.newlineStr);

        return sliplines;
    }

    private ArrayList<String> buildHeader() {
        ArrayList<String> sliplines = new ArrayList<>();

        sliplines.addAll(printUtil.formatTitle(getResourceString(R.string.flow_request)));

        //收银员
        String cashierName = sdkCashier.getName() + "-" + sdkCashier.getJobNumber();
        sliplines.add(getResourceString(R.string.cashier_str) + cashierName + printer.newlineStr);

        //时间
        sliplines.add(getResourceString(R.string.time_str) + ": " + requestModel.getDatetime() + printer.newlineStr);
        return sliplines;
    }

    /**
     * Gives the name 70% of the width left over after the three heading texts, rounded down, then
     * adds the width of the quantity and amount headings. With maxLineLen 32, combined heading
     * width 12 and quantity-plus-amount heading width 8: (32 - 12) * 7 / 10 = 14, so
     * nameColumnStart is 22 and nameColumnWidth is 10.
     */
    private void computeColumns() {
        StringBuilder nameTitle = new StringBuilder()
                .append(getResourceString(R.string.product_name))
                .append(getResourceString(R.string.qty))
                .append(getResourceString(R.string.pin_print_total_amount));
        int nameWidth = (maxLineLen - StringUtil2.getPrintWidth(nameTitle.toString(), printer)) * 7 / 10;

        nameColumnStart = nameWidth +
                StringUtil2.getPrintWidth(getResourceString(R.string.qty) + getResourceString(R.string.pin_print_total_amount), printer);
        nameColumnWidth = maxLineLen - nameColumnStart;
    }

    private ArrayList<String> buildItems() {
        ArrayList<String> sliplines = new ArrayList<>();
        sliplines.add(printUtil.getSeparatorLine());
        sliplines.add(printUtil.formatColumns(getResourceString(R.string.product_name),
                getResourceString(R.string.qty),
                getResourceString(R.string.pin_print_total_amount),
                nameColumnStart,
                nameColumnWidth));

        // The total quantity is taken straight from the model, not built by adding item
        // quantities.
        BigDecimal qtyAll = requestModel.getQuantity();
        BigDecimal amountAll = BigDecimal.ZERO;
        BigDecimal upAll = BigDecimal.ZERO;

        for (ProductRequestPrintModel.ProductRequestProductItemPrintModel item : requestModel.getItems()) {
            StringBuilder productNameRight = new StringBuilder();
            //数量
            BigDecimal uStock = item.getQuantity();
            //赠送数量
            BigDecimal uGiftStock = BigDecimal.ZERO;
            AppLog.printLong("DDDDDD uStock = " + uStock);

            // The right-hand text is the formatted quantity followed by the unit name when one
            // exists, so quantity 3 with unit kg gives 3kg.
            String productNameRightTemp = NumberUtil2.formatDecimal(uStock);
            String unitName = item.getProductUnitName();
            if (unitName != null) {
                productNameRightTemp += unitName;
            }
            if (uGiftStock != null && uGiftStock.compareTo(BigDecimal.ZERO) > 0) {
                productNameRightTemp += ManagerApp.getInstance().getString(R.string.all_gift_print_count, NumberUtil2.formatDecimal(uGiftStock));
            }
            productNameRight.append(productNameRightTemp);

            BigDecimal sellPrice = item.getSellPrice();
            // Running sum of sellPrice times quantity. Once any item lacks a sell price, the sum
            // becomes null and stays null for the rest of the loop.
            if (sellPrice != null && amountAll != null) {
                BigDecimal tempUp = sellPrice.multiply(uStock);
                amountAll = amountAll.add(tempUp);
            } else {
                amountAll = null;
            }

            BigDecimal price = item.getPrice();
            BigDecimal up = null;
            // Each row's amount is price times quantity. up is computed only while upAll is
            // non-null, so an item with a null price, and every item after it, prints *** as its
            // amount.
            if (price != null && upAll != null) {
                up = price.multiply(uStock);
                upAll = upAll.add(up);
            } else {
                upAll = null;
            }

            String amountStr = "***";
            if (up != null) {
                amountStr = NumberUtil2.formatDecimal(up);
            }

            StringBuilder productName = new StringBuilder().append(item.getProductName());
            int productNameWidth = StringUtil2.getPrintWidth(productName.toString(), printer);
            // The name's print width is compared with the line length minus the character count of
            // the right-hand text, minus one. When the name is wider, it takes a line of its own,
            // and the quantity text and the amount follow on two further lines with a four-space
            // left part. Otherwise all three share one column-formatted row. With maxLineLen 32
            // and right text 3kg, any name wider than 28 spills.
            if (productNameWidth > (maxLineLen - productNameRight.length() - 1)) {
                sliplines.addAll(printUtil.printLeftRight(productName.toString(), ""));
                sliplines.addAll(printUtil.printLeftRight("    ", productNameRight.toString()));
                sliplines.addAll(printUtil.printLeftRight("    ", amountStr));
            } else {
                sliplines.add(printUtil.formatColumns(
                        productName.toString(),
                        productNameRight.toString(),
                        amountStr,
                        nameColumnStart,
                        nameColumnWidth));
            }

            StringBuilder modelBuilder = new StringBuilder(maxLineLen);
            String tempstr = item.getSpecification();
            if (StringUtil2.isNotEmpty(tempstr)) {
                modelBuilder.append(tempstr);
            }

            tempstr = item.getColor();
            // An empty color is skipped, and so is a color of exactly "n".
            if (StringUtil2.isNotEmpty(tempstr) && !tempstr.equals("n")) {
                if (modelBuilder.length() > 0) {
                    modelBuilder.append("/");
                }
                modelBuilder.append(tempstr);
            }

            tempstr = item.getSize();
            if (StringUtil2.isNotEmpty(tempstr)) {
                if (modelBuilder.length() > 0) {
                    modelBuilder.append("/");
                }
                modelBuilder.append(tempstr);
            }

            // Parts are joined with /, so specification A, color red and size L give A/red/L on a
            // tab-indented line under the item. With no parts, no line is added.
            if (modelBuilder.length() > 0) {
                sliplines.add("\t\t" + modelBuilder + printer.newlineStr);
            }
        }

        sliplines.add(printUtil.getSeparatorLine());

        String mark = requestModel.getRemark();
        // The remark line appears only for a non-null, non-empty remark.
        if (null != mark && !mark.equals("")) {
            sliplines.add(getResourceString(R.string.mark_str) + mark + printer.newlineStr);
        }

        BigDecimal totalAmount = requestModel.getTotalAmount();
        // The total prints as *** when the model's total amount is null.
        String strAmountAll = "***";
        if (totalAmount != null) {
            strAmountAll = ExtensionsKt.toDisplayString(totalAmount);
        }

        // The summary gives the item count, then qtyAll, then the total. qtyAll goes in through
        // BigDecimal's own toString, not formatDecimal.
        StringBuilder sbdTempAll = new StringBuilder().append(getResourceString(R.string.flow_request_all))
                .append(requestModel.getItems().length)
                .append(getResourceString(R.string.flow_request_1_str))
                .append(qtyAll)
                .append(getResourceString(R.string.flow_request_2_str))
                .append(strAmountAll);

        sliplines.add(sbdTempAll.toString() + printer.newlineStr);

        return sliplines;
    }

    /**
     * 同步方法，防止多线程同时调用
     *
     * @param printer 要打印的打印机
     * @return 打印行
     */
    public synchronized ArrayList<String> printLines(BasePrinter2 printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        computeColumns();
        return buildReceipt();
    }
}
