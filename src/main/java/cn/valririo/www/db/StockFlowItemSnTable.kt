/*
 * Creates the table of serial numbers tied to stock flow items. Each row holds one number with its
 * product, operation type, enabled flag, and created, confirm and refuse times.
 */
package cn.valririo.www.db

object StockFlowItemSnTable : BaseTable() {
    init {
        tableName = "stockFlowItemSN"
    }

    override fun createTable(): Boolean {
        // 创建表格
        val sql = "CREATE TABLE IF NOT EXISTS $tableName (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(10) NOT NULL," +
                "stockFlowId INT(10) NOT NULL," +
                "stockFlowItemId INT(10) NOT NULL," +
                "productUid BIGINT(19) NOT NULL," +
                "SN VARCHAR(32) NOT NULL," +
                "operateType SMALLINT(4) NOT NULL," +
                "enabled SMALLINT(4) NOT NULL," +
                "createdDateTime DATETIME DEFAULT NULL," +
                "confirmDateTime DATETIME DEFAULT NULL," +
                "refuseDateTime DATETIME DEFAULT NULL" +
                ");"
        // No unique key is declared, so this table by itself does not stop the same serial number
        // from being stored twice.
        db.execSQL(sql)

        return true
    }
}
