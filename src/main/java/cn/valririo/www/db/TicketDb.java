/*
 * Singleton that creates the xmsmkTicket table for payment tickets, one row per txnId. A row holds
 * the amount, pay time, type, channel and result, a send state, the settle date, and the terminal
 * merchant and number.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 小票-数据库操作类
 */
public class TicketDb {
    private SQLiteDatabase database;
    private static TicketDb instance;

    private TicketDb() {
        if (database == null) {
            database = ValririoDatabase.getDatabase();
        }
    }

    public synchronized static TicketDb getInstance() {
        if (instance == null) {
            instance = new TicketDb();
        }

        return instance;
    }

    /**
     * 创建xmsmkTicket表
     */
    public boolean createTable() {
        // Fetches the handle again, so the statement runs on the current database.
        database = ValririoDatabase.getDatabase();

        // UNIQUE(txnId) rejects a second ticket for the same transaction. txnAmt is an INTEGER
        // column.
        String query = "CREATE TABLE IF NOT EXISTS xmsmkTicket (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "txnId INTEGER," +
                "userUid TEXT," +
                "bizType TEXT," +
                "txnAmt INTEGER," +
                "payTime TEXT," +
                "payType TEXT," +
                "txnChannel TEXT," +
                "sentState INTEGER," +
                "phoneMd5 TEXT," +
                "respCode TEXT," +
                "payResult TEXT," +
                "settleDate TEXT," +
                "terminalMerchants TEXT," +
                "terminalNumber TEXT,UNIQUE(txnId)" +
                ");";
        database.execSQL(query);
        return true;
    }
}
