/*
 * Creates the selfServiceSetting table through a lazily built single instance; createTable first
 * refreshes that instance's handle from ValririoDatabase.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class SelfServiceSettingDao {
    private static SelfServiceSettingDao instance;
    private SQLiteDatabase database;

    private SelfServiceSettingDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static SelfServiceSettingDao getInstance() {
        if (null == instance) {
            instance = new SelfServiceSettingDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();

        // uid is the primary key, so the table holds one settings row per uid; seatsPrice is
        // decimal(10,5), and payMethodOptionJson is a plain TEXT column.
        String totPrintQuantity = "CREATE TABLE IF NOT EXISTS selfServiceSetting("
                + "uid INTEGER PRIMARY KEY,"
                + "serviceMode INT,"
                + "orderMode INT,"
                + "payMode INT,"
                + "seatsPrice DECIMAL(10,5),"
                + "payMethodOptionJson TEXT,"
                + "originOrderNumber INT"
                + ");";
        database.execSQL(totPrintQuantity);

        return true;
    }

}
