/*
 * Ties an outer promotion coupon to how many of it a sale consumes, an int state and an optional
 * CustomerCoupon. Three constructors cover an empty bean, a coupon alone, and a coupon with its
 * count and state.
 */
package cn.valririo.www.mo.outerCoupon;

import cn.valririo.www.mo.CustomerCoupon;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import java.io.Serializable;

public class UseOuterCoupon implements Serializable {
    /**
     * state and consumeNum stay zero when the no-argument or one-argument constructor is used.
     */
    private int state;
    private CustomerPromotionCoupon outerCoupon;
    private int consumeNum;
    /**
     * No constructor sets customerCoupon, so it stays null until setCustomerCoupon is called.
     */
    private CustomerCoupon customerCoupon;

    public UseOuterCoupon() {
    }

    public UseOuterCoupon(CustomerPromotionCoupon outerCoupon) {
        this.outerCoupon = outerCoupon;
    }

    public UseOuterCoupon(CustomerPromotionCoupon outerCoupon, int consumeNum, int state) {
        this.outerCoupon = outerCoupon;
        this.consumeNum = consumeNum;
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public CustomerPromotionCoupon getOuterCoupon() {
        return outerCoupon;
    }

    public void setOuterCoupon(CustomerPromotionCoupon outerCoupon) {
        this.outerCoupon = outerCoupon;
    }

    public int getConsumeNum() {
        return consumeNum;
    }

    public void setConsumeNum(int consumeNum) {
        this.consumeNum = consumeNum;
    }

    public CustomerCoupon getCustomerCoupon() {
        return customerCoupon;
    }

    public void setCustomerCoupon(CustomerCoupon customerCoupon) {
        this.customerCoupon = customerCoupon;
    }
}
