/*
 * Creates the self-take location table, keyed uniquely by uid, and reads locations from it.
 * queryLocations always puts a built-in entry at the head of the list, with uid 0 and a localized
 * name from the string resources. The stored rows that match the selection follow in cursor order.
 * Callers therefore get at least one entry even when the table is empty or nothing matches.
 */
package cn.valririo.www.db

import cn.garravan.valririo.sync.entity.SyncSelfTakeLocation
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.android_phone_pos.R

object SelfTakeLocationTable : BaseTable() {

    init {
        tableName = "selftakelocation"
    }

    override fun createTable(): Boolean {
        val sql = """
            CREATE TABLE IF NOT EXISTS $tableName (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `userId` INT(10) NOT NULL,
                `uid` BIGINT(19) NOT NULL,
                `locationName` VARCHAR(128) NULL DEFAULT NULL /* 网点名称 */,
                `locationTel` VARCHAR(128) NULL DEFAULT NULL /* 网点电话 */,
                `locationAddress` VARCHAR(512) NULL DEFAULT NULL /* 网点地址 */,
                `enable` INT(10) NOT NULL DEFAULT 1 /* 启用状态,-1删除,0-禁用,1-启用 */,
                `createdDateTime` DATETIME NULL DEFAULT NULL,
                `locationLatitude` DOUBLE NULL DEFAULT NULL /* 纬度 */,
                `locationLongitude` DOUBLE NULL DEFAULT NULL /* 经度 */,
                UNIQUE(`uid`)
            )
        """.trimIndent()
        db.execSQL(sql)
        return true
    }

    fun queryLocations(selection: String?, selectionArgs: Array<String>?): List<SyncSelfTakeLocation> {
        val locations = mutableListOf<SyncSelfTakeLocation>()

        // This first entry has no row behind it. Its uid 0 and empty text fields set it apart from
        // stored locations. With two matching rows the result holds three entries.
        val location1 = SyncSelfTakeLocation().apply {
            uid = 0
            locationName = ManagerApp.getInstance().getString(R.string.all_self_take_location)
            locationTel = ""
            locationAddress = ""
            enable = 1
            createdDateTime = ""
            locationLatitude = 0.0
            locationLongitude = 0.0
        }
        locations.add(location1)

        db.query(tableName, null, selection, selectionArgs, null, null, null)?.let {
            // Checking the count first means moveToFirst and the loop run only on a non-empty
            // cursor.
            if (it.count > 0) {
                it.moveToFirst();
                while (!it.isAfterLast) {
                    // Index 0 (id) and index 1 (userId) are skipped; indexes 2 to 9 follow the
                    // column order in createTable.
                    val uid = it.getLong(2)
                    val locationName = it.getString(3)
                    val locationTel = it.getString(4)
                    val locationAddress = it.getString(5)
                    val enable = it.getInt(6)
                    val createdDateTime = it.getString(7)
                    val locationLatitude = it.getDouble(8)
                    val locationLongitude = it.getDouble(9)
                    val location = SyncSelfTakeLocation().apply {
                        this.uid = uid
                        this.locationName = locationName
                        this.locationTel = locationTel
                        this.locationAddress = locationAddress
                        this.enable = enable
                        this.createdDateTime = createdDateTime
                        this.locationLatitude = locationLatitude
                        this.locationLongitude = locationLongitude
                    }
                    locations.add(location)
                    it.moveToNext()
                }
            }
            it.close()
        }

        return locations
    }
}
