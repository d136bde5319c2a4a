/*
 * Builds the lines of a dining-car daily settlement receipt from a page of dining-car orders.
 * toPrintStrings first sums each order's receivable, cash, online, receipts and gap amounts and
 * merges order items by product barcode. It then emits a centered title, the settlement date and
 * print time, the order count, the five totals, and one row per merged product. Every amount and
 * quantity is printed at three decimal places with HALF_DOWN rounding. The given printer is stored
 * on the inherited printer field, and a new PrintUtil is built from it before any line is
 * formatted.
 */
package cn.valririo.www.hardware.print.job.diningcar;

import cn.valririo.www.hardware.printer2.BasePrinter2;
import cn.valririo.www.hardware.printer2.PrintUtil;
import cn.valririo.www.hardware.receipt.PrintJob;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.diningCar.DiningCarOrder;
import cn.valririo.www.mo.diningCar.DiningCarOrderItem;
import cn.valririo.www.mo.diningCar.DiningCarOrderPages;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.StringUtil2;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 餐车日结 小票打印
 */
public class DiningCarDailyReportJob extends PrintJob {

    /**
     * Source of the orders to total; it and its order list must be non-null, since the loop reads
     * the list directly.
     */
    private DiningCarOrderPages orderPages;
    /**
     * Printed as given after the settlement-date label; it is not parsed.
     */
    private String dateTime;

    public DiningCarDailyReportJob(DiningCarOrderPages orderPages, String dateTime) {
        this.orderPages = orderPages;
        this.dateTime = dateTime;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter2 printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        BigDecimal totalReceivable = BigDecimal.ZERO;
        BigDecimal cashTotalAmount = BigDecimal.ZERO;
        BigDecimal onlinePaymentTotalAmount = BigDecimal.ZERO;
        BigDecimal totalReceipts = BigDecimal.ZERO;
        BigDecimal gap = BigDecimal.ZERO;
        List<DiningCarOrder> diningCarOrders = orderPages.getDiningCarOrders();

        // Merged items keyed by product barcode. The first item seen for a barcode is stored
        // as-is, and later items with that barcode add their take, sell and back quantities onto
        // that same object, so the objects inside the orders end up holding the running totals. A
        // HashMap gives no fixed order, so product rows do not follow order or item order.
        Map<String, DiningCarOrderItem> items = new HashMap<>();
        for (DiningCarOrder diningCarOrder : diningCarOrders) {
            // Each order amount must be non-null, since BigDecimal.add rejects null; an empty
            // order list leaves all five totals at zero.
            totalReceivable = totalReceivable.add(diningCarOrder.getTotalReceivable());
            cashTotalAmount = cashTotalAmount.add(diningCarOrder.getCashTotalAmount());
            onlinePaymentTotalAmount = onlinePaymentTotalAmount.add(diningCarOrder.getOnlinePaymentTotalAmount());
            totalReceipts = totalReceipts.add(diningCarOrder.getTotalReceipts());
            gap = gap.add(diningCarOrder.getGap());

            List<DiningCarOrderItem> diningCarOrderItems = diningCarOrder.getItems();
            if (ListUtils.isNotEmpty(diningCarOrderItems)) {
                for (DiningCarOrderItem orderItem : diningCarOrderItems) {
                    if (items.containsKey(orderItem.getProductBarcode())) {
                        DiningCarOrderItem orderItem1 = items.get(orderItem.getProductBarcode());
                        orderItem1.setTakeQuantity(orderItem1.getTakeQuantity().add(orderItem.getTakeQuantity()));
                        orderItem1.setSellQuantity(orderItem1.getSellQuantity().add(orderItem.getSellQuantity()));
                        orderItem1.setBackQuantity(orderItem1.getBackQuantity().add(orderItem.getBackQuantity()));
                    } else {
                        items.put(orderItem.getProductBarcode(), orderItem);
                    }
                }
            }
        }

        List<String> strings = new ArrayList<>();

        strings.addAll(printUtil.printCentered("餐车日结"));
        strings.add("日结日期：" + dateTime + printer.newlineStr);
        strings.add("打印时间：" + DateUtil.getDateTimeStr() + printer.newlineStr);
        strings.add("共" + diningCarOrders.size() + "个餐车单" + printer.newlineStr);
        strings.add(printUtil.getSeparatorLine());

        // HALF_DOWN at scale 3 turns 1.2345 into 1.234 and 1.2346 into 1.235; a total with fewer
        // decimals is padded, so 5 prints as 5.000.
        strings.add("应收总额： " + totalReceivable.setScale(3, RoundingMode.HALF_DOWN).toPlainString() + printer.newlineStr);
        strings.add("实收总额： " + totalReceipts.setScale(3, RoundingMode.HALF_DOWN).toPlainString() + printer.newlineStr);
        strings.add("实收线上： " + onlinePaymentTotalAmount.setScale(3, RoundingMode.HALF_DOWN).toPlainString() + printer.newlineStr);
        strings.add("实收现金： " + cashTotalAmount.setScale(3, RoundingMode.HALF_DOWN).toPlainString() + printer.newlineStr);
        strings.add("结算差价： " + gap.setScale(3, RoundingMode.HALF_DOWN).toPlainString() + printer.newlineStr);
        strings.add(printUtil.getSeparatorLine());

        strings.add("合并商品明细" + printer.newlineStr);
        String nameStr = "商品名称        ";
        // Width of the product-name column: the display width of the header label minus 2, so a
        // wrapped name line leaves at least two columns before the quantities.
        int nameSpace = StringUtil2.getDisplayWidth(nameStr) - 2;
        AppLog.printLong("rpn---->" + "nameStr = " + "商品名称           " + "nameSpace = " + nameSpace);
        // Column order out, in, sale matches the take, back and sell quantities written on each
        // row below.
        strings.add("商品名称        出库数量 入库数量 销售数量" + printer.newlineStr);

        if (items.size() > 0) {
            for (Map.Entry<String, DiningCarOrderItem> orderItem : items.entrySet()) {
                DiningCarOrderItem item = orderItem.getValue();
                String name = orderItem.getValue().getProductName();

                // Long names are split into pieces no wider than nameSpace; only the first piece
                // carries the quantities, and each other piece is printed alone on its own line.
                List<String> nameList = printUtil.splitByWidth(name, nameSpace);

                for (int i = 0; i < nameList.size(); i++) {
                    String lineName = nameList.get(i);
                    if (i == 0) {
                        StringBuffer nameSpaceStr = new StringBuffer();
                        // Pads the first name piece out to nameSpace + 2 columns; for example, a
                        // piece 4 columns narrower than nameSpace gets 6 spaces. A piece wider
                        // than that gets no padding, and the quantities follow it directly.
                        int spaceNum = nameSpace + 2 - StringUtil2.getDisplayWidth(lineName);

                        if (spaceNum > 0) {
                            for (int j = 0; j < spaceNum; j++) {
                                nameSpaceStr.append(' ');
                            }
                        }
                        // Each quantity is followed by the product unit name with no space between
                        // them, and the three quantities are separated by single spaces.
                        lineName = lineName + nameSpaceStr
                                + "" + item.getTakeQuantity().setScale(3, RoundingMode.HALF_DOWN).toPlainString() + item.getProductUnitName()
                                + " " + item.getBackQuantity().setScale(3, RoundingMode.HALF_DOWN).toPlainString() + item.getProductUnitName()
                                + " " + item.getSellQuantity().setScale(3, RoundingMode.HALF_DOWN).toPlainString() + item.getProductUnitName()
                                + printer.newlineStr;
                    } else {
                        lineName = lineName + printer.newlineStr;
                    }
                    strings.add(lineName);
                }
            }
        }

        // A trailing blank line ends the receipt.
        strings.add(printer.newlineStr);

        return strings;
    }
}
