/*
 * Defines the pass-product item table and reads its rows back as SyncPassProductItem objects.
 * createTable issues an idempotent CREATE TABLE on the database inherited from BaseTable.
 * queryItems runs a filtered query over every column and maps each row by column position, so it
 * depends on the column order declared in createTable.
 */
package cn.valririo.www.db

import cn.garravan.valririo.sync.entity.SyncPassProductItem
import cn.valririo.www.util.DateUtil
import com.tencent.wcdb.Cursor

object PassProductItemTable : BaseTable() {
    init {
        tableName = "passProductItem"
    }

    override fun createTable(): Boolean {
        database.execSQL(
            """CREATE TABLE IF NOT EXISTS $tableName(
            `uid` INTEGER PRIMARY KEY,
            `userId` INTEGER ,
            `times` SMALLINT(4) NOT NULL,
            `passProductUid` INTEGER NOT NULL,
            `productUid` INTEGER NOT NULL,
            `createdDatetime` DATETIME NOT NULL,
            `updatedDatetime` DATETIME,
            UNIQUE(`uid`));
            """.trimMargin()
        )
        return true
    }

    fun queryItems(search: String?, keywords: Array<String>?): List<SyncPassProductItem> {
        // A null column list selects every column in table order, so indexes 0 to 6 are uid,
        // userId, times, passProductUid, productUid, createdDatetime and updatedDatetime; adding
        // or reordering columns in createTable shifts these indexes.
        val cursor: Cursor? = database.query(tableName, null, search, keywords, null, null, null)
        val result = mutableListOf<SyncPassProductItem>()
        cursor?.run {
            // An empty result makes moveToFirst return false and a null cursor skips the block, so
            // both cases return an empty list.
            if (moveToFirst()) {
                while (!isAfterLast) {
                    val uid = getLong(0)
                    val userId = getInt(1)
                    val times = getInt(2)
                    val passProductUid = getLong(3)
                    val productUid = getLong(4)
                    val createTime = getString(5)
                    val updateTime = getString(6)

                    val syncPassProductItem = SyncPassProductItem()
                    syncPassProductItem.uid = uid
                    syncPassProductItem.userId = userId
                    syncPassProductItem.times = times
                    syncPassProductItem.passProductUid = passProductUid
                    syncPassProductItem.productUid = productUid
                    syncPassProductItem.createdDatetime = createTime
                    syncPassProductItem.updatedDatetime = updateTime
                    result.add(syncPassProductItem)
                    moveToNext()
                }
            }
            close()
        }
        return result
    }
}
