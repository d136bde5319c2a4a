/*
 * Creates the customerbabytaggroup table of named tag groups, with type, required flag, ordering,
 * enable flag and timestamps. Only table creation is done here, through a single instance created
 * on first use.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 顾客宝宝标签分组表
 */
public class CustomerBabyTagGroupTable {
    private static CustomerBabyTagGroupTable instance;

    public static CustomerBabyTagGroupTable getInstance() {
        if (instance == null) {
            instance = new CustomerBabyTagGroupTable();
        }

        return instance;
    }

    private SQLiteDatabase database;

    private CustomerBabyTagGroupTable() {
        database = ValririoDatabase.getDatabase();
    }

    public boolean createTable() {
        // UNIQUE(uid) rejects a second row with the same uid, but SQLite still allows several rows
        // whose uid is NULL. IF NOT EXISTS leaves an existing table and its columns unchanged, so
        // a schema edit here does not reach a database that already has the table.
        String sql = "CREATE TABLE IF NOT EXISTS customerbabytaggroup" +
                " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "userId INTEGER," +
                "name TEXT," +
                "groupType INTEGER," +
                "isRequired INTEGER," +
                "orderIndex INTEGER," +
                "enable INTEGER," +
                "createDateTime TEXT," +
                "updateDateTime TEXT," +
                "UNIQUE(uid)" +
                ");";

        // Fetching the handle again makes the instance follow whichever database ValririoDatabase
        // currently holds.
        database = ValririoDatabase.getDatabase();
        database.execSQL(sql);

        return true;
    }
}
