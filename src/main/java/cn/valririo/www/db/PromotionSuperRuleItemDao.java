package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 自定义类目活动
 */
public class PromotionSuperRuleItemDao {
    private SQLiteDatabase database;
    private static PromotionSuperRuleItemDao instance;

    public static PromotionSuperRuleItemDao getInstance() {
        if (instance == null) {
            instance = new PromotionSuperRuleItemDao();
        }
        return instance;
    }

    private PromotionSuperRuleItemDao() {
        database = ValririoDatabase.getDatabase();
    }

    public boolean createTable() {
        // Takes the current database from ValririoDatabase. Items point to their parent through
        // superRuleUid and to a rule through promotionRuleUserId and promotionRuleUid; no index is
        // built on either.
        database = ValririoDatabase.getDatabase();
        // 活动里面包含的子全部和例外信息
        database.execSQL("CREATE TABLE IF NOT EXISTS promotionsuperruleitem (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid INTEGER," +
                "superRuleUid INTEGER," +
                "promotionRuleUserId INTEGER," +
                "promotionRuleUid INTEGER," +
                "levelType INTEGER," +
                "superType INTEGER," +
                "includeType INTEGER," +
                "UNIQUE(uid)" +
                ");");

        return true;
    }
}
