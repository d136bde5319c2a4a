/*
 * Singleton that creates guidertagmapping, the link table between guider uids and guider tag uids.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * * 导购分组映射表
 */

public class GuiderTagMappingDao {
    private static GuiderTagMappingDao Instance = null;

    private SQLiteDatabase database;

    private GuiderTagMappingDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized GuiderTagMappingDao getInstance() {
        if (Instance == null) {
            Instance = new GuiderTagMappingDao();
        }
        return Instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();

        // UNIQUE(guiderUid,guiderTagUid) lets a guider belong to many tags but to each tag only
        // once, and IF NOT EXISTS makes the call repeatable.
        database.execSQL("CREATE TABLE IF NOT EXISTS guidertagmapping ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "guiderUid INTEGER," +
                "guiderTagUid INTEGER," +
                "createdDateTime TEXT," +
                "UNIQUE(guiderUid,guiderTagUid)" +
                ");");
        return true;
    }
}
