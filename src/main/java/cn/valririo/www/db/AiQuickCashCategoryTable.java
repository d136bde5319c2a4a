/*
 * Creates the aiQuickCashCategory table through a lazily built shared instance whose database
 * handle is refreshed on each createTable call. Each row holds a category uid, its name and a sort
 * position. UNIQUE(uid) allows one row per uid, and categoryOrder is 0 when an insert leaves it
 * out.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 快速收银分类信息
 */
public class AiQuickCashCategoryTable {
    private SQLiteDatabase database;
    private static AiQuickCashCategoryTable instance;

    private AiQuickCashCategoryTable() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized AiQuickCashCategoryTable getInstance() {
        if (instance == null) {
            instance = new AiQuickCashCategoryTable();
        }
        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();

        String sqlCreate = "CREATE TABLE IF NOT EXISTS " + "aiQuickCashCategory" + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "name TEXT,"
                + "categoryOrder INTEGER DEFAULT 0,"
                + "UNIQUE(uid)"
                + ");";

        database.execSQL(sqlCreate);

        return true;
    }
}
