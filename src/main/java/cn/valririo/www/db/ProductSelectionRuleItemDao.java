/*
 * Defines the productselectionruleitem table, whose rows point to a rule through
 * productSelectionRuleUid, and indexes that column. createTable creates the table and then calls
 * createIndex, which needs the table to exist.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ProductSelectionRuleItemDao {
    private SQLiteDatabase database;
    private static ProductSelectionRuleItemDao instance;

    private ProductSelectionRuleItemDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized ProductSelectionRuleItemDao getInstance() {
        if (instance == null) {
            instance = new ProductSelectionRuleItemDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();

        String sql = "CREATE TABLE IF NOT EXISTS productselectionruleitem (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid BIGINT(19) NOT NULL,"
                + "userId INT(10) NOT NULL,"
                + "productSelectionRuleUid BIGINT(19) NOT NULL,"
                + "entityType VARCHAR(32) NOT NULL,"
                + "entityKey BIGINT(19) NOT NULL,"
                + "includeType INT(2) NOT NULL,"
                + "UNIQUE(uid));";
        database.execSQL(sql);

        // Runs only after the execSQL above, because CREATE INDEX fails on a missing table.
        createIndex();

        return true;
    }

    /**
     * Uses the handle createTable just refreshed. IF NOT EXISTS makes repeated calls harmless.
     */
    public void createIndex() {
        String sql = "CREATE INDEX IF NOT EXISTS productSelectionRuleUid ON productselectionruleitem (productSelectionRuleUid);";
        database.execSQL(sql);
    }
}
