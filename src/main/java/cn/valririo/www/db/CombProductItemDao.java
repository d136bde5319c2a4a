/*
 * Creates the combproductitem table, which lists the item products that make up a combination
 * product, and reads its rows into SdkCombProductItem objects. The pair of combProductUid and
 * combItemProductUid is unique, so each item product appears at most once per combination. query
 * selects every column with the caller's filter and passes the values by position into the item
 * constructor.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCombProductItem;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class CombProductItemDao {

    private static CombProductItemDao instance;

    private SQLiteDatabase database = ValririoDatabase.getDatabase();

    private CombProductItemDao() {
    }

    public static synchronized CombProductItemDao getInstance() {
        if (instance == null) {
            instance = new CombProductItemDao();
        }
        return instance;
    }

    public boolean createTable() {
        // The handle is refreshed so both the DDL and later query calls use the database current
        // at this call.
        database = ValririoDatabase.getDatabase();

        //创建为数据表的sql
        String createTableSql = "CREATE TABLE IF NOT EXISTS " +
                "combproductitem (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid INTEGER," +
                "combProductUid INTEGER UNSIGNED NOT NULL," +
                "combItemProductUid INTEGER UNSIGNED NOT NULL," +
                "combItemCostStock decimal(13,5)," +
                "createdDatetime TEXT," +
                "updatedDatetime TEXT," +
                "UNIQUE(combProductUid,combItemProductUid)" +
                ");";
        database.execSQL(createTableSql);
        return false;
    }

    /**
     * Results go into a LinkedList in cursor order. A null where returns every item row, and a
     * null or empty cursor gives an empty list.
     */
    public List<SdkCombProductItem> query(String where, String[] args) {
        List<SdkCombProductItem> sdkCombProductItems = new LinkedList<>();
        Cursor cursor = database.query("combproductitem", null, where, args, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Index 0 is the id column and is skipped. Indexes 1 to 7 follow the
                    // createTable column order, and the constructor takes them in that same order.
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    long combProductUid = cursor.getLong(3);
                    long combItemProductUid = cursor.getLong(4);
                    BigDecimal combItemCostStock = NumberUtil2.parseDecimal(cursor.getString(5));
                    String createdDatetime = cursor.getString(6);
                    String updatedDatetime = cursor.getString(7);
                    // The constructor's argument order must match the read order above; swapping,
                    // for example, combProductUid and combItemProductUid would build items with
                    // the two product roles reversed.
                    SdkCombProductItem sdkCombProductItem = new SdkCombProductItem(userId, uid, combProductUid, combItemProductUid, combItemCostStock, createdDatetime, updatedDatetime);
                    sdkCombProductItems.add(sdkCombProductItem);
                    cursor.moveToNext();
                }
            }
            // Closed once every row has been mapped, so only the list leaves this method.
            cursor.close();
        }
        return sdkCombProductItems;
    }
}
