/*
 * Declares the bakeryKitchenProductItem table as a BaseTable singleton, created idempotently. It
 * holds production items tied to a batchUid, with quantity, timestamps and a state.
 */
package cn.valririo.www.db

/**
 * 烘焙厨打项表
 */
object BakeryKitchenProductItemTable : BaseTable() {
    init {
        tableName = "bakeryKitchenProductItem"
    }

    override fun createTable(): Boolean {
        // Both datetime stamps are BIGINT columns defaulting to 0, so a row that has no finish
        // stamp reads 0 rather than null.
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INT(10) NOT NULL,uid BIGINT NOT NULL,productUid BIGINT NOT NULL,semiFinishedProductUid BIGINT NOT NULL,productBarcode VARCHAR(50) NOT NULL,productName VARCHAR(50) NOT NULL,productUnitName VARCHAR(50) DEFAULT NULL,qty DECIMAL(10,2) NOT NULL,productionDuration INT(10) DEFAULT NULL,createDatetimeStamp BIGINT DEFAULT 0,finishDatetimeStamp BIGINT DEFAULT 0,remark DATETIME VARCHAR(128) DEFAULT NULL,batchUid BIGINT NOT NULL,state SMALLINT(2) DEFAULT `0`);"
        )
        return true
    }
}
