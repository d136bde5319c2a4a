/*
 * Builds the lines of a dining-car settlement receipt that combines an in-order's item table with
 * a handover's money totals. After the title, start and end times and order number, each update
 * item gets a row with its take, back and sell quantities. A separator then leads into the
 * receivable, online, cash and gap amounts from the handover, each followed by the yuan character.
 * Unlike the daily report, nothing is summed here; every figure is read straight from the two
 * objects passed to the constructor.
 */
package cn.valririo.www.hardware.print.job.diningcar;

import cn.valririo.www.hardware.printer2.BasePrinter2;
import cn.valririo.www.hardware.printer2.PrintUtil;
import cn.valririo.www.hardware.receipt.PrintJob;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.diningCar.DiningCarHandover;
import cn.valririo.www.mo.diningCar.DiningCarInOrder;
import cn.valririo.www.mo.diningCar.DiningCarInOrderItem;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.StringUtil2;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * 餐车结算 小票打印
 */
public class DiningCarSettlementJob extends PrintJob {

    /**
     * Source of the four money lines; it and each amount it returns must be non-null.
     */
    private DiningCarHandover handover;
    /**
     * Supplies the order number and the item rows.
     */
    private DiningCarInOrder inOrder;
    /**
     * Start and end times are printed as given, each on its own labelled line.
     */
    private String startDateTime;
    private String endDateTime;

    public DiningCarSettlementJob(DiningCarHandover handover, DiningCarInOrder inOrder, String startDateTime, String endDateTime) {
        this.handover = handover;
        this.inOrder = inOrder;
        this.startDateTime = startDateTime;
        this.endDateTime = endDateTime;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter2 printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        List<String> strings = new ArrayList<>();

        strings.addAll(printUtil.printCentered("餐车结算"));
        strings.add("开始时间：" + startDateTime + printer.newlineStr);
        strings.add("结束时间：" + endDateTime + printer.newlineStr);
        strings.add("餐车单号：" + inOrder.getOrderNo() + printer.newlineStr);

        String nameStr = "商品名称        ";
        // Name-column width: the header label's display width minus 2, leaving two columns of gap
        // before the quantities.
        int nameSpace = StringUtil2.getDisplayWidth(nameStr) - 2;
        AppLog.printLong("rpn---->" + "nameStr = " + "商品名称           " + "nameSpace = " + nameSpace);
        strings.add("商品名称        出库数量 入库数量 销售数量" + printer.newlineStr);

        List<DiningCarInOrderItem> items = inOrder.getUpdateItems();
        // With no items the table shows only its header, and the separator and totals still
        // follow.
        if (ListUtils.isNotEmpty(items)) {
            for (DiningCarInOrderItem item : items) {
                String name = item.getProductName();
                // Names wider than nameSpace are split; only the first piece gets the quantities.
                List<String> nameList = printUtil.splitByWidth(name, nameSpace);

                for (int i = 0; i < nameList.size(); i++) {
                    String lineName = nameList.get(i);
                    if (i == 0) {
                        StringBuffer nameSpaceStr = new StringBuffer();
                        // For example, a first piece 3 columns narrower than nameSpace gets 5
                        // spaces; a piece at least nameSpace + 2 wide gets none.
                        int spaceNum = nameSpace + 2 - StringUtil2.getDisplayWidth(lineName);

                        if (spaceNum > 0) {
                            for (int j = 0; j < spaceNum; j++) {
                                nameSpaceStr.append(' ');
                            }
                        }
                        // Columns follow the header: take under out, back under in, sell under
                        // sale, each at three decimals with HALF_DOWN rounding and followed by the
                        // unit name.
                        lineName = lineName + nameSpaceStr
                                + "" + item.getTakeQuantity().setScale(3, RoundingMode.HALF_DOWN).toPlainString() + item.getProductUnitName()
                                + " " + item.getBackQuantity().setScale(3, RoundingMode.HALF_DOWN).toPlainString() + item.getProductUnitName()
                                + " " + item.getSellQuantity().setScale(3, RoundingMode.HALF_DOWN).toPlainString()
                                + item.getProductUnitName() + printer.newlineStr;
                    } else {
                        lineName = lineName + printer.newlineStr;
                    }
                    strings.add(lineName);
                }
            }
        }

        strings.add(printUtil.getSeparatorLine());
        // Amounts carry three decimals here too, so 12.5 prints as 12.500 before the yuan suffix.
        strings.add("应收总额：" + handover.getTotalReceivable().setScale(3, RoundingMode.HALF_DOWN).toPlainString() + "元" + printer.newlineStr);
        strings.add("实收线上：" + handover.getOnlinePaymentTotalAmount().setScale(3, RoundingMode.HALF_DOWN).toPlainString() + "元" + printer.newlineStr);
        strings.add("实收现金：" + handover.getCashTotalAmount().setScale(3, RoundingMode.HALF_DOWN).toPlainString() + "元" + printer.newlineStr);
        strings.add("结算差价：" + handover.getGap().setScale(3, RoundingMode.HALF_DOWN).toPlainString() + "元" + printer.newlineStr);

        strings.add(printer.newlineStr);

        return strings;
    }
}
