/*
 * Declares the allocationParameter table, a set of INTEGER option columns alongside userId and
 * uid, as a BaseTable singleton.
 */
package cn.valririo.www.db

object AllocationParameterTable : BaseTable() {
    init {
        tableName = "allocationParameter"
    }

    override fun createTable(): Boolean {
        // Because of IF NOT EXISTS, an installed table keeps its old columns even if this column
        // list is changed later.
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS " + tableName + " (id INTEGER PRIMARY KEY,userId INTEGER,uid INTEGER,changeAccount INTEGER,printProductLabel INTEGER,splitStoreSumPrint INTEGER,pickFunc INTEGER,finishedFront INTEGER,showStockPosition INTEGER,supportCategorySearch INTEGER,supportLabelSearch INTEGER,confirmAuxiliaryUnitQty INTEGER,autoRemovePeel INTEGER,weightSumPrintLabel INTEGER,productSortType INTEGER,createDatetime VARCHAR,sysUpdateDatetime VARCHAR);")
        return true
    }
}
