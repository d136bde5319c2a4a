/*
 * Holds one selection of a promotion rule for a settlement rule: both uids, a priority, the
 * promotion rule's name, and the discount name and type as text. getDiscountModelType turns the
 * type text into a DiscountModelType, so callers always get an enum value and never an exception
 * from bad text.
 */
package cn.garravan.valririo.checkout.domain;

import cn.garravan.valririo.checkout.vo.DiscountModelType;

public class SettlementRuleSelect {

    private long uid;
    private long settlementRuleUid;
    private int priority;
    private String discountName;
    private String discountType;
    private String promotionRuleName;
    private long promotionRuleUid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getSettlementRuleUid() {
        return settlementRuleUid;
    }

    public void setSettlementRuleUid(long settlementRuleUid) {
        this.settlementRuleUid = settlementRuleUid;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getDiscountName() {
        return discountName;
    }

    public void setDiscountName(String discountName) {
        this.discountName = discountName;
    }

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public String getPromotionRuleName() {
        return promotionRuleName;
    }

    public void setPromotionRuleName(String promotionRuleName) {
        this.promotionRuleName = promotionRuleName;
    }

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    /**
     * discountType holds the name of a DiscountModelType; an unknown name gives NONE.
     */
    public DiscountModelType getDiscountModelType() {
        // valueOf matches the exact constant name, so a name that differs only in case also gives
        // NONE. A null type throws NullPointerException, which is caught as well and also gives
        // NONE.
        try {
            return DiscountModelType.valueOf(discountType);
        } catch (RuntimeException e) {
            return DiscountModelType.NONE;
        }
    }
}
