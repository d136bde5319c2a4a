/*
 * Keeps the product unit table, one row per unit uid, and reads it back as SyncProductUnit
 * objects. The singleton's handle comes from ValririoDatabase and is refreshed by createTable,
 * which has to run before the reads. query returns units sorted by orderIndex. findByUid builds on
 * query, while queryByUid issues its own single-row query.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.ListUtils;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ProductUnitDao {
    private static ProductUnitDao mProductUnitDaoInstance;
    private SQLiteDatabase database;

    private ProductUnitDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized ProductUnitDao getInstance() {
        if (mProductUnitDaoInstance == null) {
            mProductUnitDaoInstance = new ProductUnitDao();
        }

        return mProductUnitDaoInstance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();


        // UNIQUE(uid) allows at most one row per unit uid, so uid lookups return zero or one unit.
        String sql = "CREATE TABLE IF NOT EXISTS productUnit (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid INTEGER," +
                "name VARCHAR(32)," +
                "enable INTEGER," +
                "orderIndex INTEGER," +
                "UNIQUE(uid));";

        database.execSQL(sql);
        return true;
    }

    /**
     * Results are ordered by orderIndex ascending, so indexes 3, 1, 2 come back as 1, 2, 3. The
     * list is empty, not null, when nothing matches.
     */
    public ArrayList<SyncProductUnit> query(String searchKeywords, String[] values) {
        ArrayList<SyncProductUnit> syncProductUnits = new ArrayList<>();
        AppLog.printLong("GGG database = " + database + ", tbname = productUnit, searchKeywords = " + searchKeywords + ", values = " + values);
        Cursor cursor = database.query("productUnit", null,
                searchKeywords, values, null, null, "orderIndex ASC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // userId, uid and name are read by position in createTable order, while enable
                    // and orderIndex are looked up by column name.
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    String name = cursor.getString(3);
                    Integer enable = cursor.getInt(cursor.getColumnIndex("enable"));
                    Integer orderIndex = cursor.getInt(cursor.getColumnIndex("orderIndex"));
                    SyncProductUnit syncProductUnit = new SyncProductUnit();
                    syncProductUnit.setUserId(userId);
                    syncProductUnit.setUid(uid);
                    syncProductUnit.setName(name);
                    syncProductUnit.setEnable(enable);
                    syncProductUnit.setOrderIndex(orderIndex);
                    syncProductUnits.add(syncProductUnit);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return syncProductUnits;
    }

    public SyncProductUnit findByUid(long unitUid) {
        // Goes through query, so the uid is bound as a string parameter and the orderIndex sort
        // applies.
        List<SyncProductUnit> units = this.query("uid=?", new String[]{"" + unitUid});
        // 成功找到的话，返回第一个，找不到的话，返回null 是正常逻辑
        return ListUtils.isNotEmpty(units) ? units.get(0) : null;
    }

    /**
     * 通过uid获取
     */
    public SyncProductUnit queryByUid(long unitUid) {
        // Stays null when no row has this uid.
        SyncProductUnit syncProductUnit = null;
        // The final "1" is the LIMIT argument, so at most one row is read.
        Cursor cursor = database.query("productUnit", null,
                "uid=?", new String[]{"" + unitUid}, null, null, null, "1");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int userId = cursor.getInt(1);
                long uid = cursor.getLong(2);
                String name = cursor.getString(3);
                // Here enable and orderIndex are read by positions 4 and 5, matching the
                // createTable column order.
                Integer enable = cursor.getInt(4);
                Integer orderIndex = cursor.getInt(5);


                syncProductUnit = new SyncProductUnit();

                syncProductUnit.setUserId(userId);
                syncProductUnit.setUid(uid);
                syncProductUnit.setName(name);
                syncProductUnit.setEnable(enable);
                syncProductUnit.setOrderIndex(orderIndex);
            }
            cursor.close();
        }

        return syncProductUnit;
    }
}
