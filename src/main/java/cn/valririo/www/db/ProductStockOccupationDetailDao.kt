/*
 * Stores stock occupation detail records, one row per uid, each tied to a product, batch, order
 * and state. insertAll and updateStates each run all their writes in one transaction, so a failure
 * part way leaves the table as it was. updateStates changes only the state column of the rows
 * whose uid matches an item. queryByCondition reads whole rows back by column position, so the
 * column order in createTable and the argument order of the entity constructor in the query must
 * stay in step.
 */
package cn.valririo.www.db

import android.content.ContentValues

import cn.valririo.www.hostclient.objects.ProductStockOccupationDetail
import cn.valririo.www.util.NumberUtil2

object ProductStockOccupationDetailDao : BaseTable() {

    init {
        tableName = "productStockOccupationDetail"
    }

    override fun createTable(): Boolean {
        // uid is UNIQUE, so inserting a detail whose uid already has a row adds nothing. Unlike
        // the occupation table, there is no lookup before the insert.
        database.execSQL(
                "CREATE TABLE IF NOT EXISTS $tableName (" +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "uid INTEGER," +
                        "userId INT(10)," +
                        "productUid INTEGER," +
                        "batchNO VARCHAR DEFAULT NULL," +
                        "operationType INT," +
                        "orderType SMALLINT(2)," +
                        "orderSn VARCHAR DEFAULT NULL," +
                        "stockChangeNum decimal(10,5) DEFAULT NULL," +
                        "createDatetime DATETIME DEFAULT NULL," +
                        "state SMALLINT(2)," +
                        "UNIQUE(uid)" +
                        ");"
        )

        // The productUid index serves conditions that filter by product; uid already gets an index
        // from its UNIQUE constraint.
        val createIndexSql = "CREATE INDEX IF NOT EXISTS $tableName" + "ProductUidIdx" + " ON $tableName (productUid);"
        database.execSQL(createIndexSql)

        return true
    }

    fun queryByCondition(condition: String?, valueParameters: Array<String>?): MutableList<ProductStockOccupationDetail> {
        val data = mutableListOf<ProductStockOccupationDetail>()

        // Null columns returns every column in table order, and a null condition returns all rows,
        // unordered.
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
                    // Index 0, the autoincrement id, is skipped; indexes 1 to 10 map uid, userId,
                    // productUid, batchNO, operationType, orderType, orderSn, stockChangeNum,
                    // createDatetime and state, in that order.
                    val entity = ProductStockOccupationDetail(
                            cursor.getLong(1),
                            cursor.getInt(2),
                            cursor.getLong(3),
                            cursor.getString(4),
                            cursor.getInt(5),
                            cursor.getInt(6),
                            cursor.getString(7),
                            NumberUtil2.parseDecimal(cursor.getString(8)),
                            cursor.getString(9),
                            cursor.getInt(10)
                    )

                    data.add(entity)
                    cursor.moveToNext()
                }
            }

            cursor.close()
        }

        return data
    }

    fun insertAll(data: MutableList<ProductStockOccupationDetail>?) {
        data?.let {
            try {
                // If any insert throws, the transaction is not marked successful and
                // endTransaction rolls back the whole batch; a null list does nothing.
                database.beginTransaction()
                data.forEach {
                    insert(it)
                }
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        }
    }

    fun updateStates(data: MutableList<ProductStockOccupationDetail>?, state: Int) {
        data?.let {
            try {
                database.beginTransaction()
                // Only each item's uid is used. A uid with no stored row updates nothing, and all
                // matched rows receive the same state.
                data.forEach {
                    // A fresh ContentValues that holds only state leaves every other column of the
                    // row untouched.
                    val values = ContentValues()
                    values.put("state", state)
                    database.update(tableName, values, "uid=?", arrayOf(it.uid.toString()))
                }
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        }
    }

    fun insert(data: ProductStockOccupationDetail) {
        val values = ContentValues()
        with(data) {

            values.put("uid", uid)
            values.put("userId", userId)
            values.put("productUid", productUid)
            values.put("batchNO", batchNO)
            values.put("operationType", operationType)
            values.put("orderType", orderType)
            values.put("orderSn", orderSn)
            // stockChangeNum is written as the string from NumberUtil2.formatDecimal, and
            // queryByCondition parses it back with parseDecimal.
            values.put("stockChangeNum", NumberUtil2.formatDecimal(stockChangeNum))
            values.put("createDatetime", createDatetime)
            values.put("state", state)
        }

        database.insert(tableName, null, values)
    }

}
