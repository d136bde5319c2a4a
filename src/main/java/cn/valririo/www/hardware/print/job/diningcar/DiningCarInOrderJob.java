/*
 * Builds the lines of a dining-car stock-in receipt for one in-order: a centered title, the
 * stock-in time and order number, a header row, and one row per update item showing its name and
 * quantity. Names wider than the name column are wrapped, with the quantity on the first line
 * only.
 */
package cn.valririo.www.hardware.print.job.diningcar;

import cn.valririo.www.hardware.printer2.BasePrinter2;
import cn.valririo.www.hardware.printer2.PrintUtil;
import cn.valririo.www.hardware.receipt.PrintJob;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.diningCar.DiningCarInOrder;
import cn.valririo.www.mo.diningCar.DiningCarInOrderItem;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.StringUtil2;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * 餐车入库单 小票打印
 */
public class DiningCarInOrderJob extends PrintJob {

    /**
     * Supplies the order number and the update items; it must be non-null.
     */
    private DiningCarInOrder inOrder;
    private String dateTime;

    public DiningCarInOrderJob(DiningCarInOrder inOrder, String dateTime) {
        this.inOrder = inOrder;
        this.dateTime = dateTime;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter2 printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        List<String> strings = new ArrayList<>();

        strings.addAll(printUtil.printCentered("餐车入库单"));
        strings.add("入库时间：" + dateTime + printer.newlineStr);
        strings.add("餐车单号：" + inOrder.getOrderNo() + printer.newlineStr);
        String nameStr = "商品名称        ";
        // Same name-column width rule as the other dining-car receipts: the header label's display
        // width minus 2.
        int nameSpace = StringUtil2.getDisplayWidth(nameStr) - 2;
        AppLog.printLong("rpn---->" + "nameStr = " + "商品名称           " + "nameSpace = " + nameSpace);
        strings.add("商品名称        入库数量" + printer.newlineStr);

        List<DiningCarInOrderItem> diningCarInOrderItems = inOrder.getUpdateItems();
        // When this check fails, only the header and the closing blank line are printed.
        if (ListUtils.isNotEmpty(diningCarInOrderItems)) {
            for (DiningCarInOrderItem item : diningCarInOrderItems) {
                String name = item.getProductName();

                List<String> nameList = printUtil.splitByWidth(name, nameSpace);

                for (int i = 0; i < nameList.size(); i++) {
                    String lineName = nameList.get(i);
                    if (i == 0) {
                        StringBuffer nameSpaceStr = new StringBuffer();
                        // The first name piece is padded to nameSpace + 2 columns so the quantity
                        // lines up under the header; a piece already that wide gets no spaces.
                        int spaceNum = nameSpace + 2 - StringUtil2.getDisplayWidth(lineName);

                        if (spaceNum > 0) {
                            for (int j = 0; j < spaceNum; j++) {
                                nameSpaceStr.append(' ');
                            }
                        }
                        // The stock-in column shows the item's back quantity at three decimals
                        // with HALF_DOWN rounding, followed directly by its unit name; for
                        // example, 2.5 with unit kg prints 2.500kg.
                        lineName = lineName + nameSpaceStr
                                + "" + item.getBackQuantity().setScale(3, RoundingMode.HALF_DOWN).toPlainString() + item.getProductUnitName() + printer.newlineStr;
                    } else {
                        lineName = lineName + printer.newlineStr;
                    }
                    strings.add(lineName);
                }
            }
        }
        strings.add(printer.newlineStr);

        return strings;
    }
}
