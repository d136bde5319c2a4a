/*
 * Returns a new ProductOccupationQuantity on every createItem call.
 */
package cn.valririo.www.hostclient.convert

object ItemFactory {

    fun createItem(): ProductOccupationQuantity {
        return ProductOccupationQuantity()
    }
}
