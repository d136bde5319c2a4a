/*
 * Records one discount entry: its model type, the promotion rule's uid and name, the coupon uid,
 * how many times it was used and the money it took off. The accessors only store or return their
 * fields.
 */
package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class DiscountAnalysis implements Serializable {

    /**
     * No default is set, so it is null until setDiscountModelType runs.
     */
    private DiscountModelType discountModelType;
    private long promotionRuleUid;
    private String promotionRuleName;
    /**
     * A long, so it reads as 0 when no coupon uid was set.
     */
    private long promotionCouponUid;
    /**
     * An int with no initializer, so it is 0 until set.
     */
    private int useCount;
    /**
     * Starts at zero, so entries can be summed without a null check.
     */
    private BigDecimal discountMoney = BigDecimal.ZERO;

    public DiscountModelType getDiscountModelType() {
        return discountModelType;
    }

    public void setDiscountModelType(DiscountModelType discountModelType) {
        this.discountModelType = discountModelType;
    }

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public String getPromotionRuleName() {
        return promotionRuleName;
    }

    public void setPromotionRuleName(String promotionRuleName) {
        this.promotionRuleName = promotionRuleName;
    }

    public long getPromotionCouponUid() {
        return promotionCouponUid;
    }

    public void setPromotionCouponUid(long promotionCouponUid) {
        this.promotionCouponUid = promotionCouponUid;
    }

    public int getUseCount() {
        return useCount;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }

    public BigDecimal getDiscountMoney() {
        return discountMoney;
    }

    public void setDiscountMoney(BigDecimal discountMoney) {
        this.discountMoney = discountMoney;
    }
}
