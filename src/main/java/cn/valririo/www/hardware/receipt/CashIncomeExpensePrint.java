/*
 * Produces the slip for a cash income or expense entry. The constructor captures the logged-in
 * cashier and sets storeMode from the edition flags. toPrintStrings then stores the printer,
 * creates a PrintUtil, and prints a centered title, the date, a separator and the body from
 * buildBody. storeMode switches the title and amount labels to their store wording and adds a
 * payment-method line.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.hardware.printer2.BasePrinter2;
import cn.valririo.www.hardware.printer2.PrintUtil;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.res.R;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCashier;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CashIncomeExpensePrint extends PrintJob {
    private String dateTime;
    private String incomeType;
    private BigDecimal amount;
    private String remark;
    private SdkCashier sdkCashier;
    private String payMethodName;
    /**
     * Becomes true when any one of the five edition checks in the constructor passes; otherwise
     * the cash wording is used throughout.
     */
    private boolean storeMode = false;

    public CashIncomeExpensePrint(String dataTime, String incomeType, BigDecimal amount, String remark, String payMethodName) {
        this.dateTime = dataTime;
        this.incomeType = incomeType;
        this.amount = amount;
        this.remark = remark;
        // The cashier is read once, at construction, so a job created before a cashier change
        // still prints the earlier cashier.
        sdkCashier = AppGlobals.cashierData.getLoginCashier();
        this.payMethodName = payMethodName;

        if (FeatureFlags.isStoreEdition() || FeatureFlags.isChainEdition() || FeatureFlags.isFranchiseEdition()
                || FeatureFlags.isDirectSaleEdition() || FeatureFlags.isMallEdition()) {
            storeMode = true;
        }
    }

    @Override
    public List<String> toPrintStrings(BasePrinter2 printer) {
        this.printer = printer;
        printUtil = new PrintUtil(this.printer);

        ArrayList<String> sliplines = new ArrayList<>();

        // dateTime is printed exactly as passed in, centered on its own line under the title.
        sliplines.addAll(printUtil.printCentered(getResourceString(storeMode ? R.string.store_income_expense_print_title : R.string.cash_income_expense_print_title)));
        sliplines.addAll(printUtil.printCentered(dateTime));
        sliplines.add(printUtil.getSeparatorLine());
        sliplines.addAll(buildBody());

        return sliplines;
    }

    private ArrayList<String> buildBody() {
        ArrayList<String> sliplines = new ArrayList<>();

        StringBuilder sbd = new StringBuilder();
        // Clearing the builder before each line lets one StringBuilder serve every line in this
        // method.
        sbd.setLength(0);
        sbd.append(getResourceString(R.string.cash_income_expense_cashier)).append(sdkCashier.getName()).append("(").append(sdkCashier.getJobNumber()).append(")").append(printer.newlineStr);
        sliplines.add(sbd.toString());

        sbd.setLength(0);
        sbd.append(getResourceString(R.string.cash_income_expense_type)).append(incomeType).append(printer.newlineStr);
        sliplines.add(sbd.toString());

        // The sign of amount selects the wording. Above zero prints the income label with the
        // value. Zero or below prints the expense label with the value negated, so -25.50 prints
        // as 25.50 and 0 prints as an expense of 0. amount must not be null, because compareTo is
        // called on it.
        if (amount.compareTo(BigDecimal.ZERO) > 0) {
            sbd.setLength(0);
            sbd.append(getResourceString(storeMode ? R.string.store_income_expense_income_amount : R.string.cash_income_expense_income_amount))
                    .append(NumberUtil2.formatDecimal(amount))
                    .append(printer.newlineStr);
            sliplines.add(sbd.toString());
        } else {
            sbd.setLength(0);
            sbd.append(getResourceString(storeMode ? R.string.store_income_expense_expense_amount : R.string.cash_income_expense_expense_amount))
                    .append(NumberUtil2.formatDecimal(BigDecimal.ZERO.subtract(amount)))
                    .append(printer.newlineStr);
            sliplines.add(sbd.toString());
        }

        if (storeMode) {
            // Added only in store mode, with payMethodName appended after a colon as given.
            sliplines.add(getResourceString(R.string.pin_print_pay_type) + ":" + payMethodName + printer.newlineStr);
        }

        sliplines.add(printUtil.getSeparatorLine());
        // The remark is the last line, after the separator. String concatenation turns a null
        // remark into the text null.
        sliplines.add(remark + printer.newlineStr);
        return sliplines;
    }
}
