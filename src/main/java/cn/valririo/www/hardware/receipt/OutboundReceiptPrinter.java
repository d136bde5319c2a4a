/*
 * Prints an outbound stock receipt: title and time, an optional supplier, a table of outbound
 * price, quantity and subtotal per product, then totals and a remark. The constructor keeps a
 * deepCopy of each product and reads the permission that controls amount display. buildLines sets
 * column widths from maxLineLen, assigns the printer and PrintUtil, then gathers header, item and
 * summary lines and ends with three newlines. Prices and totals print as *** when the permission
 * is missing and amountMode is 0 or 1.
 */
package cn.valririo.www.hardware.receipt;

import android.text.TextUtils;

import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.hardware.printer2.BasePrinter2;
import cn.valririo.www.hardware.printer2.PrintUtil;
import cn.valririo.www.mo.Product;
import cn.valririo.www.res.R;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkSupplier;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OutboundReceiptPrinter extends PrintJob {
    private List<Product> products;
    private SdkSupplier sdkSupplier;
    private String remark;
    /**
     * 1 adds a supplier line, so sdkSupplier must then be non-null.
     */
    private int receiptType;
    private int amountMode;

    /**
     * Defaults apply only until adjustColumnWidths sees a width of at most 32 or exactly 48.
     */
    private int qtyWidth = 6;
    private int priceWidth = 6;
    private int totalWidth = 6;
    private int nameWidth = 8;

    /**
     * Combined with amountMode 0 or 1, false masks every price, subtotal and total.
     */
    private boolean showAmounts = false;

    /**
     * Column heading, chosen by paper width.
     */
    String headerText;

    /**
     * Row layout with placeholders, chosen by paper width in appendItemRow.
     */
    String rowTemplate;

    public OutboundReceiptPrinter(List<Product> products, String remark, int receiptType, SdkSupplier sdkSupplier, int amountMode) {
        this.remark = remark;
        this.products = new ArrayList<>(products.size());
        this.receiptType = receiptType;
        this.sdkSupplier = sdkSupplier;
        this.amountMode = amountMode;

        // The permission is read once, at construction, and not when printing.
        showAmounts = AppGlobals.checkAuth(1376879633495704861L);
        for (Product product : products) {
            this.products.add(product.deepCopy());
        }
    }

    @Override
    public List toPrintStrings(BasePrinter2 p) {
        return buildLines(p);
    }

    /**
     * Synchronized so that concurrent callers cannot interleave writes to the width fields,
     * printer and printUtil.
     */
    public synchronized ArrayList<String> buildLines(BasePrinter2 p) {
        // Reads only maxLineLen, so it can run before the printer is assigned.
        adjustColumnWidths();
        printer = p;
        printUtil = new PrintUtil(printer);

        return collectAllLines();
    }

    public ArrayList<String> collectAllLines() {
        ArrayList<String> list = new ArrayList<>();
        list.addAll(buildHeaderLines());
        list.addAll(buildItemLines());
        list.addAll(buildSummaryLines());

        list.add(printer.newlineStr);
        list.add(printer.newlineStr);
        list.add(printer.newlineStr);

        return list;
    }

    /**
     * 构建头部信息
     */
    private ArrayList<String> buildHeaderLines() {
        ArrayList<String> headerLines = new ArrayList<>();

        if (AppGlobals.sdkUser != null) {
            String company = AppGlobals.sdkUser.getCompany();
            headerLines.addAll(printUtil.formatTitle(company + getResourceString(R.string.outbound_receipt)));
        }

        headerLines.add("出库时间:" + DateUtil.getDateTimeStr());
        headerLines.add(printer.newlineStr);

        if (receiptType == 1) {
            headerLines.add("供货商:" + sdkSupplier.getName());
            headerLines.add(printer.newlineStr);
        }

        return headerLines;
    }


    private ArrayList<String> buildSummaryLines() {
        ArrayList<String> summaryLines = new ArrayList<>();
        BigDecimal totalQty = BigDecimal.ZERO;
        BigDecimal totalAmount = BigDecimal.ZERO;
        // Quantity and outbound price must be non-null; 2 at 3.50 plus 1 at 4.00 gives a total of
        // 3 and an amount of 11.00.
        for (Product p : products) {
            totalQty = totalQty.add(p.getQty());
            totalAmount = totalAmount.add(p.getQty().multiply(p.getOutboundPrice()));
        }

        summaryLines.add("总量:" + NumberUtil2.formatDecimal(totalQty));
        summaryLines.add(printer.newlineStr);

        // Other amountMode values show the amount whatever the permission.
        if (!showAmounts && (amountMode == 0 || amountMode == 1)) {
            summaryLines.add("总金额:***");
        } else {
            summaryLines.add("总金额:" + NumberUtil2.formatDecimal(totalAmount));
        }

        summaryLines.add(printer.newlineStr);

        if (!TextUtils.isEmpty(remark)) {
            summaryLines.add(getResourceString(R.string.remark) + ":" + remark);
        }

        return summaryLines;
    }

    private ArrayList<String> buildItemLines() {
        ArrayList<String> itemLines = new ArrayList<>();
        StringBuilder sb = new StringBuilder(80 * 4);
        headerText = maxLineLen <= 32 ? "商品名称    出库价  数量  小计\n" : "商品名称              出库价   出库量     小计\n";
        for (Product p : products) {
            String outboundPrice = NumberUtil2.formatDecimal(p.getOutboundPrice());
            String qty = NumberUtil2.formatDecimal(p.getQty());
            String total = NumberUtil2.formatDecimal(p.getQty().multiply(p.getOutboundPrice()));

            // Same masking rule as the summary; quantity always shows.
            if (!showAmounts && (amountMode == 0 || amountMode == 1)) {
                outboundPrice = "***";
                total = "***";
            }

            appendItemRow(sb, p.getSdkProduct().getName(), outboundPrice, qty, total);
        }

        // headerText is assigned before the loop and again inside appendItemRow, so it is set even
        // when there are no products.
        itemLines.add(printUtil.getSeparatorLine() + headerText + sb.toString() + printUtil.getSeparatorLine());

        return itemLines;
    }

    /**
     * 根据纸宽得到打印参数
     */
    private void adjustColumnWidths() {
        // Narrow rows total 12+6+2+4+6 = 30 columns and wide rows 18+4+6+3+6+3+6 = 46. Any other
        // width keeps the previous values.
        if (maxLineLen <= 32) {
            nameWidth = 12;
            priceWidth = 6;
            qtyWidth = 4;
            totalWidth = 6;
        } else if (maxLineLen == 48) {
            nameWidth = 18;
            priceWidth = 6;
            qtyWidth = 6;
            totalWidth = 6;
        }
    }

    /**
     * 拼接每行数据
     *
     * @param sb     字符串拼接
     * @param name   商品名称
     * @param price  出库价
     * @param qty    数量
     * @param amount 小计
     */
    private void appendItemRow(StringBuilder sb, String name, String price, String qty, String amount) {
        if (maxLineLen <= 32) {
            rowTemplate = "#{商品名称}#{出库价}  #{出库量}#{小计}";
            headerText = "商品名称    出库价  数量  小计\n";
        } else {
            rowTemplate = "#{商品名称}    #{出库价}   #{出库量}   #{小计}";
            headerText = "商品名称              出库价   出库量     小计\n";
        }

        //增补空格
        String row = rowTemplate.replace("#{出库价}", StringUtil2.padWithChar(' ', priceWidth, price, printer));
        row = row.replace("#{出库量}", StringUtil2.padWithChar(' ', qtyWidth, qty, printer));
        row = row.replace("#{小计}", StringUtil2.padWithChar(' ', totalWidth, amount, printer));


        // A long name is split into width-sized pieces: the first shares the row with the numbers,
        // and the rest go on lines of maxLineLen - 2.
        if (StringUtil2.getPrintWidth(name, printer) > nameWidth) {
            List<String> nameStrs = printUtil.splitByWidth(name, nameWidth);
            for (int i = 0; i < nameStrs.size(); i++) {
                if (i == 0) {
                    String nameStr = nameStrs.get(0);

                    if (StringUtil2.getPrintWidth(nameStr, printer) < nameWidth) {
                        nameStr = nameStr + " ";
                    }

                    String tmp = row.replace("#{商品名称}", StringUtil2.leftAlign(nameWidth, nameStr, printer));

                    // Wide-paper rows are wrapped in center-on and reset codes; narrow rows print
                    // as they are.
                    if (maxLineLen > 32) {
                        sb.append(printer.centerOnStr);
                        sb.append(tmp);
                        sb.append(printer.resetStr);
                        sb.append(printer.newlineStr);
                    } else {
                        sb.append(tmp);
                        sb.append(printer.newlineStr);
                    }
                } else {
                    String str = StringUtil2.leftAlign(maxLineLen - 2, nameStrs.get(i), printer);
                    if (maxLineLen > 32) {
                        str = printer.centerOnStr + str + printer.resetStr;
                    }
                    sb.append(str);
                    sb.append(printer.newlineStr);
                }
            }
        } else {
            String nameStr = StringUtil2.leftAlign(nameWidth, name, printer);
            String tmp = row.replace("#{商品名称}", nameStr);
            if (maxLineLen > 32) {
                sb.append(printer.centerOnStr);
                sb.append(tmp);
                sb.append(printer.resetStr);
                sb.append(printer.newlineStr);
            } else {
                sb.append(tmp);
                sb.append(printer.newlineStr);
            }
        }
    }

}
