/*
 * Singleton that creates the xmsmkWhiteList table of mobile numbers with an update time.
 * UNIQUE(mobile) allows each number only once.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 白名单数据库操作类
 */
public class WhiteListDb {
    private SQLiteDatabase database;
    private static WhiteListDb instance;

    private WhiteListDb() {
        if (database == null) {
            database = ValririoDatabase.getDatabase();
        }
    }

    public synchronized static WhiteListDb getInstance() {
        if (instance == null) {
            instance = new WhiteListDb();
        }

        return instance;
    }

    /**
     * 创建xmsmkWhiteList表
     */
    public boolean createTable() {
        // Fetches the handle again. IF NOT EXISTS makes repeated calls harmless.
        database = ValririoDatabase.getDatabase();

        String query = "CREATE TABLE IF NOT EXISTS xmsmkWhiteList (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "mobile TEXT," +
                "updateTime TEXT,UNIQUE(mobile)" +
                ");";
        database.execSQL(query);
        return true;
    }
}
