/*
 * Holds one refund entry for a customer pass product: the pass product's uid, a refund pay method
 * code, the refundTimes and refundAmount values and the refund's own uid. It is a plain
 * serializable bean with no logic.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class HairRefundCustomerPassProductItem implements Serializable {
    private long customerPassProductUid;
    /**
     * A numeric code; nothing in this class checks it against a set of valid codes.
     */
    private int refundPayMethodCode;
    private int refundTimes;
    /**
     * Stays null until set, unlike the primitive fields, which default to 0.
     */
    private BigDecimal refundAmount;
    private long refundUid;

    public long getCustomerPassProductUid() {
        return customerPassProductUid;
    }

    public void setCustomerPassProductUid(long customerPassProductUid) {
        this.customerPassProductUid = customerPassProductUid;
    }

    public int getRefundPayMethodCode() {
        return refundPayMethodCode;
    }

    public void setRefundPayMethodCode(int refundPayMethodCode) {
        this.refundPayMethodCode = refundPayMethodCode;
    }

    public int getRefundTimes() {
        return refundTimes;
    }

    public void setRefundTimes(int refundTimes) {
        this.refundTimes = refundTimes;
    }

    public BigDecimal getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(BigDecimal refundAmount) {
        this.refundAmount = refundAmount;
    }

    public long getRefundUid() {
        return refundUid;
    }

    public void setRefundUid(long refundUid) {
        this.refundUid = refundUid;
    }
}
