/*
 * Defines the travelToCustomerRule table and reads its rows back as SyncTravelToCustomerRule
 * objects. queryRules runs an optional selection over all columns and fills each object by column
 * position, so its read order must track the column order in createTable.
 */
package cn.valririo.www.db

import cn.garravan.valririo.sync.entity.SyncTravelToCustomerRule

object TravelToCustomerRuleTable : BaseTable() {
    init {
        tableName = "travelToCustomerRule"
    }

    override fun createTable(): Boolean {
        // The statement runs on UserOperationReasonTable's database handle, so that handle must be
        // ready before this is called.
        UserOperationReasonTable.database.execSQL(
            """CREATE TABLE IF NOT EXISTS $tableName (
            id INTEGER PRIMARY KEY AUTOINCREMENT,
            userId INT(10) NOT NULL,
            enabled SMALLINT(2) NOT NULL, 
            pointTransferRule SMALLINT(4) NOT NULL,
            pointTransferRuleParam VARCHAR(1000) DEFAULT NULL,
            ticketInviteInfo VARCHAR(1000) DEFAULT NULL,
            createDatetime DATETIME NOT NULL, 
            sysUpdatedDatetime DATETIME NOT NULL
            );
        """.trimIndent()
        )
        return true
    }

    fun queryRules(selection: String?, selectionArgs: Array<String>?): List<SyncTravelToCustomerRule> {
        val coupons = ArrayList<SyncTravelToCustomerRule>()
        // A null selection and null arguments return every row; a null cursor yields an empty
        // list.
        val cursor = database.query(tableName, null, selection, selectionArgs, null, null, null) ?: return coupons

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast) {
                val rule = SyncTravelToCustomerRule()
                var index = 0
                // index advances after each read and reaches 7 for sysUpdatedDatetime, the eighth
                // column.
                rule.id = cursor.getLong(index++)
                rule.userId = cursor.getInt(index++)
                rule.enabled = cursor.getInt(index++)
                rule.pointTransferRule = cursor.getInt(index++)
                rule.setPointTransferRuleParam(cursor.getString(index++))
                rule.setTicketInviteInfo(cursor.getString(index++))

                // Both datetimes are NOT NULL. The update time goes through Timestamp.valueOf, which
                // throws unless the text is in "yyyy-mm-dd hh:mm:ss[.f...]" form.
                rule.createDatetime = cursor.getString(index++)
                rule.sysUpdatedDatetime = java.sql.Timestamp.valueOf(cursor.getString(index))
                coupons.add(rule)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return coupons
    }
}
