package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 自定义类目活动
 */
public class PromotionSuperRuleDao2 {
    private SQLiteDatabase database;
    private static PromotionSuperRuleDao2 instance;

    /**
     * Creates the instance on the first call and returns it afterwards.
     */
    public static PromotionSuperRuleDao2 getInstance() {
        if (instance == null) {
            instance = new PromotionSuperRuleDao2();
        }
        return instance;
    }

    private PromotionSuperRuleDao2() {
        database = ValririoDatabase.getDatabase();
    }

    public boolean createTable() {
        // Takes the current database from ValririoDatabase. promotionType and superPromotionType are
        // free text; SQLite stores VARCHAR(200) as TEXT without enforcing the length.
        database = ValririoDatabase.getDatabase();
        // 创建custom super rule 自定义超级活动表
        database.execSQL("CREATE TABLE IF NOT EXISTS promotionsuperrule (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid INTEGER," +
                "promotionType VARCHAR(200)," +
                "promotionRuleUserId INTEGER," +
                "promotionRuleUid INTEGER," +
                "superPromotionType VARCHAR(200)," +
                "levelType INTEGER," +
                "superType INTEGER," +
                "includeAll INTEGER," +
                "UNIQUE(uid)" +
                ");");

        return true;
    }
}
