/*
 * Creates the productextbarcodes table and reads its rows as SyncProductExtBarcodes, each linking
 * an extra barcode to a product by productUid. query passes the caller's where clause and
 * arguments to the database unchanged, and parseCursor turns the resulting rows into a list.
 * queryByProductUid is the product-filter case of query.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncProductExtBarcodes;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class ProductExtBarcodeDao {
    private static ProductExtBarcodeDao instance;
    private SQLiteDatabase database;

    private ProductExtBarcodeDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized ProductExtBarcodeDao getInstance() {
        if (instance == null) {
            instance = new ProductExtBarcodeDao();
        }
        return instance;
    }

    public boolean createTable() {
        // Re-reads the database from ValririoDatabase so this instance uses the database the table
        // is created in.
        database = ValririoDatabase.getDatabase();
        // UNIQUE(uid) allows one row per uid, while one productUid can have several barcodes.
        String sql = "CREATE TABLE IF NOT EXISTS productextbarcodes (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "userId INTEGER," +
                "productUid INTEGER," +
                "extBarcode TEXT," +
                "createdDatetime TEXT," +
                "UNIQUE(uid));";
        database.execSQL(sql);
        return true;
    }

    /**
     * 根据输入的条件搜索条形码
     *
     * @param where         where语句
     * @param selectionArgs 对应到where "?"位置填的内容
     * @return 所有符合条件的条形码列表, 没有则为空列表
     */
    public ArrayList<SyncProductExtBarcodes> query(String where, String[] selectionArgs) {
        // A null where with null arguments returns every row.
        Cursor cursor = database.query("productextbarcodes", null, where,
                selectionArgs, null, null, null);
        return parseCursor(cursor);
    }

    /**
     * 解析cursor
     *
     * @param cursor cursor
     * @return barcodes
     */
    private ArrayList<SyncProductExtBarcodes> parseCursor(Cursor cursor) {
        // Returns an empty list, never null, when the cursor is null or has no rows. Column 0, the
        // local id, is not read. Indexes 1 to 5 follow the CREATE TABLE order because query
        // selects all columns.
        ArrayList<SyncProductExtBarcodes> productExtBarcodes = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(1);
                    int userId = cursor.getInt(2);
                    long productUid = cursor.getLong(3);
                    String extBarcode = cursor.getString(4);

                    String createdDatetime = cursor.getString(5);

                    SyncProductExtBarcodes extBarcodes = new SyncProductExtBarcodes();
                    extBarcodes.setUid(uid);
                    extBarcodes.setUserId(userId);
                    extBarcodes.setProductUid(productUid);
                    extBarcodes.setExtBarcode(extBarcode);
                    extBarcodes.setCreatedDatetime(createdDatetime);

                    productExtBarcodes.add(extBarcodes);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return productExtBarcodes;
    }

    public ArrayList<SyncProductExtBarcodes> queryByProductUid(long productUid) {
        // productUid is turned into a string so it can be bound to the placeholder.
        return query("productUid=?", new String[]{productUid + ""});
    }
}
