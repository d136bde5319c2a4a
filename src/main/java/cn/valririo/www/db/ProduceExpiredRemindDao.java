/*
 * Creates the produceExpiredRemind table, which holds integer expiry and update times and a remind
 * flag for each product; the lazily created singleton only offers createTable.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ProduceExpiredRemindDao {
    private static ProduceExpiredRemindDao instance = null;
    private SQLiteDatabase database;

    private ProduceExpiredRemindDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized ProduceExpiredRemindDao getInstance() {
        if (instance == null) {
            instance = new ProduceExpiredRemindDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS produceExpiredRemind"
                + " "
                + "("
                + " "
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "productUid INTEGER,"
                + "expiryDate INTEGER,"
                + "updateTime INTEGER,"
                + "expiredRemindTime INTEGER,"
                + "remind INTEGER DEFAULT 1,"
                + "UNIQUE(productUid)"
                + ");";
        database.execSQL(sql);
        return true;
    }
}
