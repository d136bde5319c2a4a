/*
 * Creates and reads the promotion combo category table, which holds at most one row per uid.
 * queryByCondition returns matching rows sorted by displayOrder and fills a
 * SyncPromotionComboCategory from each row by column position, so the order of columns in
 * createTable must stay as the reader expects.
 */
package cn.valririo.www.db

import cn.garravan.valririo.sync.entity.SyncPromotionComboCategory
import cn.valririo.www.util.DateUtil

object PromotionComboCategoryDao : BaseTable() {

    init {
        tableName = "promotionComboCategory"
    }

    override fun createTable(): Boolean {
        database.execSQL(
            """CREATE TABLE IF NOT EXISTS `$tableName` (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `userId` INT(10) NOT NULL,
                `uid` BIGINT(19) NOT NULL,
                `name` VARCHAR(255) NOT NULL,
                `enable` SMALLINT(4) NOT NULL /*'1有效，-1删除'*/,
                `displayOrder` INT(10) DEFAULT NULL /*'排序'*/,
                `createdDatetime` DATETIME,
                `updatedDatetime` DATETIME,
                UNIQUE(`uid`)
            )""".trimIndent()
        )

        return true
    }

    fun queryByCondition(condition: String?, valueParameters: Array<String>?): MutableList<SyncPromotionComboCategory> {
        val data = mutableListOf<SyncPromotionComboCategory>()

        // In this overload the seventh argument is orderBy, so rows come back sorted by
        // displayOrder, ascending. SQLite sorts NULLs first in ascending order.
        val cursor = database.query(
            tableName,
            null,
            condition,
            valueParameters,
            null,
            null,
            "displayOrder"
        )

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val item = SyncPromotionComboCategory()

                    // Column 0, the id, is skipped; indexes 1 to 7 follow the column order of
                    // createTable.
                    item.userId = cursor.getInt(1)
                    item.uid = cursor.getLong(2)
                    item.name = cursor.getString(3)
                    item.enable = cursor.getInt(4)
                    // A NULL displayOrder is given 9999999 in the entity. The SQL sort still sees
                    // NULL, so such rows come first in the returned list.
                    item.displayOrder = if (cursor.isNull(5)) 9999999 else cursor.getInt(5)
                    item.createdDatetime = cursor.getString(6)
                    item.updatedDatetime = cursor.getString(7)

                    data.add(item)
                    cursor.moveToNext()
                }
            }

            cursor.close()
        }

        return data
    }
}
