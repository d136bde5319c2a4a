/*
 * Gathers the outcome of combining promotions: the matched items, the coupons used and three money
 * totals. All fields start as empty lists or zero, so a fresh result is never null and can be
 * added to at once. The setters store the caller's own list or value without copying it.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.domain.PromotionCoupon;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CombineResult implements Serializable {

    /**
     * Starts as an empty list, so getExpectedItems returns a list that can be added to directly.
     * After setExpectedItems, this is the caller's list itself.
     */
    private List<ExpectedMatchingRuleItem> expectedItems = new ArrayList<>();
    private List<PromotionCoupon> promotionCoupons = new ArrayList<>();
    /**
     * Starts at zero, so sums built with add work without a null check.
     */
    private BigDecimal totalMoney = BigDecimal.ZERO;
    private BigDecimal totalAmountAfterDiscountAppliedWithAdditionalPrice = BigDecimal.ZERO;
    /**
     * Starts at zero, so a result with no coupon applied reports zero coupon discount rather than
     * null.
     */
    private BigDecimal usedCouponDiscountMoney = BigDecimal.ZERO;

    public List<ExpectedMatchingRuleItem> getExpectedItems() {
        return expectedItems;
    }

    /**
     * Keeps the given reference, so later changes to that list show here, and passing null makes
     * the getter return null.
     */
    public void setExpectedItems(List<ExpectedMatchingRuleItem> expectedItems) {
        this.expectedItems = expectedItems;
    }

    public List<PromotionCoupon> getPromotionCoupons() {
        return promotionCoupons;
    }

    public void setPromotionCoupons(List<PromotionCoupon> promotionCoupons) {
        this.promotionCoupons = promotionCoupons;
    }

    public BigDecimal getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(BigDecimal totalMoney) {
        this.totalMoney = totalMoney;
    }

    public BigDecimal getTotalAmountAfterDiscountAppliedWithAdditionalPrice() {
        return totalAmountAfterDiscountAppliedWithAdditionalPrice;
    }

    public void setTotalAmountAfterDiscountAppliedWithAdditionalPrice(BigDecimal totalAmountAfterDiscountAppliedWithAdditionalPrice) {
        this.totalAmountAfterDiscountAppliedWithAdditionalPrice = totalAmountAfterDiscountAppliedWithAdditionalPrice;
    }

    public BigDecimal getUsedCouponDiscountMoney() {
        return usedCouponDiscountMoney;
    }

    public void setUsedCouponDiscountMoney(BigDecimal usedCouponDiscountMoney) {
        this.usedCouponDiscountMoney = usedCouponDiscountMoney;
    }
}
