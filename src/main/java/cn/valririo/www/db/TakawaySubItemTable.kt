/*
 * Stores the sub items of takeout order items and reads them back. insert maps one
 * ProductOrderItemTakeawaySubItem field by field onto a row. query runs a caller-supplied
 * selection and maps each row back by column position. The column order in createTable, the puts
 * in insert and the indices in query therefore have to stay aligned.
 */
package cn.valririo.www.db

import android.content.ContentValues

import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.toBigDecimal
import cn.valririo.www.vo.web_order.ProductOrderItemTakeawaySubItem

/**
 *订单子项计价单品Table
 *
 */
object TakawaySubItemTable : BaseTable() {
    init {
        tableName = "takeoutOrderItemTakeawaySubItem"
    }

    override fun createTable(): Boolean {
        // IF NOT EXISTS leaves an existing table as it is, so editing the column list here does
        // not change a table that was already created, while query's fixed indices assume exactly
        // this order.
        database.execSQL(
            """
            CREATE TABLE IF NOT EXISTS $tableName (
            id INTEGER PRIMARY KEY,
            productOrderId INTEGER,
            productOrderItemId INTEGER,
            productName VARCHAR,
            productUid INTEGER,
            productBarcode VARCHAR,
            comment VARCHAR,
            eShopSellPrice DECIMAL(10,5),
            productEShopSellPrice DECIMAL(10,5),
            productBuyPrice DECIMAL(10,5),
            productSellPrice DECIMAL(10,5),
            productTotalAmount DECIMAL(10,5),
            productTotalProfit DECIMAL(10,5),
            productQuantity DECIMAL(10,5),
            manualDiscount DECIMAL(10,5),
            discountTypes VARCHAR
            );
        """.trimIndent()
        )
        return true
    }

    /**
     * The id is taken from the item and is the INTEGER PRIMARY KEY, so inserting an item whose id
     * already has a row is rejected by the constraint instead of replacing that row.
     */
    fun insert(data: ProductOrderItemTakeawaySubItem) {
        var cv = ContentValues()
        cv.put("id", data.id)
        cv.put("productOrderId", data.productOrderId)
        cv.put("productOrderItemId", data.productOrderItemId)
        cv.put("productName", data.productName)
        cv.put("productUid", data.productUid)
        cv.put("productBarcode", data.productBarcode)
        cv.put("comment", data.comment)
        // Decimals are written as strings from NumberUtil2.formatDecimal and parsed back with
        // toBigDecimal in query().
        cv.put("eShopSellPrice", NumberUtil2.formatDecimal(data.eShopSellPrice))
        cv.put("productEShopSellPrice", NumberUtil2.formatDecimal(data.productEShopSellPrice))
        cv.put("productBuyPrice", NumberUtil2.formatDecimal(data.productBuyPrice))
        cv.put("productSellPrice", NumberUtil2.formatDecimal(data.productSellPrice))
        cv.put("productTotalAmount", NumberUtil2.formatDecimal(data.productTotalAmount))
        cv.put("productTotalProfit", NumberUtil2.formatDecimal(data.productTotalProfit))
        cv.put("productQuantity", NumberUtil2.formatDecimal(data.productQuantity))
        cv.put("manualDiscount", NumberUtil2.formatDecimal(data.manualDiscount))
        cv.put("discountTypes", data.discountTypes)
        database.insert(tableName, null, cv)
    }

    /**
     * selection and selectionArgs go straight to the query, and a null selection returns every
     * row. A null cursor or an empty result yields an empty list, and the cursor is closed once
     * all rows are read.
     */
    fun query(selection: String?, selectionArgs: Array<out String>?): MutableList<ProductOrderItemTakeawaySubItem> {
        var list = mutableListOf<ProductOrderItemTakeawaySubItem>()
        database.query(tableName, null, selection, selectionArgs, null, null, null)?.apply {
            if (moveToFirst()) {
                while (!isAfterLast) {
                    val takeawaySubItem = ProductOrderItemTakeawaySubItem().apply {
                            // All columns are selected, so indices 0 to 15 follow the table
                            // definition. For example, index 7 is eShopSellPrice and index 15 is
                            // discountTypes.
                            id = getLong(0)

                            productOrderId = getLong(1)

                            productOrderItemId = getString(2)

                            productName = getString(3)

                            productUid = getLong(4)

                            productBarcode = getString(5)

                            comment = getString(6)

                            eShopSellPrice = getString(7).toBigDecimal()

                            productEShopSellPrice = getString(8).toBigDecimal()

                            productBuyPrice = getString(9).toBigDecimal()

                            productSellPrice = getString(10).toBigDecimal()

                            productTotalAmount = getString(11).toBigDecimal()

                            productTotalProfit = getString(12).toBigDecimal()

                            productQuantity = getString(13).toBigDecimal()

                            manualDiscount = getString(14).toBigDecimal()

                            discountTypes = getString(15)
                        }
                    list.add(takeawaySubItem)
                    moveToNext()
                }
            }
            close()
        }
        return list
    }
}
