/*
 * Owns the promotionrule table and maps its rows to SdkPromotionRule objects. createTable builds
 * the table with two secondary indexes. queryRules runs any WHERE clause the caller passes and
 * reads every column by its position in the CREATE TABLE statement. updateType rewrites one rule's
 * type by uid, and PromotionProductDiscountDao calls queryRules to attach a rule to each discount.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkPromotionRule;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class PromotionRuleDao {
    /**
     * Handle set by the constructor and replaced whenever createTable runs.
     */
    private SQLiteDatabase database;

    private static PromotionRuleDao instance;

    private PromotionRuleDao() {
        database = ValririoDatabase.getDatabase();
    }

    /**
     * synchronized so that concurrent first calls share one instance.
     */
    public static synchronized PromotionRuleDao getInstance() {
        if (instance == null) {
            instance = new PromotionRuleDao();
        }
        return instance;
    }

    public boolean createTable() {
        // Refreshes the handle from ValririoDatabase. queryRules reads columns by position, so
        // reordering columns here shifts every index it uses.
        database = ValririoDatabase.getDatabase();
        // 促销规则的表
        database.execSQL("CREATE TABLE IF NOT EXISTS promotionrule (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "type TEXT," +
                "enable INTEGER DEFAULT 1," +
                "name TEXT," +
                "startDatetime TEXT," +
                "endDatetime TEXT," +
                "uid INTEGER," +
                "promotionCouponUid INTEGER DEFAULT null," +
                "forRShop INTEGER DEFAULT 0," +
                "forEShop INTEGER DEFAULT 0," +
                "forCustomer INTEGER default 0," +
                "cronExpression VARCHAR(200) DEFAULT NULL," +
                "excludeDatetime VARCHAR(500) DEFAULT NULL," +
                "enjoyCustomerDiscount TINYINT(1) DEFAULT NULL," +
                "maxDiscountableQuantity DECIMAL(10,5) DEFAULT NULL," +
                "discountHighPriceProductFirst TINYINT(1) DEFAULT NULL," +
                "shoppingCardRuleUserId INT(10) DEFAULT NULL," +
                "shoppingCardRuleUid BIGINT(19) DEFAULT NULL," +
                "promotionImageUrl VARCHAR(255) DEFAULT NULL," +
                "useType INT(2) DEFAULT 0," +
                "sortValue INTEGER DEFAULT NULL," +
                "paymethods VARCHAR(255) DEFAULT NULL," +
                "modes VARCHAR(255) DEFAULT NULL," +
                "customerLimitTimes INT(10) DEFAULT NULL," +
                "newCustomerLimitable INT(4) DEFAULT NULL," +
                "usageLimitType INT(4) DEFAULT NULL," +
                "usageLimitTimes INT(10) DEFAULT NULL," +
                "UNIQUE(uid)" +
                ");");
        // This composite index serves filters that begin with type, then enable, then the date
        // columns. A query that leaves out type cannot use it as a prefix.
        database.execSQL("CREATE INDEX IF NOT EXISTS typeEnableStartEndTimeIndex ON promotionrule (type, enable, startDatetime, endDatetime);");
        // Supports finding the rules tied to a given coupon uid.
        database.execSQL("CREATE INDEX IF NOT EXISTS promotionCouponUidIndex ON promotionrule (promotionCouponUid);");
        return true;
    }


    public ArrayList<SdkPromotionRule> queryRules(String selection, String[] selectionArgs) {
        // Never returns null; the list is empty when nothing matches or the cursor is null.
        ArrayList<SdkPromotionRule> result = new ArrayList<>();
        Cursor cursor = database.query("promotionrule", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Columns 0 (id) and 1 (userId) are not read. Indexes 2 to 27 map, in CREATE
                    // TABLE order, from type to usageLimitTimes.
                    String type = cursor.getString(2);
                    int enable = cursor.getInt(3);
                    String name = cursor.getString(4);
                    String startDatetime = cursor.getString(5);
                    String endDatetime = cursor.getString(6);
                    long uid = cursor.getLong(7);
                    long promotionCouponUid = cursor.getLong(8);
                    int forRShop = cursor.getInt(9);
                    int forEShop = cursor.getInt(10);
                    int forCustomer = cursor.getInt(11);
                    String cronExpression = cursor.getString(12);
                    String excludeDateTime = cursor.getString(13);
                    int enjoyCustomerDiscount = cursor.getInt(14);
                    String maxDiscountableQuantityStr = cursor.getString(15);
                    int discountHighPriceProductFirst = cursor.getInt(16);
                    int shoppingCardRuleUserId = cursor.getInt(17);
                    long shoppingCardRuleUid = cursor.getLong(18);
                    String promotionImageUrl = cursor.getString(19);
                    // The cron and exclude strings are written to the log for every row read.
                    AppLog.printLong("cronExpression = " + cronExpression);
                    AppLog.printLong("excludeDatetime = " + excludeDateTime);
                    int useType = cursor.getInt(20);

                    // sortValue is the only column checked with isNull, so a missing sort value
                    // stays null instead of becoming a number.
                    Integer sortValue = cursor.isNull(21) ? null : cursor.getInt(21);
                    String paymethods = cursor.getString(22);
                    String modes = cursor.getString(23);
                    int customerLimitTimes = cursor.getInt(24);
                    int newCustomerLimitable = cursor.getInt(25);
                    // getInt returns a primitive, so these boxed values are never null even when
                    // the column is NULL.
                    Integer usageLimitType = cursor.getInt(26);
                    Integer usageLimitTimes = cursor.getInt(27);

                    // The constructor takes the core identity, time and coupon fields; the rest
                    // are filled in through the setters below.
                    SdkPromotionRule rule = new SdkPromotionRule(uid, name, type, enable, startDatetime, endDatetime, null, null, null, null, null, null, null, null, null, promotionCouponUid);
                    rule.setForCustomer(forCustomer);
                    rule.setCronExpression(cronExpression);
                    rule.setExcludeDateTime(excludeDateTime);
                    rule.setEnjoyCustomerDiscount(enjoyCustomerDiscount);
                    rule.setMaxDiscountableQuantity(NumberUtil2.parseDecimal(maxDiscountableQuantityStr));
                    rule.setDiscountHighPriceProductFirst(discountHighPriceProductFirst);
                    // The forRShop column is passed to setForShop.
                    rule.setForShop(forRShop);
                    rule.setForEShop(forEShop);
                    rule.setShoppingCardRuleUserId(shoppingCardRuleUserId);
                    rule.setShoppingCardRuleUid(shoppingCardRuleUid);
                    rule.setPromotionImageUrl(promotionImageUrl);
                    rule.setUseType(useType);
                    rule.setSortValue(sortValue);
                    rule.setPaymethods(paymethods);
                    rule.setModes(modes);
                    rule.setCustomerLimitTimes(customerLimitTimes);
                    rule.setNewCustomerLimitable(newCustomerLimitable);
                    rule.setUsageLimitType(usageLimitType);
                    rule.setUsageLimitTimes(usageLimitTimes);
                    result.add(rule);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Changes only the row whose uid matches, and does nothing if none does. Writing uid into the
     * values stores the same uid back, so the row keeps its key.
     */
    public void updateType(long uid, String type) {
        // 更新promotionrule
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("type", type);


        database.update("promotionrule", values, "uid=?", new String[]{uid + ""});
    }

}
