/*
 * Buffers app log entries in a local table for upload. insert stores an entry, and queryLogs
 * returns at most ten with their row ids. deleteById and incrementUploadCount then act on one row
 * by that id. resetUploadCounts clears every non-zero count, and deleteBeforeWeek removes entries
 * older than its cutoff.
 */
package cn.valririo.www.db

import android.content.ContentValues

import cn.valririo.www.log.AppLog
import cn.valririo.www.util.DateUtil
import cn.valririo.www.vo.SdkLog

import java.util.ArrayList

object LogTable : BaseTable() {

    init {
        tableName = "logs"
    }

    override fun createTable(): Boolean {
        val s = "CREATE TABLE IF NOT EXISTS " + tableName +
                " (id INTEGER PRIMARY KEY AUTOINCREMENT," +             //自增id
                "time VARCHAR NOT NULL," +
                "logData TEXT," +                                   //日志内容
                "uploadCount SMALLINT(2) DEFAULT 0," +             //已上报次数
                "level SMALLINT(2) DEFAULT 0);"
        database.execSQL(s)
        return true
    }

    fun insert(data: SdkLog) {
        val values = ContentValues()
        values.put("time", data.time)
        values.put("logData", data.logData)
        values.put("uploadCount", data.uploadCount)
        values.put("level", data.level)
        database.insert(tableName, null, values)
    }

    fun deleteById(data: SdkLog) {
        val whereClause = "id=?"
        val whereArgs = arrayOf(data.id.toString())
        database.delete(tableName, whereClause, whereArgs)
    }

    fun queryLogs(selection: String?, selectionArgs: Array<out String>?): List<SdkLog> {
        val list = ArrayList<SdkLog>()

        // The limit "10" caps each call at ten rows. With no ORDER BY, their order is not fixed.
        val cursor = database.query(LogTable.tableName, null, selection, selectionArgs, null, null, null, "10")
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val id = cursor.getLong(0)
                    val time = cursor.getString(1)
                    val logData = cursor.getString(2)
                    val uploadCount = cursor.getInt(3)
                    val level = cursor.getInt(4)

                    // The constructor takes only logData and level. id, time and uploadCount are
                    // set afterwards, so the object matches the stored row.
                    val log = SdkLog(logData, level)
                    log.id = id
                    log.time = time
                    log.uploadCount = uploadCount
                    list.add(log)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return list
    }

    @Synchronized
    fun incrementUploadCount(data: SdkLog) {
        val values = ContentValues()
        // The new value is the object's count plus one, not the row's. A log read with uploadCount
        // 0 sets the row to 1. @Synchronized only orders calls made through this method.
        values.put("uploadCount", data.uploadCount.plus(1))
        database.update(tableName, values, "id=?", arrayOf(data.id.toString()))
    }

    fun resetUploadCounts() {
        val values = ContentValues()
        values.put("uploadCount", 0)
        database.update(tableName, values, "uploadCount<>0", null)
    }

    fun deleteBeforeWeek() {
        // The cutoff is the date from DateUtil.getDateAfterDays(-30) followed by " 00:00:00".
        // Because time is VARCHAR, rows are compared as text, so the cutoff matches dates only
        // when stored times use the same format.
        val datetimeBeforeWeek = DateUtil.getDateAfterDays(-30)
        AppLog.printAll("datetimeBeforeWeek===", datetimeBeforeWeek)
        database.delete(tableName, "time<?", arrayOf("$datetimeBeforeWeek 00:00:00"))
    }
}
