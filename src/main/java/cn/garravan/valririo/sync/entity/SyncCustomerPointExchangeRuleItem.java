/*
 * Holds one item of a point exchange rule: a uid plus the gift quantity and the point and money
 * costs, all stored in BigDecimal fields with direct accessors.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class SyncCustomerPointExchangeRuleItem extends Entity implements Serializable {
    private long uid;
    /**
     * The three BigDecimal fields start as null, while the long uid starts at 0.
     */
    private BigDecimal giftQuantity;
    private BigDecimal amountToExchange;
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
}
