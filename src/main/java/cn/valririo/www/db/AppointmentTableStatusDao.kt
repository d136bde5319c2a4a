/*
 * Records which restaurant table each appointment uses, one row per pair, through a lazily created
 * singleton DAO that shares one database handle. save looks the pair up with query2 and then
 * inserts or updates. markAppointmentCompleted and deleteByAppointment act on all rows of one
 * appointment. queryUpcomingAppointments joins restaurantTable to list the tables whose
 * uncompleted booking starts within a given number of minutes.
 */
package cn.valririo.www.db

import android.content.ContentValues

import cn.valririo.www.log.AppLog
import cn.valririo.www.vo.AppointmentTableStatus

import com.tencent.wcdb.database.SQLiteDatabase

/**
 * 预约桌台状态 Dao
 *
 */
class AppointmentTableStatusDao private constructor() {

    /**
     * The handle is fetched from ValririoDatabase on first use, not at construction, and is then
     * reused by every method.
     */
    private val databaseLazy: Lazy<SQLiteDatabase> = lazy { ValririoDatabase.getDatabase() }
    private val database: SQLiteDatabase
        get() = databaseLazy.value

    companion object {
        private var instance: AppointmentTableStatusDao? = null

        /**
         * Synchronized so that concurrent first calls cannot each build a DAO; later calls return
         * the stored instance.
         */
        @Synchronized
        fun getSharedInstance(): AppointmentTableStatusDao {
            return instance ?: AppointmentTableStatusDao()
                .apply { instance = this }
        }
    }

    fun createTable() {
        // query2 reads these columns by position, so their order must match its index sequence;
        // appointmentTime must be text that strftime can parse.
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS AppointmentTableStatus (id INTEGER PRIMARY KEY AUTOINCREMENT, tableUid INTEGER, appointmentUid INTEGER, appointmentTime TEXT, isCompleted SMALLINT(1) DEFAULT 0,numberOfPeople SMALLINT DEFAULT 0);"
        )
    }

    fun insert2(appointmentTableStatus: AppointmentTableStatus) {

        // isCompleted is written only on insert; update2 leaves it out, so re-saving a booking
        // keeps an earlier completion mark.
        val cv = ContentValues().apply {
            put("tableUid", appointmentTableStatus.tableUid)
            put("appointmentUid", appointmentTableStatus.appointmentUid)
            put("appointmentTime", appointmentTableStatus.appointmentTime)
            put("isCompleted", appointmentTableStatus.isCompleted)
            put("numberOfPeople", appointmentTableStatus.numberOfPeople)
        }

        val insertRow = database.insert("AppointmentTableStatus", null, cv)
        AppLog.printAll(
            "dev, appoint table insert>>>",
            insertRow
        )

    }

    fun update2(appointmentTableStatus: AppointmentTableStatus) {
        val cv = ContentValues().apply {
            put("tableUid", appointmentTableStatus.tableUid)
            put("appointmentUid", appointmentTableStatus.appointmentUid)
            put("appointmentTime", appointmentTableStatus.appointmentTime)
            put("numberOfPeople", appointmentTableStatus.numberOfPeople)
        }
        // Matches the same appointmentUid and tableUid pair that save checks; the returned count
        // is 0 when no row matched.
        val updateRow = database.update(
            "AppointmentTableStatus", cv, "appointmentUid=? AND tableUid=?", arrayOf(
                appointmentTableStatus.appointmentUid.toString(),
                appointmentTableStatus.tableUid.toString()
            )
        )
        AppLog.printAll(
            "dev, appoint table  update>>>",
            updateRow
        )
    }


    /**
     * No unique constraint covers the pair, so this lookup is what keeps one row per appointment
     * and table.
     */
    fun save(appointmentTableStatus: AppointmentTableStatus) {
        val list = query2(
            "appointmentUid=? AND tableUid=?",
            arrayOf(
                appointmentTableStatus.appointmentUid.toString(),
                appointmentTableStatus.tableUid.toString()
            )
        )
        if (list.isEmpty()) {
            insert2(appointmentTableStatus)
        } else {
            update2(appointmentTableStatus)
        }
    }


    /**
     * Removes the rows for every table linked to the appointment, not just one.
     */
    fun deleteByAppointment(appointmentUid: Long) {
        database.delete("AppointmentTableStatus", "appointmentUid=?", arrayOf(appointmentUid.toString()))
    }

    /**
     * Completes all of the appointment's rows at once, which drops them from
     * queryUpcomingAppointments, since that query keeps only isCompleted=0.
     */
    fun markAppointmentCompleted(appointmentUid: Long) {
        val cv = ContentValues().apply {
            put("isCompleted", 1)
        }
        val updateRow =
            database.update("AppointmentTableStatus", cv, "appointmentUid=?", arrayOf(appointmentUid.toString()))
        AppLog.printAll(
            "dev, appointmentCompleted  update>>>",
            updateRow
        )
    }

    fun query2(selection: String?, selectionArgs: Array<String>?): List<AppointmentTableStatus> {
        val list = ArrayList<AppointmentTableStatus>()
        // Null columns select every column in table order, which the positional reads rely on; a
        // null cursor yields an empty list.
        val cursor =
            database.query("AppointmentTableStatus", null, selection, selectionArgs, null, null, null) ?: return list

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast) {
                var index = 1 // 跳过id列
                val tableUid = cursor.getLong(index++)
                val appointmentUid = cursor.getLong(index++)
                val appointmentTime = cursor.getString(index++)
                val isCompleted = cursor.getInt(index++)
                val numberOfPeople = cursor.getInt(index++)
                val status = AppointmentTableStatus(tableUid, appointmentUid, appointmentTime, isCompleted)
                status.numberOfPeople = numberOfPeople
                list.add(status)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return list
    }

    /**
     * 找出所有即将来临的预约
     *
     * @return 预约的桌台Uid
     */
    fun queryUpcomingAppointments(upcomingMinute: Int): List<AppointmentTableStatus> {
        val list = ArrayList<AppointmentTableStatus>()
        // strftime('%s') turns both times into seconds, so the difference is the wait until the
        // booking, and it must lie strictly between 0 and upcomingMinute*60. With upcomingMinute
        // 30 the bound is 1800: a booking 10 minutes away gives 600 and is kept, while a past one
        // gives a negative value and is dropped. Filtering on ats columns drops tables that have
        // no booking.
        val sql = "SELECT DISTINCT t.uid, ats.appointmentTime, ats.numberOfPeople FROM restaurantTable t LEFT JOIN AppointmentTableStatus ats ON t.uid=ats.tableUid WHERE ats.isCompleted=0 AND (strftime('%s', ats.appointmentTime) - strftime('%s', datetime('now', 'localtime'))) < ${(upcomingMinute * 60).toLong()} AND (strftime('%s', ats.appointmentTime) - strftime('%s', datetime('now', 'localtime'))) > 0"
        val cursor = database.rawQuery(sql, null) ?: return list
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast) {
                val uid = cursor.getLong(0)

                AppLog.printAll("HostClient", " 预约提醒的桌台Uid: ", uid)
                val appointmentTime = cursor.getString(1)
                val numberOfPeople = cursor.getInt(2)
                // The query selects neither appointmentUid nor isCompleted, so those fields are 0
                // in these results and callers should not rely on them.
                val status = AppointmentTableStatus(uid, 0, appointmentTime, 0)
                status.numberOfPeople = numberOfPeople

                list.add(status)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return list
    }
}
