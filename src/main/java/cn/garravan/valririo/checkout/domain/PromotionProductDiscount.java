/*
 * A promotion rule configuration for a product discount. It holds a product uid, a discount rate
 * or price, an integer discount type, and a product selection rule referenced by uid, with a slot
 * for the loaded rule object.
 */
package cn.garravan.valririo.checkout.domain;

import java.math.BigDecimal;

public class PromotionProductDiscount extends PromotionRuleConfiguration {

    private long productUid;
    private BigDecimal discount;
    private BigDecimal discountPrice;
    /**
     * discountType is a boxed Integer, so it can be null where an int would default to 0.
     */
    private Integer discountType;
    /**
     * The uid names which selection rule to load. Unlike a primitive uid, it can also be null.
     */
    private Long promotionProductSelectionRuleUid;
    /**
     * The loaded rule object starts as null and is filled only through its setter, separately from
     * the uid.
     */
    private PromotionProductSelectionRule promotionProductSelectionRule;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(BigDecimal discountPrice) {
        this.discountPrice = discountPrice;
    }

    public Integer getDiscountType() {
        return discountType;
    }

    public void setDiscountType(Integer discountType) {
        this.discountType = discountType;
    }

    public Long getPromotionProductSelectionRuleUid() {
        return promotionProductSelectionRuleUid;
    }

    public void setPromotionProductSelectionRuleUid(Long promotionProductSelectionRuleUid) {
        this.promotionProductSelectionRuleUid = promotionProductSelectionRuleUid;
    }

    public PromotionProductSelectionRule getPromotionProductSelectionRule() {
        return promotionProductSelectionRule;
    }

    public void setPromotionProductSelectionRule(PromotionProductSelectionRule promotionProductSelectionRule) {
        this.promotionProductSelectionRule = promotionProductSelectionRule;
    }

    @Override
    public PromotionProductDiscount clone() {
        return (PromotionProductDiscount) super.clone();
    }
}
