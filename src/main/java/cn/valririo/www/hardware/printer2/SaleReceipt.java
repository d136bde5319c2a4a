/*
 * Builds the lines of a card payment receipt from a SaleResponse, using PrintUtil with the given
 * printer for the title, separator and two-column rows. Plain label rows end with the printer's
 * newline string. The date/time, transaction type and amount are reformatted from the response's
 * raw values.
 */
package cn.valririo.www.hardware.printer2;

import android.text.TextUtils;

import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.hardware.receipt.PrintJob;
import cn.valririo.www.vo.weebo.SaleResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 刷卡支付回执打印
 */
public class SaleReceipt extends PrintJob {
    private PrintUtil printUtil;
    private SaleResponse saleResponse;

    public SaleReceipt(SaleResponse saleResponse) {
        this.saleResponse = saleResponse;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter2 printer) {
        // printer is inherited from PrintJob and must be set before PrintUtil and the newline
        // string use it.
        this.printer = printer;
        printUtil = new PrintUtil(this.printer);

        List<String> strings = new ArrayList<>();

        strings.addAll(printUtil.formatTitle("Transaction Receipt"));
        strings.add(printUtil.getSeparatorLine());
        // Merchant name comes from the global SDK user, not from the response.
        strings.add("Merchant Name:    " + AppGlobals.sdkUser.getCompany() + this.printer.newlineStr);
        strings.add("Merchant No.:    " + saleResponse.getMerchant_id() + this.printer.newlineStr);
        strings.add("Terminal No.:    " + saleResponse.getTerminal_id() + this.printer.newlineStr);
        strings.add("Trans Type:    " + toTransactionType(saleResponse.getTransaction_type()) + this.printer.newlineStr);
        strings.add("Batch No.:    " + saleResponse.getBatch_number() + this.printer.newlineStr);
        strings.add("Trace No.:    " + saleResponse.getInvoice_number() + this.printer.newlineStr);

        // Card, reference and approval values print as a header row followed by a value row, each
        // split left and right.
        strings.addAll(printUtil.printLeftRight("CARD NO.", "EXP.DATE"));
        strings.addAll(printUtil.printLeftRight(saleResponse.getCard_number(), saleResponse.getExpiry_date()));

        strings.addAll(printUtil.printLeftRight("REF.NO.", "APP.CODE"));
        strings.addAll(printUtil.printLeftRight(saleResponse.getRetrieval_reference_number(), saleResponse.getApproval_code()));

        strings.addAll(printUtil.printLeftRight("Date/Time:", formatDateTime(saleResponse.getDate_time())));

        strings.add("Pay Type:    " + saleResponse.getCard_label() + this.printer.newlineStr);

        // The amount is a digit string with two implied decimals: leading zeros are stripped and a
        // point goes before the last two digits, so 000000012345 becomes $123.45. A value of two
        // digits or fewer after stripping, such as 50, prints without $ or point; empty or null
        // prints as blank.
        String amount = saleResponse.getTransaction_amount();
        if (!TextUtils.isEmpty(amount)) {
            amount = amount.replaceAll("^(0+)", "");
            if (amount != null && amount.length() > 2) {
                amount = new StringBuilder().append("$").append(amount.substring(0, amount.length() - 2)).append(".").append(amount.substring(amount.length() - 2)).toString();
            }
        }
        else {
            amount = "";
        }

        strings.add("Trans Amount:    " + amount + this.printer.newlineStr);

        return strings;
    }

    /**
     * Turns a YYYYMMDDhhmmss value into YYYY/MM/DD hh:mm:ss using only its first 14 characters;
     * shorter, empty or null values are returned unchanged.
     */
    private String formatDateTime(String dateTime) {
        StringBuffer stringBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(dateTime) && dateTime.length() >= 14) {
            stringBuffer.append(dateTime.substring(0, 4));
            stringBuffer.append("/");
            stringBuffer.append(dateTime.substring(4, 6));
            stringBuffer.append("/");
            stringBuffer.append(dateTime.substring(6, 8));
            stringBuffer.append(" ");
            stringBuffer.append(dateTime.substring(8, 10));
            stringBuffer.append(":");
            stringBuffer.append(dateTime.substring(10, 12));
            stringBuffer.append(":");
            stringBuffer.append(dateTime.substring(12, 14));
            dateTime = stringBuffer.toString();
        }
        return dateTime;
    }

    /**
     * Only codes R200, R640 and R610 print as Sales; any other code, including null, prints as
     * Void.
     */
    private String toTransactionType(String transactionType) {
        return "R200".equals(transactionType) || "R640".equals(transactionType) || "R610".equals(transactionType) ? "Sales" : "Void";
    }
}
