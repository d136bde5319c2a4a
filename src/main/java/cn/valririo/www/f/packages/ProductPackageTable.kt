/*
 * Reads product packages from the local table. listByProductUid builds a join against
 * productPackageMapping to find enabled packages linked to one product, then hands the SQL to
 * queryBySql. queryBySql maps each row by column position into SyncProductPackage.
 */
package cn.valririo.www.f.packages

import cn.garravan.valririo.sync.entity.SyncProductPackage
import cn.valririo.www.db.BaseTable

/**
 * 套餐主表
 */
object ProductPackageTable : BaseTable() {
    fun listByProductUid(productUid: Long): List<SyncProductPackage> {
        // The WHERE filter on ppm.productUid drops package rows that have no mapping, because
        // their productUid is NULL. For example, productUid 42 yields "... WHERE ppm.productUid=42
        // AND pp.enable=1". The mapping table's UNIQUE(packageUid, productUid) keeps a package
        // from appearing twice.
        val sql =
            "SELECT pp.* FROM " + tableName + " pp LEFT JOIN productPackageMapping ppm ON pp.uid=ppm.packageUid " + "WHERE ppm.productUid=" + productUid + " AND pp.enable=1"
        return queryBySql(sql)
    }

    /**
     * Any SQL passed here must return columns in productPackage's declared order, as pp.* does,
     * because each field is read by index.
     */
    fun queryBySql(sql: String): List<SyncProductPackage> {
        val items: MutableList<SyncProductPackage> = ArrayList()
        val c = database.rawQuery(sql, null)
        c?.apply {
            if (moveToFirst()) {
                while (!c.isAfterLast) {
                    val item = SyncProductPackage()
                    item.userId = c.getInt(1)
                    item.uid = c.getLong(2)
                    item.setName(c.getString(3))
                    item.enable = c.getInt(4)
                    item.createdDateTime = c.getString(5)
                    item.updatedDatetime = c.getString(6)
                    // The nullable integer columns are set only when they hold a value, so
                    // otherwise the entity keeps its own default.
                    if (!c.isNull(7)) {
                        item.packageType = c.getInt(7)
                    }
                    if (!c.isNull(8)) {
                        item.bindProductNum = c.getInt(8)
                    }
                    if (!c.isNull(9)) {
                        item.fixedCharge = c.getInt(9)
                    }
                    item.modeWay = c.getString(10)
                    items.add(item)
                    c.moveToNext()
                }
            }
            c.close()
        }
        return items
    }

    init {
        this.tableName = "productPackage"
    }

    override fun createTable(): Boolean {
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "userId INT(10) NOT NULL," +
                    "uid BIGINT NOT NULL," +
                    "name VARCHAR(50) NOT NULL," +
                    "enable SMALLINT(4) NOT NULL," +
                    "createdDateTime DATETIME DEFAULT NULL," +
                    "updatedDatetime DATETIME DEFAULT NULL," +
                    "packageType SMALLINT(2) DEFAULT NULL," +
                    "bindProductNum INT DEFAULT NULL," +
                    "fixedCharge SMALLINT DEFAULT NULL," +
                    "modeWay VARCHAR DEFAULT NULL);"
        )
        return true
    }
}
