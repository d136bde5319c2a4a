package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class PromotionRuleCustomerCategoryDao2 {
    private SQLiteDatabase database;

    private static PromotionRuleCustomerCategoryDao2 instance;

    private PromotionRuleCustomerCategoryDao2() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized PromotionRuleCustomerCategoryDao2 getInstance() {
        if (instance == null) {
            instance = new PromotionRuleCustomerCategoryDao2();
        }

        return instance;
    }

    public boolean createTable() {
        // Takes the current database from ValririoDatabase. Every link column is NOT NULL, so a row
        // needs both the rule keys and the customer category keys, each with its user id.
        database = ValririoDatabase.getDatabase();
        // 创建促销规则对应顾客分类的表
        database.execSQL("CREATE TABLE IF NOT EXISTS promotionrulecustomercategory (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER NOT NULL," +
                "ruleUserId INT(10) NOT NULL," +
                "ruleUid INTEGER NOT NULL," +
                "customerUserId INT(10) NOT NULL," +
                "customerCategoryUid INTEGER NOT NULL," +
                "UNIQUE(uid)" +
                ");");
        return true;
    }
}
