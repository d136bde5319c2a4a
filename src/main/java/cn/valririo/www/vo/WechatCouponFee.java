/*
 * Pairs a coupon fee amount, held as an exact BigDecimal, with the local order number it belongs
 * to.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class WechatCouponFee implements Serializable {
    private BigDecimal wechatCouponFee;
    private String localOrderNo;

    /**
     * Leaves both fields null; the setters are then the only way to fill them.
     */
    public WechatCouponFee() {
    }

    /**
     * Stores both arguments as given, with no null or sign check.
     */
    public WechatCouponFee(BigDecimal wechatCouponFee, String localOrderNo) {
        this.wechatCouponFee = wechatCouponFee;
        this.localOrderNo = localOrderNo;
    }

    public BigDecimal getWechatCouponFee() {
        return wechatCouponFee;
    }

    public void setWechatCouponFee(BigDecimal wechatCouponFee) {
        this.wechatCouponFee = wechatCouponFee;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }
}
