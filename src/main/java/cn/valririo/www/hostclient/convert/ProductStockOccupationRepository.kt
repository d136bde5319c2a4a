/*
 * Works out how much of a product other pending orders already hold by summing quantities in
 * pendingOrderItem, leaving out the given pending order. The database handle is fetched lazily on
 * the first query and reused afterwards.
 */
package cn.valririo.www.hostclient.convert

import cn.valririo.www.db.ValririoDatabase
import cn.valririo.www.hostclient.objects.ProductStockOccupation
import cn.valririo.www.util.NumberUtil2
import com.tencent.wcdb.Cursor
import com.tencent.wcdb.database.SQLiteDatabase

/**
 * StockOccupationProvider 的实现，从待处理订单明细表查询商品的库存占用数量。
 */
class ProductStockOccupationRepository : StockOccupationProvider {

    /**
     * getDatabase is first called on the first findOccupation, not at construction.
     */
    private val databaseLazy = lazy { ValririoDatabase.getDatabase() }

    private val database: SQLiteDatabase
        get() = databaseLazy.value

    override fun findOccupation(productUid: Long, pendingOrderUid: Long): ProductStockOccupation? {
        var occupation: ProductStockOccupation? = null
        // An aggregate without GROUP BY returns at most one row; for example, rows of 2 and 3 for
        // the product in other orders give 5. Both ids are written into the SQL text as numbers.
        val sql = "SELECT productUid, SUM(quantity) AS stockOccupyQuantity " +
                "FROM pendingOrderItem WHERE productUid=$productUid AND pendingOrderUid !=$pendingOrderUid"
        val cursor: Cursor? = database.rawQuery(sql, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                val resultProductUid = cursor.getLong(0)
                val stockOccupyQuantity = NumberUtil2.parseDecimal(cursor.getString(1))
                occupation = ProductStockOccupation(0, resultProductUid, stockOccupyQuantity)
            }
            cursor.close()
        }
        // Null is returned only when the cursor is null or has no first row.
        return occupation
    }
}
