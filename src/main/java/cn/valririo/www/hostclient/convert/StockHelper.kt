package cn.valririo.www.hostclient.convert

import cn.valririo.www.db.ValririoDatabase
import cn.valririo.www.hostclient.objects.ProductStockOccupationDetail

/**
 * Local stock occupation records that have reached the cloud.
 */
class StockHelper private constructor() {

    /**
     * Deletes the uploaded occupation details, matched by uid, in one transaction.
     */
    fun deleteSubmittedStockOccpys(details: List<ProductStockOccupationDetail>) {
        val database = ValririoDatabase.getDatabase()
        database.beginTransaction()
        try {
            details.forEach { database.delete("productStockOccupationDetail", "uid=?", arrayOf(it.uid.toString())) }
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    companion object {
        private val instance = StockHelper()

        @JvmStatic
        fun getInstance(): StockHelper = instance
    }
}
