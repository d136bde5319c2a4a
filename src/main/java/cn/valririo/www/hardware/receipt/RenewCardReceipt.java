/*
 * Builds the lines for a card renewal slip that moves a customer from an old card to a new one.
 * buildPrintLines stores the printer and a new PrintUtil, then appends the store header, a header
 * with time and cashier, and a body comparing the two customers. The section builders read the
 * printer and printUtil fields, so they depend on that call coming first. Unlike the recharge and
 * upgrade receipts, no footer is added.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.hardware.printer2.BasePrinter2;
import cn.valririo.www.hardware.printer2.PrintUtil;
import cn.valririo.www.res.R;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;

import java.util.ArrayList;
import java.util.List;

/**
 * 续卡打印单
 */

public class RenewCardReceipt extends PrintJob {
    private SdkCashier sdkCashier;
    private SdkCustomer oldCustomer;
    private SdkCustomer newCustomer;
    private String dateTime;
    /**
     * Printed with the sheet unit in the body.
     */
    private int couponCount;

    @Override
    public List toPrintStrings(BasePrinter2 printer) {
        return buildPrintLines(printer);
    }

    public ArrayList<String> buildHeaderStrings() {
        ArrayList<String> headerStrings = new ArrayList<>();

        // The time comes before the cashier here, and the header ends with the alternate divider
        // instead of the separator line.
        headerStrings.add(getResourceString(R.string.time_str) + "：" + dateTime + printer.newlineStr);
        String cashierInfo = sdkCashier.getName() + "-" + sdkCashier.getJobNumber();
        headerStrings.add(getResourceString(R.string.cashier_str) + cashierInfo + printer.newlineStr);
        headerStrings.add(printUtil.getAltDivider());

        return headerStrings;
    }

    private ArrayList<String> buildBodyStrings() {
        ArrayList<String> bodyStrings = new ArrayList<>();

        // Shows the old and new customer names on one line, joined by the renew label and an
        // arrow.
        bodyStrings.add(getResourceString(R.string.customer_str) + oldCustomer.getName() + "  " + getResourceString(R.string.renew_card_recharge_str_) + " -> " + getResourceString(R.string.customer_str) + newCustomer.getName() + printer.newlineStr);
        bodyStrings.add(printUtil.getSeparatorLine());
        // The balance comes from the old customer and is formatted as money. Points come from the
        // new customer, and the coupon count comes from the couponCount field.
        bodyStrings.add(getResourceString(R.string.renew_card_recharge_balance_str) + NumberUtil2.formatMoney(oldCustomer.getMoney()) + printer.newlineStr);
        bodyStrings.add(getResourceString(R.string.renew_card_recharge_point_str) + NumberUtil2.formatDecimal(newCustomer.getPoint()) + printer.newlineStr);
        bodyStrings.add(getResourceString(R.string.renew_card_recharge_coupon_str) + couponCount + " " + getResourceString(R.string.unit_zhang) + printer.newlineStr);

        bodyStrings.add(printUtil.getSeparatorLine());

        return bodyStrings;
    }

    /**
     * Synchronized because it overwrites the shared printer and printUtil fields. It returns right
     * after the body, with no footer.
     */
    public synchronized ArrayList<String> buildPrintLines(BasePrinter2 printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        ArrayList<String> printLines = new ArrayList<>();

        printLines.addAll(printUtil.getStoreHeader());

        printLines.addAll(buildHeaderStrings());
        printLines.addAll(buildBodyStrings());

        return printLines;
    }
}
