/*
 * Produces the lines for this slip. It prints the title centered, the date and amount as given, a
 * blank line and a centered prompt. A final marker entry carries the URL built by buildInvoiceUrl.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.hardware.printer2.BasePrinter2;
import cn.valririo.www.hardware.printer2.PrintUtil;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.res.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值小票上的二维码开发票
 */
public class RechargeInvoicePrint extends PrintJob {

    private long rechargeUid;
    private String dateTime;
    private String title;
    private String amount;

    @Override
    public List<String> toPrintStrings(BasePrinter2 printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        ArrayList<String> list = new ArrayList<>();
        list.addAll(printUtil.printCentered(title));
        list.add(dateTime + printer.newlineStr);
        list.add(amount + printer.newlineStr);
        list.add(" " + printer.newlineStr);
        list.addAll(printUtil.printCentered(getResourceString(R.string.scan_code_for_invoicing)));
        // The URL is wrapped in #QR{ } as a separate entry, for the printer layer to interpret.
        list.add("#QR{" + buildInvoiceUrl() + "}");
        return list;
    }

    /**
     * Joins the invoice base URL, the inv/recharge path, the account and rechargeUid as query
     * values, and a trailing #/. With account abc and uid 42, the tail is
     * inv/recharge?account=abc&uid=42#/. Both values are inserted without URL encoding.
     */
    public String buildInvoiceUrl() {
        String url = ApiConfig.URL_INVOICE + "inv/recharge?account=" + AppGlobals.valririoAccount.getAccount() + "&uid=" + rechargeUid + "#/";


        return url;
    }
}
