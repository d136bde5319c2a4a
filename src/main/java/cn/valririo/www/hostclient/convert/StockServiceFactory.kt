/*
 * Returns a new ProductStockOccupationRepository on every createService call.
 */
package cn.valririo.www.hostclient.convert

object StockServiceFactory {

    fun createService(): ProductStockOccupationRepository {
        return ProductStockOccupationRepository()
    }
}
