package cn.valririo.www.mo.couponPaySwitch

import java.io.Serializable
import java.math.BigDecimal

/**
 * A group-buy coupon chosen for the sale and how many of it are used. Two are the same coupon
 * when their codes match, so a coupon is not added to a sale twice.
 */
class UsePrepareCoupon(var prepareCoupon: PrepareCouponResponseDTO, var qty: Int) : Serializable {
    /** The value the coupon took off once consumed. */
    val dealValue: BigDecimal?
        get() = prepareCoupon.dealValue

    override fun equals(other: Any?): Boolean =
        other is UsePrepareCoupon && other.prepareCoupon.couponCode == prepareCoupon.couponCode

    override fun hashCode(): Int = prepareCoupon.couponCode?.hashCode() ?: 0
}
