/*
 * Keeps extra state for takeout orders, one row per order number, and maps it to and from
 * SdkTakeoutOrderExt. saveOrderExt counts the rows that have the order number and then either
 * updates or inserts. Both paths build their values through toContentValues, while queryOrderExts
 * rebuilds objects by column position.
 */
package cn.valririo.www.db

import android.content.ContentValues
import cn.valririo.www.vo.SdkTakeoutOrderExt
import cn.valririo.www.vo.SdkWaimaiTimes

object TakeoutOrderExtTable : BaseTable() {

    init {
        tableName = "takeoutOrderExt"
    }

    override fun createTable(): Boolean {
        db.execSQL(
            """
                CREATE TABLE IF NOT EXISTS $tableName (
                    id INTEGER PRIMARY KEY AUTOINCREMENT,
                    state TINYINT(8) NOT NULL,
                    orderNo VARCHAR(64) NOT NULL,
                    isDirty SMALLINT(2) DEFAULT `0`,
                    waimaiOrderState VARCHAR(64) DEFAULT NULL,
                    selfTakeAvgPrepareDate VARCHAR(19) DEFAULT NULL, /* 制作时间，注意，这边单词意思反了，是个坑！！！ */
                    preparationDate VARCHAR(19) DEFAULT NULL, /* 配送时间，注意，这边单词意思反了，是个坑！！！ */
                    deviceNumber VARCHAR(256) DEFAULT NULL,
                    isNew SMALLINT(2) DEFAULT `1`,
                    UNIQUE(orderNo)
                );
            """.trimMargin()
        )

        return true
    }

    /**
     * Only rows whose orderNo matches are changed; if none exists, nothing is written, and
     * saveOrderExt checks the count first.
     */
    fun updateOrderExt(data: SdkTakeoutOrderExt) {
        val contentValues = data.toContentValues()
        db.update(tableName, contentValues, "orderNo=?", arrayOf(data.orderNo))
    }

    /**
     * With UNIQUE(orderNo), inserting an order number that is already stored does not add a second
     * row.
     */
    fun insertOrderExt(data: SdkTakeoutOrderExt) {
        val contentValues = data.toContentValues()
        db.insert(tableName, null, contentValues)
    }

    private fun SdkTakeoutOrderExt.toContentValues(): ContentValues {
        return ContentValues().also {
            it.put("state", state)
            it.put("orderNo", orderNo)
            it.put("isDirty", isDirty)
            it.put("waimaiOrderState", waimaiOrderState)
            // When waimaiTimes is null, the four time columns are left out. An update then keeps
            // their stored values, and an insert gets the column defaults.
            if (waimaiTimes != null) {
                it.put("selfTakeAvgPrepareDate", waimaiTimes.selfTakeAvgPrepareDate)
                it.put("preparationDate", waimaiTimes.preparationDate)
                it.put("deviceNumber", waimaiTimes.deviceNumber)
                it.put("isNew", if (waimaiTimes.isNew) 1 else 0)
            }
        }
    }

    /**
     * Every returned object gets a waimaiTimes instance, even when its columns hold NULL, so this
     * method never returns an object whose waimaiTimes is null.
     */
    fun queryOrderExts(selection: String?, selectionArgs: Array<String>?): List<SdkTakeoutOrderExt> {
        val jingDongOrderExts = mutableListOf<SdkTakeoutOrderExt>()

        db.query(tableName, null, selection, selectionArgs, null, null, null)?.let {
            if (it.moveToFirst()) {
                while (!it.isAfterLast) {
                    val selfTakeAvgPrepareDate = it.getString(5)
                    val preparationPeriod = it.getString(6)
                    val deviceNumber = it.getString(7)
                    // Any stored value other than 1 reads as false.
                    val isNew = it.getInt(8) == 1
                    val waimaiTimes = SdkWaimaiTimes().apply {
                        this.selfTakeAvgPrepareDate = selfTakeAvgPrepareDate
                        this.preparationDate = preparationPeriod
                        this.deviceNumber = deviceNumber
                        this.isNew = isNew
                    }
                    // Columns 1 to 4 map to state, orderNo, isDirty and waimaiOrderState; columns
                    // 5 to 8 went into waimaiTimes above.
                    val jingDongOrderExt = SdkTakeoutOrderExt().apply {
                        state = it.getInt(1)
                        orderNo = it.getString(2)
                        isDirty = it.getInt(3)
                        waimaiOrderState = it.getString(4)
                        this.waimaiTimes = waimaiTimes
                    }
                    jingDongOrderExts.add(jingDongOrderExt)
                    it.moveToNext()
                }
            }
            it.close()
        }

        return jingDongOrderExts
    }

    /**
     * An order that is already stored gives a count of 1 and is updated; a new order gives 0 and
     * is inserted.
     */
    fun saveOrderExt(data: SdkTakeoutOrderExt) {
        val cnt = ValririoDatabase.countRows(tableName, "orderNo=?", arrayOf(data.orderNo))
        if (cnt > 0) {
            updateOrderExt(data)
        } else {
            insertOrderExt(data)
        }
    }
}
