/*
 * Wraps a Product and reads the fields used for sale inventory costing.
 */
package cn.valririo.www.hostclient.objects

import cn.valririo.www.mo.Product
import java.math.BigDecimal

/**
 * 销售库存成本统计-商品
 */
data class SaleInventoryCostItem(
        val product: Product
) {
    /**
     * The batch number is the product's orderBatchUid.
     */
    fun getInventoryBatchNo(): Long {
        return product.orderBatchUid
    }

    fun getProductUid(): Long {
        return product.sdkProduct.uid
    }

    fun getSaleQuantity(): BigDecimal {
        return product.qty
    }

    /**
     * True when the barcode is null or empty.
     */
    fun isNullBarcodeProduct(): Boolean {
        return product.sdkProduct.barcode.isNullOrEmpty()
    }

}
