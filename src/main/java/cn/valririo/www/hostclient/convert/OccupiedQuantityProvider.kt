/*
 * Contract for reporting the occupied amount of a product's stock as a BigDecimal.
 */
package cn.valririo.www.hostclient.convert

import java.math.BigDecimal

interface OccupiedQuantityProvider {
    fun occupiedQuantity(productUid: Long, stock: Long): BigDecimal
}
