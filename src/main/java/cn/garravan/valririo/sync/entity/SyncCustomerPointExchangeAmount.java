/*
 * Holds a point-to-money exchange setting: the exchange amount, the amount to exchange, a mode
 * code and a maximum percentage, plus owner and record identifiers. All accessors simply read or
 * assign fields, with no calculation between them.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class SyncCustomerPointExchangeAmount extends Entity implements Serializable {
    private BigDecimal pointExchangeAmount;
    private int userId;
    private long uid;
    private BigDecimal amountToExchange;
    /**
     * Boxed Integer, so null means no mode was set, which is distinct from 0; this class does not
     * define what each code means.
     */
    private Integer amountExchangeMode;
    /**
     * Not range-checked: any BigDecimal is accepted, including a negative value or one above 100.
     */
    private BigDecimal maxPercentage;

    public BigDecimal getPointExchangeAmount() {
        return pointExchangeAmount;
    }

    public void setPointExchangeAmount(BigDecimal pointExchangeAmount) {
        this.pointExchangeAmount = pointExchangeAmount;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public BigDecimal getAmountToExchange() {
        return amountToExchange;
    }

    public void setAmountToExchange(BigDecimal amountToExchange) {
        this.amountToExchange = amountToExchange;
    }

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
