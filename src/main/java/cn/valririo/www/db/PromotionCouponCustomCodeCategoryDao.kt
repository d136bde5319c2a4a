/*
 * Creates the table of coupon custom code categories, one row per uid, with a name, an optional
 * sort index and timestamps. Only table creation is defined in this object.
 */
package cn.valririo.www.db

object PromotionCouponCustomCodeCategoryDao : BaseTable() {

    init {
        tableName = "promotionCouponCustomCodeCategory"
    }

    override fun createTable(): Boolean {
        // Backticks quote each identifier, including the table name put into the string;
        // UNIQUE(uid) rejects a second row with the same uid.
        database.execSQL(
            """CREATE TABLE IF NOT EXISTS `$tableName` (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `uid` BIGINT(19) NOT NULL,
                `userId` INT(10) NOT NULL,
                `name` VARCHAR(255) NOT NULL,
                `orderIndex` INT(10) DEFAULT NULL /*'排序'*/,
                `createDateTime` DATETIME DEFAULT NULL,
                `sysUpdateTime` DATETIME DEFAULT NULL,
                UNIQUE(`uid`)
            )""".trimIndent()
        )

        return true
    }
}
