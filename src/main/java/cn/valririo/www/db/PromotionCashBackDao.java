/*
 * Stores the cash-back tiers of promotions and reads them back as SdkPromotionCashBack objects.
 * Each row points at its promotion rule by uid, and query resolves that rule through
 * PromotionRuleDao one row at a time. The rule link is filled only when the rule row exists.
 * createTable builds the table and then its index, and also refreshes the singleton's database
 * handle.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import cn.valririo.www.vo.SdkPromotionCashBack;
import cn.valririo.www.vo.SdkPromotionRule;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PromotionCashBackDao {
    private static PromotionCashBackDao mPromotionCashBackDaoInstance;
    private SQLiteDatabase database;

    private PromotionCashBackDao() {
        database = ValririoDatabase.getDatabase();
    }

    public synchronized static PromotionCashBackDao getInstance() {
        if (mPromotionCashBackDaoInstance == null) {
            mPromotionCashBackDaoInstance = new PromotionCashBackDao();
        }

        return mPromotionCashBackDaoInstance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();


        // UNIQUE(uid) keeps one row per cash-back uid; the three trailing columns default to NULL.
        String sql = "CREATE TABLE IF NOT EXISTS promotionCashBack (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "userId INTEGER," +
                "promotionRuleUid INTEGER," + // 主表 主键
                "requireAmount DECIMAL(10,5)," +
                "backAmount DECIMAL(10,5)," +
                "promotionProductSelectionRuleUid INTEGER DEFAULT NULL," +
                "promotionCouponUid INTEGER DEFAULT NULL," +
                "stackableQuantity INT(10) DEFAULT NULL," +
                "UNIQUE(uid));";

        database.execSQL(sql);
        // Runs after the table exists, since creating an index on a missing table fails.
        createIndexes();
        return true;
    }

    public void createIndexes(){
        // The index on promotionRuleUid speeds lookups of all tiers that belong to one rule.
        String sql= "CREATE INDEX IF NOT EXISTS promotionCashBack_promotionRuleUid ON promotionCashBack (promotionRuleUid);";
        database.execSQL(sql);
    }

    public ArrayList<SdkPromotionCashBack> query(String searchKeywords, String[] values) {
        ArrayList<SdkPromotionCashBack> promotionCashBacks = new ArrayList<>();
        Cursor cursor = database.query("promotionCashBack", null,
                searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Fetched once per query rather than once per row.
                PromotionRuleDao promotionRuleDao = PromotionRuleDao.getInstance();
                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(1);
                    long userId = cursor.getLong(2);
                    long promotionRuleUid = cursor.getLong(3);
                    // Both amounts go through the BigDecimal string constructor, so the columns
                    // must hold numeric text such as "100.00000". A NULL or non-numeric value
                    // throws.
                    BigDecimal requireAmount = new BigDecimal(cursor.getString(4));
                    BigDecimal backAmount = new BigDecimal(cursor.getString(5));
                    long dbPromotionProductSelectionRuleUid = cursor.getLong(6);
                    long promotionCouponUid = cursor.getLong(7);

                    // One rule lookup per row; the rule is left null when no rule has that uid.
                    List<SdkPromotionRule> sdkPromotionRules = promotionRuleDao.queryRules("uid=?", new String[]{"" + promotionRuleUid});
                    SdkPromotionRule sdkPromotionRule = sdkPromotionRules.size() > 0 ? sdkPromotionRules.get(0) : null;

                    SdkPromotionCashBack sdkPromotionCashBack = new SdkPromotionCashBack();
                    sdkPromotionCashBack.setUid(uid);
                    sdkPromotionCashBack.setSdkPromotionRule(sdkPromotionRule);
                    sdkPromotionCashBack.setRequireAmount(requireAmount);
                    sdkPromotionCashBack.setBackAmount(backAmount);
                    sdkPromotionCashBack.setPromotionProductSelectionRuleUid(dbPromotionProductSelectionRuleUid);
                    sdkPromotionCashBack.setPromotionCouponUid(promotionCouponUid);
                    // stackableQuantity is set only when the column is not NULL. The two uid
                    // columns above are read without a NULL check.
                    if (!cursor.isNull(8)) {
                        sdkPromotionCashBack.setStackableQuantity(cursor.getInt(8));
                    }

                    promotionCashBacks.add(sdkPromotionCashBack);
                    cursor.moveToNext();
                }

            }
            cursor.close();
        }

        return promotionCashBacks;
    }
}
