/*
 * Holds a promotion coupon's code, expiry and the uid of the promotion coupon behind it, plus that
 * object once loaded. The uid is kept apart from the object so the link survives serialization.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.domain.PromotionCoupon;

import java.io.Serializable;
import java.util.Date;

public class Coupon implements Serializable {

    private String code;
    /**
     * A long, so it reads as 0 when never set.
     */
    private long promotionCouponUid;
    private Date expiredDate;
    /**
     * Transient, so it is null after Java deserialization; promotionCouponUid is the part that
     * survives.
     */
    private transient PromotionCoupon promotionCoupon;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getPromotionCouponUid() {
        return promotionCouponUid;
    }

    public void setPromotionCouponUid(long promotionCouponUid) {
        this.promotionCouponUid = promotionCouponUid;
    }

    public Date getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(Date expiredDate) {
        this.expiredDate = expiredDate;
    }

    public PromotionCoupon getPromotionCoupon() {
        return promotionCoupon;
    }

    public void setPromotionCoupon(PromotionCoupon promotionCoupon) {
        this.promotionCoupon = promotionCoupon;
    }
}
