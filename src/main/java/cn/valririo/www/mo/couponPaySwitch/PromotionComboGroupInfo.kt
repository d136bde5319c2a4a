package cn.valririo.www.mo.couponPaySwitch

import java.io.Serializable
import java.math.BigDecimal

/**
 * A combo sold in the sale, as the coupon server needs it.
 */
data class PromotionComboGroupInfo(
    val thirdSkuCode: String?,
    val promotionComboGroupUId: Long?,
    val groupBatchNo: String?,
    val comboProductQty: BigDecimal?,
    val orderItemName: String?,
    val orderItemAmount: BigDecimal?
) : Serializable
