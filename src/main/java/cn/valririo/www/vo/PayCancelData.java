package cn.valririo.www.vo;

import java.io.Serializable;

public class PayCancelData implements Serializable {
    private boolean payed;
    private String payResult;

    public boolean isPayed() {
        return payed;
    }

    public void setPayed(boolean payed) {
        this.payed = payed;
    }

    public String getPayResult() {
        return payResult;
    }

    public void setPayResult(String payResult) {
        this.payResult = payResult;
    }
}
