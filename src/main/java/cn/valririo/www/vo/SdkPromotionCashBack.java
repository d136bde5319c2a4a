/*
 * Holds a cash back promotion: back and required amounts as BigDecimal, a stackable quantity, its
 * own uid, the owning SdkPromotionRule as an object, and the selection rule and coupon as uids
 * only. Accessors store and return values unchanged, so no amount is computed here.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkPromotionCashBack implements Serializable {
    private BigDecimal backAmount;
    private long uid;
    /**
     * Held by reference, and other promotion types in this package keep the same kind of
     * SdkPromotionRule field, so one rule object can be shared by several of them.
     */
    private SdkPromotionRule sdkPromotionRule;
    private BigDecimal requireAmount;
    /**
     * Primitive long ids default to 0 when unset, so a 0 here cannot be told apart from an id that
     * was explicitly set to 0.
     */
    private long promotionProductSelectionRuleUid;
    private long promotionCouponUid;
    private int stackableQuantity;

    public BigDecimal getBackAmount() {
        return backAmount;
    }

    public void setBackAmount(BigDecimal backAmount) {
        this.backAmount = backAmount;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public SdkPromotionRule getSdkPromotionRule() {
        return sdkPromotionRule;
    }

    public void setSdkPromotionRule(SdkPromotionRule sdkPromotionRule) {
        this.sdkPromotionRule = sdkPromotionRule;
    }

    public BigDecimal getRequireAmount() {
        return requireAmount;
    }

    public void setRequireAmount(BigDecimal requireAmount) {
        this.requireAmount = requireAmount;
    }

    public long getPromotionProductSelectionRuleUid() {
        return promotionProductSelectionRuleUid;
    }

    public void setPromotionProductSelectionRuleUid(long promotionProductSelectionRuleUid) {
        this.promotionProductSelectionRuleUid = promotionProductSelectionRuleUid;
    }

    public long getPromotionCouponUid() {
        return promotionCouponUid;
    }

    public void setPromotionCouponUid(long promotionCouponUid) {
        this.promotionCouponUid = promotionCouponUid;
    }

    public int getStackableQuantity() {
        return stackableQuantity;
    }

    public void setStackableQuantity(int stackableQuantity) {
        this.stackableQuantity = stackableQuantity;
    }
}
