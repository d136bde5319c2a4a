/*
 * Creates the customercategoryfestivalpointrule table of point multipliers per customer category
 * over a begin and end date. Only table creation is done here, through a single instance created
 * on first use.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 顾客分类节假日积分规则表
 */
public class CustomerCategoryFestivalPointRuleTable {
    private static CustomerCategoryFestivalPointRuleTable instance;

    public static synchronized CustomerCategoryFestivalPointRuleTable getInstance() {
        if (instance == null) {
            instance = new CustomerCategoryFestivalPointRuleTable();
        }
        return instance;
    }

    private SQLiteDatabase database;

    private CustomerCategoryFestivalPointRuleTable() {
        database = ValririoDatabase.getDatabase();
    }

    public boolean createTable() {
        // uid, categoryUid, multiple and both dates are NOT NULL, so every insert must supply
        // them. UNIQUE(uid) rejects a second rule with the same uid. The dates are stored as TEXT,
        // so any comparison on them in SQL is a string comparison.
        String sql1 = "CREATE TABLE IF NOT EXISTS customercategoryfestivalpointrule" +
                " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER NOT NULL," +
                "userId INT(10)," +
                "categoryUid INTEGER NOT NULL," +
                "multiple DECIMAL(10,2) NOT NULL," +
                "beginDate TEXT NOT NULL," +
                "endDate TEXT NOT NULL," +
                "UNIQUE(uid)" +
                ");";

        database = ValririoDatabase.getDatabase();
        database.execSQL(sql1);
        return true;
    }
}
