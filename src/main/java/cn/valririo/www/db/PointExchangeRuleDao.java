/*
 * Defines the PointExchangeRule table through a lazily created singleton that holds a WCDB
 * database handle. createTable builds the schema as one string and runs it with execSQL. IF NOT
 * EXISTS makes repeated calls harmless, and the method returns true whenever execSQL returns
 * without throwing.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class PointExchangeRuleDao {
    /**
     * Created on the first getInstance call and reused afterwards; because getInstance is
     * synchronized, two threads cannot each build an instance.
     */
    private static PointExchangeRuleDao instance = null;
    private SQLiteDatabase database;

    private PointExchangeRuleDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized PointExchangeRuleDao getInstance() {
        if (instance == null) {
            instance = new PointExchangeRuleDao();
        }

        return instance;
    }

    public boolean createTable() {
        // Re-reads the handle from ValririoDatabase, so the table is created on the current database
        // rather than the one captured when the singleton was built.
        database = ValririoDatabase.getDatabase();

        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS PointExchangeRule");
        sql.append(" (");
        sql.append("`id` INTEGER PRIMARY KEY AUTOINCREMENT,");
        sql.append("`userId` INT(10) NOT NULL,");
        sql.append("`uid` BIGINT(19) NOT NULL,");
        sql.append("`productUid` BIGINT(19) NOT NULL,");
        sql.append("`customerUserId` BIGINT(19) DEFAULT NULL,");
        sql.append("`customerCategoryUid` BIGINT(19) DEFAULT NULL,");
        sql.append("`quantity` DECIMAL(10,3) NOT NULL,");
        sql.append("`maxExchangeQuantity` DECIMAL(10,3) NOT NULL,");
        sql.append("`exchangedQuantity` DECIMAL(10,3) NOT NULL,");
        sql.append("`exchangeQuantityForCustromer` DECIMAL(10,3) NOT NULL,");
        sql.append("`requirePoint` DECIMAL(10,2) NOT NULL,");
        sql.append("`requireMoney` DECIMAL(10,2) NOT NULL,");
        sql.append("`remarks` VARCHAR(255) DEFAULT NULL,");
        sql.append("`beginDateTime` DATETIME DEFAULT NULL,");
        sql.append("`endDateTime` DATETIME DEFAULT NULL,");
        // uid is the row's unique key and is separate from the autoincrement id, so inserting a
        // second row with the same uid fails this constraint.
        sql.append("UNIQUE(uid)");
        sql.append(");");
        database.execSQL(sql.toString());
        return true;
    }
}
