/*
 * Defines the userOperationReason table and maps its rows to SdkUserOperationReason objects by
 * column position. queryReasons must therefore read columns in the order createTable declares
 * them.
 */
package cn.valririo.www.db

import cn.valririo.www.util.parseDate
import cn.valririo.www.vo.SdkUserOperationReason

object UserOperationReasonTable : BaseTable() {
    init {
        tableName = "userOperationReason"
    }

    override fun createTable(): Boolean {
        // enable defaults to 1 and updateDatetime to NULL when an insert leaves them out.
        database.execSQL(
            """CREATE TABLE IF NOT EXISTS $tableName (
            id INTEGER PRIMARY KEY AUTOINCREMENT,
            userId INT(10) NOT NULL,
            uid INTEGER, 
            detail VARCHAR NOT NULL,
            enable SMALLINT(2) NOT NULL DEFAULT '1',
            type SMALLINT(4) NOT NULL,
            updateDatetime DATETIME DEFAULT NULL
            );
        """.trimIndent()
        )
        return true
    }

    fun queryReasons(selection: String?, selectionArgs: Array<String>?): List<SdkUserOperationReason> {
        val coupons = ArrayList<SdkUserOperationReason>()
        // A null selection returns every row; a null cursor gives an empty list.
        val cursor = database.query(tableName, null, selection, selectionArgs, null, null, null) ?: return coupons

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast) {
                val reason = SdkUserOperationReason()
                var index = 0
                reason.id = cursor.getLong(index++)
                reason.userId = cursor.getInt(index++)
                reason.uid = cursor.getLong(index++)
                reason.detail = cursor.getString(index++)
                reason.enable = cursor.getInt(index++)
                reason.type = cursor.getInt(index++)
                // updateDatetime is kept as the raw stored string and may be null, since the
                // column allows it.
                reason.updateDatetime = cursor.getString(index)
                coupons.add(reason)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return coupons
    }
}
