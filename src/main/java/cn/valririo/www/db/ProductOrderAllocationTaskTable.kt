/*
 * Creates the allocation-task header table with an auto-increment local id, and the UNIQUE(uid)
 * constraint stops the same uid from being stored twice.
 */
package cn.valririo.www.db

object ProductOrderAllocationTaskTable :BaseTable() {

    init {
        tableName = "productorderallocationtask"
    }

    override fun createTable(): Boolean {
        // Takes the database from ValririoDatabase before executing, so the table is created on the
        // database that holder currently returns.
        database = ValririoDatabase.getDatabase()
        database.execSQL(
            """CREATE TABLE IF NOT EXISTS $tableName(
                    `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                    `userId` INT(10) NOT NULL,
                    `uid` BIGINT(19) NOT NULL,
                    `productOrderId` BIGINT(19) NOT NULL,
                    `productOrderNo` VARCHAR (32) DEFAULT NULL,
                    `status` SMALLINT (4) NOT NULL,
                    `belongCashierUid` BIGINT (19) NOT NULL,
	                `createdDatetime` TEXT NOT NULL,
	                `sysUpdateDatetime` TEXT,
	                `remarks` VARCHAR (256) DEFAULT NULL,   
                    UNIQUE(uid));
                """.trimIndent()
        )
        // Always returns true; a failing execSQL throws instead of returning false.
        return true
    }
}
