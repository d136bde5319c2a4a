/*
 * Creates the promotionproductredemption table for redemption rules and its promotionRuleUid
 * index. It only sets up the schema and reads or writes no rows. createTable calls createIndexes
 * itself after building the table.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 促销换购
 */
public class PromotionProductRedemptionDao {
    private SQLiteDatabase database;

    private static PromotionProductRedemptionDao instance;

    private PromotionProductRedemptionDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized PromotionProductRedemptionDao getInstance() {
        if (instance == null) {
            instance = new PromotionProductRedemptionDao();
        }
        return instance;
    }

    public boolean createTable() {
        // Uses the database ValririoDatabase holds now, not the cached one.
        database = ValririoDatabase.getDatabase();
        // 创建表
        database.execSQL("CREATE TABLE IF NOT EXISTS promotionproductredemption (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "promotionRuleUid INTEGER," +
                "requireTotalAmount DECIMAL(10,5)," +
                "redemptionPrice DECIMAL(10,5)," +
                "redemptionProductsAndCount TEXT," +
                "userId TEXT," +
                "UNIQUE(uid)" +
                ");");
        createIndexes();
        // Returns false after creating the table and its index.
        return false;
    }

    /**
     * Uses the handle from the constructor or createTable; IF NOT EXISTS makes repeated runs do
     * nothing.
     */
    public void createIndexes() {

        // 使用promotionRuleUid为key
        database.execSQL("CREATE INDEX IF NOT EXISTS promotionproductredemption_promotionRuleUid ON promotionproductredemption (promotionRuleUid);");
    }

}
