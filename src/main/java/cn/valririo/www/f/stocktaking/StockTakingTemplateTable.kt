/*
 * Stores stock-taking templates locally. listEnabled returns the rows with enable=1, and findByUid
 * returns the row with the given uid or null. Both map rows through readRow by column position.
 * The table enforces one row per uid and also indexes uid.
 */
package cn.valririo.www.f.stocktaking

import cn.garravan.valririo.sync.entity.SyncStockTakingTemplate
import cn.valririo.www.db.BaseTable
import cn.valririo.www.util.DateUtil
import com.tencent.wcdb.Cursor

object StockTakingTemplateTable : BaseTable() {
    fun listEnabled(): List<SyncStockTakingTemplate> {
        val items: MutableList<SyncStockTakingTemplate> = ArrayList()
        val c =
            database.query(tableName, null, "enable=1", null, null, null, null)
        c?.apply {
            if (moveToFirst()) {
                while (!c.isAfterLast) {
                    items.add(readRow(c))
                    c.moveToNext()
                }
            }
            c.close()
        }
        return items
    }

    /**
     * 将游标row映射实体类
     *
     * @param c 数据库储存数据游标
     * @return syncStockTakingTemplate
     */
    private fun readRow(c: Cursor): SyncStockTakingTemplate {
        val syncStockTakingTemplate = SyncStockTakingTemplate()
        // Unlike the other tables, id is read here because this schema has no AUTOINCREMENT, so
        // the stored id carries meaning.
        syncStockTakingTemplate.id = c.getLong(0)
        syncStockTakingTemplate.userId = c.getInt(1)
        syncStockTakingTemplate.uid = c.getLong(2)
        syncStockTakingTemplate.name = c.getString(3)
        syncStockTakingTemplate.enable = c.getInt(4)
        syncStockTakingTemplate.productOrderBy = c.getString(5)
        syncStockTakingTemplate.createdDatetime = c.getString(6)
        syncStockTakingTemplate.sysUpdateDatetime = c.getString(7)
        // A NULL calProfitOrLoss becomes 2, the same as the column default, so rows stored with an
        // explicit NULL read the same as defaulted ones.
        if (!c.isNull(8)) {
            syncStockTakingTemplate.calProfitOrLoss = c.getInt(8)
        } else {
            syncStockTakingTemplate.calProfitOrLoss = 2
        }
        return syncStockTakingTemplate
    }

    fun findByUid(templateUid: Long): SyncStockTakingTemplate? {
        var syncStockTakingTemplate: SyncStockTakingTemplate? = null
        // UNIQUE(uid) allows at most one match. If moveToFirst fails, the method returns null.
        val c = database.query(tableName, arrayOf("*"), "uid=$templateUid", null, null, null, null)
        c?.apply {
            if (moveToFirst()) {
                syncStockTakingTemplate = readRow(c)
            }
            c.close()
        }
        return syncStockTakingTemplate
    }

    init {
        this.tableName = "stockTakingTemplate"
    }

    override fun createTable(): Boolean {
        // id is a plain INTEGER NOT NULL, not an autoincrement key, so each insert must supply it.
        // createdDatetime and sysUpdateDatetime are NOT NULL too.
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                    "`id` INTEGER NOT NULL," +
                    "`userId` INT(10) NOT NULL," +
                    "`uid` BIGINT(19) NOT NULL," +
                    "`name` VARCHAR(50) NOT NULL," +
                    "`enable` SMALLINT(4) NOT NULL," +
                    "`productOrderBy` VARCHAR(50) NULL DEFAULT NULL," +
                    "`createdDatetime` DATETIME NOT NULL," +
                    "`sysUpdateDatetime` DATETIME NOT NULL," +
                    "`calProfitOrLoss` SMALLINT(4) NULL DEFAULT 2," +
                    "UNIQUE(uid));"
        )
        // For this table the index name comes out as stockTakingTemplateUidIdx, and IF NOT EXISTS
        // lets createTable run more than once.
        val indexName = tableName + "UidIdx"
        database.execSQL("CREATE INDEX IF NOT EXISTS $indexName ON $tableName (uid);")
        return true
    }
}
