/*
 * Records which outer coupons were used on an order ticket. insert and update both build their
 * values with buildValues, and update matches rows by ticketUid and code. queryCoupons rebuilds
 * UseOuterCoupon objects from stored rows. There is no unique constraint, so the caller must use
 * insert for a new coupon and update for one already stored, or duplicate rows appear.
 */
package cn.valririo.www.db

import android.content.ContentValues

import cn.valririo.www.mo.CustomerCoupon
import cn.valririo.www.mo.outerCoupon.UseOuterCoupon

import java.util.ArrayList

object OuterCouponHistoryTable : BaseTable() {
    init {
        tableName = "outerCouponHistory"
    }

    override fun createTable(): Boolean {
        val s = "CREATE TABLE IF NOT EXISTS $tableName (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`ticketUid` BIGINT(19) NOT NULL," +
                "`code` VARCHAR(64) NOT NULL," +
                "`type` INT NOT NULL," +
                "`consumeNum` INT NOT NULL," +
                "`state` TINYINT(4) NOT NULL," +
                "`sourceType` INT DEFAULT NULL);"

        database.execSQL(s)

        // The index covers ticketUid, code and type, so lookups by ticket, or by ticket and code
        // as update does, can use it.
        val i = "CREATE INDEX IF NOT EXISTS `${tableName}_index` on `${tableName}` (`ticketUid`, `code`, `type`);"
        database.execSQL(i)
        return true
    }

    @Synchronized
    fun insert(orderTicketUid: Long, data: UseOuterCoupon) {
        val values = buildValues(orderTicketUid, data)
        database.insert(tableName, null, values)
    }

    @Synchronized
    fun update(orderTicketUid: Long, data: UseOuterCoupon) {
        val values = buildValues(orderTicketUid, data)
        // type is not in the WHERE clause, so rows with the same ticket and code but a different
        // type are all overwritten, including their type.
        database.update(tableName, values, "ticketUid=? AND code=?", arrayOf(orderTicketUid.toString(), data.outerCoupon!!.code))
    }

    private fun buildValues(ticketUid: Long, c: UseOuterCoupon): ContentValues {
        val values = ContentValues()
        values.put("ticketUid", ticketUid)
        // outerCoupon must be non-null. The !! throws NullPointerException before anything is
        // written.
        values.put("code", c.outerCoupon!!.code)
        values.put("type", c.outerCoupon!!.type)
        values.put("consumeNum", c.consumeNum)
        values.put("state", c.state)
        values.put("sourceType", c.outerCoupon?.sourceType)
        return values
    }

    fun queryCoupons(selection: String?, selectionArgs: Array<out String>?): List<UseOuterCoupon> {
        val list = ArrayList<UseOuterCoupon>()
        val cursor = database.query(tableName, null, selection, selectionArgs, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    // Columns 0 and 1, id and ticketUid, are not read. The ticket a coupon belongs
                    // to is known only from the selection.
                    val code = cursor.getString(2)
                    val type = cursor.getInt(3)
                    val consumeNum = cursor.getInt(4)
                    val state = cursor.getInt(5)
                    val sourceType = cursor.getInt(6)

                    val c = CustomerCoupon()
                    c.code = code
                    c.type = type
                    c.sourceType = sourceType

                    val useOuterCoupon = UseOuterCoupon(c, consumeNum, state)
                    list.add(useOuterCoupon)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return list
    }
}
