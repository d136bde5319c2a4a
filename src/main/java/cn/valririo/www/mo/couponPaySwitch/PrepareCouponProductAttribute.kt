package cn.valririo.www.mo.couponPaySwitch

import java.io.Serializable
import java.math.BigDecimal

/**
 * A chosen attribute (tag) of a sold line and what it adds.
 */
data class PrepareCouponProductAttribute(
    val attrUid: Long,
    val attrGroupName: String?,
    val attrItemName: String?,
    val attrPackageId: Long,
    val originalAttrItemValue: BigDecimal?,
    val attrItemValue: BigDecimal?,
    val amount: BigDecimal?
) : Serializable
