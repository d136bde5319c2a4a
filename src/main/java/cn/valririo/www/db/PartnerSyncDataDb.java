/*
 * Singleton that creates the wanyousyncdata table. The table holds a ticket's JSON payload with
 * its send state, payment details, a reverse JSON and two response JSON columns. Rows are unique
 * by uid. ticketUid carries no uniqueness constraint.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * wanyousyncdata数据库
 *
 */
public class PartnerSyncDataDb {

    private SQLiteDatabase database;
    private static PartnerSyncDataDb instance;

    private PartnerSyncDataDb() {
        if (database == null) {
            database = ValririoDatabase.getDatabase();
        }
    }

    public synchronized static PartnerSyncDataDb getInstance() {
        if (instance == null) {
            instance = new PartnerSyncDataDb();
        }

        return instance;
    }

    /**
     * 创建wanyousyncdata表
     */
    public boolean createTable() {
        // Fetches the handle from ValririoDatabase again before running the statement.
        database = ValririoDatabase.getDatabase();

        // UNIQUE(uid) rejects a second row with the same uid. IF NOT EXISTS leaves an older
        // table's columns as they are.
        String createTable = "CREATE TABLE IF NOT EXISTS wanyousyncdata (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "ticketUid INTEGER," +
                "json VARCHAR," +
                "sentState INTEGER," +
                "createdDatetime TEXT," +
                "updatedDatetime TEXT," +
                "containWanYouPay INTEGER," +
                "wanYouPayType TEXT," +
                "wanYouCustCardNo TEXT," +
                "remark TEXT," +
                "reverseJson VARCHAR," +
                "responseJson1 TEXT," +
                "responseJson2 TEXT," +
                "uid INTEGER,UNIQUE(uid)" +
                ");";

        database.execSQL(createTable);

        return true;
    }
}
