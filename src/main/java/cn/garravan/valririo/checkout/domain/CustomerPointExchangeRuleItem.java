/*
 * Holds one tier of a point exchange rule: the gift quantity, the spend and the points it
 * requires. clone returns a field-by-field copy that shares the BigDecimal values. Since
 * BigDecimal is immutable, those values cannot be changed through either object.
 */
package cn.garravan.valririo.checkout.domain;

import java.math.BigDecimal;

public class CustomerPointExchangeRuleItem implements Cloneable {

    private long uid;

    // 兑换的礼品数量
    private BigDecimal giftQuantity;

    // 消费多少金额
    private BigDecimal amountToExchange;

    // 兑换需要的积分
    private BigDecimal pointToExchange;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public BigDecimal getGiftQuantity() {
        return giftQuantity;
    }

    public void setGiftQuantity(BigDecimal giftQuantity) {
        this.giftQuantity = giftQuantity;
    }

    public BigDecimal getAmountToExchange() {
        return amountToExchange;
    }

    public void setAmountToExchange(BigDecimal amountToExchange) {
        this.amountToExchange = amountToExchange;
    }

    public BigDecimal getPointToExchange() {
        return pointToExchange;
    }

    public void setPointToExchange(BigDecimal pointToExchange) {
        this.pointToExchange = pointToExchange;
    }


    /**
     * Implementing Cloneable makes super.clone succeed, so the null return in the catch path is
     * not reached; cloning each item gives a rule copy its own item objects.
     */
    @Override
    public CustomerPointExchangeRuleItem clone() {
        CustomerPointExchangeRuleItem clone = null;
        try {
            clone = (CustomerPointExchangeRuleItem) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clone;
    }
}
