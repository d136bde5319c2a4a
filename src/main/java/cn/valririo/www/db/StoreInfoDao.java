/*
 * Creates the storeInfo table on the database that ValririoDatabase currently holds, through a
 * single lazily created instance.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class StoreInfoDao {
    private static StoreInfoDao instance;
    private SQLiteDatabase database;

    private StoreInfoDao() {
        database = ValririoDatabase.getDatabase();
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public synchronized static StoreInfoDao getInstance() {
        if (instance == null) {
            instance = new StoreInfoDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        StringBuilder sb = new StringBuilder();
        // Only id is unique, so nothing stops several store-info rows from being stored.
        // evaluateStars becomes 5 when omitted, while createDateTime and updateDateTime are NOT
        // NULL with no default, so every insert must supply both.
        sb.append("CREATE TABLE IF NOT EXISTS storeInfo (")
                .append("`id`").append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("`userId`").append(" INT(10),")
                .append("`contacterName`").append(" varchar(64) DEFAULT NULL,")
                .append("`contacterTel`").append(" varchar(32) DEFAULT NULL,")
                .append("`number`").append(" varchar(64) DEFAULT NULL,")
                .append("`storeOwnerPhotoUrl`").append(" varchar(256) DEFAULT NULL,")
                .append("`businessScope`").append(" varchar(256) DEFAULT NULL,")
                .append("`businessLicenseImageUrl`").append(" varchar(256) DEFAULT NULL,")
                .append("`evaluateUrl`").append(" varchar(256) DEFAULT NULL,")
                .append("`evaluateStars`").append(" int(5) DEFAULT '5',")
                .append("`createDateTime`").append(" datetime NOT NULL,")
                .append("`updateDateTime`").append(" datetime NOT NULL);");

        database.execSQL(sb.toString());
        return true;
    }
}
