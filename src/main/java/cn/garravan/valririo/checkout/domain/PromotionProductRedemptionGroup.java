/*
 * Redemption group configuration extending PromotionRuleConfiguration. It holds a product
 * selection rule both as an object and as a nullable uid, a required total amount, a redemption
 * price, option packages in a list that starts empty, a nullable limit and two boolean flags that
 * default to false. The object and the uid are set separately, so nothing here keeps them in step.
 * couponToTimes returns Integer.MAX_VALUE, as in PromotionProductRedemption.
 */
package cn.garravan.valririo.checkout.domain;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 赠送商品
 */
public class PromotionProductRedemptionGroup extends PromotionRuleConfiguration {

    /**
     * Primitive long, so it reads 0 until set; PromotionProductRedemptionNew refers to a group
     * through a long of the same kind.
     */
    private long uid;

    // 商品选择结果
    private PromotionProductSelectionRule promotionProductSelectionRule;

    // 商品选择Uid
    private Long promotionProductSelectionRuleUid;

    // 满足金额
    private BigDecimal requireTotalAmount;

    // 赠送商品折后价
    private BigDecimal redemptionPrice;

    // 多选一套餐
    private List<PromotionOptionPackage> promotionOptionPackages = new ArrayList<PromotionOptionPackage>();

    // 限购多少份
    private Integer limitTimes;
    // 是否有切份
    private boolean isWholeMulti = false;
    // 是否同款满切
    private boolean limitSameProduct = false;


    public BigDecimal getRequireTotalAmount() {
        return requireTotalAmount;
    }

    public void setRequireTotalAmount(BigDecimal requireTotalAmount) {
        this.requireTotalAmount = requireTotalAmount;
    }

    public BigDecimal getRedemptionPrice() {
        return redemptionPrice;
    }

    public void setRedemptionPrice(BigDecimal redemptionPrice) {
        this.redemptionPrice = redemptionPrice;
    }

    public List<PromotionOptionPackage> getPromotionOptionPackages() {
        return promotionOptionPackages;
    }

    /**
     * Stores the caller's list without copying; passing null makes getPromotionOptionPackages
     * return null instead of an empty list.
     */
    public void setPromotionOptionPackages(List<PromotionOptionPackage> promotionOptionPackages) {
        this.promotionOptionPackages = promotionOptionPackages;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public PromotionProductSelectionRule getPromotionProductSelectionRule() {
        return promotionProductSelectionRule;
    }

    public void setPromotionProductSelectionRule(PromotionProductSelectionRule promotionProductSelectionRule) {
        this.promotionProductSelectionRule = promotionProductSelectionRule;
    }

    /**
     * Boxed Long, so it can be null when no uid is stored, unlike the primitive uid above; callers
     * unboxing it must check first.
     */
    public Long getPromotionProductSelectionRuleUid() {
        return promotionProductSelectionRuleUid;
    }

    public void setPromotionProductSelectionRuleUid(Long promotionProductSelectionRuleUid) {
        this.promotionProductSelectionRuleUid = promotionProductSelectionRuleUid;
    }

    /**
     * Integer, so null is possible and must be checked before unboxing.
     */
    public Integer getLimitTimes() {
        return limitTimes;
    }

    public void setLimitTimes(Integer limitTimes) {
        this.limitTimes = limitTimes;
    }

    /**
     * The field is isWholeMulti, but the accessors follow the bean pattern for a boolean property
     * named wholeMulti.
     */
    public void setWholeMulti(boolean wholeMulti) {
        isWholeMulti = wholeMulti;
    }

    public boolean isWholeMulti() {
        return isWholeMulti;
    }

    public boolean isLimitSameProduct() {
        return limitSameProduct;
    }

    public void setLimitSameProduct(boolean limitSameProduct) {
        this.limitSameProduct = limitSameProduct;
    }

    /**
     * Same Integer.MAX_VALUE override as PromotionProductRedemption.
     */
    @Override
    public int couponToTimes() {
        return Integer.MAX_VALUE;
    }

}
