/*
 * Describes one entry of payment or discount information: a name, a BigDecimal result, an int
 * type, a DiscountType and coupon details, as a serializable bean with plain accessors and no
 * checks.
 */
package cn.valririo.www.mo.pay_data;

import cn.garravan.valririo.checkout.vo.DiscountType;
import java.io.Serializable;
import java.math.BigDecimal;

public class PayInfoData implements Serializable {
    private String name;
    /**
     * result is null until set, so callers summing entries must handle a missing amount.
     */
    private BigDecimal result;
    private int type;
    private DiscountType discountType;
    private String couponName;
    private String info;
    /**
     * prepareCoupon is held as a plain string, not an object, so reading any structure in it is
     * left to callers.
     */
    private String prepareCoupon;
    /**
     * couponUid is a primitive long that starts at zero, while index is a boxed Integer that
     * starts null, so code telling set from unset must check each one differently.
     */
    private long couponUid;
    private Integer index;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getResult() {
        return result;
    }

    public void setResult(BigDecimal result) {
        this.result = result;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public DiscountType getDiscountType() {
        return discountType;
    }

    public void setDiscountType(DiscountType discountType) {
        this.discountType = discountType;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getPrepareCoupon() {
        return prepareCoupon;
    }

    public void setPrepareCoupon(String prepareCoupon) {
        this.prepareCoupon = prepareCoupon;
    }

    public long getCouponUid() {
        return couponUid;
    }

    public void setCouponUid(long couponUid) {
        this.couponUid = couponUid;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }
}
