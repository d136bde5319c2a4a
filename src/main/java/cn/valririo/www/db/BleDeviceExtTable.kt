/*
 * Stores extra data for Bluetooth devices in the bleDeviceExt table and reads it back as
 * BleDeviceExt objects. The object's init sets the table name, createTable creates the table, and
 * queryBleDevices runs the caller's selection and maps each row.
 */
package cn.valririo.www.db

import android.database.Cursor

import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.BleDeviceExt

/**
 * 蓝牙设备拓展
 */
object BleDeviceExtTable : BaseTable() {
    /**
     * 表名
     */
    private const val tbname = "bleDeviceExt"

    init {
        tableName = tbname
    }

    /**
     * 新建表
     */
    override fun createTable(): Boolean {
        // createTable sets database from ValririoDatabase before running its SQL.
        database = ValririoDatabase.getDatabase()
        // UNIQUE(targetUid, macAddress) lets one MAC address appear once per target uid; id is
        // column 0.
        val sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "targetUid INTEGER," +
            "name VARCHAR(64)," +
            "macAddress VARCHAR(17) NOT NULL," +
            "deviceType INT(2)," +
            "UNIQUE(targetUid, macAddress));"
        database.execSQL(sql)
        return true
    }

    fun queryBleDevices(
        selection: String?,
        selectionArgs: Array<String?>?
    ): ArrayList<BleDeviceExt> {
        val list = ArrayList<BleDeviceExt>()
        AppLog.printLong(
            "GGG database = " + database +
                ", tbname = " + tableName +
                ", searchKeywords = " + selection +
                ", values = " + selectionArgs
        )
        // A null cursor yields an empty list.
        val cursor = database.query(tableName, null, selection, selectionArgs, null, null, null) as Cursor?
        cursor?.let { c ->
            if (c.moveToFirst()) {
                while (!c.isAfterLast) {
                    // Columns are read by position 1 to 4, matching the CREATE order after id, so
                    // reordering the columns in createTable changes what is read here.
                    val targetUid = c.getLong(1)
                    val name = c.getString(2)
                    val macAddress = c.getString(3)
                    val deviceType = c.getInt(4)
                    AppLog.printLong("deviceType = $deviceType")
                    list.add(BleDeviceExt(name, macAddress, deviceType, targetUid))
                    c.moveToNext()
                }
            }
            c.close()
        }
        return list
    }
}
