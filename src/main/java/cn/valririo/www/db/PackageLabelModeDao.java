package cn.valririo.www.db;

import android.content.ContentValues;

/**
 * The label sizes (modes) of the package label printer; packageLabelText holds each mode's texts by
 * modeIndex.
 */
public class PackageLabelModeDao extends BaseTable {
    private static PackageLabelModeDao instance;

    private PackageLabelModeDao() {
        tableName = "packageLabelMode";
    }

    public synchronized static PackageLabelModeDao getInstance() {
        if (instance == null) {
            instance = new PackageLabelModeDao();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (id INTEGER PRIMARY KEY AUTOINCREMENT,modeIndex VARCHAR(8) NOT NULL,width VARCHAR(8),height VARCHAR(8),gap VARCHAR(8),margin VARCHAR(8),reverse VARCHAR(8),UNIQUE(modeIndex));");
        return true;
    }

    /**
     * Stores the default 40x30 mode (index 0) when no mode is stored yet.
     */
    public synchronized void initDefaults() {
        if (ValririoDatabase.countRows(tableName, null, null) > 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("modeIndex", "0");
        values.put("width", "40");
        values.put("height", "30");
        values.put("gap", "2");
        values.put("margin", "0");
        values.put("reverse", "0");
        database.insert(tableName, null, values);
    }
}
