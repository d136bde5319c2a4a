/*
 * Singleton that creates the xmsmkCommData table. The table keeps terminal merchant and number,
 * two signature key columns that default to NULL, and the last handover start and end as
 * 14-character values. UNIQUE(terminalMerchants) allows one row per merchant value.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * xmsmkCommData数据库操作类
 *
 */
public class CommDataDb {
    private SQLiteDatabase database;
    private static CommDataDb instance;

    private CommDataDb() {
        if (database == null) {
            database = ValririoDatabase.getDatabase();
        }
    }

    public synchronized static CommDataDb getInstance() {
        if (instance == null) {
            instance = new CommDataDb();
        }

        return instance;
    }

    /**
     * 创建xmsmkCommData表
     */
    public boolean createTable() {
        // IF NOT EXISTS leaves an existing table, and its columns, unchanged.
        database = ValririoDatabase.getDatabase();

        String query = "CREATE TABLE IF NOT EXISTS xmsmkCommData (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "terminalMerchants TEXT," +
                "terminalNumber TEXT," +
                "signPubKey TEXT DEFAULT NULL," +
                "signPriKey TEXT DEFAULT NULL," +
                "lastHandoverStartDatetime CHAR(14)," +
                "lastHandoverEndDatetime CHAR(14),UNIQUE(terminalMerchants)" +
                ");";
        database.execSQL(query);
        return true;
    }
}
