/*
 * Builds the text lines of a receipt for moving value from one customer card to another.
 * toPrintStrings hands off to printLines, which stores the printer, creates a PrintUtil for it,
 * then joins the store header, buildHeader and buildBody in that order. Both builders read the
 * printer and printUtil fields set there, so they must run after printLines. The constructor only
 * stores its arguments, and nothing is formatted until a printer is supplied.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.hardware.printer2.BasePrinter2;
import cn.valririo.www.hardware.printer2.PrintUtil;
import cn.valririo.www.res.R;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;

import java.util.ArrayList;
import java.util.List;

public class CardToCardRechargePrint extends PrintJob {
    //收银员
    private SdkCashier sdkCashier;
    //扣费客户
    private SdkCustomer fromCustomer;
    //充值客户
    private SdkCustomer toCustomer;
    //充值金额
    private String rechargeAmount;
    /**
     * Printed exactly as given after the recharge-time label, so the caller passes it already
     * formatted.
     */
    private String dateTime;

    public CardToCardRechargePrint(SdkCashier sdkCashier, SdkCustomer fromCustomer, SdkCustomer toCustomer, String rechargeAmount, String dateTime) {
        this.sdkCashier = sdkCashier;
        this.fromCustomer = fromCustomer;
        this.toCustomer = toCustomer;
        this.rechargeAmount = rechargeAmount;
        this.dateTime = dateTime;
    }

    @Override
    public List toPrintStrings(BasePrinter2 printer) {
        return printLines(printer);
    }


    /**
     * Although public, it reads the printer and printUtil fields, which this class sets only in
     * printLines. The cashier appears as name-jobNumber: a name A with job number 007 prints as
     * A-007.
     */
    public ArrayList<String> buildHeader() {
        ArrayList<String> sliplines = new ArrayList<>();
        // 标题
        sliplines.add(getResourceString(R.string.customer_card2card_recharge) + printer.newlineStr);

        // 收银员
        String cashierName = sdkCashier.getName() + "-" + sdkCashier.getJobNumber();
        sliplines.add(getResourceString(R.string.cashier_str) + cashierName + printer.newlineStr);

        // 时间
        sliplines.add(getResourceString(R.string.recharge_time_str) + dateTime + printer.newlineStr);

        sliplines.add(printUtil.getSeparatorLine());

        return sliplines;
    }

    private ArrayList<String> buildBody() {
        ArrayList<String> sliplines = new ArrayList<>();

        // 充值客户
        sliplines.add(getResourceString(R.string.customer_numer_str) + toCustomer.getNumber() + printer.newlineStr);
        sliplines.add(getResourceString(R.string.customer_name_str) + toCustomer.getName() + printer.newlineStr);

        sliplines.add(printUtil.getSeparatorLine());

        // 充值客户余额
        sliplines.add(getResourceString(R.string.genernal_balance) + NumberUtil2.formatDecimal(toCustomer.getMoney()) + printer.newlineStr);
        // 充值金额
        sliplines.add(getResourceString(R.string.recharge_money_str) + rechargeAmount + printer.newlineStr);
        // 充值类型
        sliplines.add(getResourceString(R.string.recharge_type_str) + getResourceString(R.string.pay_type_customer) + "（" + fromCustomer.getNumber() + "）" + printer.newlineStr);
        // 积分
        if (AppConfig.customerPointEnabled) {
            sliplines.add(getResourceString(R.string.point_from_customer_str) + NumberUtil2.formatDecimal(fromCustomer.getPoint()) + printer.newlineStr);
            sliplines.add(getResourceString(R.string.after_recharged_point_str) + NumberUtil2.formatDecimal(toCustomer.getPoint()) + printer.newlineStr);
        }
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

        return sliplines;
    }
}
