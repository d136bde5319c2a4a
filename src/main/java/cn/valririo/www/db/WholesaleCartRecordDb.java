/*
 * Singleton that creates the wholesaleShoppingCartRecord table for wholesale cart lines. Each line
 * holds a product uid, a shown price, a manual discount and its type, a quantity, remarks, a batch
 * id and a mode, with decimal(10,5) numeric columns.
 */
package cn.valririo.www.db;

import cn.valririo.www.log.AppLog;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 批发购物车
 *
 */
public class WholesaleCartRecordDb {
    private SQLiteDatabase database;
    private static WholesaleCartRecordDb instance;

    private WholesaleCartRecordDb() {
        if (database == null) {
            database = ValririoDatabase.getDatabase();
        }
    }

    public synchronized static WholesaleCartRecordDb getInstance() {
        if (instance == null) {
            instance = new WholesaleCartRecordDb();
        }
        return instance;
    }

    /**
     * Fetches the handle again, logs the SQL, then creates the table if it is absent.
     */
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // UNIQUE(id) repeats the uniqueness that the primary key already gives, so it adds no
        // further constraint.
        String sql = "CREATE TABLE IF NOT EXISTS wholesaleShoppingCartRecord (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "productUid INTEGER," +
                "showSellPrice decimal(10,5)," +
                "manualDiscount decimal(10,5)," +
                "manualDiacountType INTEGER," +
                "qty decimal(10,5)," +
                "remarks TEXT," +
                "batchId INTEGER," +
                "mode INTEGER,UNIQUE(id)" +
                ");";
        AppLog.printLong("xxx--->sql====" + sql);
        database.execSQL(sql);
        return true;
    }
}
