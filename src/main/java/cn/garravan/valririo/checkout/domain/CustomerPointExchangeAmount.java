/*
 * Plain holder for a point-to-money exchange setting: the amount the points exchange for, the
 * spend threshold, and the mode that either gates use per X spent or caps it at a percentage.
 * Every method only stores or returns a field.
 */
package cn.garravan.valririo.checkout.domain;

import java.math.BigDecimal;

public class CustomerPointExchangeAmount {

    /**
     * uid is a primitive long, so an object built without setUid reads 0.
     */
    private long uid;

    // 积分兑换金额
    private BigDecimal pointExchangeAmount;

    // 消费多少金额
    private BigDecimal amountToExchange;

    // 金额兑换模式：等于1时每满X元可使用，等于2时最大可用X%
    private Integer amountExchangeMode;

    // 金额支付最大限制百分比（仅在金额兑换模式为2时有效）
    private BigDecimal maxPercentage;


    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public BigDecimal getPointExchangeAmount() {
        return pointExchangeAmount;
    }

    public void setPointExchangeAmount(BigDecimal pointExchangeAmount) {
        this.pointExchangeAmount = pointExchangeAmount;
    }

    public BigDecimal getAmountToExchange() {
        return amountToExchange;
    }

    public void setAmountToExchange(BigDecimal amountToExchange) {
        this.amountToExchange = amountToExchange;
    }

    /**
     * Both the mode and maxPercentage are boxed, so either may be null when not configured.
     */
    public Integer getAmountExchangeMode() {
        return amountExchangeMode;
    }

    public void setAmountExchangeMode(Integer amountExchangeMode) {
        this.amountExchangeMode = amountExchangeMode;
    }

    public BigDecimal getMaxPercentage() {
        return maxPercentage;
    }

    public void setMaxPercentage(BigDecimal maxPercentage) {
        this.maxPercentage = maxPercentage;
    }
}
