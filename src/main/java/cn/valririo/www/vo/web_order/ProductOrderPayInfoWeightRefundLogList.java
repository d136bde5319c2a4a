/*
 * Pairs a pay method code with a refund amount as one serializable row, and Productorder keeps a
 * list of these rows.
 */
package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductOrderPayInfoWeightRefundLogList implements Serializable {
    /**
     * Primitive int, so a code that was never set reads as 0.
     */
    private int payMethodCode;
    /**
     * Null until set, and no sign or scale is checked.
     */
    private BigDecimal refundAmount;

    public int getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(int payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public BigDecimal getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(BigDecimal refundAmount) {
        this.refundAmount = refundAmount;
    }
}
