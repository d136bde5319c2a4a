package cn.valririo.www.mo.couponPaySwitch

import java.io.Serializable
import java.math.BigDecimal

/**
 * A group-buy coupon as checked by the server before use: its code and order, how many may be
 * used at once, its prices and, once consumed, the value it took off ("goods" coupons also list
 * the discounted goods in discountInfo, as JSON).
 */
class PrepareCouponResponseDTO : Serializable {
    var couponCode: String? = null
    var couponOrderNo: String? = null
    var couponName: String? = null
    var minConsume: Int = 0
    var maxConsume: Int = 0
    var originalPrice: BigDecimal? = null
    var totalAmount: BigDecimal? = null
    var bookAmount: BigDecimal? = null
    var dealValue: BigDecimal? = null
    var type: String? = null
    var discountInfo: String? = null
    var discountAmount: BigDecimal? = null
    var discountType: String? = null
}
