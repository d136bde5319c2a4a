/*
 * Keeps data tracking records in a local table until they are uploaded. insert adds a record and
 * queryTracks reads at most ten. After an upload attempt, a caller can delete a record by traceId
 * or raise its uploadCount. resetUploadCounts sets every non-zero count back to 0. Rows are found
 * by traceId rather than id, because queryTracks does not read the id column.
 */
package cn.valririo.www.db

import android.content.ContentValues

import cn.valririo.www.log.AppLog
import cn.valririo.www.vo.SdkDataTrack

import java.util.ArrayList

object DataTrackTable : BaseTable() {
    init {
        tableName = "dataTrack"
    }

    override fun createTable(): Boolean {
        val s = "CREATE TABLE IF NOT EXISTS " + tableName +
                " (id INTEGER PRIMARY KEY AUTOINCREMENT," +     //自增id
                "reportKey INTEGER NOT NULL," +
                "value VARCHAR(4096) NOT NULL," +       //值
                "userId INT(10) NOT NULL DEFAULT '0'," + //商户id
                "visitorUid VARCHAR(100) NOT NULL DEFAULT '0'," + //前端用户id
                "traceId VARCHAR DEFAULT NULL," +       //切面traceId
                "deviceUid VARCHAR(64) DEFAULT NULL," + //设备id
                "deviceType TINYINT(4) NOT NULL DEFAULT '2'," + //设备类型
                "version VARCHAR DEFAULT NULL, " +
                "channel VARCHAR DEFAULT NULL, " +
                "customerUid INTEGER DEFAULT '0', " +
                "valueType VARCHAR(64) DEFAULT NULL, " +
                "uploadCount TINYINT(2) DEFAULT '0');"

        database.execSQL(s)
        return true
    }

    fun insert(data: SdkDataTrack) {
        val values = ContentValues()
        values.put("reportKey", data.reportKey)
        values.put("value", data.value)
        values.put("userId", data.userId)
        values.put("visitorUid", data.visitorUid)
        values.put("traceId", data.traceId)
        values.put("deviceUid", data.deviceUid)
        values.put("deviceType", data.deviceType)
        values.put("version", data.version)
        values.put("channel", data.channel)
        values.put("customerUid", data.customerUid)
        values.put("valueType", data.valueType)
        values.put("uploadCount", data.uploadCount)

        // The insert result, which is the new row id or -1 on failure, is only logged. A failed
        // insert is not reported to the caller.
        val res = database.insert(tableName, null, values)
        AppLog.printAll("dev data track insert res = ", res)
    }

    fun deleteByTraceId(data: SdkDataTrack) {
        // Every row with this traceId is removed, because traceId is not unique in the table.
        val whereClause = "traceId=?"
        val whereArgs = arrayOf(data.traceId)
        database.delete(tableName, whereClause, whereArgs)
    }

    fun queryTracks(selection: String?, selectionArgs: Array<out String>?): List<SdkDataTrack> {
        val list = ArrayList<SdkDataTrack>()

        // The last argument limits the result to 10 rows. With no ORDER BY, SQLite decides which
        // 10 rows come back.
        val cursor = database.query(DataTrackTable.tableName, null, selection, selectionArgs, null, null, null, "10")
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    // Column 0, the auto-increment id, is skipped, so the returned SdkDataTrack
                    // objects carry no row id.
                    val reportKey = cursor.getLong(1)
                    val value = cursor.getString(2)
                    val userId = cursor.getInt(3)
                    val visitorUid = cursor.getString(4)
                    val traceId = cursor.getString(5)
                    val deviceUid = cursor.getString(6)
                    val deviceType = cursor.getInt(7)
                    val version = cursor.getString(8)
                    val channel = cursor.getString(9)
                    val customerUid = cursor.getLong(10)
                    val valueType = cursor.getString(11)
                    val uploadCount = cursor.getInt(12)

                    val dataTrack = SdkDataTrack(reportKey, value, userId, visitorUid, traceId, deviceUid, deviceType, version, channel, customerUid, valueType, uploadCount)
                    list.add(dataTrack)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return list
    }

    fun incrementUploadCount(data: SdkDataTrack) {
        val values = ContentValues()
        // The new count comes from the object, not from the row. An object read with uploadCount 2
        // sets the row to 3 even if the row has changed since. The update applies to every row
        // that shares the traceId.
        values.put("uploadCount", data.uploadCount.plus(1))
        database.update(tableName, values, "traceId=?", arrayOf(data.traceId))
    }

    fun resetUploadCounts() {
        val values = ContentValues()
        values.put("uploadCount", 0)
        database.update(tableName, values, "uploadCount<>0", null)
    }

}
