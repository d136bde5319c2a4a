/*
 * Keeps at most one occupied-quantity row per product in a local WCDB table. Reads go through
 * queryByCondition, which turns each cursor row into an entity with toEntity. Writes go through
 * save, which looks the product up first and then chooses update or insert; saveAll runs many
 * saves inside one transaction. Quantities are stored as strings made by NumberUtil2.formatDecimal
 * and read back with NumberUtil2.parseDecimal.
 */
package cn.valririo.www.db

import android.content.ContentValues

import cn.valririo.www.hostclient.objects.ProductStockOccupation
import cn.valririo.www.util.NumberUtil2

import com.tencent.wcdb.Cursor

object ProductStockOccupationDao : BaseTable() {

    init {
        tableName = "productStockOccupation"
    }

    override fun createTable(): Boolean {
        // UNIQUE(productUid) means an insert for a product that already has a row adds nothing,
        // which is why save checks for the product before choosing insert.
        database.execSQL(
                "CREATE TABLE IF NOT EXISTS $tableName (" +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "userId INT(10)," +
                        "productUid INTEGER," +
                        "occupiedQuantity decimal(10,5) DEFAULT NULL," +
                        "UNIQUE(productUid)" +
                        ");"
        )

        // The pieces join into an index name such as productStockOccupationProductUidIdx, so each
        // table gets its own index name.
        val createIndexSql = "CREATE INDEX IF NOT EXISTS $tableName" + "ProductUidIdx" + " ON $tableName (productUid);"
        database.execSQL(createIndexSql)

        return true
    }

    fun queryByCondition(condition: String?, valueParameters: Array<String>?): MutableList<ProductStockOccupation> {
        val data = mutableListOf<ProductStockOccupation>()

        // Null columns selects every column in table order, which the fixed indexes in toEntity
        // depend on; a null condition returns all rows.
        val cursor = database.query(
                tableName,
                null,
                condition,
                valueParameters,
                null,
                null,
                null,
                null
        )

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    data.add(toEntity(cursor))
                    cursor.moveToNext()
                }
            }

            cursor.close()
        }

        return data
    }

    private fun toEntity(cursor: Cursor): ProductStockOccupation {
        // Index 0 is the autoincrement id, which the entity does not take; indexes 1 to 3 are
        // userId, productUid and occupiedQuantity in the order createTable defines.
        return ProductStockOccupation(cursor.getInt(1), cursor.getLong(2),
                NumberUtil2.parseDecimal(cursor.getString(3)))
    }

    fun saveAll(data: MutableList<ProductStockOccupation>?) {
        data?.let {
            try {
                // If any save throws, setTransactionSuccessful is skipped and endTransaction in
                // finally rolls back every save in the batch; a null list does nothing.
                database.beginTransaction()
                data.forEach {
                    save(it)
                }
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        }
    }

    fun save(data: ProductStockOccupation) {
        val allDiff = arrayOf(data.productUid.toString())
        val results = queryByCondition("productUid=?", allDiff)

        // Example: saving productUid 42 when a row for 42 exists rewrites that row in place; if no
        // row exists, a new row with a fresh id is inserted.
        if (results.size > 0) {
            update(data)
        } else {
            insert(data)
        }
    }

    fun insert(data: ProductStockOccupation) {
        val values = ContentValues()
        with(data) {
            values.put("userId", UserId)
            values.put("productUid", productUid)
            values.put("occupiedQuantity", NumberUtil2.formatDecimal(occupiedQuantity))
        }

        database.insert(tableName, null, values)
    }

    fun update(data: ProductStockOccupation) {
        val values = ContentValues()
        with(data) {
            values.put("userId", UserId)
            values.put("productUid", productUid)
            values.put("occupiedQuantity", NumberUtil2.formatDecimal(occupiedQuantity))
        }

        // Rows are matched by productUid, not by id, so the entity needs no id to be updated.
        database.update(tableName, values, "productUid=?", arrayOf(data.productUid.toString()))
    }

}
