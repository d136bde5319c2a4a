package cn.valririo.www.mo.couponPaySwitch

import java.io.Serializable

/**
 * A coupon sent to be consumed: quantity, code and coupon order number.
 */
data class CouponInfo(val qty: Int, val couponCode: String?, val couponOrderNo: String?) : Serializable
