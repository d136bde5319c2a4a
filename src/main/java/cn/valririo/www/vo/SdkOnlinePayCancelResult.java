/*
 * Result of cancelling an online payment, carrying one flag: whether the payment had been made.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkOnlinePayCancelResult implements Serializable {
    private boolean payed;

    public boolean isPayed() {
        return payed;
    }

    public void setPayed(boolean payed) {
        this.payed = payed;
    }
}
