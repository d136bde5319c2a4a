/*
 * Extends the discount configuration with the settings of a second-product discount group: its own
 * uid, a selection rule held both as an object and as a uid, the discount for the second product,
 * a per-product limit, an overall quantity limit and a list of entries. Its only behaviour is
 * couponToTimes, which turns the rule's maximum discountable quantity into a usage count.
 */
package cn.garravan.valririo.checkout.domain;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 第二个半价的折扣组
 *
 */
public class PromotionSecondProductHalfPriceGroup extends PromotionRuleConfiguration {
    /**
     * Separate from the uids of the inherited parts; the parent's isMatch and isOpen checks do not
     * read it.
     */
    private long uid;
    // 活动规则设定的最大可优惠数量，未设定时不限次数
    private BigDecimal promotionRuleMaxDiscountableQuantity;
    // 同类商品的促销次数限制
    private Integer limitSameProduct;
    private PromotionProductSelectionRule promotionProductSelectionRule;
    private Long promotionProductSelectionRuleUid;
    private BigDecimal secondProductDiscount;
    /**
     * The inherited clone copies this list by reference, so a cloned group shares its entries with
     * the original.
     */
    private List<PromotionSecondProductHalfPrice> promotionSecondProductHalfPrices = new ArrayList<>();


    public PromotionProductSelectionRule getPromotionProductSelectionRule() {
        return promotionProductSelectionRule;
    }

    public void setPromotionProductSelectionRule(PromotionProductSelectionRule promotionProductSelectionRule) {
        this.promotionProductSelectionRule = promotionProductSelectionRule;
    }

    public BigDecimal getSecondProductDiscount() {
        return secondProductDiscount;
    }

    public void setSecondProductDiscount(BigDecimal secondProductDiscount) {
        this.secondProductDiscount = secondProductDiscount;
    }

    public List<PromotionSecondProductHalfPrice> getPromotionSecondProductHalfPrices() {
        return promotionSecondProductHalfPrices;
    }

    public void setPromotionSecondProductHalfPrices(List<PromotionSecondProductHalfPrice> promotionSecondProductHalfPrices) {
        this.promotionSecondProductHalfPrices = promotionSecondProductHalfPrices;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public BigDecimal getPromotionRuleMaxDiscountableQuantity() {
        return promotionRuleMaxDiscountableQuantity;
    }

    public void setPromotionRuleMaxDiscountableQuantity(BigDecimal promotionRuleMaxDiscountableQuantity) {
        this.promotionRuleMaxDiscountableQuantity = promotionRuleMaxDiscountableQuantity;
    }

    public Integer getLimitSameProduct() { return limitSameProduct; }

    public void setLimitSameProduct(Integer limitSameProduct) {
        this.limitSameProduct = limitSameProduct;
    }

    public Long getPromotionProductSelectionRuleUid() {
        return promotionProductSelectionRuleUid;
    }

    public void setPromotionProductSelectionRuleUid(Long promotionProductSelectionRuleUid) {
        this.promotionProductSelectionRuleUid = promotionProductSelectionRuleUid;
    }

    /**
     * A null maximum means unlimited and maps to Integer.MAX_VALUE. Otherwise BigDecimal.intValue
     * drops the fraction, so 3.9 gives 3, and a value beyond the int range keeps only its low 32
     * bits instead of clamping.
     */
    @Override
    public int couponToTimes() {
        return promotionRuleMaxDiscountableQuantity == null ? Integer.MAX_VALUE : promotionRuleMaxDiscountableQuantity.intValue();
    }
}
