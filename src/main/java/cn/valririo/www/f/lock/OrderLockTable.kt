/*
 * Keeps records of remotely locked dining tables in a local SQLite table, with one row for each
 * combination of lockCode, tableUid and tableStatusUid. updateRow and deleteRow match rows on that
 * same triple, which is the table's UNIQUE key. save tries an update first and inserts only when
 * nothing matched, so callers use it for both new and existing locks. queryRows maps columns by
 * position, so it depends on the column order declared in createTable.
 */
package cn.valririo.www.f.lock

import android.content.ContentValues
import cn.valririo.www.db.BaseTable
import cn.valririo.www.hostclient.objects.request.LocalTableRowModel

/**
 * 远程锁定餐台的本地数据
 */
object OrderLockTable : BaseTable() {

    init {
        // Every statement in this object uses tableName, so it is set when the object is first
        // initialised.
        tableName = "tableOrderLockData"
    }

    override fun createTable(): Boolean {
        // IF NOT EXISTS makes repeat calls harmless. UNIQUE(lockCode, tableUid, tableStatusUid) is
        // the key that updateRow and deleteRow match on, so inserting a triple that already exists
        // breaks that constraint.
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS $tableName (" + "`id` INTEGER PRIMARY KEY AUTOINCREMENT," + "`lockCode` TINYINT(2) NOT NULL," + "`sendHostUnlockError` TINYINT(2) DEFAULT '0'," + "`enableUnlock` TINYINT(2) DEFAULT '1'," + "`tableUid` INTEGER DEFAULT '0'," + "`tableStatusUid` INTEGER DEFAULT '0'," + "`tableStatusRowVersion` INTEGER DEFAULT '0'," + "`pendingOrderUid` INTEGER DEFAULT '0'," + "`pendingOrderRowVersion` INTEGER DEFAULT '0',"
                    + "UNIQUE(lockCode, tableUid, tableStatusUid));"
        )
        return true
    }

    fun insertRow(data: LocalTableRowModel): Boolean {
        val row: Long = database.insert(tableName, null, toContentValues(data))
        // insert returns the new row id, or -1 on failure, such as a duplicate triple.
        return row > -1
    }

    fun updateRow(data: LocalTableRowModel): Boolean {
        val rows: Int = database.update(
            tableName, toContentValues(data), "lockCode=? and tableUid=? and tableStatusUid=?", arrayOf(
                data.lockCode.toString(),
                data.tableUid.toString(),
                data.tableStatusUid.toString()
            )
        )
        // Zero rows means no stored row has this lockCode, tableUid and tableStatusUid.
        return rows > 0
    }

    /**
     * 插入并更新本地数据
     */
    fun save(data: LocalTableRowModel): Boolean {
        // For example, if a row for lockCode 1, tableUid 5 and tableStatusUid 9 exists, it is
        // overwritten. Otherwise the update touches 0 rows and an insert follows.
        if (updateRow(data)) {
            return true
        }
        return insertRow(data)
    }

    /**
     * The id column is left out so AUTOINCREMENT assigns it. The other eight columns are all
     * written, so an update overwrites every stored field.
     */
    private fun toContentValues(model: LocalTableRowModel): ContentValues {
        val values = ContentValues()
        values.put("lockCode", model.lockCode)
        values.put("sendHostUnlockError", model.sendHostUnlockError)
        values.put("enableUnlock", model.enableUnlock)
        values.put("tableUid", model.tableUid)
        values.put("tableStatusUid", model.tableStatusUid)
        values.put("tableStatusRowVersion", model.tableStatusRowVersion)
        values.put("pendingOrderUid", model.pendingOrderUid)
        values.put("pendingOrderRowVersion", model.pendingOrderRowVersion)
        return values
    }

    fun queryRows(selection: String?, selectionArgs: Array<String>?): List<LocalTableRowModel> {
        val result: MutableList<LocalTableRowModel> = ArrayList()
        val c =
            database.query(tableName, null, selection, selectionArgs, null, null, null)
        c?.apply {
            if (moveToFirst()) {
                while (!c.isAfterLast) {
                    // Index 0 is the id and is skipped. Indices 1 to 8 follow the column order in
                    // createTable.
                    val lockCode: Int = c.getInt(1)
                    val sendHostUnlockError: Int = c.getInt(2)
                    val enableUnlock: Int = c.getInt(3)
                    val tableUid: Long = c.getLong(4)
                    val tableStatusUid: Long = c.getLong(5)
                    val tableStatusRowVersion: Long = c.getLong(6)
                    val pendingOrderUid: Long = c.getLong(7)
                    val pendingOrderRowVersion: Long = c.getLong(8)
                    // 创建 LocalTableRowModel 对象来表示本地数据库的一行数据
                    val lastData = LocalTableRowModel(tableUid, tableStatusUid, tableStatusRowVersion)
                    lastData.setLockCode(lockCode)
                    lastData.setSendHostUnlockError(sendHostUnlockError)
                    lastData.setEnableUnlock(enableUnlock)
                    lastData.setPendingOrderUid(pendingOrderUid)
                    lastData.setPendingOrderRowVersion(pendingOrderRowVersion)
                    result.add(lastData)
                    c.moveToNext()
                }
            }
            // A null cursor, or one with no rows, gives an empty list.
            c.close()
        }
        return result
    }


    fun deleteRow(data: LocalTableRowModel): Boolean {
        val rows: Int = database.delete(
            tableName,
            "lockCode=? and tableUid=? and tableStatusUid=?",
            arrayOf(
                data.lockCode.toString(),
                data.tableUid.toString(),
                data.tableStatusUid.toString()
            )
        )
        return rows > 0
    }
}
