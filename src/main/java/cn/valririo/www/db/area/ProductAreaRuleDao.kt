/*
 * Reads area rules from the ProductAreaRule table and creates that table with a uniqueness rule on
 * uid. Both finders run a query, walk the cursor and pass each row to fromCursor, which maps fixed
 * column positions onto a SyncProductAreaRule. Each finder closes the cursor itself before it
 * returns.
 */
package cn.valririo.www.db.area

import cn.garravan.valririo.sync.entity.SyncProductAreaRule
import cn.valririo.www.db.BaseTable
import cn.valririo.www.util.DateUtil
import com.tencent.wcdb.Cursor

object ProductAreaRuleDao : BaseTable() {

    init {
        tableName = "ProductAreaRule"
    }

    override fun createTable(): Boolean {
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (`id` INTEGER PRIMARY KEY AUTOINCREMENT,`userId` INT(10) NOT NULL,`uid` BIGINT(19) NOT NULL,`areaName` VARCHAR(64) NOT NULL,`isSale` SMALLINT(4) NOT NULL,`createDatetime` DATETIME NOT NULL,`sysUpdateDatetime` DATETIME NOT NULL,`enable` SMALLINT(4) NOT NULL ,UNIQUE(uid));")
        return true
    }

    /**
     * Returns null when the query gives no cursor or no matching row; UNIQUE(uid) means at most
     * one row can match.
     */
    fun findByUid(uid: Long): SyncProductAreaRule? {
        with(database.query(tableName, arrayOf("*"), "uid=$uid", null, null, null, null)) {
            if (this != null) {
                var rule: SyncProductAreaRule? = null
                if (this.moveToFirst()) {
                    rule = fromCursor(this)
                }
                this.close()
                return rule
            } else {
                return null
            }
        }
    }

    /**
     * Returns an empty list, never null, when there is no cursor or no row with enable=1.
     */
    fun findEnabled(): List<SyncProductAreaRule> {
        with(database.query(tableName, arrayOf("*"), "enable=1", null, null, null, null)) {
            val list = ArrayList<SyncProductAreaRule>(16)
            if (this != null) {
                if (this.moveToFirst()) {
                    while (!this.isAfterLast) {
                        list.add(fromCursor(this))
                        this.moveToNext()
                    }
                }
                this.close()
            }
            return list
        }
    }

    /**
     * Indexes start at 1 because column 0 of a "*" query is the autoincrement id, so this mapping
     * depends on the column order written in createTable.
     */
    private fun fromCursor(cursor: Cursor): SyncProductAreaRule {
        with(cursor) {
            val entity = SyncProductAreaRule()
            entity.userId = getInt(1)
            entity.uid = getLong(2)
            entity.areaName = getString(3)
            entity.isSale = getInt(4)
            entity.createDatetime = getString(5)
            entity.sysUpdateDatetime = getString(6)
            entity.enable = getInt(7)
            return entity
        }
    }
}
