/*
 * Serializable holder pairing a payed flag with an SdkOnlinePayResult; the two fields are
 * independent, so nothing requires a result when payed is true.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class PayCancelData implements Serializable {
    private boolean payed;
    private SdkOnlinePayResult payResult;

    public boolean isPayed() {
        return payed;
    }

    public void setPayed(boolean payed) {
        this.payed = payed;
    }

    public SdkOnlinePayResult getPayResult() {
        return payResult;
    }

    public void setPayResult(SdkOnlinePayResult payResult) {
        this.payResult = payResult;
    }
}
