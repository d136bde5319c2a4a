/*
 * Builds the lines of a dining-car stock-out receipt for one out-order: a centered title, the
 * stock-out time, the order number, a header and one row per item with its take quantity. It
 * mirrors the stock-in receipt, but reads getItems and prints the take quantity with the
 * take-quantity unit name instead of the product unit name.
 */
package cn.valririo.www.hardware.print.job.diningcar;

import cn.valririo.www.hardware.printer2.BasePrinter2;
import cn.valririo.www.hardware.printer2.PrintUtil;
import cn.valririo.www.hardware.receipt.PrintJob;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.diningCar.DiningCarOutOrder;
import cn.valririo.www.mo.diningCar.DiningCarOutOrderItem;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.StringUtil2;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * 餐车出库单 小票打印
 */
public class DiningCarOutOrderJob extends PrintJob {

    /**
     * Must be non-null; its order number and items are read directly.
     */
    private DiningCarOutOrder outOrder;
    private String dateTime;

    public DiningCarOutOrderJob(DiningCarOutOrder outOrder, String dateTime) {
        this.outOrder = outOrder;
        this.dateTime = dateTime;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter2 printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        List<String> strings = new ArrayList<>();

        strings.addAll(printUtil.printCentered("餐车出库单"));
        strings.add("出库时间：" + dateTime + printer.newlineStr);
        strings.add("餐车单号：" + outOrder.getOrderNo() + printer.newlineStr);

        String nameStr = "商品名称        ";
        // Name-column width: the header label's display width minus 2.
        int nameSpace = StringUtil2.getDisplayWidth(nameStr) - 2;
        AppLog.printLong("rpn---->" + "nameStr = " + "商品名称           " + "nameSpace = " + nameSpace);
        strings.add("商品名称        出库数量" + printer.newlineStr);

        List<DiningCarOutOrderItem> items = outOrder.getItems();
        // No item rows are added when this check fails; the header and closing blank line still
        // print.
        if (ListUtils.isNotEmpty(items)) {
            for (DiningCarOutOrderItem item : items) {
                String name = item.getProductName();
                // Pieces after the first hold only name text and get a newline each.
                List<String> nameList = printUtil.splitByWidth(name, nameSpace);

                for (int i = 0; i < nameList.size(); i++) {
                    String lineName = nameList.get(i);
                    if (i == 0) {
                        StringBuffer nameSpaceStr = new StringBuffer();
                        // Padding brings the first piece to nameSpace + 2 columns; if the piece is
                        // wider, spaceNum is zero or negative and nothing is appended.
                        int spaceNum = nameSpace + 2 - StringUtil2.getDisplayWidth(lineName);

                        if (spaceNum > 0) {
                            for (int j = 0; j < spaceNum; j++) {
                                nameSpaceStr.append(' ');
                            }
                        }
                        // Quantity at three decimals with HALF_DOWN rounding, so 0.0005 prints as
                        // 0.000.
                        lineName = lineName + nameSpaceStr
                                + "" + item.getTakeQuantity().setScale(3, RoundingMode.HALF_DOWN).toPlainString() + item.getTakeQuantityProductUnitName() + printer.newlineStr;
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
