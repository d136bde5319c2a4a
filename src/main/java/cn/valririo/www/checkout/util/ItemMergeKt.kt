/*
 * Collapses repeated price items and product attributes into one entry per key that carries a
 * count, and expands counted attributes back into single-quantity copies. mergeProductAttributes
 * and expandAttributesByQty reverse each other.
 */
@file:JvmName("ItemMergeKt")

package cn.valririo.www.checkout.util

import cn.garravan.valririo.checkout.vo.AdditionalPriceItem
import cn.valririo.www.vo.SdkProductAttribute
import java.math.BigDecimal

fun List<AdditionalPriceItem>.mergeAdditionalPriceItems(): List<AdditionalPriceItem> {
    return groupBy { it.key }
        .mapNotNull { (_, items) ->
            items.firstOrNull()?.apply {
                // The first item of each group is changed in place, not copied. For example, three
                // items with key K become that first item with quantity 3.
                quantity = BigDecimal(items.size)
            }
        }
}

fun List<SdkProductAttribute>.mergeProductAttributes(): List<SdkProductAttribute> {
    return groupBy { it.uid }
        .mapNotNull { (_, items) ->
            items.firstOrNull()?.deepCopy()?.apply {
                selectedQty = items.size
            }
        }
}

fun List<SdkProductAttribute>?.expandAttributesByQty(): List<SdkProductAttribute>? {
    if (this.isNullOrEmpty()) {
        return this
    }

    val res = mutableListOf<SdkProductAttribute>()

    this.forEach { item ->
        val qty = item.selectedQty

        // An attribute with selectedQty 2 yields two copies with selectedQty 1. A zero or negative
        // quantity yields no copies.
        for (i in 0 until qty) {
            val clone = item.deepCopy().apply {
                selectedQty = 1
            }
            res.add(clone)
        }
    }

    return res
}
