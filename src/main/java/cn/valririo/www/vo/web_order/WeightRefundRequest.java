/*
 * Serializable bean carrying an int state and a BigDecimal refund amount through plain getters and
 * setters; until set they hold Java's defaults of 0 and null.
 */
package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.math.BigDecimal;

public class WeightRefundRequest implements Serializable {
    private int state;
    private BigDecimal refundAmount;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public BigDecimal getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(BigDecimal refundAmount) {
        this.refundAmount = refundAmount;
    }
}
