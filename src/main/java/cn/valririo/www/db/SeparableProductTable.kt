/*
 * Creates the separable product table. For each uid it holds the product, an optional unit, and
 * the user and cashier that created it.
 */
package cn.valririo.www.db

object SeparableProductTable : BaseTable() {
    init {
        tableName = "separableproduct"
    }

    override fun createTable(): Boolean {
        // UNIQUE(uid,productUid) lets one uid cover several products, but each product only once.
        val sql = "CREATE TABLE IF NOT EXISTS $tableName (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`userId` INT(10) NOT NULL," +
                "`uid` BIGINT(19) NOT NULL," +
                "`productUid` BIGINT(19) NOT NULL," +
                "`productUnitUid` BIGINT(19) DEFAULT NULL," +
                "`createUserId` INT(10) NOT NULL," +
                "`createCashierUid` BIGINT(19) DEFAULT NULL," +
                "`createDatetime` DATETIME NOT NULL," +
                "`sysUpdateDatetime` DATETIME NOT NULL," +

                "UNIQUE(uid,productUid)" +
                ");"
        db.execSQL(sql)
        return true
    }
}
