/*
 * Creates the local table that links product packages to products, allowing at most one row for
 * each packageUid and productUid pair.
 */
package cn.valririo.www.f.packages

import cn.valririo.www.db.BaseTable

/**
 * 产品套餐映射表
 */
object ProductPackageMappingTable : BaseTable() {
    init {
        this.tableName = "productPackageMapping"
    }

    override fun createTable(): Boolean {
        // ProductPackageTable.listByProductUid joins on this table by name through packageUid and
        // productUid. The datetime, mappingType and promotion columns may stay NULL.
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "packageUserId INT(10) NOT NULL," +
                    "packageUid BIGINT NOT NULL," +
                    "productUid BIGINT NOT NULL," +
                    "datetime DATETIME DEFAULT NULL," +
                    "mappingType SMALLINT(1) DEFAULT NULL," +
                    "promotionRuleUserId INT DEFAULT NULL," +
                    "promotionRuleUid INT DEFAULT NULL," +
                    "UNIQUE(packageUid, productUid));"
        )
        return true
    }
}
