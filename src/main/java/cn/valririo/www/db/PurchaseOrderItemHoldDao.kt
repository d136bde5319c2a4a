/*
 * Creates the table of held purchase order lines, each holding a barcode with its quantity and
 * gift quantity and linked to an order by purchaseOrderId. No constraint stops the same barcode
 * from appearing twice in one order.
 */
package cn.valririo.www.db

object PurchaseOrderItemHoldDao: BaseTable() {
    init {
        tableName = "purchaseOrderItemHold"
    }

    override fun createTable(): Boolean {
        val cmd = ("CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "purchaseOrderId INTEGER," +
                "barcode VARCHAR," +
                "quantity DECIMAL(10,5)," +
                "giftQuantity DECIMAL(10,5)" +
                ");")
        database.execSQL(cmd)
        return true
    }
}
