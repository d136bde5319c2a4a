/*
 * Creates the promotionproductselectionruleitem table and an index on productSelectionRuleUid; it
 * covers schema setup only. Each row is a sub-rule of a product selection rule that names an
 * entity by entityType and entityKey, together with an includeType.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 活动商品选择规则的子项
 */

public class PromotionProductSelectionRuleItemDao {
    private SQLiteDatabase database;

    private static PromotionProductSelectionRuleItemDao instance;

    private PromotionProductSelectionRuleItemDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized PromotionProductSelectionRuleItemDao getInstance() {
        if (instance == null) {
            instance = new PromotionProductSelectionRuleItemDao();
        }
        return instance;
    }

    public boolean createTable() {
        // Refreshes the handle so the table and its index are built in the database
        // ValririoDatabase holds now.
        database = ValririoDatabase.getDatabase();
        // 创建用来存储 活动里，选择商品的子细则 规则
        database.execSQL("CREATE TABLE IF NOT EXISTS promotionproductselectionruleitem (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid BIGINT(19) NOT NULL," +
                "userId INT(10) NOT NULL," +
                "productSelectionRuleUid BIGINT(19) NOT NULL," +
                "entityType VARCHAR(32) NOT NULL," +
                "entityKey BIGINT(19) NOT NULL," +
                "includeType INT(2) NOT NULL," +
                "`group` INT(4) NULL," +
                "UNIQUE(uid)" +
                ");");
        createIndexes();
        // Returns true whether the table was just created or already existed.
        return true;
    }

    public void createIndexes() {
        // 建立promotionproductselectionruleitem的索引
        // productSelectionRuleUid在这里作为key
        database.execSQL("CREATE INDEX IF NOT EXISTS promotionproductselectionruleitem_productSelectionRuleUid ON promotionproductselectionruleitem (productSelectionRuleUid);");
    }

}
