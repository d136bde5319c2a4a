/*
 * Creates the currentPrice table, which holds a product's uid and barcode together with an old and
 * a current price. Only table creation is done here, through a single instance created on first
 * use.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 商品现价数据表
 * <p/>
 */
public class CurrentPriceTable {
    private static CurrentPriceTable instance;

    public static synchronized CurrentPriceTable getInstance() {
        if (instance == null) {
            instance = new CurrentPriceTable();
        }
        return instance;
    }

    private SQLiteDatabase database;

    private CurrentPriceTable() {
        database = ValririoDatabase.getDatabase();
    }

    public boolean createTable() {
        // SQLite gives decimal(10,5) numeric affinity but does not enforce the precision, so the
        // declared scale is not checked when a value is written.
        String sql1 = "CREATE TABLE IF NOT EXISTS currentPrice" +
                " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "productUid INTEGER," +
                "productBarcode TEXT," +
                "oldPrice decimal(10,5)," +
                "currentPrice decimal(10,5)" +
                ");";

        database = ValririoDatabase.getDatabase();
        database.execSQL(sql1);
        return true;
    }
}
