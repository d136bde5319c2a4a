/*
 * Creates the table of order items waiting to be split into allocations. Each row records the
 * source order and item keys, the main and auxiliary unit uids with their quantities, and the
 * allocation number. Only the schema is defined here.
 */
package cn.valririo.www.db

/**
 * 待分单商品记录
 */
object NeedAllocationOrderItemLogTable : BaseTable() {

    init {
        tableName = "needAllocationOrderItemLog"
    }

    override fun createTable(): Boolean {
        // The DECIMAL(10,5) quantities get numeric affinity in SQLite, so the five decimal places
        // are declared but not enforced.
        val s = "CREATE TABLE IF NOT EXISTS " + tableName +
                " (id INTEGER PRIMARY KEY AUTOINCREMENT," +             //自增id
                "uid INTEGER," +                          //uid
                "orderSourceType VARCHAR," +                //创建待分单订单商品的来源类型
                "orderSourceKey VARCHAR," +                 //订单原始key，如pos结算订单uid
                "orderItemSourceKey VARCHAR," +             //订单商品原始key，如pos结算订单内商品code
                "allocationAuxiliaryProductUnitUid INTEGER," +             //待分配副单位uid
                "allocationAuxiliaryQuantity DECIMAL(10,5)," +                  //待分配副单位数量
                "allocationProductUnitUid INTEGER," +                //待分配主单位uid
                "allocationQuantity DECIMAL(10,5)," +                //待分配主数量
                "allocationNumber VARCHAR," + //分单号
                "createdDateTime VARCHAR);"

        database.execSQL(s)
        return true
    }
}
