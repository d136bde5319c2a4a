/*
 * Builds the text of a sorting and delivery slip: header fields from one order, then each item's
 * ordered and sorted quantity across a list of orders. toPrintStrings sets the printer and
 * PrintUtil first, picks a template by line width, then runs the header builder before the item
 * builder. With a template, both builders fill placeholders into the shared printedText field and
 * return no lines, and the filled text is returned as the single entry. Without a template, they
 * return formatted lines directly.
 */
package cn.valririo.www.hardware.receipt;

import android.text.TextUtils;

import cn.garravan.valririo.sync.entity.SyncDeliveryRoute;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.DeliveryRouteTable;
import cn.valririo.www.hardware.printer2.BasePrinter2;
import cn.valririo.www.hardware.printer2.PrintUtil;
import cn.valririo.www.mo.sorting.NeedAllocationOrder;
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem;
import cn.valririo.www.res.R;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.StringUtil2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class AllocationReceiptPrinter extends BaseReceiptPrinter {

    /**
     * Every item of every order here is printed, while needAllocationOrder alone supplies the
     * header fields.
     */
    private List<NeedAllocationOrder> allocationOrders;
    /**
     * Print width above which an item name gets a line of its own in the plain layout.
     */
    private int nameWidth2;
    private NeedAllocationOrder needAllocationOrder;
    /**
     * Chosen again on each toPrintStrings call; null or empty selects the plain line layout.
     */
    private String template;

    public AllocationReceiptPrinter(List<NeedAllocationOrder> allocationOrders, int nameWidth2, NeedAllocationOrder needAllocationOrder) {
        this.allocationOrders = allocationOrders;
        this.nameWidth2 = nameWidth2;
        this.needAllocationOrder = needAllocationOrder;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter2 p) {
        printer = p;
        printUtil = new PrintUtil(printer);
        ArrayList<String> lines = new ArrayList<String>();
        // Only a line width of exactly 32 picks the narrow template; any other width, such as 48,
        // picks the wide one.
        template = printer.getLineWidth() == 32 ? AppConfig.allocationTemplateNarrow : AppConfig.allocationTemplateWide;
        lines.addAll(buildHeaderLines());
        lines.addAll(buildItemLines());

        // In the template path neither builder adds lines, so the list is replaced by the filled
        // template as one string.
        if (!TextUtils.isEmpty(printedText)) {
            lines.clear();
            lines.add(printedText);
        }

        return lines;
    }

    public ArrayList<String> buildHeaderLines() {
        ArrayList<String> headerLines = new ArrayList<String>();

        if (!TextUtils.isEmpty(template)) {
            // Bracket markers become printer control strings: [[ starts centering and ]] resets,
            // [% and %] turn bold on and off.
            printedText = template.replace("[[", printer.centerOnStr)
                    .replace("]]", printer.resetStr)
                    .replace("[%", printer.boldOnStr)
                    .replace("%]", printer.boldOffStr);

            // With no logged-in cashier the sorter placeholder is left in the text.
            if (AppGlobals.cashierData != null
                    && AppGlobals.cashierData.getLoginCashier() != null) {
                printedText = printedText.replace("#{分拣员}", AppGlobals.cashierData.getLoginCashier().getName());
            }

            // A route id of 0 means no route, and the route placeholder is blanked; route "East"
            // with sort number 3 gives "East-3号".
            if (needAllocationOrder.getDeliveryRouteId() != 0) {
                SyncDeliveryRoute route = DeliveryRouteTable.getInstance().getById(needAllocationOrder.getDeliveryRouteId());
                if (route != null) {
                    printedText = printedText.replace("#{配送路线}", route.getRouteName() + "-" + needAllocationOrder.getDeliveryRouteStoreSortNumber() + "号");
                } else {
                    printedText = printedText.replace("#{配送路线}", "");
                }
            } else {
                printedText = printedText.replace("#{配送路线}", "");
            }

            // String.replace throws NullPointerException on a null replacement, so these order
            // fields must be non-null here.
            printedText = printedText.replace("#{客户编号}", needAllocationOrder.getCustomerNumber());
            printedText = printedText.replace("#{客户名称}", needAllocationOrder.getCustomerName());
            printedText = printedText.replace("#{打印时间}", DateUtil.getDateTimeStr());
            printedText = printedText.replace("#{订货下单时间}", needAllocationOrder.getCreatedDatetime());
            printedText = printedText.replace("#{期望送货时间}", needAllocationOrder.getSpecifiedDeliveryTime());
            printedText = printedText.replace("#{期望到货时间}", needAllocationOrder.getSpecifiedArriveTime());
        } else {
            // Plain layout: title, optional sorter and route, customer number and name, print
            // time, then a separator; each line carries its own newline.
            headerLines.addAll(printUtil.formatTitle("分拣配送单"));

            if (AppGlobals.cashierData != null
                    && AppGlobals.cashierData.getLoginCashier() != null) {
                headerLines.add("分拣员:" + AppGlobals.cashierData.getLoginCashier().getName() + printer.newlineStr);
            }

            if (needAllocationOrder.getDeliveryRouteId() != 0) {
                SyncDeliveryRoute route = DeliveryRouteTable.getInstance().getById(needAllocationOrder.getDeliveryRouteId());
                // If the route id is not in the local table, the route line is omitted.
                if (route != null) {
                    headerLines.add("配送路线:" + route.getRouteName() + "-" + needAllocationOrder.getDeliveryRouteStoreSortNumber() + "号" + printer.newlineStr);
                }
            }

            headerLines.add("客户编号:" + needAllocationOrder.getCustomerNumber() + printer.newlineStr);
            headerLines.add("客户名称:" + needAllocationOrder.getCustomerName() + printer.newlineStr);

            headerLines.add("打印时间:" + DateUtil.getDateTimeStr() + printer.newlineStr);

            headerLines.add(printUtil.getSeparatorLine());
        }

        return headerLines;
    }

    /**
     * Holds the filled template between the header and item builders; it is only set when the
     * header builder runs with a template.
     */
    private String printedText;

    private ArrayList<String> buildItemLines() {
        ArrayList<String> itemLines = new ArrayList<String>(2);

        if (!TextUtils.isEmpty(template)) {
            // Runs before the loop, which reads itemTemplateStr for each item.
            parseItemTemplates(template);
        } else {
            String name = getResourceString(R.string.deposit_print_product_name);
            List<String> nameQtyAndUnit = printUtil.printLeftRight(name, "订货量 / 分拣量");
            itemLines.addAll(nameQtyAndUnit);
            itemLines.add(printUtil.getSeparatorLine());
        }


        // Collects the filled item rows of all orders; only used in the template path.
        StringBuilder sb = new StringBuilder(80 * 4);
        for (NeedAllocationOrder order : allocationOrders) {
            for (NeedAllocationOrderItem item : order.getItems()) {
                String productName = item.getProductName();
                // A null sorting quantity prints as 0, so 5 ordered boxes not yet sorted show "5箱
                // / 0箱".
                BigDecimal sortedQty = item.getSortingQty() == null ? BigDecimal.ZERO : item.getSortingQty();

                String orderedQuantity = item.getQuantity() + item.getProductUnitName();
                String sortingQty = sortedQty + item.getProductUnitName();
                String qtyStr = orderedQuantity + " / " + sortingQty;

                if (!TextUtils.isEmpty(template)) {
                    sb.append(itemTemplateStr.replace("#{商品名称}", productName)
                            .replace("#{订货量}", orderedQuantity)
                            .replace("#{分拣量}", sortingQty));
                } else {
                    // A name wider than nameWidth2 takes a full line with the quantities
                    // right-aligned below it; a shorter name shares a line with them.
                    if (StringUtil2.getPrintWidth(productName, printer) > nameWidth2) {
                        itemLines.add(productName + printer.newlineStr);
                        List<String> qtyAndUnit = printUtil.formatRightAligned(qtyStr);
                        itemLines.addAll(qtyAndUnit);
                    } else {
                        List<String> nameQtyAndUnit = printUtil.printLeftRight(productName, qtyStr);
                        itemLines.addAll(nameQtyAndUnit);
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(template)) {
            // The joined rows are merged into printedText; itemLines stays empty in this path.
            printedText = insertItems(sb.toString(), printedText);
        }
        return itemLines;
    }
}
