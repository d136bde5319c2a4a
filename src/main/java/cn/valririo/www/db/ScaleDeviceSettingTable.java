/*
 * Declares the scaleDeviceSetting table on BaseTable: the constructor sets tableName, getInstance
 * shares one instance, and createTable refreshes the inherited handle and creates the table if
 * absent.
 */
package cn.valririo.www.db;

/**
 * Settings of the connected scale device.
 */
public class ScaleDeviceSettingTable extends BaseTable {
    private static ScaleDeviceSettingTable instance;

    private ScaleDeviceSettingTable() {
        tableName = "scaleDeviceSetting";
    }

    public synchronized static ScaleDeviceSettingTable getInstance() {
        if (instance == null) {
            instance = new ScaleDeviceSettingTable();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // Nothing but id is unique, so one name can appear more than once for the same deviceType.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (id INTEGER PRIMARY KEY AUTOINCREMENT,deviceType INTEGER,name TEXT,value TEXT);");
        return true;
    }
}
