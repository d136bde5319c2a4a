package cn.valririo.www.mo.couponPaySwitch

import java.io.Serializable
import java.math.BigDecimal

/**
 * A sold line as sent when a coupon is checked.
 */
data class PrepareCouponProduct(
    val productUid: Long,
    val productBarcode: String?,
    val productName: String?,
    val productQuantity: BigDecimal?,
    val amount: BigDecimal?,
    val thirdSkuCode: String?,
    val promotionComboGroupUId: Long?,
    val groupBatchNo: String?,
    val comboProductQty: BigDecimal?,
    val orderItemName: String?,
    val orderItemAmount: BigDecimal?
) : Serializable
