/*
 * Declares the allocationcashieritem table as a BaseTable singleton. Its createTable issues CREATE
 * TABLE IF NOT EXISTS, so repeat calls leave an existing table untouched, and then returns true.
 */
package cn.valririo.www.db

object AllocationCashierItemTable : BaseTable() {
    init {
        tableName = "allocationcashieritem"
    }

    override fun createTable(): Boolean {
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS " + tableName + " (id INTEGER PRIMARY KEY,allocationCashierUserId INTEGER,allocationCashierUid INTEGER,categoryUid INTEGER,entityType INTEGER,includeType INTEGER,productUid INTEGER,createDatetime VARCHAR,sysUpdateDatetime VARCHAR);")
        return true
    }
}
