/*
 * Reads the coupon pay switch table and turns each row into an SdkCustomerPayMethod marked as a
 * coupon payment. createTable defines the column order that queryPayMethods reads by position.
 */
package cn.valririo.www.db

import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCustomerPayMethod

import com.tencent.wcdb.Cursor

import java.util.ArrayList

object CouponPaySwitchTable : BaseTable() {
    init {
        tableName = "couponPaySwitch"
    }

    override fun createTable(): Boolean {
        val s = "CREATE TABLE IF NOT EXISTS $tableName (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`userId` INT(10) NOT NULL," +
                "`paymethodCode` INT NOT NULL," +
                "`showName` VARCHAR(50) NOT NULL," +
                "`enable` SMALLINT(4) NOT NULL);"

        database.execSQL(s)
        return true
    }

    fun queryPayMethods(search: String, keywords: Array<out String>): ArrayList<SdkCustomerPayMethod> {
        val list = arrayListOf<SdkCustomerPayMethod>()
        val cursor: Cursor = database.query(tableName, null, search, keywords, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val sdk = SdkCustomerPayMethod()
                    // The uid is not stored in the table. It comes from NumberUtil2.generateUid()
                    // on each query, and the id and userId columns at positions 0 and 1 are not
                    // read.
                    sdk.uid = NumberUtil2.generateUid()
                    sdk.code = cursor.getInt(2)
                    sdk.name = cursor.getString(3)
                    // Both name and apiName come from the showName column.
                    sdk.apiName = cursor.getString(3)
                    sdk.setEnable(cursor.getInt(4))

                    // These flags are the same for every row: not OEM, not used for recharge, and
                    // shown in the client.
                    sdk.setIsOem(0)
                    sdk.setUseForRecharge(0)
                    sdk.setShowInClient(1)
                    // The switch's methods are the group-buy voucher methods: checkout opens the voucher search for them.
                    sdk.isCouponPay = true
                    list.add(sdk)

                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return list
    }
}
