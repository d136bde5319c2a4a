/*
 * One stock-occupation change record for a user's product, identified by uid.
 */
package cn.valririo.www.hostclient.objects

import cn.garravan.valririo.sync.entity.Entity
import java.math.BigDecimal

/**
 * Batch, order number, change amount and timestamp may be null; the types and state are plain
 * ints.
 */
data class ProductStockOccupationDetail(
        val uid: Long,
        val userId: Int,
        val productUid: Long,
        val batchNO: String?,
        val operationType: Int,
        val orderType: Int,
        val orderSn: String?,
        val stockChangeNum: BigDecimal?,
        val createDatetime: String?,
        val state: Int
) : Entity()
