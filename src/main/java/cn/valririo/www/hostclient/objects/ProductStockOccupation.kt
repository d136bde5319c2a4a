/*
 * Holds one user's occupied stock quantity for a product; the quantity may be null.
 */
package cn.valririo.www.hostclient.objects

import cn.garravan.valririo.sync.entity.Entity
import java.math.BigDecimal

data class ProductStockOccupation(
        val UserId: Int,
        val productUid: Long,
        var occupiedQuantity: BigDecimal?
) : Entity()
