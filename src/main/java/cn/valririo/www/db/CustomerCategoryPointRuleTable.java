/*
 * Creates the customercategorypointrule table of normal and birthday point multipliers per
 * customer category, then adds an index on categoryUid. createTable runs the table statement
 * before createIndex, so the index always has a table to attach to.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 顾客分类积分规则表
 */
public class CustomerCategoryPointRuleTable {
    private static CustomerCategoryPointRuleTable instance;

    public static synchronized CustomerCategoryPointRuleTable getInstance() {
        if (instance == null) {
            instance = new CustomerCategoryPointRuleTable();
        }
        return instance;
    }

    private SQLiteDatabase database;

    private CustomerCategoryPointRuleTable() {
        database = ValririoDatabase.getDatabase();
    }

    public boolean createTable() {
        // Both multipliers may be NULL and dayRange defaults to 0. UNIQUE(uid) rejects a repeated
        // uid.
        String sql1 = "CREATE TABLE IF NOT EXISTS customercategorypointrule" +
                " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER NOT NULL," +
                "userId INT(10)," +
                "categoryUid INTEGER NOT NULL," +
                "nomalMultiple DECIMAL(10,2) DEFAULT NULL," +
                "birthdayMultiple DECIMAL(10,2) DEFAULT NULL," +
                "dayRange TINYINT(2) DEFAULT 0," +
                "UNIQUE(uid)" +
                ");";

        database = ValririoDatabase.getDatabase();
        database.execSQL(sql1);

        // Building the index straight after the table lets lookups by categoryUid avoid a full
        // table scan. IF NOT EXISTS on both statements lets createTable be called again without
        // error.
        createIndex();

        return true;
    }

    /**
     * Uses the database field as it stands. Called on its own, it needs that handle to be set and
     * the table to exist already.
     */
    public void createIndex() {
        String indexSql;

        indexSql = "CREATE INDEX IF NOT EXISTS customercategorypointrule_categoryUid"
                + " ON customercategorypointrule (categoryUid);";

        database.execSQL(indexSql);
    }
}
