/*
 * Singleton access to the cate table, which stores one row of per-product settings (self-help
 * flag, printer uids, weighing, sell state, counting, printer setting) keyed by a unique
 * productUid. insertIfAbsent adds a row only for a product not yet stored. queryCates maps the
 * rows matched by a caller's WHERE clause to SyncCate objects, and countCates returns how many
 * rows match. createTable must run first so the table exists and the handle is current.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncCate;
import cn.valririo.www.log.AppLog;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class CateDao {
    private static CateDao instance;
    private SQLiteDatabase database;

    private CateDao() {
        database = ValririoDatabase.getDatabase();
    }

    public synchronized static CateDao getInstance() {
        if (instance == null) {
            instance = new CateDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // UNIQUE(productUid) allows one settings row per product; CategoryDao joins this table on
        // cate.productUid when it picks weighed products.
        String sql = "CREATE TABLE IF NOT EXISTS cate (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(10)," +
                "productUid INTEGER," +
                "canSelfHelp INT(2)," +
                "printerUids VARCHAR(200)," +
                "isWeighing INTEGER," +
                "sellState INT," +
                "labelPrinterUids VARCHAR(200)," +
                "isAllowUpdateSaleQuantity INT," +
                "isCounting INTEGER," +
                "printerSetting VARCHAR," +
                "UNIQUE(productUid)" +
                ");";

        database.execSQL(sql);
        return true;
    }

    /**
     * Synchronized so the lookup and the insert run as one step on this instance. When a row for
     * the productUid already exists the call returns and leaves that row as it is, so this method
     * never updates.
     */
    public synchronized void insertIfAbsent(SyncCate syncCate) {
        // The uid is bound as text, e.g. 1001 becomes "1001"; the INTEGER affinity of the column
        // still lets it match the stored number.
        ArrayList<SyncCate> dbCategory = queryCates("productUid=?", new String[]{syncCate.getProductUid() + ""});
        if (dbCategory.size() > 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("userId", syncCate.getUserId());
        values.put("productUid", syncCate.getProductUid());
        values.put("canSelfHelp", syncCate.getCanSelfHelp());
        values.put("printerUids", syncCate.getPrinterUids());
        values.put("isWeighing", syncCate.getIsWeighing());
        values.put("sellState", syncCate.getSellState());
        values.put("labelPrinterUids", syncCate.getLabelPrinterUids());
        values.put("isAllowUpdateSaleQuantity", syncCate.getIsAllowUpdateSaleQuantity());
        values.put("isCounting", syncCate.getIsCounting());
        values.put("printerSetting", syncCate.getPrinterSetting());

        database.insert("cate", null, values);
    }

    /**
     * sql is a WHERE clause with ? placeholders bound from params in order; a null sql matches all
     * rows, and no match gives an empty list.
     */
    public ArrayList<SyncCate> queryCates(String sql, String[] params) {
        ArrayList<SyncCate> syncCates = new ArrayList<>();
        AppLog.printLong("GGG database = " + database + ", tbname = cate, searchKeywords = " + sql + ", values = " + params);
        Cursor cursor = database.query("cate", null, sql, params, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Indexes follow the CREATE TABLE column order; index 0 is id and is not read.
                    int dbUserId = cursor.getInt(1);
                    long dbProductUid = cursor.getLong(2);
                    int dbCanSelfHelp = cursor.getInt(3);
                    String dbPrinterUids = cursor.getString(4);
                    int dbIsWeighing = cursor.getInt(5);
                    int dbSellState = cursor.getInt(6);
                    String dbLabelPrinterUids = cursor.getString(7);
                    int dbIsAllowUpdateSaleQuantity = cursor.getInt(8);
                    int dbIsCounting = cursor.getInt(9);
                    String dbPrinterSetting = cursor.getString(10);

                    SyncCate syncCate = new SyncCate();
                    syncCate.setUserId(dbUserId);
                    syncCate.setProductUid(dbProductUid);
                    syncCate.setCanSelfHelp(dbCanSelfHelp);
                    syncCate.setPrinterUids(dbPrinterUids);
                    syncCate.setIsWeighing(dbIsWeighing);
                    syncCate.setSellState(dbSellState);
                    syncCate.setLabelPrinterUids(dbLabelPrinterUids);
                    syncCate.setIsAllowUpdateSaleQuantity(dbIsAllowUpdateSaleQuantity);
                    syncCate.setIsCounting(dbIsCounting);
                    syncCate.setPrinterSetting(dbPrinterSetting);

                    syncCates.add(syncCate);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return syncCates;
    }

    public int countCates(String sql, String[] params) {
        // Only id is selected because the rows are counted, not read; a null cursor counts as 0.
        Cursor cursor = database.query("cate", new String[]{"id"}, sql, params, null, null, null);
        if (cursor != null) {
            int count = cursor.getCount();
            cursor.close();
            return count;
        }

        return 0;
    }
}
