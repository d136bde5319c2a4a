/*
 * Sets up the promotionproductredemptionnew table and its two single-column indexes. Each row
 * links a product to a redemption group and a promotion rule. createTable refreshes the handle,
 * creates the table and then calls createIndexes; no rows are read or written here.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 促销换购商品（按换购分组）
 */

public class PromotionProductRedemptionNewDao {
    private SQLiteDatabase database;

    private static PromotionProductRedemptionNewDao instance;

    private PromotionProductRedemptionNewDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized PromotionProductRedemptionNewDao getInstance() {
        if (instance == null) {
            instance = new PromotionProductRedemptionNewDao();
        }
        return instance;
    }

    public boolean createTable() {
        // Refreshes the handle from ValririoDatabase first. No column here is NOT NULL, and
        // UNIQUE(uid) still admits several rows whose uid is NULL.
        database = ValririoDatabase.getDatabase();
        // 创建促销换购商品的表
        database.execSQL("CREATE TABLE IF NOT EXISTS promotionproductredemptionnew (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(10)," +
                "uid BIGINT(19)," +
                "promotionRuleUid BIGINT(19)," +
                "promotionProductRedemptionGroupUid BIGINT(19)," +
                "productUid BIGINT(19)," +
                "promotionOptionPackageUid BIGINT(19)," +
                "UNIQUE(uid)" +
                ");");
        createIndexes();
        // Returns true whether the table was created or already present.
        return true;
    }

    /**
     * Two separate indexes are built, so lookups by group uid and lookups by rule uid each use
     * their own. On an existing database, IF NOT EXISTS adds only whichever index is missing.
     */
    public void createIndexes() {
        // 给promotionproductredemptionnew建立合适的索引
        database.execSQL("CREATE INDEX IF NOT EXISTS promotionproductredemptionnew_promotionProductRedemptionGroupUid ON promotionproductredemptionnew (promotionProductRedemptionGroupUid);");
        database.execSQL("CREATE INDEX IF NOT EXISTS promotionproductredemptionnew_promotionRuleUid ON promotionproductredemptionnew (promotionRuleUid);");
    }
}
