/*
 * Declares the scaleDeviceHotKey table on BaseTable: the constructor sets tableName, getInstance
 * shares one instance, and createTable refreshes the inherited handle and creates the table if
 * absent.
 */
package cn.valririo.www.db;

/**
 * The products assigned to the hot keys of the scale device.
 */
public class ScaleDeviceHotKeyTable extends BaseTable {
    private static ScaleDeviceHotKeyTable instance;

    private ScaleDeviceHotKeyTable() {
        tableName = "scaleDeviceHotKey";
    }

    public synchronized static ScaleDeviceHotKeyTable getInstance() {
        if (instance == null) {
            instance = new ScaleDeviceHotKeyTable();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // UNIQUE(keyCode) allows only one row per key code.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (id INTEGER PRIMARY KEY AUTOINCREMENT,keyCode INTEGER,productUid INTEGER,UNIQUE(keyCode));");
        return true;
    }
}
