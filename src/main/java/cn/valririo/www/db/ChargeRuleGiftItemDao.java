/*
 * Creates the chargeRuleGiftItem table and reads its rows back as SyncChargeRuleGiftItem objects.
 * query selects every column using the caller's where clause and arguments, then hands the cursor
 * to readList. readList maps the columns by position and closes the cursor. Each gift item row is
 * unique by uid and points at its charge rule through chargeRuleUid.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncChargeRuleGiftItem;
import cn.valririo.www.util.NumberUtil2;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ChargeRuleGiftItemDao {

    private static ChargeRuleGiftItemDao instance;

    private SQLiteDatabase database = ValririoDatabase.getDatabase();

    private ChargeRuleGiftItemDao() {
    }

    public static synchronized ChargeRuleGiftItemDao getInstance() {
        if (instance == null) {
            instance = new ChargeRuleGiftItemDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // The column order here fixes the indexes readList reads: 1 through 12 after id. A new
        // column belongs at the end, or readList must be changed to match.
        String createTableSql = "CREATE TABLE IF NOT EXISTS " +
                "chargeRuleGiftItem (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid INTEGER," +
                "chargeRuleUid INTEGER," +
                "giftAmount DECIMAL(10,2)," +
                "giftPoint DECIMAL(10,2)," +
                "giftCouponUid INTEGER," +
                "giftType INT(2)," +
                "rewardType INTEGER," +
                "rewardCycle INTEGER," +
                "rewardTimes INTEGER," +
                "giftShoppingCardRuleUid INTEGER," +
                "giftPassProductUid INTEGER," +
                "UNIQUE(uid)" +
                ");";
        database.execSQL(createTableSql);
        return true;
    }

    /**
     * A null column list selects every column in table order, which readList's positional reads
     * depend on. A null where returns every gift item.
     */
    public List<SyncChargeRuleGiftItem> query(String where, String[] args) {
        Cursor cursor = database.query("chargeRuleGiftItem", null, where, args, null, null, null);
        return readList(cursor);
    }

    /**
     * Accepts any cursor whose columns follow the table order; id at index 0 is skipped. A null
     * cursor, or one with no rows, gives an empty list, and any non-null cursor is closed before
     * returning.
     */
    public List<SyncChargeRuleGiftItem> readList(Cursor cursor) {
        List<SyncChargeRuleGiftItem> items = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    long chargeRuleUid = cursor.getLong(3);
                    BigDecimal giftAmount = NumberUtil2.parseDecimal(cursor.getString(4));
                    BigDecimal giftPoint = NumberUtil2.parseDecimal(cursor.getString(5));
                    long giftCouponUid = cursor.getLong(6);
                    int giftType = cursor.getInt(7);
                    int rewardType = cursor.getInt(8);
                    int rewardCycle = cursor.getInt(9);
                    int rewardTimes = cursor.getInt(10);
                    long giftShoppingCardRuleUid = cursor.getLong(11);
                    long giftPassProductUid = cursor.getLong(12);


                    SyncChargeRuleGiftItem item = new SyncChargeRuleGiftItem();
                    item.setUserId(userId);
                    item.setUid(uid);
                    item.setChargeRuleUid(chargeRuleUid);
                    item.setGiftAmount(giftAmount);
                    item.setGiftPoint(giftPoint);
                    item.setGiftCouponUid(giftCouponUid);
                    item.setGiftType(giftType);
                    item.setRewardType(rewardType);
                    item.setRewardCycle(rewardCycle);
                    item.setRewardTimes(rewardTimes);
                    item.setGiftShoppingCardRuleUid(giftShoppingCardRuleUid);
                    item.setGiftPassProductUid(giftPassProductUid);
                    items.add(item);
                    // Advancing at the end of each pass is what lets isAfterLast end the loop
                    // after the last row.
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return items;
    }
}
