package cn.valririo.www.mo.couponPaySwitch

import java.io.Serializable
import java.math.BigDecimal

/**
 * A group-buy coupon chosen for the sale and how many of it are used.
 */
data class UsePrepareCoupon(var prepareCoupon: PrepareCouponResponseDTO, var qty: Int) : Serializable {
    /** The value the coupon took off once consumed. */
    val dealValue: BigDecimal?
        get() = prepareCoupon.dealValue
}
