package cn.valririo.www.hardware.receipt;

import cn.valririo.www.mo.CashierData;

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
}
