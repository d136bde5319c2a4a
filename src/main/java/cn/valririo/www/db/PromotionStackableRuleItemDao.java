package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * dao：层叠规则中的活动
 */

public class PromotionStackableRuleItemDao {
    private SQLiteDatabase database;

    private static PromotionStackableRuleItemDao instance;

    private PromotionStackableRuleItemDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized PromotionStackableRuleItemDao getInstance() {
        if (instance == null) {
            instance = new PromotionStackableRuleItemDao();
        }
        return instance;
    }

    public boolean createTable() {
        // Takes the current database from ValririoDatabase. This table has no uid column and no
        // UNIQUE constraint, so inserting the same item twice gives two rows told apart only by
        // id.
        database = ValririoDatabase.getDatabase();
        // 创建层叠规则,里面活动的表
        database.execSQL("CREATE TABLE IF NOT EXISTS promotionstackableruleitem (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "stackableRuleUid INTEGER," +
                "promotionRuleUserId INTEGER," +
                "promotionRuleUid INTEGER," +
                "orderIndex SMALLINT(4) DEFAULT NULL" +
                ");");
        return true;
    }
}
