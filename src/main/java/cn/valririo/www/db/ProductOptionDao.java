/*
 * Creates the productoption table, which holds per-product e-shop settings: display name,
 * ordering, sell price and two hide flags. UNIQUE(productUid) allows one options row per product.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ProductOptionDao {
    private static ProductOptionDao instance;
    private SQLiteDatabase database;

    private ProductOptionDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized ProductOptionDao getInstance() {
        if (instance == null) {
            instance = new ProductOptionDao();
        }
        return instance;
    }

    public boolean createTable() {
        // Fetches the handle again so the table goes to the database ValririoDatabase currently
        // returns.
        database = ValririoDatabase.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS productoption (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "eShopDisplayName VARCHAR," +
                "productOrder INTEGER," +
                "hideFromEShop INTEGER," +
                "eShopSellPrice DECIMAL," +
                "productUid INT(19)," +
                "hideFromSelfService INTEGER," +
                "UNIQUE(productUid));");
        return true;
    }
}
