/*
 * Builds the printable lines of a receipt for a paid customer level change. buildPrintLines stores
 * the printer, creates a PrintUtil for it, then joins the store header, the header section, the
 * body section and the footer. The header and body builders read the printer and printUtil fields,
 * so they work only after buildPrintLines has set them. payType is not set by the constructor and
 * has to be given through setPayType before printing, or the body prints it as "null".
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.hardware.printer2.BasePrinter2;
import cn.valririo.www.hardware.printer2.PrintUtil;
import cn.valririo.www.res.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员升级打印（已交钱）
 */

public class CustomerUpgradeReceipt extends PrintJob {

    /**
     * Chooses the title: 1 picks the renewal title, and any other value keeps the upgrade title.
     */
    private int type = 0;
    private SdkCashier sdkCashier;
    private SdkCustomer customer;
    private SdkCustomerCategory sdkCustomerCategory;
    private String payType;

    @Override
    public List toPrintStrings(BasePrinter2 printer) {
        return buildPrintLines(printer);
    }

    public CustomerUpgradeReceipt(int type, SdkCashier sdkCashier, SdkCustomer customer, SdkCustomerCategory sdkCustomerCategory) {
        this.type = type;
        this.sdkCashier = sdkCashier;
        this.customer = customer;
        this.sdkCustomerCategory = sdkCustomerCategory;
    }

    /**
     * Requires a non-null sdkCashier because it is read without a check. The cashier is shown as
     * name-jobNumber.
     */
    public ArrayList<String> buildHeaderStrings() {
        ArrayList<String> headerStrings = new ArrayList<>();
        String title = getResourceString(R.string.customer_pay_upgrade);
        if (type == 1) {
            title = getResourceString(R.string.customer_pay_to_renew);
        }

        headerStrings.addAll(printUtil.formatTitle(title));
        String cashierInfo = sdkCashier.getName() + "-" + sdkCashier.getJobNumber();
        headerStrings.add(getResourceString(R.string.cashier_str) + cashierInfo + printer.newlineStr);

        // The receipt number comes from the current clock at print time, so printing the same job
        // twice gives two different numbers.
        headerStrings.add(getResourceString(R.string.num_str) + DateUtil.getCompactDateTimeMillis() + printer.newlineStr);
        headerStrings.add(getResourceString(R.string.time_str) + ": " + DateUtil.getDateTimeStr() + printer.newlineStr);
        headerStrings.add(printUtil.getSeparatorLine());

        return headerStrings;
    }

    private ArrayList<String> buildBodyStrings() {
        ArrayList<String> bodyStrings = new ArrayList<>();

        bodyStrings.add(getResourceString(R.string.car_num_str) + customer.getNumber() + printer.newlineStr);
        bodyStrings.add(getResourceString(R.string.customer_str) + customer.getName() + printer.newlineStr);

        SdkCustomerCategory customerCategory = customer.getSdkCustomerCategory();
        // The level before the change is the customer's current category. A fixed placeholder is
        // printed when the customer has none.
        bodyStrings.add(getResourceString(R.string.before_level_name) + (customerCategory != null ? customerCategory.getName() : "无") + printer.newlineStr);

        // The new level and the amount paid both come from the target category passed to the
        // constructor, not from the customer.
        bodyStrings.add(getResourceString(R.string.after_level_name) + sdkCustomerCategory.getName() + printer.newlineStr);
        bodyStrings.add(getResourceString(R.string.money_to_upgrade) + NumberUtil2.formatDecimal(sdkCustomerCategory.getPurchaseAmount()) + printer.newlineStr);
        bodyStrings.add(getResourceString(R.string.recharge_type_str) + payType + printer.newlineStr);

        bodyStrings.add(printUtil.getSeparatorLine());

        return bodyStrings;
    }

    /**
     * Synchronized because it overwrites the shared printer and printUtil fields that the section
     * builders read.
     */
    public synchronized ArrayList<String> buildPrintLines(BasePrinter2 printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        ArrayList<String> printLines = new ArrayList<>();

        printLines.addAll(printUtil.getStoreHeader());

        printLines.addAll(buildHeaderStrings());
        printLines.addAll(buildBodyStrings());

        // The footer flag is false when ClickGuard.isActive() returns true and true otherwise.
        if (ClickGuard.isActive()) {
            printLines.addAll(printUtil.getFooterLines(false));
        } else {
            printLines.addAll(printUtil.getFooterLines(true));
        }

        return printLines;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }
}
