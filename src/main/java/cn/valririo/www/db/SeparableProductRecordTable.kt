/*
 * Creates the separable product record table. It holds a quantity and an isBase flag, defaulting
 * to 0, for each uid and product, and the pair uid, productUid is unique.
 */
package cn.valririo.www.db

object SeparableProductRecordTable : BaseTable() {
    init {
        tableName = "separableProductRecord"
    }

    override fun createTable(): Boolean {
        val sql = "CREATE TABLE IF NOT EXISTS $tableName (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`uid` BIGINT(19) NOT NULL," +
                "`productUid` BIGINT(19) NOT NULL," +
                "`quantity` decimal(10,5)," +
                "`isBase` INT(2) DEFAULT 0," +

                "UNIQUE(uid,productUid)" +
                ");"
        db.execSQL(sql)
        return true
    }
}
