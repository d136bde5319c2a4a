package cn.valririo.www.hardware.receipt;

import cn.valririo.www.mo.CashierData;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.SdkCashier;

import java.util.List;

/**
 * 签退单: who logged out and when.
 */
public class LogoutEvent extends SimpleSlip {
    protected final CashierData cashierData;

    /** The slip keeps its own copy: the shift is cleared right after it is handed to the printers. */
    public LogoutEvent(CashierData cashierData) {
        this.cashierData = cashierData.deepCopy();
    }

    @Override
    protected String getTitle() {
        return "签退单";
    }

    @Override
    protected void appendBody(List<String> lines) {
        SdkCashier cashier = cashierData.getLoginCashier();
        row(lines, "收银员", cashier.getName() + "-" + cashier.getJobNumber());
        row(lines, "签退时间", DateUtil.getDateTimeStr());
    }
}
