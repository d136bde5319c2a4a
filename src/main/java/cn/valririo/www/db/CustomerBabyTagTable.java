/*
 * Creates the customerbabytag table of tags, each pointing at its group through groupUid, with
 * order, creator, enable flag and timestamps. Only table creation is done here, through a single
 * instance created on first use.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 顾客宝宝标签表
 */
public class CustomerBabyTagTable {
    private static CustomerBabyTagTable instance;

    public static CustomerBabyTagTable getInstance() {
        if (instance == null) {
            instance = new CustomerBabyTagTable();
        }

        return instance;
    }

    private SQLiteDatabase database;

    private CustomerBabyTagTable() {
        database = ValririoDatabase.getDatabase();
    }

    public boolean createTable() {
        // groupUid is a plain INTEGER with no foreign key, so nothing here checks that the group
        // exists. UNIQUE(uid) rejects a duplicate non-null uid.
        String sql = "CREATE TABLE IF NOT EXISTS customerbabytag" +
                " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "userId INTEGER," +
                "groupUid INTEGER," +
                "name TEXT," +
                "orderIndex INTEGER," +
                "createdUserId INTEGER," +
                "enable INTEGER," +
                "createDateTime TEXT," +
                "updateDateTime TEXT," +
                "UNIQUE(uid)" +
                ");";

        database = ValririoDatabase.getDatabase();
        database.execSQL(sql);

        return true;
    }
}
