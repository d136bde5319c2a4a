/*
 * Prints a picking task list that merges the items of several orders into one line per product
 * with the summed ordered quantity. toPrintStrings sets the printer and PrintUtil before building
 * the header (title, sorter, document time, print time) and then the item lines. Merging relies on
 * SortingProductTask equality through indexOf, so what counts as the same product is defined by
 * that class.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.hardware.printer2.BasePrinter2;
import cn.valririo.www.hardware.printer2.PrintUtil;
import cn.valririo.www.mo.sorting.NeedAllocationOrder;
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem;
import cn.valririo.www.mo.sorting.SortingProductTask;
import cn.valririo.www.res.R;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 分拣配送任务打印
 */
public class SortingTaskReceiptPrinter extends PrintJob {

    private List<NeedAllocationOrder> allocationOrders;
    private String orderTime;
    /**
     * Print width above which a product name is put on its own line.
     */
    private int nameWidth;

    public SortingTaskReceiptPrinter(List<NeedAllocationOrder> allocationOrders, String orderTime) {
        this.allocationOrders = allocationOrders;
        this.orderTime = orderTime;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter2 p) {
        printer = p;
        printUtil = new PrintUtil(printer);
        ArrayList<String> lines = new ArrayList<>();
        lines.addAll(buildHeaderLines());
        lines.addAll(buildItemLines());
        return lines;
    }

    public ArrayList<String> buildHeaderLines() {
        ArrayList<String> headerLines = new ArrayList<>();
        headerLines.addAll(printUtil.formatTitle("拣货任务单"));
        if (AppGlobals.cashierData != null
                && AppGlobals.cashierData.getLoginCashier() != null) {
            headerLines.add("分拣员:" + AppGlobals.cashierData.getLoginCashier().getName() + printer.newlineStr);
        }
        // orderTime is printed as given, with no formatting.
        headerLines.add("单据时间:" + orderTime + printer.newlineStr);
        headerLines.add("打印时间:" + DateUtil.getDateTimeStr() + printer.newlineStr);
        headerLines.add(printUtil.getSeparatorLine());
        return headerLines;
    }


    private ArrayList<String> buildItemLines() {
        ArrayList<String> itemLines = new ArrayList<>(2);

        String name = getResourceString(R.string.deposit_print_product_name);
        List<String> nameQtyAndUnit = printUtil.printLeftRight(name, "订货量");
        itemLines.addAll(nameQtyAndUnit);
        itemLines.add(printUtil.getSeparatorLine());

        List<SortingProductTask> sortingProductTasks = new ArrayList<>();
        for (NeedAllocationOrder order : allocationOrders) {
            for (NeedAllocationOrderItem item : order.getItems()) {
                SortingProductTask task = new SortingProductTask();
                task.setProductUid(item.getProductUid());
                task.setProductName(item.getProductName());
                task.setQty(item.getQuantity());
                task.setUnitName(item.getProductUnitName());

                // On a match the quantities are added, so 2 kg and 3 kg become 5 kg under the
                // first item's name and unit. Lines keep the order in which products first appear.
                int index = sortingProductTasks.indexOf(task);
                if (index > -1) {
                    SortingProductTask t = sortingProductTasks.get(index);
                    t.setQty(t.getQty().add(task.getQty()));
                    sortingProductTasks.set(index, t);
                } else {
                    sortingProductTasks.add(task);
                }
            }
        }

        for (SortingProductTask task : sortingProductTasks) {
            String productName = task.getProductName();
            String orderedQuantity = task.getQty() + task.getUnitName();
            // A wider name goes on its own line with the quantity right-aligned below; otherwise
            // name and quantity share a line.
            if (StringUtil2.getPrintWidth(productName, printer) > nameWidth) {
                itemLines.add(productName + printer.newlineStr);
                List<String> qtyAndUnit = printUtil.formatRightAligned(orderedQuantity);
                itemLines.addAll(qtyAndUnit);
            } else {
                List<String> nameQtyAndUnit2 = printUtil.printLeftRight(productName, orderedQuantity);
                itemLines.addAll(nameQtyAndUnit2);
            }
        }

        return itemLines;
    }
}
