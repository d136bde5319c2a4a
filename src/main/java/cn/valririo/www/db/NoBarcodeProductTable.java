/*
 * Keeps the noBarcodeProduct table, which pairs a barcode with a display order, and reads it back
 * joined to the product table. A single lazily built instance holds the database handle.
 * createTable refreshes that handle before running CREATE TABLE IF NOT EXISTS, and
 * queryQuickCashProducts uses whichever handle was stored last.
 */
package cn.valririo.www.db;

import android.database.Cursor;
import android.text.TextUtils;

import cn.valririo.www.vo.SdkQuickCashProduct;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class NoBarcodeProductTable extends BaseTable {
    private static NoBarcodeProductTable instance;
    private SQLiteDatabase database;

    /**
     * tableName is inherited from BaseTable and set here, so both createTable and the query use
     * "noBarcodeProduct".
     */
    private NoBarcodeProductTable() {
        tableName = "noBarcodeProduct";
        database = ValririoDatabase.getDatabase();
    }

    public synchronized static NoBarcodeProductTable getInstance() {
        if (instance == null) {
            instance = new NoBarcodeProductTable();
        }
        return instance;
    }


    //建表语句
    @Override
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // UNIQUE(barcode) lets each barcode appear at most once, though SQLite still accepts
        // several rows whose barcode is NULL.
        String createTable = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +   //自增id
                "barcode TEXT," +
                "showOrder INTEGER," +
                "UNIQUE(barcode)" +
                ");";
        database.execSQL(createTable);
        return true;
    }


    /**
     * 查询快速结账商品，自带商品是否启用的筛选
     *
     * @param selection     条件
     * @param selectionArgs 条件参数
     * @return 查询结果
     */
    public ArrayList<SdkQuickCashProduct> queryQuickCashProducts(String selection, String[] selectionArgs) {
        String[] columns = {"qcp.*"};
        // The caller's condition is wrapped in parentheses before the enable filter is appended,
        // so "a=? OR b=?" becomes "(a=? OR b=?) AND p.enable=1" and the OR cannot skip the filter.
        // A null or empty selection leaves only "p.enable=1".
        if (TextUtils.isEmpty(selection)) {
            selection = "p.enable=1";
        } else {
            selection = "(" + selection + ") AND p.enable=1";
        }

        String tables = tableName + " qcp JOIN product p ON qcp.barcode=p.barcode";
        ArrayList<SdkQuickCashProduct> quickCashProducts = new ArrayList<>();
        Cursor cursor = database.query(tables, columns, selection, selectionArgs, null, null, "showOrder ASC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {

                    // qcp.* yields id, barcode and showOrder in that order, so index 1 is the
                    // barcode and index 2 the display order.
                    String barcode = cursor.getString(1);
                    int showOrder = cursor.getInt(2);

                    SdkQuickCashProduct quickCashProduct = new SdkQuickCashProduct();
                    quickCashProduct.setBarcode(barcode);
                    quickCashProduct.setOrder(showOrder);

                    cursor.moveToNext();

                    quickCashProducts.add(quickCashProduct);
                }
            }
            cursor.close();
        }

        return quickCashProducts;
    }
}
