/*
 * Returns a product's occupied stock quantity, always zero when AppConfig.enableStockOccupation is
 * off. When that config is on but the feature flag is off, it returns StockOccupationApi's value
 * directly. Otherwise it asks a provider built by StockServiceFactory, and a missing record or a
 * null quantity gives zero.
 */
package cn.valririo.www.hostclient.convert

import cn.valririo.www.app.AppConfig
import cn.valririo.www.hostclient.objects.ProductStockOccupation
import cn.valririo.www.util.FeatureFlags
import java.math.BigDecimal

/**
 * 库存占用查询
 *
 * Flag off: StockOccupationApi.getOccupiedQuantity2(productUid).
 * Flag on: ProductStockOccupationRepository.findOccupation(productUid, uid).occupiedQuantity
 */
class StockOccupationQuery {

    /**
     * Built on first use and reused by this instance, so the zero and API paths never create a
     * repository.
     */
    private val occupationServiceLazy: Lazy<StockOccupationProvider> = lazy {
        StockServiceFactory.createService()
    }

    fun getOccupiedQuantity(productUid: Long, uid: Long): BigDecimal {
        return if (AppConfig.enableStockOccupation) {
            if (!FeatureFlags.isStockOccupationEnabled()) {
                return StockOccupationApi.getOccupiedQuantity2(productUid)
            }
            val occ: ProductStockOccupation? =
                getOccupationService().findOccupation(productUid, uid)
            if (occ != null) {
                occ.occupiedQuantity ?: BigDecimal.ZERO
            } else {
                BigDecimal.ZERO
            }
        } else {
            BigDecimal.ZERO
        }
    }

    private fun getOccupationService(): StockOccupationProvider {
        return occupationServiceLazy.value
    }
}
