/*
 * A SimpleSlip that supplies a fixed title and one label/value row per figure from a
 * CashierSummaryDetail. The parent class calls getTitle and appendBody and lays out the slip.
 */
package cn.valririo.www.hardware.printer.receipt;

import cn.valririo.www.hardware.receipt.SimpleSlip;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.CashierSummaryDetail;

import java.util.List;

/**
 * 收银员日结单: the cashier's totals over the period.
 */
public class PrintCashierSummary extends SimpleSlip {
    /**
     * Must not be null. Its values are read only when appendBody runs, so changes made after
     * construction appear on the slip.
     */
    private final CashierSummaryDetail detail;

    public PrintCashierSummary(CashierSummaryDetail detail) {
        this.detail = detail;
    }

    @Override
    protected String getTitle() {
        return "收银员日结单";
    }

    @Override
    protected void appendBody(List<String> lines) {
        row(lines, "收银员", detail.getCashierName());
        row(lines, "开始", detail.getStartDate());
        row(lines, "结束", detail.getEndDate());
        // The quantity goes through formatDecimal and the sales and recharge amounts through
        // formatMoney. The cash and card rows below take their values as the detail returns them,
        // without formatting.
        row(lines, "销售数量", NumberUtil2.formatDecimal(detail.getTotalQuantity()));
        row(lines, "销售金额", NumberUtil2.formatMoney(detail.getTotalAmount()));
        row(lines, "现金", detail.getTotalAmountCash());
        row(lines, "银联卡", detail.getTotalAmountCard());
        row(lines, "充值", NumberUtil2.formatMoney(detail.getTotalRechargeMoney()));
    }
}
