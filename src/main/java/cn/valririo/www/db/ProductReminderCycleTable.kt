/*
 * Creates the reminder-cycle table and loads cycles either by a filter the caller supplies or by
 * product. Both query paths pass their cursor to readCycles, which maps eleven columns by position
 * and closes the cursor. queryByProductUid finds cycles through the productreminderproduct table,
 * matching the reminder uids linked to one product.
 */
package cn.valririo.www.db

import android.database.Cursor
import cn.garravan.valririo.sync.entity.SyncProductReminderCycle
import cn.valririo.www.util.DateUtil

object ProductReminderCycleTable : BaseTable() {
    init {
        tableName = "productremindercycle"
    }

    override fun createTable(): Boolean {
        database.execSQL(
            """CREATE TABLE IF NOT EXISTS $tableName (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `productReminderUserId` INT(10) NOT NULL,
                `productReminderUid` BIGINT(19) NOT NULL,
                `cycleNo` INT(10) NOT NULL,
                `cycleDays` INT(10) NOT NULL,
                `smsNotice` SMALLINT(4) NOT NULL,
                `smsContent` VARCHAR(1024) NULL DEFAULT NULL,
                `wxNotice` SMALLINT(4) NOT NULL,
                `wxContent` VARCHAR(1024) NULL DEFAULT NULL,
                `createDatetime` DATETIME NOT NULL,
                `sysUpdateTime` DATETIME NOT NULL,
                 UNIQUE(`id`));
            """.trimMargin()
        )
        return true
    }

    fun queryCycles(selection: String?, selectionArgs: Array<String>?): List<SyncProductReminderCycle> {
        val cursor: Cursor? = database.query(tableName, null, selection, selectionArgs, null, null, null)
        return readCycles(cursor)
    }

    /**
     * Expects the columns in table order, as returned when all columns are selected. A null or
     * empty cursor gives an empty list, and the cursor is closed after reading.
     */
    private fun readCycles(cursor: Cursor?): List<SyncProductReminderCycle> {
        val result = mutableListOf<SyncProductReminderCycle>()
        cursor?.run {
            if (moveToFirst()) {
                while (!isAfterLast) {
                    val id = getLong(0)
                    val productReminderUserId = getInt(1)
                    val productReminderUid = getLong(2)
                    val cycleNo = getInt(3)
                    val cycleDays = getInt(4)
                    val smsNotice = getInt(5)
                    val smsContent = getString(6)
                    val wxNotice = getInt(7)
                    val wxContent = getString(8)
                    val createDatetime = getString(9)
                    val sysUpdateTime = getString(10)

                    val cycle = SyncProductReminderCycle()
                    cycle.id = id
                    cycle.productReminderUserId = productReminderUserId
                    cycle.productReminderUid = productReminderUid
                    cycle.cycleNo = cycleNo
                    cycle.cycleDays = cycleDays
                    cycle.smsNotice = smsNotice
                    cycle.smsContent = smsContent
                    cycle.wxNotice = wxNotice
                    cycle.wxContent = wxContent
                    cycle.createDatetime = createDatetime
                    cycle.sysUpdateTime = sysUpdateTime
                    result.add(cycle)
                    moveToNext()
                }
            }
            close()
        }
        return result
    }

    /**
     * The subquery collects every productReminderUid linked to productUid in
     * productreminderproduct, and the outer query returns all cycles of those reminders; a product
     * with no links gives an empty list. productUid is a Long, so it is written into the SQL text
     * as a plain number.
     */
    fun queryByProductUid(productUid: Long): List<SyncProductReminderCycle> {
        val sql = """SELECT * from $tableName WHERE productReminderUid IN 
            (SELECT productReminderUid FROM productreminderproduct WHERE `productUid`=$productUid)
        """.trimIndent()
        val cursor: Cursor? = database.rawQuery(sql, null)
        return readCycles(cursor)
    }
}
