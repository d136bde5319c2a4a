/*
 * Keeps a list of products collected for label printing in the labelPrintCollectProduct table. A
 * lazily created singleton holds the database handle; createTable refreshes that handle and must
 * run before the other methods. Rows carry an autoincrement id and no other column is unique, so
 * the same product can be collected more than once. queryProducts returns the rows newest first,
 * and deleteProduct removes one row by that id.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.mo.LabelPrintCollectProduct;
import cn.valririo.www.util.NumberUtil2;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class LabelPrintCollectProductDao {
    private static LabelPrintCollectProductDao instance;
    private SQLiteDatabase database;

    private LabelPrintCollectProductDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized LabelPrintCollectProductDao getInstance() {
        if (instance == null) {
            instance = new LabelPrintCollectProductDao();
        }

        return instance;
    }

    /**
     * Refreshes the handle so that later calls use the database that holds this table.
     */
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        String createTableSql = "CREATE TABLE IF NOT EXISTS labelPrintCollectProduct ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "productUid INTEGER,"
                + "barcode VARCHAR,"
                + "name VARCHAR,"
                + "price DECIMAL(10,5)"
                + ");";

        database.execSQL(createTableSql);
        return true;
    }

    /**
     * Empties the table in one statement. Ids keep counting up afterwards, because AUTOINCREMENT
     * does not reuse values it has handed out.
     */
    public boolean deleteAll() {
        String sql = "delete from labelPrintCollectProduct";
        database.execSQL(sql);
        return true;
    }

    public synchronized void insertProduct(LabelPrintCollectProduct product) {
        ContentValues values = new ContentValues();
        values.put("productUid", product.getProductUid());
        values.put("barcode", product.getBarcode());
        values.put("name", product.getName());
        // The price is stored as NumberUtil2's formatted string and read back with parseDecimal.
        values.put("price", NumberUtil2.formatDecimal(product.getPrice()));

        database.insert("labelPrintCollectProduct", null, values);
    }

    /**
     * Matches on id only, so the product must come from queryProducts, which sets that id.
     */
    public synchronized void deleteProduct(LabelPrintCollectProduct product) {
        database.delete("labelPrintCollectProduct", "id=?", new String[]{product.getId() + ""});
    }

    public ArrayList<LabelPrintCollectProduct> queryProducts(String searchKeywords, String[] values) {
        ArrayList<LabelPrintCollectProduct> products = new ArrayList<>();

        // Sorting by id desc lists the most recently inserted rows first, since autoincrement ids
        // only grow.
        Cursor cursor = database.query("labelPrintCollectProduct", null, searchKeywords, values, null, null, "id desc");

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(0);
                    long productUid = cursor.getLong(1);
                    String barcode = cursor.getString(2);
                    String name = cursor.getString(3);
                    String priceStr = cursor.getString(4);

                    LabelPrintCollectProduct product = new LabelPrintCollectProduct();

                    product.setId(id);
                    product.setProductUid(productUid);
                    product.setBarcode(barcode);
                    product.setName(name);
                    product.setPrice(NumberUtil2.parseDecimal(priceStr));

                    products.add(product);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return products;
    }
}
