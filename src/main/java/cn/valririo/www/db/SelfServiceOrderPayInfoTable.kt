/*
 * Creates the self-service order payment table and turns rows selected from it into
 * SyncSelfServiceOrderPayInfo objects. Rows are read by column position, so the reader depends on
 * the column order in createTable.
 */
package cn.valririo.www.db

import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderPayInfo
import cn.valririo.www.util.NumberUtil2

object SelfServiceOrderPayInfoTable : BaseTable() {

    init {
        tableName = "selfServiceOrderPayInfo"
    }

    override fun createTable(): Boolean {
        db.execSQL(
            """CREATE TABLE IF NOT EXISTS $tableName (
            id INTEGER PRIMARY KEY AUTOINCREMENT,
            userId INT(10) NOT NULL,
            productOrderId INTEGER, 
            orderNo VARCHAR NOT NULL,
            datetime DATETIME DEFAULT NULL,
            payMethodCode INTEGER,
            payMethodName VARCHAR,
            payAmount DECIMAL(10,5),
            extendOrderNo VARCHAR,
            state SMALLINT(2)
            );
        """.trimMargin()
        )
        return true
    }

    /**
     * Passes selection and its arguments straight to the query, so a null selection selects every
     * row. Returns an empty list when nothing matches or the query gives no cursor.
     */
    fun queryPayInfos(selection: String?, selectionArgs: Array<String>?): List<SyncSelfServiceOrderPayInfo> {
        val payInfos = mutableListOf<SyncSelfServiceOrderPayInfo>()

        db.query(tableName, null, selection, selectionArgs, null, null, null)?.let {
            if (it.moveToFirst()) {
                while (!it.isAfterLast) {
                    SyncSelfServiceOrderPayInfo().also { payInfo ->
                        payInfo.userId = it.getInt(1)
                        payInfo.productOrderId = it.getLong(2)
                        payInfo.orderNo = it.getString(3)
                        payInfo.datetime = it.getString(4)
                        payInfo.payMethodCode = it.getInt(5)
                        payInfo.payMethodName = it.getString(6)
                        // The amount is read as text and converted by NumberUtil2.parseDecimal
                        // rather than read as a number.
                        payInfo.payAmount = NumberUtil2.parseDecimal(it.getString(7))
                        payInfo.extendOrderNo = it.getString(8)
                        payInfo.state = it.getInt(9)
                        payInfos.add(payInfo)
                    }
                    it.moveToNext()
                }
            }
            it.close()
        }

        return payInfos
    }
}
