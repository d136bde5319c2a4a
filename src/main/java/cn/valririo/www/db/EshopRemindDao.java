/*
 * Singleton that creates the eshopRemind table, which stores reminder messages with begin and end
 * times and two shop flags.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class EshopRemindDao {
    private SQLiteDatabase database;
    private static EshopRemindDao Instance = null;

    private EshopRemindDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized EshopRemindDao getInstance() {
        if (Instance == null) {
            Instance = new EshopRemindDao();
        }
        return Instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // Only message is NOT NULL. A row that omits both flags gets forEshop 1 and forRshop 0.
        // beginTime and endTime are CHAR(8) text, and no unique key exists, so duplicate reminders
        // are allowed.
        database.execSQL("CREATE TABLE IF NOT EXISTS eshopRemind (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`userId` INT(10)," +
                "`beginTime` CHAR(8) DEFAULT NULL," +
                "`endTime` CHAR(8) DEFAULT NULL," +
                "`enable` TINYINT(4) DEFAULT NULL," +
                "`message` varchar(255) NOT NULL," +
                "`forEshop` TINYINT(1) DEFAULT '1'," +
                "`forRshop` TINYINT(1) DEFAULT '0'" +
                ");"
        );

        return true;
    }

}
