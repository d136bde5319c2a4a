/*
 * Contract for looking up a product's stock occupation record, possibly null.
 */
package cn.valririo.www.hostclient.convert

import cn.valririo.www.hostclient.objects.ProductStockOccupation

interface StockOccupationProvider {
    fun findOccupation(productUid: Long, stock: Long): ProductStockOccupation?
}
