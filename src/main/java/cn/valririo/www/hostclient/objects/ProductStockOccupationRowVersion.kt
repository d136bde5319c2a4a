/*
 * Pairs a user and a product with a row version kept as text.
 */
package cn.valririo.www.hostclient.objects

import cn.garravan.valririo.sync.entity.Entity

data class ProductStockOccupationRowVersion(
        val UserId: Int,
        val ProductUid: Long,
        val RowVersion: String
) : Entity()
