/*
 * Extends the logout slip with the shift totals. The login time comes first, then the cashier and
 * logout rows from LogoutEvent, then ticket count, turnover, one row per payment method and cash
 * in and out.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.mo.CashierData;
import cn.valririo.www.vo.CashierTicketPayment;

import java.util.List;

/**
 * 交班签退单.
 */
public class HandoverLogoutEvent extends LogoutEvent {
    public HandoverLogoutEvent(CashierData cashierData) {
        super(cashierData);
    }

    @Override
    protected String getTitle() {
        return "交班签退单";
    }

    /** The shift's totals under who and when. */
    @Override
    protected void appendBody(List<String> lines) {
        row(lines, "登录时间", cashierData.getLoginDatetime());
        // Called after the login row so that the inherited rows sit between the login time and the
        // totals.
        super.appendBody(lines);
        row(lines, "小票数", cashierData.getOddNum());
        row(lines, "营业额", cashierData.getSaleAmount());
        for (CashierTicketPayment payment : cashierData.getCashierTicketPayments()) {
            row(lines, payment.getSdkCustomerPayMethod().getName(), payment.getAmount());
        }
        row(lines, "现金出入账", cashierData.getIncomeExpenseAmount());
    }
}
