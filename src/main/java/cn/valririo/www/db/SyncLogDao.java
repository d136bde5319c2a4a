/*
 * Lazily created singleton whose only job is createTable. That method refreshes the handle from
 * ValririoDatabase and creates the syncLog table, which holds message type, json body, next query
 * time and client time under an autoincrement id with no unique key.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class SyncLogDao {

    private static SyncLogDao instance;

    private SQLiteDatabase database;

    private SyncLogDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized SyncLogDao getInstance() {
        if (instance == null) {
            instance = new SyncLogDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS syncLog (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "msgType TEXT," +
                "json TEXT," +
                "nextQueryTime TEXT," +
                "clientTime TEXT" +
                ");";
        database.execSQL(sql);
        return true;
    }
}
