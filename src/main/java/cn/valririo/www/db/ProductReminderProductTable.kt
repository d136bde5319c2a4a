/*
 * Creates the table that links reminders to products. The unique triple of user id, reminder uid
 * and product uid stops a product from being linked to the same reminder twice.
 */
package cn.valririo.www.db

object ProductReminderProductTable : BaseTable() {
    init {
        tableName = "productreminderproduct"
    }

    override fun createTable(): Boolean {
        database.execSQL(
            """CREATE TABLE IF NOT EXISTS $tableName (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `productReminderUserId` INT(10) NOT NULL,
                `productReminderUid` BIGINT(19) NOT NULL,
                `productUid` BIGINT(19) NOT NULL,
                 UNIQUE(`productReminderUserId`, `productReminderUid`, `productUid`));
            """.trimMargin()
        )
        return true
    }

}
