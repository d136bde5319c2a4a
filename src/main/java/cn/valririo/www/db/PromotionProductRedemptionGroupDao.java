/*
 * Defines the promotionproductredemptiongroup table, one row per redemption group of a promotion
 * rule. Each row holds the required total amount, the redemption price and several limit flags,
 * and the table has an index on promotionRuleUid. Only schema setup is here: getInstance hands out
 * a shared instance, and createTable builds the table and then calls createIndexes on the handle
 * it just set.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 促销-赠品规则
 */
public class PromotionProductRedemptionGroupDao {
    private SQLiteDatabase database;

    private static PromotionProductRedemptionGroupDao instance;

    private PromotionProductRedemptionGroupDao() {
        database = ValririoDatabase.getDatabase();
    }

    /**
     * synchronized so that only one instance is ever created.
     */
    public static synchronized PromotionProductRedemptionGroupDao getInstance() {
        if (instance == null) {
            instance = new PromotionProductRedemptionGroupDao();
        }
        return instance;
    }

    public boolean createTable() {
        // Takes the current database from ValririoDatabase. Inserts without userId, uid,
        // requireTotalAmount or redemptionPrice fail on NOT NULL, and the TINYINT flags default to
        // 0.
        database = ValririoDatabase.getDatabase();
        // 促销-赠品规则-赠品列表
        database.execSQL("CREATE TABLE IF NOT EXISTS promotionproductredemptiongroup (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(10) NOT NULL," +
                "uid BIGINT(19) NOT NULL," +
                "promotionRuleUid BIGINT(19)," +
                "requireTotalAmount DECIMAL(10,2) NOT NULL," +
                "redemptionPrice DECIMAL(10,2) NOT NULL," +
                "promotionCouponUid BIGINT(19)," +
                "enjoyCustomerDiscount TINYINT(2) DEFAULT 0," +
                "promotionProductSelectionRuleUid BIGINT(19)," +
                "limitTimes INT(10)," +
                "isWholeMulti TINYINT(2) DEFAULT 0," +
                "limitSameProduct TINYINT(2) DEFAULT 0," +
                "UNIQUE(uid)" +
                ");");
        createIndexes();
        // Returns true whether the table was new or already existed.
        return true;
    }

    /**
     * Can also be called on its own with the handle cached by the constructor; IF NOT EXISTS makes
     * repeated calls do nothing.
     */
    public void createIndexes() {
        // 使用了promotionRuleUid作为key
        database.execSQL("CREATE INDEX IF NOT EXISTS promotionproductredemptiongroup_promotionRuleUid ON promotionproductredemptiongroup (promotionRuleUid);");
    }

}
