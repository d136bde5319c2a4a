/*
 * Holds an optional tax percentage per product tag and reads it back as SyncProductTagExt objects.
 * createTable defines the table with one row per productTagUid. query maps any selection over it
 * and keeps a missing tax percentage as null. Both methods use the singleton's database handle,
 * which createTable refreshes.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncProductTagExt;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.NumberUtil2;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class ProductTagExtDao {
    private SQLiteDatabase database;
    private static ProductTagExtDao instance;

    private ProductTagExtDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized ProductTagExtDao getInstance() {
        if (instance == null) {
            instance = new ProductTagExtDao();
        }
        return instance;
    }

    public boolean createTable() {

        database = ValririoDatabase.getDatabase();

        // taxPercent defaults to NULL, so a tag without its own tax stores no value rather than
        // zero.
        String sql = "CREATE TABLE IF NOT EXISTS producttagext (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INT(10),"
                + "productTagUid BIGINT(19) NOT NULL,"
                + "taxPercent DECIMAL(7,2) DEFAULT NULL,"
                + "UNIQUE(productTagUid));";
        database.execSQL(sql);

        return true;
    }


    /**
     * A null selection returns every row, and no match gives an empty list.
     */
    public ArrayList<SyncProductTagExt> query(String searchKeywords, String[] values) {
        Cursor cursor;
        ArrayList<SyncProductTagExt> SyncProductTagExts = new ArrayList<SyncProductTagExt>();
        AppLog.printLong("GGG database = " + database + ", tbname = producttagext, searchKeywords = " + searchKeywords + ", values = " + values);
        cursor = database.query("producttagext", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {

                    Integer userId = cursor.getInt(1);
                    // Indexes 1 and 2 are userId and productTagUid; index 0 is the id column.
                    Long productTagUid = cursor.getLong(2);

                    SyncProductTagExt productTagExt = new SyncProductTagExt();
                    productTagExt.setUserId(userId);
                    productTagExt.setProductTagUid(productTagUid);
                    // Checking isNull first keeps a missing tax apart from a stored zero. Only
                    // non-null text is handed to parseDecimal.
                    if (cursor.isNull(3)) {
                        productTagExt.setTaxPercent(null);
                    } else {
                        productTagExt.setTaxPercent(NumberUtil2.parseDecimal(cursor.getString(3)));
                    }

                    SyncProductTagExts.add(productTagExt);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return SyncProductTagExts;
    }
}
