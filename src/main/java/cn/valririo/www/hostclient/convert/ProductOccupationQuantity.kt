/*
 * Implements OccupiedQuantityProvider by asking a ProductStockOccupationRepository for the
 * product's occupation record. The lookup only runs when AppConfig.useStockOccupation is on. A
 * disabled flag, a missing record or a null quantity each yield BigDecimal.ZERO, so callers never
 * receive null.
 */
package cn.valririo.www.hostclient.convert

import cn.valririo.www.app.AppConfig
import java.math.BigDecimal

class ProductOccupationQuantity : OccupiedQuantityProvider {

    private val dataSource by lazy { OccupationDataSource() }
    private val tableOrderManager by lazy { TableOrderManager() }
    /**
     * Built on first access, so the repository is never created while the flag stays off.
     */
    private val stockService: StockOccupationProvider by lazy { ProductStockOccupationRepository() }

    override fun occupiedQuantity(productUid: Long, stock: Long): BigDecimal {
        // Occupied stock is only looked up when the flag is enabled
        if (!AppConfig.useStockOccupation) {
            return BigDecimal.ZERO
        }

        // Example: flag on but no record for the product, giving BigDecimal.ZERO.
        val occupation = stockService.findOccupation(productUid, stock) ?: return BigDecimal.ZERO
        return occupation.occupiedQuantity ?: BigDecimal.ZERO
    }
}
