/*
 * Stores the package lines of product orders and computes an order's package fee after refunds.
 * insert writes the fields of an SdkProductOrderPackage, with decimals turned into strings by
 * NumberUtil2. queryPackages reads rows back through cursorToPackage, which maps them by column
 * position. updateRefundQuantity and sumPackageFee both go through queryPackages, keyed by
 * orderNo, plus packageUid for the update.
 */
package cn.valririo.www.db

import android.content.ContentValues
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkProductOrderPackage
import com.tencent.wcdb.Cursor
import java.math.BigDecimal

object ProductOrderPackageTable : BaseTable() {
    init {
        tableName = "productorderpackage"
    }

    override fun createTable(): Boolean {
        // If a row is written without them, state defaults to 0, refundQuantity to 0.00 and
        // refundState to -2.
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (`id` INTEGER PRIMARY KEY AUTOINCREMENT,`userId` INT(10) NOT NULL,`productOrderId` INT(10) NOT NULL,`orderNo` VARCHAR(32) NOT NULL,`productUid` BIGINT(19) NOT NULL,`productName` VARCHAR(255) DEFAULT NULL,`productQuantity` DECIMAL(10,2) DEFAULT NULL,`eShopSellPrice` DECIMAL(10,2) DEFAULT NULL,`productBuyPrice` DECIMAL(10,2) DEFAULT NULL,`productSellPrice` DECIMAL(10,2) DEFAULT NULL,`productTotalProfit` DECIMAL(10,2) DEFAULT NULL,`productTotalAmount` DECIMAL(10,2) DEFAULT NULL,`productDiscount` DECIMAL(10,2) DEFAULT NULL,`isCustomerDiscount` INT(1) DEFAULT NULL,`customerDiscount` DECIMAL(10,2) DEFAULT NULL,`customerPrice` DECIMAL(10,2) DEFAULT NULL,`isCustomerPoint` SMALLINT(1) DEFAULT NULL,`usedPoint` DECIMAL(10,2) DEFAULT NULL,`discountTypes` VARCHAR(5000) DEFAULT NULL,`packageUserId` INT(10) DEFAULT NULL,`packageUid` BIGINT(19) DEFAULT NULL,`packageOptionName` VARCHAR(50) DEFAULT NULL,`state` SMALLINT(4) NOT NULL DEFAULT 0,`refundQuantity` DECIMAL(10,2) DEFAULT '0.00',`refundState` SMALLINT(4) DEFAULT '-2',`comment` VARCHAR(300) DEFAULT NULL);")
        return true
    }


    fun insert(spop: SdkProductOrderPackage) {
        val values = ContentValues()
        // userId is always written as 0, whatever spop.userId holds.
        values.put("userId", 0)
        values.put("productOrderId", spop.productOrderId)
        values.put("orderNo", spop.orderNo)
        values.put("productUid", spop.productUid)
        values.put("productName", spop.productName)
        values.put("productQuantity", NumberUtil2.toDecimalString(spop.productQuantity))
        values.put("eShopSellPrice", NumberUtil2.toDecimalString(spop.eShopSellPrice))
        values.put("productBuyPrice", NumberUtil2.toDecimalString(spop.productBuyPrice))
        values.put("productSellPrice", NumberUtil2.toDecimalString(spop.productSellPrice))
        values.put("productTotalProfit", NumberUtil2.toDecimalString(spop.productTotalProfit))
        values.put("productTotalAmount", NumberUtil2.toDecimalString(spop.productTotalAmount))
        values.put("productDiscount", NumberUtil2.toDecimalString(spop.productDiscount))
        values.put("isCustomerDiscount", spop.isCustomerDiscount)
        values.put("customerDiscount", NumberUtil2.toDecimalString(spop.customerDiscount))
        values.put("customerPrice", NumberUtil2.toDecimalString(spop.customerPrice))
        // The boolean is stored as 1 or 0, and cursorToPackage turns it back by comparing the
        // stored value with 1.
        values.put("isCustomerPoint", if (spop.isCustomerPoint) 1 else 0)
        values.put("usedPoint", NumberUtil2.toDecimalString(spop.usedPoint))
        values.put("discountTypes", spop.discountTypes)
        values.put("packageUserId", spop.packageUserId)
        values.put("packageUid", spop.packageUid)
        values.put("packageOptionName", spop.packageOptionName)
        values.put("state", spop.state)
        values.put("refundQuantity", NumberUtil2.toDecimalString(spop.refundQuantity))
        values.put("refundState", spop.refundState)
        values.put("comment", spop.comment)
        // id is left out, so SQLite assigns the next autoincrement value; the row id that insert
        // returns is not used.
        database.insert(tableName, null, values)
    }

    fun updateRefundQuantity(spop: SdkProductOrderPackage) {
        // Returns without writing when no row matches this orderNo and packageUid; only the size
        // of the result is used.
        var spops = queryPackages("orderNo=? AND packageUid=?", arrayOf(spop.orderNo, spop.packageUid.toString()))
        if (spops.size == 0) return
        val values = ContentValues()
        values.put("refundQuantity", NumberUtil2.toDecimalString(spop.refundQuantity))
        // Only refundQuantity changes, and every row that matches both keys gets the same value.
        database.update(tableName, values, "orderNo=? AND packageUid=?", arrayOf(spop.orderNo, spop.packageUid.toString()))
    }

    fun queryPackages(search: String?, keywords: Array<String>): ArrayList<SdkProductOrderPackage> {
        val result = ArrayList<SdkProductOrderPackage>(16);
        // Selecting "*" returns the columns in table order, which is the order cursorToPackage
        // indexes into; keywords must supply one value for each ? in search.
        val cursor = database.query(tableName, arrayOf("*"), search, keywords, null, null, null)
        cursor?.run {
            if (moveToFirst()) {
                while (!isAfterLast) {
                    val spop = cursorToPackage(this)
                    result.add(spop)
                    this.moveToNext()
                }
            }
            this.close()
        }
        return result
    }

    /**
     * Indexes start at 1 and skip the local id at 0, so index n is the n-th declared column after
     * id.
     */
    private fun cursorToPackage(cursor: Cursor): SdkProductOrderPackage {
        val userId = cursor.getInt(1)
        val prodOrderId = cursor.getInt(2)
        val orderNo = cursor.getString(3)
        val productUid = cursor.getLong(4)
        val productName = cursor.getString(5)
        val productQuantity = NumberUtil2.parseDecimal(cursor.getString(6))
        val eShopSellPrice = NumberUtil2.parseDecimal(cursor.getString(7))
        val productBuyPrice = NumberUtil2.parseDecimal(cursor.getString(8))
        val productSellPrice = NumberUtil2.parseDecimal(cursor.getString(9))
        val productTotalProfit = NumberUtil2.parseDecimal(cursor.getString(10))
        val productTotalAmount = NumberUtil2.parseDecimal(cursor.getString(11))
        val productDiscount = NumberUtil2.parseDecimal(cursor.getString(12))
        val isCustomerDiscount = cursor.getInt(13)
        val customerDiscount = NumberUtil2.parseDecimal(cursor.getString(14))
        val customerPrice = NumberUtil2.parseDecimal(cursor.getString(15))
        val isCustomerPoint = cursor.getInt(16)
        val usedPoint = NumberUtil2.parseDecimal(cursor.getString(17))
        val discountTypes = cursor.getString(18)
        val packageUserId = cursor.getInt(19)
        val packageUid = cursor.getLong(20)
        val packageOptionName = cursor.getString(21)
        val state = cursor.getInt(22)
        val refundQuantity = NumberUtil2.parseDecimal(cursor.getString(23))
        val refundState = cursor.getInt(24)
        val comment = cursor.getString(25)
        val spop = SdkProductOrderPackage()
        spop.userId = userId
        spop.productOrderId = prodOrderId
        spop.orderNo = orderNo
        spop.productUid = productUid
        spop.productName = productName
        spop.productQuantity = productQuantity
        spop.eShopSellPrice = eShopSellPrice
        spop.productBuyPrice = productBuyPrice
        spop.productSellPrice = productSellPrice
        spop.productTotalProfit = productTotalProfit
        spop.productTotalAmount = productTotalAmount
        spop.productDiscount = productDiscount
        spop.isCustomerDiscount = isCustomerDiscount
        spop.customerDiscount = customerDiscount
        spop.customerPrice = customerPrice
        spop.isCustomerPoint = isCustomerPoint == 1
        spop.usedPoint = usedPoint
        spop.discountTypes = discountTypes
        spop.packageUserId = packageUserId
        spop.packageUid = packageUid
        spop.packageOptionName = packageOptionName
        spop.state = state
        spop.refundQuantity = refundQuantity
        spop.refundState = refundState
        spop.comment = comment
        return spop
    }

    /**
     * Adds up productTotalAmount over all packages of webOrderNo, first reducing any package that
     * has a positive refundQuantity. The quantity left is priced at the unit amount,
     * productTotalAmount divided by productQuantity at 9 decimals with half-up rounding. For
     * example, quantity 3, total 30.00 and refund 1 give 2 × 10.000000000 = 20. The adjusted
     * values change only the objects in memory, not the table.
     */
    fun sumPackageFee(webOrderNo: String): BigDecimal {
        var propFee = BigDecimal.ZERO
        val pops = ProductOrderPackageTable.queryPackages("orderNo=?", arrayOf(webOrderNo))
        if (ListUtils.isNotEmpty(pops)) {
            for (pop in pops) {
                var quantity = pop.productQuantity
                val rq = pop.refundQuantity
                if (rq != null && rq.signum() > 0) {
                    quantity = quantity.subtract(rq)
                    if (quantity.signum() > 0) {
                        // The divisor is the quantity as stored, since pop.productQuantity is
                        // replaced only on the next line. It cannot be zero here, because it is
                        // larger than a positive refund.
                        val amount = quantity.multiply(pop.productTotalAmount.divide(pop.productQuantity, 9, BigDecimal.ROUND_HALF_UP))
                        pop.productQuantity = quantity
                        pop.productTotalAmount = amount
                        // Profit is set to the same reduced amount as the total.
                        pop.productTotalProfit = amount
                    } else {
                        // In this branch quantity and profit keep their stored values; only the
                        // amount added to the fee becomes zero.
                        pop.productTotalAmount = BigDecimal.ZERO
                    }
                }
                propFee = propFee.add(pop.productTotalAmount)
            }
        }
        return propFee
    }
}
