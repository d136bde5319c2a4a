/*
 * Singleton that creates the guidertag table, which holds named guider groups with a groupUid and
 * an orderIndex.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * * 导购分组表
 */

public class GuiderTagDao {
    private static GuiderTagDao Instance = null;

    private SQLiteDatabase database;

    private GuiderTagDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized GuiderTagDao getInstance() {
        if (Instance == null) {
            Instance = new GuiderTagDao();
        }
        return Instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // UNIQUE(uid) allows one tag row per uid. The database field is refreshed from
        // ValririoDatabase just before this statement.
        database.execSQL("CREATE TABLE IF NOT EXISTS guidertag ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid INTEGER," +
                "groupUid INTEGER," +
                "name TEXT," +
                "orderIndex INTEGER," +
                "UNIQUE(uid)" +
                ");");
        return true;
    }
}
