/*
 * Builds the slip printed when a customer uses a pass product. toPrintStrings goes to printLines,
 * which stores the printer and a new PrintUtil, then appends the store header, buildHeader,
 * buildBody and a footer, in that order. buildHeader and buildBody read those fields, so
 * printLines must run first. The body states how many uses were taken, then either the remaining
 * count or an unlimited notice.
 */
package cn.valririo.www.hardware.receipt;

import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.valririo.www.hardware.printer2.BasePrinter2;
import cn.valririo.www.hardware.printer2.PrintUtil;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.res.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;

import java.util.ArrayList;
import java.util.List;

public class PassProductUsePrint extends PrintJob {
    private SdkCashier sdkCashier;
    private SdkCustomer sdkCustomer;
    private PassProduct passProduct;
    /**
     * Number of uses taken in this operation, printed inside the usage sentence in buildBody.
     */
    private int useTimes;
    /**
     * Remaining uses, printed only when the pass counts as time-limited.
     */
    private int availableTimes;

    @Override
    public List toPrintStrings(BasePrinter2 printer) {
        return printLines(printer);
    }

    public PassProductUsePrint(SdkCashier sdkCashier, SdkCustomer sdkCustomer, PassProduct passProduct, int useTimes, int availableTimes) {
        this.sdkCashier = sdkCashier;
        this.sdkCustomer = sdkCustomer;
        this.passProduct = passProduct;
        this.useTimes = useTimes;
        this.availableTimes = availableTimes;
    }

    public ArrayList<String> buildHeader() {
        ArrayList<String> sliplines = new ArrayList<>();

        sliplines.addAll(printUtil.formatTitle(getResourceString(R.string.use_pass_product)));
        // 收银员
        String cashierName = sdkCashier.getName() + "-" + sdkCashier.getJobNumber();
        sliplines.add(getResourceString(R.string.cashier_str) + cashierName + printer.newlineStr);

        // The slip number comes from the current time at build time, so printing the same job
        // twice yields two different numbers.
        String orderNo = DateUtil.getCompactDateTimeMillis();
        sliplines.add(getResourceString(R.string.num_str) + orderNo + printer.newlineStr);

        sliplines.add(getResourceString(R.string.time_str) + ": " + DateUtil.getDateTimeStr() + printer.newlineStr);

        sliplines.add(printUtil.getSeparatorLine());

        return sliplines;
    }

    private ArrayList<String> buildBody() {
        ArrayList<String> sliplines = new ArrayList<>();

        StringBuilder sbd = new StringBuilder();
        // The sentence is three resource fragments placed around useTimes and the pass
        // description: fragment 1, then 3, then fragment 2, then the description, then fragment 3.
        sbd.append(getResourceString(R.string.print_use_pass_product_1)).append(useTimes)
                .append(getResourceString(R.string.print_use_pass_product_2)).append(passProduct.getDescription())
                .append(getResourceString(R.string.print_use_pass_product_3));

        sliplines.add(sbd.toString() + printer.newlineStr);
        // A null timeLimitable counts as limited. Only a non-null value other than 1 prints the
        // unlimited line; null or 1 prints availableTimes.
        if (passProduct.getTimeLimitable() != null && passProduct.getTimeLimitable() != 1) {
            sliplines.add(getResourceString(R.string.not_limit_times) + printer.newlineStr);
        } else {
            sliplines.add(getResourceString(R.string.print_use_pass_product_last) + availableTimes + printer.newlineStr);
        }

        sliplines.add(printUtil.getSeparatorLine());

        // Name and card number share one left-right line. The phone number follows on its own
        // line, unmasked.
        sliplines.addAll(printUtil.printLeftRight(getResourceString(R.string.print_use_pass_product_customer_name) + sdkCustomer.getName(),
                getResourceString(R.string.print_use_pass_product_customer_card) + sdkCustomer.getNumber()));
        sliplines.add(getResourceString(R.string.print_use_pass_product_customer_tel) + sdkCustomer.getTel() + printer.newlineStr);
        sliplines.add(printUtil.getSeparatorLine());

        return sliplines;
    }

    /**
     * 同步方法，防止多线程同时调用
     *
     * @param printer 要打印的打印机
     * @return 打印行
     */
    public synchronized ArrayList<String> printLines(BasePrinter2 printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        ArrayList<String> sliplines = new ArrayList<>();

        ArrayList<String> lines = printUtil.getStoreHeader();
        sliplines.addAll(lines);
        ArrayList<String> strings = buildHeader();
        sliplines.addAll(strings);
        ArrayList<String> string = buildBody();
        sliplines.addAll(string);

        AppLog.error("chl", "============== SystemUtil.isEnLocalVersion() = " + ClickGuard.isEnLocalVersion());

        // The only difference between the two footers is the flag passed to getFooterLines: false
        // when ClickGuard.isEnLocalVersion() returns true, and true otherwise.
        if (ClickGuard.isEnLocalVersion()) {
            sliplines.addAll(printUtil.getFooterLines(false));
        } else {
            sliplines.addAll(printUtil.getFooterLines(true));
        }

        return sliplines;
    }
}
