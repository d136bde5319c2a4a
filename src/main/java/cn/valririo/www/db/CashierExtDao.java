/*
 * Singleton access to the cashierExt table, which holds per-cashier extension settings keyed by a
 * unique cashierUid. createTable must run before any query, since it builds the table and
 * refreshes the handle this instance uses. queryCashierExts then reads the rows matching a
 * caller-given WHERE clause and maps each to a SyncCashierExt, keeping nullable columns as null.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncCashierExt;
import cn.valririo.www.util.NumberUtil2;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class CashierExtDao {
    private static CashierExtDao instance;

    private SQLiteDatabase database;

    private CashierExtDao() {
        database = ValririoDatabase.getDatabase();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; the constructor takes
     * whatever handle ValririoDatabase returns at that moment.
     */
    public synchronized static CashierExtDao getInstance() {
        if (instance == null) {
            instance = new CashierExtDao();
        }

        return instance;
    }

    public boolean createTable() {
        // Re-reads the handle from ValririoDatabase so that later queries on this singleton use the
        // same database the table was created in.
        database = ValririoDatabase.getDatabase();
        // UNIQUE(cashierUid) allows one row per cashier; IF NOT EXISTS means a repeat call leaves
        // an existing table and its columns untouched.
        String sql = "CREATE TABLE IF NOT EXISTS cashierExt (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(10) NOT NULL," +
                "cashierUid BIGINT(19) NOT NULL," +
                "lowestDiscount INT(10) NULL DEFAULT NULL," +
                "employeeRoleUid BIGINT(19) NULL DEFAULT NULL," +
                "lowestDiscountPrice decimal(10,5)," +
                "UNIQUE(cashierUid)" +
                ");";

        database.execSQL(sql);

        return true;
    }

    /**
     * sql is a WHERE clause without the keyword, with ? placeholders filled in order from params;
     * a null sql matches every row. No match gives an empty list, never null.
     */
    public ArrayList<SyncCashierExt> queryCashierExts(String sql, String[] params) {
        ArrayList<SyncCashierExt> syncCashierExts = new ArrayList<>();

        Cursor cursor = database.query("cashierExt", null, sql, params, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Column indexes follow the CREATE TABLE order; index 0 is id, which is
                    // skipped.
                    int dbUserId = cursor.getInt(1);
                    long dbCashierUid = cursor.getLong(2);
                    int lowestDiscount = cursor.getInt(3);
                    Long employeeRoleUid = cursor.getLong(4);

                    SyncCashierExt syncCashierExt = new SyncCashierExt();
                    syncCashierExt.setUserId(dbUserId);
                    syncCashierExt.setCashierUid(dbCashierUid);

                    // The values read above are replaced by null when their column is NULL, so
                    // callers can tell an unset limit from a stored zero.
                    if (cursor.isNull(3)) {
                        syncCashierExt.setLowestDiscount(null);
                    } else {
                        syncCashierExt.setLowestDiscount(lowestDiscount);
                    }

                    if (cursor.isNull(4)) {
                        syncCashierExt.setEmployeeRoleUid(null);
                    } else {
                        syncCashierExt.setEmployeeRoleUid(employeeRoleUid);
                    }

                    if (cursor.isNull(5)) {
                        syncCashierExt.setLowestDiscountPrice(null);
                    } else {
                        // The decimal column is fetched as text and converted by
                        // NumberUtil2.parseDecimal rather than read with getDouble.
                        syncCashierExt.setLowestDiscountPrice(NumberUtil2.parseDecimal(cursor.getString(5)));
                    }

                    syncCashierExts.add(syncCashierExt);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return syncCashierExts;
    }
}
