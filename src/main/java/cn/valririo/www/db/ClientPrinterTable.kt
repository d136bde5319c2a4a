/*
 * Stores printer settings in a local table and turns each row into a LocalClientPrinter that wraps
 * a SyncClientPrinter plus the ip kept in this table. queryPrinters reads columns by position in
 * the order createTable declares them. updatePrinter writes back only the ip and matches rows on
 * uid. uid is UNIQUE while id is the auto-increment key, so rows are found by uid, not by id.
 */
package cn.valririo.www.db

import android.content.ContentValues

import cn.garravan.valririo.sync.entity.SyncClientPrinter
import cn.valririo.www.util.parseDate
import cn.valririo.www.vo.LocalClientPrinter

/**
 * 打印机
 */
object ClientPrinterTable : BaseTable() {
    init {
        tableName = "clientPrinter"
    }

    override fun createTable(): Boolean {
        // ip defaults to an empty string. VARCHAR(15) matches the longest dotted IPv4 text, which
        // is 15 characters for 255.255.255.255.
        val s = "CREATE TABLE IF NOT EXISTS $tableName(\n" +
                "            `id` INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "            `userId` INTEGER,\n" +
                "            `uid` INTEGER,\n" +
                "            `name` VARCHAR(255) NOT NULL,\n" +
                "            `restaurantArea` VARCHAR,\n" +
                "            `clientPrintTypeRule` VARCHAR,\n" +
                "            `portTypeRule` VARCHAR,\n" +
                "            `createDatetime` DATETIME,\n" +
                "            `sysUpdateDatetime` DATETIME,\n" +
                "            `ip` VARCHAR(15) DEFAULT '',\n" +
                "            UNIQUE(`uid`));\n" +
                "            "
        database.execSQL(s.trimMargin())
        return true
    }

    fun queryPrinters(selection: String?, selectionArgs: Array<out String>?): List<LocalClientPrinter> {
        val cursor = database.query(tableName, null, selection, selectionArgs, null, null, null)
        val list = arrayListOf<LocalClientPrinter>()
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val p = SyncClientPrinter()
                    p.id = cursor.getLong(0)
                    p.userId = cursor.getInt(1)
                    p.uid = cursor.getLong(2)
                    p.name = cursor.getString(3)
                    p.restaurantArea = cursor.getString(4)
                    p.clientPrintTypeRule = cursor.getString(5)
                    p.portTypeRule = cursor.getString(6)
                    // Stored datetime strings are handed over as they are, like the template table.
                    p.setCreateDatetime(cursor.getString(7))
                    p.setSysUpdateDatetime(cursor.getString(8))
                    // ip comes from column 9 and is set on the LocalClientPrinter wrapper, not on
                    // the SyncClientPrinter.
                    val ip = cursor.getString(9)
                    val lp = LocalClientPrinter().apply {
                        clientPrinter = p
                        setIp(ip)
                    }
                    list.add(lp)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return list
    }

    fun updatePrinter(localClientPrinter: LocalClientPrinter) {
        val contentValues = ContentValues()
        // uid is written with the same value used in the WHERE clause, so only ip really changes.
        // If no row has this uid, nothing is updated and no row is inserted.
        contentValues.put("uid", localClientPrinter.clientPrinter.uid)
        contentValues.put("ip", localClientPrinter.getIp())

        database.update(tableName, contentValues, "uid=?", arrayOf(localClientPrinter.clientPrinter.uid.toString()))
    }
}
