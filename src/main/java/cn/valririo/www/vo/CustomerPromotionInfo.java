/*
 * Carries a customer's promotion choices for one sale: points to pay with, two int option codes,
 * the uids of the customer's pass products expected to be used, and the applied
 * CustomerPromotionCoupon list. It is a plain holder with no logic, and both lists are stored by
 * reference, not copied.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class CustomerPromotionInfo implements Serializable {
    /**
     * payPoint is null until it is set, so readers must handle null as well as zero.
     */
    private BigDecimal payPoint;
    /**
     * The meaning of these option codes is not defined in this class; unset, they read 0.
     */
    private int usePointEx;
    private int usePassProductOption;
    private List<Long> expectedCustomerPassProductUids;
    private List<CustomerPromotionCoupon> promotionCoupons;

    public BigDecimal getPayPoint() {
        return payPoint;
    }

    public void setPayPoint(BigDecimal payPoint) {
        this.payPoint = payPoint;
    }

    public int getUsePointEx() {
        return usePointEx;
    }

    public void setUsePointEx(int usePointEx) {
        this.usePointEx = usePointEx;
    }

    public int getUsePassProductOption() {
        return usePassProductOption;
    }

    public void setUsePassProductOption(int usePassProductOption) {
        this.usePassProductOption = usePassProductOption;
    }

    public List<Long> getExpectedCustomerPassProductUids() {
        return expectedCustomerPassProductUids;
    }

    public void setExpectedCustomerPassProductUids(List<Long> expectedCustomerPassProductUids) {
        this.expectedCustomerPassProductUids = expectedCustomerPassProductUids;
    }

    public List<CustomerPromotionCoupon> getPromotionCoupons() {
        return promotionCoupons;
    }

    public void setPromotionCoupons(List<CustomerPromotionCoupon> promotionCoupons) {
        this.promotionCoupons = promotionCoupons;
    }
}
