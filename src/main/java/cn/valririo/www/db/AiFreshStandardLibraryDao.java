/*
 * Lazily created singleton that creates the aiFreshStandardLibrary table on the database handle
 * obtained from ValririoDatabase. The table has an autoincrement id, and standardName is unique.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class AiFreshStandardLibraryDao {

    private static AiFreshStandardLibraryDao instance;

    private SQLiteDatabase database;

    private AiFreshStandardLibraryDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized AiFreshStandardLibraryDao getInstance() {
        if (instance == null) {
            instance = new AiFreshStandardLibraryDao();
        }
        return instance;
    }

    public boolean createTable() {
        // Re-reads the handle so that execSQL runs on whatever ValririoDatabase returns now, not
        // on the one cached when the singleton was built.
        database = ValririoDatabase.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS " +
                "aiFreshStandardLibrary (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "standardName TEXT," +
                "updateTime TEXT," +
                "UNIQUE(standardName)" +
                ");";

        database.execSQL(sql);
        return true;
    }

}
