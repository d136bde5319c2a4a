/*
 * Creates the productquickadd table, which lists barcodes with a category name and uid and an area
 * name. It has no UNIQUE constraint, so the same barcode can be listed more than once.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ProductQuickAddDao {
    private static ProductQuickAddDao instance;
    private SQLiteDatabase database;

    private ProductQuickAddDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized ProductQuickAddDao getInstance() {
        if (instance == null) {
            instance = new ProductQuickAddDao();
        }
        return instance;
    }

    public boolean createTable() {
        // Fetches the handle again so the table goes to the database ValririoDatabase currently
        // returns.
        database = ValririoDatabase.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS productquickadd (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "categoryName TEXT," +
                "categoryUid INTEGER," +
                "barcode TEXT," +
                "uid INTEGER," +
                "areaName TEXT" +
                ");");

        return true;
    }
}
