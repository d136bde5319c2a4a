/*
 * Creates the autoupgraderule table through a lazily built shared instance, refreshing its
 * database handle on each createTable call. For one category uid, each row holds an upgrade type
 * with a required value of two decimal places and a day count, plus a degrade type and target.
 * UNIQUE(categoryUid) allows one rule per category, and value may not be NULL.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class AutoUpgradeRuleTable {
    private SQLiteDatabase database;
    private static AutoUpgradeRuleTable instance;

    private AutoUpgradeRuleTable() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized AutoUpgradeRuleTable getInstance() {
        if (instance == null) {
            instance = new AutoUpgradeRuleTable();
        }
        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();

        String sqlCreateAutoUpgradeTable = "CREATE TABLE IF NOT EXISTS " + "autoupgraderule" + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "categoryUid INTEGER,"
                + "upgradeType INTEGER,"
                + "value decimal(10,2) NOT NULL,"
                + "days INTEGER,"
                + "degradeType INTEGER,"
                + "degradeToValue INTEGER,"
                + "UNIQUE(categoryUid)"
                + ");";

        database.execSQL(sqlCreateAutoUpgradeTable);

        return false;
    }
}
