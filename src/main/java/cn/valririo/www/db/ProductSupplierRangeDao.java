/*
 * Stores per-product supplier entries with buy prices and reads them back as
 * SdkProductSupplierRange objects. createTable defines the table, where each combination of
 * product, supplier and source type appears once. query maps matching rows and turns the stored
 * price text into BigDecimal values. Both methods share the singleton's database handle, which
 * createTable refreshes.
 */
package cn.valririo.www.db;

import android.database.Cursor;
import android.text.TextUtils;

import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkProductSupplierRange;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class ProductSupplierRangeDao {
    private SQLiteDatabase database;
    private static ProductSupplierRangeDao instance;

    private ProductSupplierRangeDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized ProductSupplierRangeDao getInstance() {
        if (instance == null) {
            instance = new ProductSupplierRangeDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();

        // The decimal(15,8) price columns get NUMERIC affinity in SQLite, and query reads them
        // back as strings before parsing.
        String sql = "CREATE TABLE IF NOT EXISTS productsupplierrange (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER," + "productUid INTEGER," + "supplierUid INTEGER,"
                + "sourceType INTEGER," + "lastBuyPrice decimal(15,8)," + "buyPrice decimal(15,8),"
                + "isDefault INTEGER," + "dateTime TEXT," + "sysUpdateTime TEXT,"
                + "UNIQUE(productUid,supplierUid,sourceType));";
        database.execSQL(sql);

        return false;
    }

    /**
     * A null selection returns every row, and no match gives an empty LinkedList.
     */
    public List<SdkProductSupplierRange> query(String searchKeywords, String[] values) {
        Cursor cursor;
        List<SdkProductSupplierRange> data = new LinkedList<>();
        cursor = database.query("productsupplierrange", null, searchKeywords, values, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Index 0 is id, so indexes 1 to 9 follow the CREATE TABLE order: userId,
                    // productUid, supplierUid, sourceType, the two prices, isDefault, dateTime and
                    // sysUpdateTime.
                    int userId = cursor.getInt(1);
                    long productUid = cursor.getLong(2);
                    long supplierUid = cursor.getLong(3);
                    int sourceType = cursor.getInt(4);
                    String lastBuyPriceStr = cursor.getString(5);
                    // A null or empty stored price stays null instead of being parsed, which keeps
                    // a missing price apart from zero.
                    BigDecimal lastBuyPrice = null;
                    if (!TextUtils.isEmpty(lastBuyPriceStr)) {
                        lastBuyPrice = NumberUtil2.parseDecimal(lastBuyPriceStr);
                    }
                    String buyPriceStr = cursor.getString(6);
                    BigDecimal buyPrice = null;
                    if (!TextUtils.isEmpty(buyPriceStr)) {
                        buyPrice = NumberUtil2.parseDecimal(buyPriceStr);
                    }
                    int isDefault = cursor.getInt(7);
                    String dateTime = cursor.getString(8);
                    String sysUpdateTime = cursor.getString(9);
                    SdkProductSupplierRange range = new SdkProductSupplierRange(userId, productUid,
                            supplierUid, sourceType, lastBuyPrice, buyPrice, isDefault, dateTime,
                            sysUpdateTime);
                    data.add(range);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return data;
    }
}
