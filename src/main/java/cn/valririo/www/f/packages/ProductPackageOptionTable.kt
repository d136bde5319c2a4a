/*
 * Reads and creates the optional items of a product package. queryOptions fetches rows sorted by
 * orderIndex and looks up each item's product through ProductDao. It returns only the items whose
 * lookup found a product, with that product attached. Columns are read by position, so they must
 * match the order in createTable.
 */
package cn.valririo.www.f.packages

import cn.valririo.www.db.BaseTable
import cn.valririo.www.db.ProductDao
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductPackageOption

/**
 * 套餐可选分项表
 */
object ProductPackageOptionTable : BaseTable() {

    fun queryOptions(selection: String?, selectionArgs: Array<String>?): List<SdkProductPackageOption> {
        val items: MutableList<SdkProductPackageOption> = ArrayList()
        // Rows come back sorted ascending by orderIndex. In SQLite, rows with a NULL orderIndex
        // come first.
        val c = database.query(
            tableName, null,
            selection, selectionArgs, null, null, "orderIndex ASC", null
        )
        c?.apply {
            if (moveToFirst()) {
                while (!c.isAfterLast) {
                    val item = SdkProductPackageOption()
                    // Index 0 is the id and is skipped. Indices 1 to 7 follow the createTable
                    // column order.
                    item.packageUserId = c.getInt(1)
                    item.packageUid = c.getLong(2)
                    item.optionName = c.getString(3)
                    item.orderIndex = c.getInt(4)
                    item.optionProductUid = c.getLong(5)
                    item.createdDatetime = c.getString(6)
                    item.updatedDatetime = c.getString(7)
                    // When findEnabledProduct returns null, the item is dropped. The result can
                    // therefore be shorter than the number of matching rows.
                    val product: SdkProduct? = ProductDao.getInstance().findEnabledProduct(item.optionProductUid)
                    if (product != null) {
                        item.optionProduct = product
                        items.add(item)
                    }
                    c.moveToNext()
                }
            }
            c.close()
        }
        return items
    }

    init {
        this.tableName = "productPackageOption"
    }

    override fun createTable(): Boolean {
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "packageUserId INT(10) NOT NULL," +
                    "packageUid BIGINT NOT NULL," +
                    "optionName VARCHAR(50) NOT NULL," +
                    "orderIndex SMALLINT(4) DEFAULT NULL," +
                    "optionProductUid BIGINT NOT NULL," +
                    "createdDateTime DATETIME DEFAULT NULL," +
                    "updatedDatetime DATETIME DEFAULT NULL);"
        )
        return true
    }
}
