/*
 * Holds one payment record as plain mutable state. Each getter and setter stores and returns its
 * value unchanged, with no checks and no derived values. Every field is a primitive, a String or a
 * BigDecimal, so the whole instance can go through Java serialization.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class HangPaymentInfo implements Serializable {
    /**
     * Kept as an int alongside the String payMethod, and nothing here keeps the two in step. A
     * caller that changes one must set the other itself.
     */
    private int payMethodCode;
    private String localOrderNo;
    /**
     * BigDecimal keeps the amount exact, but the field is null until it is set.
     */
    private BigDecimal payAmount;
    private String externalOrderNo;
    private int userId;
    private String payTime;
    private long hangOrderUid;
    private String payMethod;

    public int getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(int payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(BigDecimal payAmount) {
        this.payAmount = payAmount;
    }

    public String getExternalOrderNo() {
        return externalOrderNo;
    }

    public void setExternalOrderNo(String externalOrderNo) {
        this.externalOrderNo = externalOrderNo;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public long getHangOrderUid() {
        return hangOrderUid;
    }

    public void setHangOrderUid(long hangOrderUid) {
        this.hangOrderUid = hangOrderUid;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }
}
