package cn.valririo.www.mo.couponPaySwitch

import java.io.Serializable
import java.math.BigDecimal

/**
 * A sold line of the order a coupon is consumed against.
 */
data class ConsumeCouponOrderInfoProduct(
    val productCategoryName: String?,
    val productBarcode: String?,
    val productUid: Long,
    val productName: String?,
    val productQuantity: BigDecimal?,
    val sellPrice: BigDecimal?,
    val sellPercentagePrice: BigDecimal?,
    val amount: BigDecimal?,
    val attributeList: List<PrepareCouponProductAttribute>?,
    val thirdSkuCode: String?,
    val promotionComboGroupUId: Long?,
    val groupBatchNo: String?,
    val comboProductQty: BigDecimal?,
    val orderItemName: String?,
    val orderItemAmount: BigDecimal?
) : Serializable
