/*
 * Stores the coupons used by each ticket in the usedCoupon table and reads them back as
 * TicketUsedCoupon objects. queryList returns them row by row, and queryUsageReport returns them
 * summed per coupon over a ticket time range. Both paths map rows with the same positional
 * readRow, so each must supply columns in the order id, uid, ticketUid, name, count,
 * totalDiscountPrice, type. The discount is written through NumberUtil2.formatDecimal and read
 * back as a string parsed by NumberUtil2.parseDecimal.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.mo.TicketUsedCoupon;

import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单使用的优惠券dao
 */
public class UsedCouponDao {
    private static UsedCouponDao instance;
    /**
     * Table name shared by createTable, addAll, queryList and queryUsageReport.
     */
    private String tableName = "usedCoupon";
    private SQLiteDatabase database;

    private UsedCouponDao() {
        database = ValririoDatabase.getDatabase();
    }

    public synchronized static UsedCouponDao getInstance() {
        if (instance == null) {
            instance = new UsedCouponDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // UNIQUE(uid, ticketUid, type) lets one coupon appear on many tickets, but only once per
        // type on any one ticket.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + "(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid BIGINT(19)," +
                "ticketUid BIGINT(19)," +
                "name TEXT," +
                "count INT," +
                "totalDiscountPrice DECIMAL(10,5)," +
                "type INT DEFAULT '0',UNIQUE(uid, ticketUid, type)" +
                ");";
        database.execSQL(sql);

        return true;
    }

    public synchronized void addAll(List<TicketUsedCoupon> usedCoupons) {
        if (ListUtils.isNotEmpty(usedCoupons)) {
            // One ContentValues is reused across the loop. All six keys are overwritten on every
            // pass, so no value carries over from the previous coupon.
            ContentValues values = new ContentValues();
            for (TicketUsedCoupon coupon : usedCoupons) {
                values.put("uid", coupon.getUid());
                values.put("ticketUid", coupon.getTicketUid());
                values.put("name", coupon.getName());
                values.put("count", coupon.getCount());
                values.put("totalDiscountPrice", NumberUtil2.formatDecimal(coupon.getTotalDiscountPrice()));
                values.put("type", coupon.getType());
                // A coupon repeating an existing (uid, ticketUid, type) triple breaks the UNIQUE
                // constraint and is not stored.
                database.insert(tableName, null, values);
            }
        }
    }

    public ArrayList<TicketUsedCoupon> queryList(String searchKeywords, String[] values) {

        ArrayList<TicketUsedCoupon> usedCoupons = new ArrayList<>();
        Cursor cursor = database.query(tableName, null, searchKeywords,
                values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    TicketUsedCoupon coupon = readRow(cursor);
                    usedCoupons.add(coupon);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }
        return usedCoupons;
    }

    private TicketUsedCoupon readRow(Cursor cursor) {
        // Starts at 1 to skip id: uid comes from 1, ticketUid from 2, name from 3, count from 4,
        // totalDiscountPrice from 5 and type from 6, the last read without advancing.
        int count = 1;
        TicketUsedCoupon coupon = new TicketUsedCoupon();
        coupon.setUid(cursor.getLong(count++));
        coupon.setTicketUid(cursor.getLong(count++));
        coupon.setName(cursor.getString(count++));
        coupon.setCount(cursor.getInt(count++));
        coupon.setTotalDiscountPrice(NumberUtil2.parseDecimal(cursor.getString(count++)));
        coupon.setType(cursor.getInt(count));

        return coupon;
    }

    /**
     * Groups used coupons by coupon uid across tickets whose datetime lies between startTime and
     * endTime, both ends included, summing count and totalDiscountPrice.
     */
    public ArrayList<TicketUsedCoupon> queryUsageReport(String startTime, String endTime) {
        String tableAS = "uc";
        String ticketTable = "t";
        String on = " JOIN " + "ticket" + " " + ticketTable + " ON "
                + tableAS + ".ticketUid=" + ticketTable + ".uid";
        String selection = ticketTable + ".datetime>=? " + "AND " + ticketTable + ".datetime<=?";

        ArrayList<TicketUsedCoupon> usedCoupons = new ArrayList<>();
        // The projection keeps readRow's positions: uc.id at 0 is skipped, and NULL AS ticketUid
        // fills position 2 because a grouped row covers many tickets. For example, coupon 7 used
        // on two tickets with counts 1 and 2 and discounts 1.5 and 2.0 gives one row with count 3
        // and discount 3.5.
        Cursor cursor = database.query(tableName + " " + tableAS + on, new String[]{ tableAS + ".id",
                        tableAS + ".uid", "NULL AS ticketUid", "name", "SUM(count)", "SUM(totalDiscountPrice)", "type"},
                selection, new String[]{startTime, endTime}, tableAS + ".uid", null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    TicketUsedCoupon coupon = readRow(cursor);
                    usedCoupons.add(coupon);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }
        return usedCoupons;
    }
}
