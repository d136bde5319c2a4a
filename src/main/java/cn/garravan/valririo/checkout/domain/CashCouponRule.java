/*
 * A promotion rule for cash coupons that adds an integer enable flag; clone reuses the
 * PromotionRule copy and narrows the return type.
 */
package cn.garravan.valririo.checkout.domain;

public class CashCouponRule extends PromotionRule {

    private int enable;

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    @Override
    public CashCouponRule clone() {
        return (CashCouponRule) super.clone();
    }
}
