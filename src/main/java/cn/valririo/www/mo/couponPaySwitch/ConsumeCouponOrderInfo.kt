package cn.valririo.www.mo.couponPaySwitch

import java.io.Serializable
import java.math.BigDecimal

/**
 * The order group-buy coupons are consumed against.
 */
data class ConsumeCouponOrderInfo(
    val localOrderNo: String?,
    val amount: BigDecimal?,
    val discountedPaymentAmount: BigDecimal?,
    val paymentProducts: List<ConsumeCouponOrderInfoProduct>?,
    val promotionComboGroupInfos: List<PromotionComboGroupInfo>?,
    val couponType: BigDecimal?,
    val compensationAmount: BigDecimal?,
    val amountWithoutGoodsCode: BigDecimal?
) : Serializable
