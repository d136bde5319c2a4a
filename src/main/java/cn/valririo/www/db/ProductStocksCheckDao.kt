/*
 * Holds a stock figure per product for each plan, in a table that can be dropped and rebuilt.
 * recreateTable drops any existing table and calls createTable, which first reloads the database
 * handle. insertAll then fills the rows for one plan in a single transaction. queryByCondition
 * reads rows back as ProductStock objects, and syncStockToProduct copies the stored stock into the
 * product table.
 */
package cn.valririo.www.db

import android.content.ContentValues

import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.ProductStock
import cn.valririo.www.util.NumberUtil2

object ProductStocksCheckDao : BaseTable() {
    init {
        tableName = "productStocksCheck"
    }

    /**
     * 创建表
     */
    override fun createTable(): Boolean {
        // Reads the handle from ValririoDatabase again before creating the table, so recreateTable
        // works on the current database.
        database = ValririoDatabase.getDatabase()
        database.execSQL(
                "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "productUid INTEGER," +
                        "stock DECIMAL(10,5)," +
                        "planUid BIGINT(19) DEFAULT NULL" +
                        ");"
        )
        // The unique index rejects a second row for the same product in the same plan. SQLite
        // treats NULLs as distinct, so rows whose planUid is NULL are not held to this rule.
        database.execSQL(
                "CREATE UNIQUE INDEX IF NOT EXISTS idx_${tableName}_unique ON $tableName (productUid, planUid);"
        )
        return true
    }

    fun recreateTable(): Boolean {
        if (ValririoDatabase.tableExists(tableName)) {
            ValririoDatabase.dropTable(tableName)
        }
        createTable()
        return true
    }

    /**
     * Synchronized on the object, so two calls cannot interleave their rows inside one
     * transaction.
     */
    @Synchronized
    fun insertAll(list: Array<ProductStock>, planUid: Long) {
        database.beginTransaction()
        for (productStock in list) {
            val values = ContentValues()
            values.put("productUid", productStock.productUid)
            // stock is stored as the string from NumberUtil2.toDecimalString, and queryByCondition
            // parses it back with parseDecimal.
            values.put("stock", NumberUtil2.toDecimalString(productStock.stock))
            values.put("planUid", planUid)
            database.insert(tableName, null, values)
        }
        database.setTransactionSuccessful()
        database.endTransaction()
    }

    fun queryByCondition(searchKeywords: String, values: Array<String>?): ArrayList<ProductStock> {
        val list = ArrayList<ProductStock>()
        AppLog.printLong("GGG database = $database, tbname = $tableName, searchKeywords = $searchKeywords, values = $values")
        // Null columns returns every column, so index 0 is id, 1 is productUid and 2 is stock; no
        // grouping or ordering is applied.
        val cursor = database.query(tableName, null, searchKeywords, values, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val productUid = cursor.getLong(1)
                    val stock = NumberUtil2.parseDecimal(cursor.getString(2))
                    // The third argument is 0 for every ProductStock read here, since the table
                    // stores no such value.
                    val productStock = ProductStock(productUid, stock, 0)
                    list.add(productStock)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return list
    }

    fun syncStockToProduct(){
        // Does nothing when the table does not exist yet.
        if (ValririoDatabase.tableExists(tableName)) {
            // The correlated subquery rewrites stock on every product row. A product with no row
            // in this table gets NULL.
            val sql = "UPDATE product SET stock=(SELECT stock FROM $tableName WHERE product.uid=$tableName.productUid)"
            database.execSQL(sql)
        }
    }
}
