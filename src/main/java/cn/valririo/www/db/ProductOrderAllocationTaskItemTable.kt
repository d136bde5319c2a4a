/*
 * Creates the allocation-task item table and loads its rows as ProductorderAllocationTaskItem
 * objects for a selection the caller supplies. createTable first fetches the database from
 * ValririoDatabase and stores it in the inherited field, and queryItems reads through that same
 * field. Every column is read by position, so the read order in queryItems must follow the column
 * order of the CREATE TABLE statement. Decimal columns are read as text and parsed by NumberUtil2.
 */
package cn.valririo.www.db

import android.database.Cursor
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.ProductorderAllocationTaskItem

object ProductOrderAllocationTaskItemTable : BaseTable() {

    init {
        tableName = "productorderallocationtaskitem"
    }

    override fun createTable(): Boolean {
        database = ValririoDatabase.getDatabase()
        database.execSQL("""CREATE TABLE IF NOT EXISTS $tableName(
                    `id` INTEGER,
                    `userId` INT(10) NOT NULL,
                    `productorderallocationtaskUid` BIGINT(19) NOT NULL,
                    `productOrderItemId` BIGINT (19) NOT NULL,
                    `remarks` VARCHAR (256) DEFAULT NULL,
                    `allocationQuantity` decimal(10,3) DEFAULT NULL,
                    `refundQuantity` decimal(10,3) DEFAULT NULL,
                    `errorQuantity` decimal(10,3) DEFAULT NULL,
	                `errorQuantityUnitUid` BIGINT (19) DEFAULT NULL,
	                `errorAmount` decimal(10,3) DEFAULT NULL,
	                `stockPosition` varchar(64) DEFAULT NULL,
                    `isWeighRefund` smallint(4) DEFAULT NULL
                    );
                """.trimIndent())
        return true
    }


    fun queryItems(selection: String, selectionArgs: Array<String>): List<ProductorderAllocationTaskItem> {
        val items = mutableListOf<ProductorderAllocationTaskItem>()
        val cursor: Cursor? = database.query(tableName, null, selection, selectionArgs, null, null, null)
        cursor?.run {
            // The count check guards moveToFirst, so an empty result and a null cursor both return
            // an empty list.
            if (count > 0) {
                moveToFirst()
                while (!isAfterLast) {
                    val id = getLong(0)
                    val userId = getInt(1)
                    // Column 2 is productorderallocationtaskUid, and its value goes into the
                    // item's productorderallocationtaskUid field.
                    val uid = getLong(2)
                    // The column is declared BIGINT but is read with getString, so the item
                    // receives the value as text.
                    val productOrderItemId = getString(3)
                    val remarks = getString(4)
                    // Decimal columns are read as strings and converted by
                    // NumberUtil2.parseDecimal, so a stored value such as 2.500 reaches the item
                    // as a decimal without passing through getDouble.
                    val allocationQuantity = NumberUtil2.parseDecimal(getString(5))
                    val refundQuantity = NumberUtil2.parseDecimal(getString(6))
                    val errorQuantity = NumberUtil2.parseDecimal(getString(7))
                    val errorQuantityUnitUid = getLong(8)
                    val errorAmount = NumberUtil2.parseDecimal(getString(9))
                    val stockPosition = getString(10)
                    val isWeighRefund = getInt(11)

                    val productorderallocationtaskItem = ProductorderAllocationTaskItem()
                    productorderallocationtaskItem.id=id
                    productorderallocationtaskItem.userId=userId
                    productorderallocationtaskItem.productorderallocationtaskUid=uid
                    productorderallocationtaskItem.productOrderItemId=productOrderItemId
                    productorderallocationtaskItem.remarks=remarks
                    productorderallocationtaskItem.allocationQuantity=allocationQuantity
                    productorderallocationtaskItem.refundQuantity=refundQuantity
                    productorderallocationtaskItem.errorQuantity=errorQuantity
                    productorderallocationtaskItem.errorQuantityUnitUid=errorQuantityUnitUid
                    productorderallocationtaskItem.errorAmount=errorAmount
                    productorderallocationtaskItem.stockPosition=stockPosition
                    productorderallocationtaskItem.isWeighRefund=isWeighRefund


                    items.add(productorderallocationtaskItem)

                    moveToNext()
                }
            }
            close()
        }
        return items
    }
}
