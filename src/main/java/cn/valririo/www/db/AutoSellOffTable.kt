package cn.valririo.www.db

/**
 * 自动沽清
 */
object AutoSellOffTable : BaseTable() {

    init {
        tableName = "autoSellOff"
    }

    /**
     * The database reference is refreshed from ValririoDatabase before the table is created.
     */
    override fun createTable(): Boolean {
        database = ValririoDatabase.getDatabase()

        // productUid is the primary key, so there is one row per product. quantity defaults to 0.
        val sql = """CREATE TABLE IF NOT EXISTS $tableName(
                    productUid INTEGER PRIMARY KEY,
                    quantity DECIMAL(9,5) DEFAULT '0',
                    updateDateTime VARCHAR(64),
                    UNIQUE(productUid));
                """.trimIndent()
        database.execSQL(sql)
        return true
    }
}
