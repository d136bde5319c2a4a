/*
 * Holds a lazily created singleton whose only job is to create the adjustProductPrice table. Each
 * row stores a product's uid and barcode with its old and current price and unit name. The
 * database handle is taken when the singleton is built and taken again in createTable.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 调价商品价格表
 */

public class AdjustProductPriceDao {

    private SQLiteDatabase database;
    private static AdjustProductPriceDao instance;

    private AdjustProductPriceDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized AdjustProductPriceDao getInstance() {
        if (instance == null) {
            instance = new AdjustProductPriceDao();
        }
        return instance;
    }

    public boolean createTable() {
        // Re-reads the database from ValririoDatabase so this instance uses the database the table
        // is created in.
        database = ValririoDatabase.getDatabase();
        // No UNIQUE constraint is declared, so the table itself allows several rows for the same
        // productUid. IF NOT EXISTS makes repeated createTable calls harmless.
        String sql = "CREATE TABLE IF NOT EXISTS adjustProductPrice (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "productUid BIGINT(19)," +
                "productBarcode TEXT," +
                "oldPrice decimal(10,5)," +
                "currentPrice decimal(10,5)," +
                "unitName TEXT);";
        database.execSQL(sql);
        return true;
    }
}
