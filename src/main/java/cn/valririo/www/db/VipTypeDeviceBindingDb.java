/*
 * Singleton that creates the userviptypeterminaldevicebinding table. The table links a user and
 * VIP type to a client device number through a key, with bind, create and expiry times.
 * UNIQUE(key) allows one binding per key.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 会员类型设备绑定操作类
 */
public class VipTypeDeviceBindingDb {
    private SQLiteDatabase database;
    private static VipTypeDeviceBindingDb instance;

    private VipTypeDeviceBindingDb() {
        if (database == null) {
            database = ValririoDatabase.getDatabase();
        }
    }

    public synchronized static VipTypeDeviceBindingDb getInstance() {
        if (instance == null) {
            instance = new VipTypeDeviceBindingDb();
        }

        return instance;
    }

    /**
     * 创建userviptypeterminaldevicebinding表
     */
    public boolean createTable() {
        // Fetches the handle again before creating the table.
        database = ValririoDatabase.getDatabase();

        // userId is NOT NULL, so an insert without it fails. IF NOT EXISTS leaves an existing
        // table unchanged.
        String query = "CREATE TABLE IF NOT EXISTS userviptypeterminaldevicebinding (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(10) NOT NULL," +
                "vipType INT(10)," +
                "key VARCHAR(128)," +
                "clientDeviceNo VARCHAR(128)," +
                "bindDateTime datetime," +
                "createDateTime datetime," +
                "expiredDateTime datetime,UNIQUE(key)" +
                ");";
        database.execSQL(query);
        return true;
    }
}
