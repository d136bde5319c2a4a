package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 活动的商品选择规则
 */

public class PromotionProductSelectionRuleDao2 {
    private SQLiteDatabase database;

    private static PromotionProductSelectionRuleDao2 instance;

    private PromotionProductSelectionRuleDao2() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized PromotionProductSelectionRuleDao2 getInstance() {
        if (instance == null) {
            instance = new PromotionProductSelectionRuleDao2();
        }
        return instance;
    }

    public boolean createTable() {
        // Takes the current database from ValririoDatabase. No extra index is built, because lookups
        // by uid use the index SQLite creates for UNIQUE(uid).
        database = ValririoDatabase.getDatabase();
        // 创建活动里，选择商品规则的表
        database.execSQL("CREATE TABLE IF NOT EXISTS promotionproductselectionrule (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid BIGINT(19) NOT NULL," +
                "userId INT(10) NOT NULL," +
                "isIncludeAll INT(2) DEFAULT NULL," +
                "UNIQUE(uid)" +
                ");");
        return true;
    }
}
