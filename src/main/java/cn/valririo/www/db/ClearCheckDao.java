/*
 * Creates the clearCheck table through a lazily built shared instance. Each row records a
 * datetime, cashierUid, a stock figure and an isReset flag, and UNIQUE(productUid) allows one row
 * per product.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ClearCheckDao {
    private static ClearCheckDao instance;
    private SQLiteDatabase databases = ValririoDatabase.getDatabase();

    private ClearCheckDao() {
    }

    public static synchronized ClearCheckDao getInstance() {
        if (instance == null) {
            instance = new ClearCheckDao();
        }
        return instance;
    }

    public boolean createTable() {
        // The handle is reloaded so the table is created in the database current at this call.
        databases = ValririoDatabase.getDatabase();

        //创建为数据表的sql
        String createTableSql = "CREATE TABLE IF NOT EXISTS " +
                "clearCheck (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "datetime VARCHAR(19)," +
                "cashierUid INT(10)," +
                "productUid INTEGER," +
                "stock DECIMAL(6)," +
                "isReset INT(2)," +
                "UNIQUE(productUid)" +
                ");";
        databases.execSQL(createTableSql);
        return true;
    }
}
