/*
 * Creates the table of traceability codes, each tied to a user and product, with a state and
 * timestamps. Nothing here is indexed or unique, so the same code can be stored more than once.
 */
package cn.valririo.www.db

object ProductTraceAbilityCodeDao : BaseTable() {

    init {
        tableName = "productTraceAbilityCode"
    }

    override fun createTable(): Boolean {
        database.execSQL(
                """CREATE TABLE IF NOT EXISTS $tableName (
            id INTEGER PRIMARY KEY AUTOINCREMENT,
            userId INT(10) NOT NULL,
            productUid INTEGER, 
            code VARCHAR NOT NULL,
            state SMALLINT(2),
            createDateTime DATETIME DEFAULT NULL,
            sysUpdateTime DATETIME DEFAULT NULL
            );
        """.trimMargin()
        )
        return true
    }

}
