/*
 * Maintains a table where each row pairs a product with one of its units, an exchange quantity and
 * several flags, and reads those rows back as SyncProductUnitExchange objects. query returns rows
 * with base rows first. deleteByProductUid removes every row of one product. createTable must run
 * first, and it also refreshes the singleton's database handle taken from ValririoDatabase.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncProductUnitExchange;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.NumberUtil2;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProductUnitExchangeDao {
    private static ProductUnitExchangeDao mProductUnitExchangeDaoInstance;
    private SQLiteDatabase database;

    private ProductUnitExchangeDao() {
        database = ValririoDatabase.getDatabase();
    }

    public synchronized static ProductUnitExchangeDao getInstance() {
        if (mProductUnitExchangeDaoInstance == null) {
            mProductUnitExchangeDaoInstance = new ProductUnitExchangeDao();
        }

        return mProductUnitExchangeDaoInstance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();


        // UNIQUE(productUid, productUnitUid) allows one row per unit of a product. When an insert
        // omits them, isBase, isRequest and enable default to 0, 0 and 1, and isStockTaking
        // defaults to NULL.
        String sql = "CREATE TABLE IF NOT EXISTS productUnitExchange (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "productUid INTEGER," +
                "productUnitUid INTEGER," +
                "exchangeQuantity DECIMAL(18,8) NOT NULL," +
                "isBase INT(2) DEFAULT 0," +
                "isRequest INT(2) DEFAULT 0," +
                "enable INT(2) DEFAULT 1," +
                "isStockTaking TINYINT(2) DEFAULT NULL," +
                "UNIQUE(productUid, productUnitUid));";

        database.execSQL(sql);
        return true;
    }

    /**
     * Synchronized on the singleton, so deletes from different threads do not interleave with each
     * other.
     */
    public synchronized void deleteByProductUid(long productUid) {
        // Checks for matching rows first and returns without deleting when the product has none.
        List<SyncProductUnitExchange> exchanges = query("productUid=?", new String[]{"" + productUid});
        if (exchanges.size() == 0) {
            return;
        }

        database.delete("productUnitExchange", "productUid=?", new String[]{"" + productUid});
    }

    public ArrayList<SyncProductUnitExchange> query(String searchKeywords, String[] values) {
        ArrayList<SyncProductUnitExchange> syncProductUnitExchanges = new ArrayList<>();
        AppLog.printLong("GGG database = " + database + ", tbname = productUnitExchange, searchKeywords = " + searchKeywords + ", values = " + values);
        // Ordered by isBase descending, so for a product with rows of isBase 0 and 1 the isBase 1
        // row comes first.
        Cursor cursor = database.query("productUnitExchange", null,
                searchKeywords, values, null, null, "isBase DESC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int userId = cursor.getInt(1);
                    long productUid = cursor.getLong(2);
                    long productUnitUid = cursor.getLong(3);
                    // The decimal is read as text and converted by NumberUtil2.parseDecimal rather
                    // than the BigDecimal constructor.
                    BigDecimal exchangeQuantity = NumberUtil2.parseDecimal(cursor.getString(4));
                    int isBase = cursor.getInt(5);
                    int isRequest = cursor.getInt(6);
                    int enable = cursor.getInt(7);


                    SyncProductUnitExchange syncProductUnitExchange = new SyncProductUnitExchange();
                    syncProductUnitExchange.setUserId(userId);
                    syncProductUnitExchange.setProductUid(productUid);
                    syncProductUnitExchange.setProductUnitUid(productUnitUid);
                    syncProductUnitExchange.setExchangeQuantity(exchangeQuantity);
                    syncProductUnitExchange.setIsBase(isBase);
                    syncProductUnitExchange.setIsRequest(isRequest);
                    syncProductUnitExchange.setEnable(enable);

                    // The isStockTaking setter is called only for a non-NULL column, so a NULL
                    // column leaves the entity's isStockTaking untouched.
                    if (!cursor.isNull(8)) {
                        syncProductUnitExchange.setIsStockTaking(cursor.getInt(8));
                    }

                    syncProductUnitExchanges.add(syncProductUnitExchange);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return syncProductUnitExchanges;
    }


}
