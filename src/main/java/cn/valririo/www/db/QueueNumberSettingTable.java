/*
 * Creates the queuenumbersetting table through a lazily built singleton whose createTable first
 * refetches the database handle from ValririoDatabase.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 等位排号配置
 */
public class QueueNumberSettingTable {
    private static QueueNumberSettingTable instance;
    /**
     * Captured once when the singleton is built; createTable overwrites it with the handle current
     * at that call.
     */
    private SQLiteDatabase database = ValririoDatabase.getDatabase();

    private QueueNumberSettingTable() {
    }

    public synchronized static QueueNumberSettingTable getInstance() {
        if (instance == null) {
            instance = new QueueNumberSettingTable();
        }
        return instance;
    }

    //建表语句
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // UNIQUE(userId) allows at most one settings row per user id, rather than keying rows by a
        // uid.
        String createTable = "CREATE TABLE IF NOT EXISTS queuenumbersetting (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +   //自增id
                "userId INT," +   //用户id
                "multipleClient INT," +
                "repeatable INT," +   //允许重复领号
                "repeatTimes INT," +   //重复领号次数
                "onLineGetNumberNeedPaid INT," +   //线上取号需要支付
                "UNIQUE(userId)" +
                ");";
        database.execSQL(createTable);
        return true;
    }
}
