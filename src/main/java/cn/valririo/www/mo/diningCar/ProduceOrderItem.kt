/*
 * Immutable, Serializable record of one produced item: product uid, barcode, name, BigDecimal
 * quantity, unit uid, production time text and image URL.
 */
package cn.valririo.www.mo.diningCar

import java.io.Serializable
import java.math.BigDecimal

data class ProduceOrderItem(
        val productUid: Long,
        val productBarcode: String,
        val productName: String,
        val quantity: BigDecimal,
        val productUnitUid: Long,
        val produceDatetime: String,
        val imageUrl: String
) : Serializable
