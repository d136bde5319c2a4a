/*
 * Persists takeout order items and reads them back as Item objects. insert and update share
 * toContentValues, so both write the same 37 columns: decimals as formatted strings, the attribute
 * list as Gson JSON, and other fields as they are. update matches the row by id. query maps each
 * row by fixed positions that follow createTable's column order, except productPackageUid, which
 * it looks up by name. While reading, query also fills zero attribute uids from
 * productAttributeUid.
 */
package cn.valririo.www.db

import android.content.ContentValues

import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.toBigDecimal
import cn.valririo.www.vo.ItemAttribute
import cn.valririo.www.vo.web_order.Item

import com.google.gson.reflect.TypeToken

/**
 * 外卖订单单品表Table
 *
 */
object TakeoutOrderItemTable : BaseTable() {

    init {
        tableName = "takeoutorderItem"
    }

    override fun createTable(): Boolean {
        // The DEFAULT values apply only to inserts that leave a column out; toContentValues puts
        // every column, so a null field is stored as NULL rather than the default.
        database.execSQL(
            """
            CREATE TABLE IF NOT EXISTS $tableName (
            id INTEGER PRIMARY KEY,
            orderId INTEGER,
            productUid INTEGER,
            productName VARCHAR,
            productBarcode VARCHAR,
            productQuantity DECIMAL(10,5),
            productPrice DECIMAL(10,5),
            eShopSellPrice DECIMAL(10,5), 
            productBuyPrice DECIMAL(10,5),
            productSellPrice DECIMAL(10,5),
            productEShopSellPrice DECIMAL(10,5),
            isCustomerDiscount INT(2) DEFAULT 0,
            customerDiscount DECIMAL(10,5),
            customerPrice DECIMAL(10,5),
            promotionRuleUid INTEGER,
            isCustomerPoint INT(2) DEFAULT 0,
            comment VARCHAR,
            boxNum INTEGER,
            boxPrice DECIMAL(10,5),
            unit VARCHAR,
            manualDiscount DECIMAL(10,5),
            productTotalProfit DECIMAL(10,5),
            productTotalAmount DECIMAL(10,5),
            productDiscount DECIMAL(10,5),
            discountTypes VARCHAR,
            orderItemAttributes TEXT DEFAULT '[]',
            packageNo VARCHAR,
            appliedCustomerPassProductUid INTEGER,
            isNeedPackage INT(2),
            sceneMarketingRule VARCHAR,
            state INT(2),
            packageComboGroupUid INTEGER,
            packageCount DECIMAL(10,5),
            packageUid INTEGER,
            cartId VARCHAR(127),
            productPackageUid INT(19) DEFAULT NULL,
            takeAwayNum DECIMAL(10,5) DEFAULT '0'
            );
        """.trimIndent()
        )
        return true
    }

    /**
     * The id comes from the Item and is the primary key, so a second insert with the same id is
     * rejected; an existing row is changed through update instead.
     */
    fun insert(data: Item) {
        database.insert(tableName, null, toContentValues(data))
    }

    /**
     * Returns true only when a row with this id exists and was changed. A missing row gives false
     * and nothing is inserted, so adding a new item still needs insert.
     */
    fun update(data: Item): Boolean {
        return database.update(tableName, toContentValues(data), "id=?", arrayOf(data.id.toString())) > 0
    }

    /**
     * Decimal fields are stored as strings from NumberUtil2.formatDecimal and parsed back with
     * toBigDecimal in query().
     */
    private fun toContentValues(data: Item): ContentValues {
        val cv = ContentValues()
        cv.put("id", data.id)
        cv.put("orderId", data.orderId)
        cv.put("productUid", data.productUid)
        cv.put("productName", data.productName)
        cv.put("productBarcode", data.productBarcode)
        cv.put("productQuantity", NumberUtil2.formatDecimal(data.productQuantity))
        cv.put("productPrice", NumberUtil2.formatDecimal(data.productPrice))
        cv.put("eShopSellPrice", NumberUtil2.formatDecimal(data.eshopSellPrice))
        cv.put("productBuyPrice", NumberUtil2.formatDecimal(data.productBuyPrice))
        cv.put("productSellPrice", NumberUtil2.formatDecimal(data.productSellPrice))
        cv.put("productEShopSellPrice", NumberUtil2.formatDecimal(data.productEShopSellPrice))
        // isCustomerDiscount and customerPoint are put as they are. query treats only a stored 1
        // as true, so any other number reads back as false.
        cv.put("isCustomerDiscount", data.isCustomerDiscount)
        cv.put("customerDiscount", NumberUtil2.formatDecimal(data.customerDiscount))
        cv.put("customerPrice", NumberUtil2.formatDecimal(data.customerPrice))
        cv.put("promotionRuleUid", data.promotionRuleUid)
        cv.put("isCustomerPoint", data.customerPoint)
        cv.put("comment", data.comment)
        cv.put("boxNum", data.boxNum)
        cv.put("boxPrice", NumberUtil2.formatDecimal(data.boxPrice))
        cv.put("unit", data.unit)
        cv.put("manualDiscount", NumberUtil2.formatDecimal(data.manualDiscount))
        cv.put("productTotalProfit", NumberUtil2.formatDecimal(data.productTotalProfit))
        cv.put("productTotalAmount", NumberUtil2.formatDecimal(data.productTotalAmount))
        cv.put("productDiscount", NumberUtil2.formatDecimal(data.productDiscount))
        cv.put("discountTypes", data.discountTypes)
        // Gson writes a null attributes list as the text null, which query parses back to null. An
        // empty list is written as [].
        cv.put("orderItemAttributes", JsonUtil.getGson().toJson(data.attributes))
        cv.put("packageNo", data.packageNo)
        cv.put("appliedCustomerPassProductUid", data.appliedCustomerPassProductUid)
        cv.put("isNeedPackage", data.isNeedPackage)
        cv.put("sceneMarketingRule", data.sceneMarketingRule)
        cv.put("state", data.state)
        cv.put("packageComboGroupUid", data.packageComboGroupUid)
        cv.put("packageCount", NumberUtil2.formatDecimal(data.packageCount))
        cv.put("packageUid", data.packageUid)
        cv.put("cartId", data.cartId)
        cv.put("productPackageUid", data.productPackageUid)
        cv.put("takeAwayNum", NumberUtil2.formatDecimal(data.takeAwayNum))
        return cv
    }

    /**
     * Selects every column with the caller's selection and arguments. A null cursor or no match
     * gives an empty list, and the cursor is closed once every row is mapped.
     */
    fun query(selection: String?, selectionArgs: Array<out String>?): MutableList<Item> {
        val list = mutableListOf<Item>()
        database.query(tableName, null, selection, selectionArgs, null, null, null)?.apply {
            if (moveToFirst()) {
                while (!isAfterLast) {
                    val itemVO = Item().apply {
                        // Indices follow createTable's column order. Inserting or moving a column
                        // there shifts every later index read below.
                        id = getLong(0)
                        orderId = getLong(1)
                        productUid = getLong(2)
                        productName = getString(3)
                        productBarcode = getString(4)
                        productQuantity = getString(5).toBigDecimal()
                        productPrice = getString(6).toBigDecimal()
                        eshopSellPrice = getString(7).toBigDecimal()
                        productBuyPrice = getString(8).toBigDecimal()
                        productSellPrice = getString(9).toBigDecimal()
                        productEShopSellPrice = getString(10).toBigDecimal()
                        isCustomerDiscount = getInt(11) == 1
                        customerDiscount = getString(12).toBigDecimal()
                        customerPrice = getString(13).toBigDecimal()
                        promotionRuleUid = getLong(14)
                        customerPoint = getInt(15) == 1
                        comment = getString(16)
                        boxNum = getInt(17)
                        boxPrice = getString(18).toBigDecimal()
                        unit = getString(19)
                        manualDiscount = getString(20).toBigDecimal()
                        productTotalProfit = getString(21).toBigDecimal()
                        productTotalAmount = getString(22).toBigDecimal()
                        productDiscount = getString(23).toBigDecimal()
                        discountTypes = getString(24)
                        // The JSON text is parsed as a List<ItemAttribute>, so the column default
                        // [] yields an empty list.
                        attributes = JsonUtil.getGson().fromJson(getString(25), object : TypeToken<List<ItemAttribute>>() {}.type)
                        //attributes不为空时，如果productAttributeUid是有值，uid没值，则赋值productAttributeUid给uid
                        if (!(attributes == null || attributes.isEmpty())) {
                            for (itemAttribute: ItemAttribute in attributes) {
                                // For example, an attribute stored with uid 0 and
                                // productAttributeUid 42 comes back with uid 42, while a nonzero
                                // uid is left as stored.
                                if (itemAttribute.uid == 0L) {
                                    itemAttribute.uid = itemAttribute.productAttributeUid
                                }
                            }
                        }
                        packageNo = getString(26)
                        appliedCustomerPassProductUid = getLong(27)
                        isNeedPackage = getInt(28)
                        sceneMarketingRule = getString(29)
                        state = getInt(30)
                        packageComboGroupUid = getLong(31)
                        // packageCount is parsed with NumberUtil2.parseDecimal, whereas the other
                        // decimal columns go through toBigDecimal.
                        packageCount = NumberUtil2.parseDecimal(getString(32))
                        packageUid = getLong(33)
                        cartId = getString(34)
                        // productPackageUid is found by name and set only when the cursor has that
                        // column. Otherwise the Item keeps the value it was constructed with.
                        var pp = "productPackageUid"
                        val ppIndex = getColumnIndex(pp)
                        if (ppIndex != -1) {
                            productPackageUid = getLong(ppIndex)
                        }
                        // takeAwayNum is still read at fixed index 36, which relies on
                        // productPackageUid occupying index 35 just before it.
                        takeAwayNum = getString(36).toBigDecimal()
                    }
                    list.add(itemVO)
                    moveToNext()
                }
            }
            close()
        }
        return list
    }
}
