/*
 * Defines the productselectionrule table, where each rule has a unique uid and carries a use type
 * and an include-all flag.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ProductSelectionRuleDao {
    private SQLiteDatabase database;
    private static ProductSelectionRuleDao instance;

    private ProductSelectionRuleDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized ProductSelectionRuleDao getInstance() {
        if (instance == null) {
            instance = new ProductSelectionRuleDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();

        // SQLite ignores sizes such as BIGINT(19) or INT(4), so these columns take integer
        // affinity with no width limit. NOT NULL makes an insert that lacks any of them fail.
        String sql = "CREATE TABLE IF NOT EXISTS productselectionrule (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid BIGINT(19) NOT NULL,"
                + "userId INT(10) NOT NULL,"
                + "useType INT(4) NOT NULL,"
                + "isIncludeAll INT(2) NOT NULL,"
                + "UNIQUE(uid));";
        database.execSQL(sql);

        return true;
    }
}
