/*
 * Wraps a single SdkPromotionCoupon as a response object; the coupon stays null until set.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class BatchValidPromotionCouponResponse implements Serializable {
    private SdkPromotionCoupon sdkPromotionCoupon;

    public SdkPromotionCoupon getSdkPromotionCoupon() {
        return sdkPromotionCoupon;
    }

    public void setSdkPromotionCoupon(SdkPromotionCoupon sdkPromotionCoupon) {
        this.sdkPromotionCoupon = sdkPromotionCoupon;
    }
}
