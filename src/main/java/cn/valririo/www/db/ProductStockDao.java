/*
 * Loads product stock figures into a separate productStocks table and copies them into
 * product.stock. recreateTable empties the table, insertStocks fills it in one transaction, and
 * syncProductStocks pushes the values into product. queryNotExistProductUids lists stocked uids
 * that have no product. The table name and database handle are fields set in the constructor and
 * shared by all of these methods.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.util.NumberUtil2;

public class ProductStockDao extends BaseTable {
    private static ProductStockDao instance;

    private ProductStockDao(){
        // syncProductStocks and queryNotExistProductUids name productStocks directly in their SQL,
        // so this value must stay in step with them.
        tableName = "productStocks";
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized ProductStockDao getInstance() {
        if (instance == null) {
            instance = new ProductStockDao();
        }
        return instance;
    }

    @Override
    public boolean createTable(){
        database = ValririoDatabase.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "productUid INTEGER,"
                + "stock DECIMAL(10,5),"
                + "UNIQUE(productUid));";
        database.execSQL(sql);

        return true;
    }

    /**
     * Drops and rebuilds the table, leaving it empty for a fresh load.
     */
    public boolean recreateTable(){
        if(ValririoDatabase.tableExists(tableName)){
            ValririoDatabase.dropTable(tableName);
        }

        createTable();

        return true;
    }


    /**
     * Writes all rows in one transaction. A second entry with the same productUid breaks
     * UNIQUE(productUid) and is not stored.
     */
    public synchronized void insertStocks(ProductStock[] stocks){
        database.beginTransaction();

        for (ProductStock stock : stocks) {
            ContentValues vs = new ContentValues();
            vs.put("productUid", stock.getProductUid());
            vs.put("stock", NumberUtil2.formatDecimal(stock.getStock().toString()));
            database.insert(tableName, null, vs);
        }

        database.setTransactionSuccessful();
        database.endTransaction();
    }

    public void syncProductStocks(){
        if(ValririoDatabase.tableExists(tableName)){
            // A correlated subquery: each product takes the stock of its uid, and a product with
            // no row in productStocks gets stock NULL.
            String sql = "UPDATE product SET stock=(SELECT stock FROM " + tableName + " WHERE product.uid=productStocks.productUid)";
            database.execSQL(sql);
        }
    }

    public Cursor queryNotExistProductUids(){
        // The table is rebuilt on every call, so it is a snapshot of the uids missing at that
        // moment.
        ValririoDatabase.dropTable("notExistProductUids");

        String createTempTable = "CREATE TABLE IF NOT EXISTS notExistProductUids AS SELECT productUid FROM productStocks ps WHERE ps.productUid NOT IN (SELECT uid FROM product)";
        database.execSQL(createTempTable);

        // Returns at most 500 rows. The caller owns the cursor and must close it.
        Cursor cursor = database.query("notExistProductUids", null, null, null, null, null, null, String.valueOf(500));

        return cursor;
    }
}
