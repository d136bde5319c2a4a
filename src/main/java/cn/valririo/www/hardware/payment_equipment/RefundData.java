/*
 * Reverse data extended with the payment method code and a cash-refund flag, which default to 0
 * and false until set.
 */
package cn.valririo.www.hardware.payment_equipment;

/**
 * 退款数据，携带支付方式信息
 */
public class RefundData extends ReverseData {

    /**
     * 支付方式编码
     */
    private int paycode;

    private boolean isCashRefund;

    public void setPaycode(int paycode) {
        this.paycode = paycode;
    }

    public int getPaycode() {
        return paycode;
    }

    public void setCashRefund(boolean cashRefund) {
        this.isCashRefund = cashRefund;
    }

    public boolean getCashRefund() {
        return isCashRefund;
    }

}
