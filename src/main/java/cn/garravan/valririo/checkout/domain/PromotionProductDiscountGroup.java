/*
 * Configuration for a product discount group, extending PromotionRuleConfiguration with a required
 * amount, a list of discounted products, a cap on discountable quantity and an int ordering flag.
 * The list starts empty and is grown one entry at a time by addPromotionProductDiscount or
 * replaced whole by setPromotionProductDiscounts. requireAmount and maxDiscountableQuantity stay
 * null until set.
 */
package cn.garravan.valririo.checkout.domain;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 商品打折组
 */
public class PromotionProductDiscountGroup extends PromotionRuleConfiguration {

    // 满足金额
    private BigDecimal requireAmount;
    // 打折商品
    private List<PromotionProductDiscount> promotionProductDiscounts = new ArrayList<PromotionProductDiscount>();

    // 最大享受优惠数量
    private BigDecimal maxDiscountableQuantity;
    // 是否最高价商品优先
    private int discountHighPriceProductFirst = 0;

    /**
     * Appends to whatever list is current. After setPromotionProductDiscounts this adds to the
     * caller's list, and if null was set it throws NullPointerException.
     */
    public void addPromotionProductDiscount(PromotionProductDiscount promotionProductDiscount) {
        promotionProductDiscounts.add(promotionProductDiscount);
    }

    public List<PromotionProductDiscount> getPromotionProductDiscounts() {
        return promotionProductDiscounts;
    }

    /**
     * Stores the given list itself without copying, so later changes by the caller show through
     * getPromotionProductDiscounts.
     */
    public void setPromotionProductDiscounts(List<PromotionProductDiscount> promotionProductDiscounts) {
        this.promotionProductDiscounts = promotionProductDiscounts;
    }

    public BigDecimal getMaxDiscountableQuantity() {
        return maxDiscountableQuantity;
    }

    public void setMaxDiscountableQuantity(BigDecimal maxDiscountableQuantity) {
        this.maxDiscountableQuantity = maxDiscountableQuantity;
    }

    /**
     * Int flag that defaults to 0; this class neither checks nor interprets any other value.
     */
    public int getDiscountHighPriceProductFirst() {
        return discountHighPriceProductFirst;
    }

    public void setDiscountHighPriceProductFirst(int discountHighPriceProductFirst) {
        this.discountHighPriceProductFirst = discountHighPriceProductFirst;
    }

    public BigDecimal getRequireAmount() {
        return requireAmount;
    }

    public void setRequireAmount(BigDecimal requireAmount) {
        this.requireAmount = requireAmount;
    }

}
