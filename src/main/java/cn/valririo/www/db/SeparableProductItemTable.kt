/*
 * Creates the table that links a separable product to its sub-products, with one row for each
 * separateUserId, product and sub-product.
 */
package cn.valririo.www.db

object SeparableProductItemTable : BaseTable() {
    init {
        tableName = "separableproductitem"
    }

    override fun createTable(): Boolean {
        // The unique key leaves out separateUid, so a product and sub-product pair under one
        // separateUserId can appear only once, whatever separateUid it carries.
        val sql = "CREATE TABLE IF NOT EXISTS $tableName (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`separateUserId` INT(10) NOT NULL," +
                "`productUid` BIGINT(19) NOT NULL," +
                "`subProductUid` BIGINT(19) NOT NULL," +
                "`subProductUnitUid` BIGINT(19) DEFAULT NULL," +
                "`calcCost` INT(4) NOT NULL," +
                "`createDatetime` DATETIME NOT NULL," +
                "`sysUpdateDatetime` DATETIME NOT NULL," +

                "`separateUid` BIGINT(19) NOT NULL," +

                "UNIQUE(separateUserId,productUid,subProductUid)" +
                ");"
        db.execSQL(sql)
        return true
    }
}
