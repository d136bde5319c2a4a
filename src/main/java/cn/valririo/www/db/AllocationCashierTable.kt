/*
 * Declares the allocationcashier table as a BaseTable singleton whose createTable runs an
 * idempotent CREATE TABLE IF NOT EXISTS on the inherited database and then returns true.
 */
package cn.valririo.www.db

object AllocationCashierTable : BaseTable() {
    init {
        tableName = "allocationcashier"
    }

    override fun createTable(): Boolean {
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS " + tableName + " (id INTEGER PRIMARY KEY,userId INTEGER,uid INTEGER,cashierUid INTEGER,categoryNum INTEGER,enable INTEGER,createUserId INTEGER,createCashierUid INTEGER,createDatetime VARCHAR,sysUpdateDatetime VARCHAR);")
        return true
    }
}
