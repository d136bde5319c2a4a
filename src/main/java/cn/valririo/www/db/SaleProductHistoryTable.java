/*
 * Stores the sale lines of the shift in saleProductHistory and reads them back as SdkSaleProduct
 * objects, through one lazily created instance that shares ValririoDatabase's handle. createTable
 * refreshes that handle and creates the table if it is absent; querySaleProducts filters with a
 * where clause the caller supplies.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import cn.valririo.www.mo.SdkSaleProduct;
import cn.valririo.www.util.NumberUtil2;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Products sold during the current shift, printed with the handover and emptied on logout.
 */
public class SaleProductHistoryTable {
    private static SaleProductHistoryTable instance;

    private SQLiteDatabase database;

    private SaleProductHistoryTable() {
        database = ValririoDatabase.getDatabase();
    }

    public synchronized static SaleProductHistoryTable getInstance() {
        if (instance == null) {
            instance = new SaleProductHistoryTable();
        }

        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // AUTOINCREMENT ids only grow, so the id ASC order of querySaleProducts is the order in
        // which rows were inserted.
        String sql = "CREATE TABLE IF NOT EXISTS saleProductHistory (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "productUid INTEGER," +
                "name TEXT," +
                "qty DECIMAL(10,5)," +
                "amount DECIMAL(10,5)," +
                "attr TEXT DEFAULT ''" +
                ");";
        database.execSQL(sql);
        return true;
    }

    /**
     * A null selection returns every row. qty and amount are read as text and turned into decimals
     * by NumberUtil2.parseDecimal, and the cursor is closed before the list is returned.
     */
    public List<SdkSaleProduct> querySaleProducts(String selection, String[] selectionArgs) {
        List<SdkSaleProduct> products = new ArrayList<>();
        Cursor cursor = database.query("saleProductHistory", new String[]{"productUid", "name", "qty", "amount", "attr"},
                selection, selectionArgs, null, null, "id ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                SdkSaleProduct product = new SdkSaleProduct();
                product.setProductUid(cursor.getLong(0));
                product.setName(cursor.getString(1));
                product.setQty(NumberUtil2.parseDecimal(cursor.getString(2)));
                product.setAmount(NumberUtil2.parseDecimal(cursor.getString(3)));
                product.setAttr(cursor.getString(4));
                products.add(product);
            }
            cursor.close();
        }

        return products;
    }
}
