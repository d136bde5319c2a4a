/*
 * Creates the categorypointrule table through one lazily built shared instance and offers no reads
 * or writes of its own. The UNIQUE(categoryUid) constraint allows at most one point rule row per
 * category.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class CategoryPointRuleDao {
    private static CategoryPointRuleDao instance;
    /**
     * Set from ValririoDatabase when the singleton is built; createTable replaces it with whatever
     * handle is current at that call.
     */
    private SQLiteDatabase database = ValririoDatabase.getDatabase();

    private CategoryPointRuleDao() {
    }

    /**
     * synchronized so that concurrent first calls still build only one instance.
     */
    public static synchronized CategoryPointRuleDao getInstance() {
        if (instance == null) {
            instance = new CategoryPointRuleDao();
        }
        return instance;
    }

    public boolean createTable() {
        // The handle is refreshed before the DDL runs, so the table is created in the database
        // that is current at this call.
        database = ValririoDatabase.getDatabase();
        //创建为数据表的sql
        String createTableSql = "CREATE TABLE IF NOT EXISTS " +
                "categorypointrule (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(10) NOT NULL," +
                "categoryUid BIGINT(19) NOT NULL," +
                "ruleType INT(2) NOT NULL," +
                "fixedPoint DECIMAL(10,2) NULL DEFAULT NULL," +
                "sellPricePercent DECIMAL(5,2) NULL DEFAULT NULL," +
                "UNIQUE(categoryUid)" +
                ");";
        database.execSQL(createTableSql);
        return true;
    }
}
