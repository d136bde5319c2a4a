/*
 * Creates the promotionstackablerule table, one row per stacking rule with a name and an optional
 * orderIndex. It covers schema setup only, through a shared instance whose createTable refreshes
 * the handle first.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 层叠规则dao
 */

public class PromotionStackableRuleDao {
    private SQLiteDatabase database;

    private static PromotionStackableRuleDao instance;

    private PromotionStackableRuleDao() {
        database = ValririoDatabase.getDatabase();
    }

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized PromotionStackableRuleDao getInstance() {
        if (instance == null) {
            instance = new PromotionStackableRuleDao();
        }
        return instance;
    }

    public boolean createTable() {
        // Takes the current database from ValririoDatabase. orderIndex defaults to NULL, and the
        // only index is the one behind UNIQUE(uid).
        database = ValririoDatabase.getDatabase();
        // 创建层叠规则表
        database.execSQL("CREATE TABLE IF NOT EXISTS promotionstackablerule (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "userId INTEGER," +
                "name VARCHAR(255)," +
                "orderIndex SMALLINT(4) DEFAULT NULL," +
                "UNIQUE(uid)" +
                ");");
        // Returns true whether the table was created or already existed.
        return true;
    }
}
