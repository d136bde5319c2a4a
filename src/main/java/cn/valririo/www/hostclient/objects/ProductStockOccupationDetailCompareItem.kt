/*
 * Non-null product, batch and change amount; only the amount can be reassigned.
 */
package cn.valririo.www.hostclient.objects

import java.math.BigDecimal

data class ProductStockOccupationDetailCompareItem(
        val productUid: Long,
        val batchNO: String,
        var stockChangeNum: BigDecimal
)
