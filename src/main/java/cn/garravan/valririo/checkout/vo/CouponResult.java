/*
 * Records what applying one coupon produced: the coupon, the rule configuration it used and two
 * money totals. The only constructor takes the coupon, so the class has no no-argument
 * constructor.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;

import java.io.Serializable;
import java.math.BigDecimal;

public class CouponResult implements Serializable {

    private Coupon coupon;
    private PromotionRuleConfiguration configuration;
    /**
     * No default is set, unlike CombineResult, so both totals are null until a setter runs and
     * must be checked before BigDecimal arithmetic.
     */
    private BigDecimal totalMoney;
    private BigDecimal totalAmountAfterDiscountAppliedWithAdditionalPrice;

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    public PromotionRuleConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(PromotionRuleConfiguration configuration) {
        this.configuration = configuration;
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

    /**
     * Sets only the coupon, so configuration and both totals stay null until they are set.
     */
    public CouponResult(Coupon coupon) {
        this.coupon = coupon;
    }
}
