/*
 * Holds one customer privilege card: its uid, the uid of its card rule, whether it was used, the
 * discount money it gave and its items. Fields start at false, zero and an empty list.
 */
package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CustomerPrivilegeCard implements Serializable {

    private long uid;
    private long cardRuleUid;
    /**
     * A boolean with no initializer, so a new card reads as unused.
     */
    private boolean used;
    /**
     * Starts at zero so a card that gives nothing reports zero, not null.
     */
    private BigDecimal discountMoney = BigDecimal.ZERO;
    /**
     * Starts empty; setItems keeps the caller's list itself rather than a copy.
     */
    private List<CustomerPrivilegeCardItem> items = new ArrayList<>();

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCardRuleUid() {
        return cardRuleUid;
    }

    public void setCardRuleUid(long cardRuleUid) {
        this.cardRuleUid = cardRuleUid;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public BigDecimal getDiscountMoney() {
        return discountMoney;
    }

    public void setDiscountMoney(BigDecimal discountMoney) {
        this.discountMoney = discountMoney;
    }

    public List<CustomerPrivilegeCardItem> getItems() {
        return items;
    }

    public void setItems(List<CustomerPrivilegeCardItem> items) {
        this.items = items;
    }
}
