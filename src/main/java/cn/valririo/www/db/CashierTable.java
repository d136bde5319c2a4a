/*
 * Keeps the cashier table and reads its rows back as SdkCashier objects. queryCashiers maps each
 * row by column position. After the cursor is closed, it asks CashierAuthDao for each cashier's
 * auths by cashierUid, so every returned cashier carries its auth list. query returns the same
 * result under another name. createTable must have run first.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCashier;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's cashiers as synced from the server. Each cashier read here carries its auths from
 * cashierauth.
 */
public class CashierTable {
    private static CashierTable instance;

    private SQLiteDatabase database;

    private CashierTable() {
        database = ValririoDatabase.getDatabase();
    }

    public synchronized static CashierTable getInstance() {
        if (instance == null) {
            instance = new CashierTable();
        }

        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // uid is unique, so there is one row per server cashier. No column is NOT NULL, so
        // lowestDiscount and lowestPrice can be stored empty.
        String sql = "CREATE TABLE IF NOT EXISTS cashier (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid INTEGER," +
                "jobNumber TEXT," +
                "name TEXT," +
                "password TEXT," +
                "lowestDiscount INTEGER," +
                "lowestPrice DECIMAL(10,5)," +
                "authFrontend INTEGER," +
                "authBackend INTEGER," +
                "enable INTEGER," +
                "createdDatetime TEXT," +
                "updatedDatetime TEXT," +
                "UNIQUE(uid)" +
                ");";
        database.execSQL(sql);
        return true;
    }

    public ArrayList<SdkCashier> queryCashiers(String selection, String[] selectionArgs) {
        ArrayList<SdkCashier> cashiers = new ArrayList<>();
        Cursor cursor = database.query("cashier", new String[]{"uid", "jobNumber", "name", "password", "lowestDiscount", "lowestPrice", "authFrontend", "authBackend"},
                selection, selectionArgs, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                SdkCashier cashier = new SdkCashier();
                cashier.setUid(cursor.getLong(0));
                cashier.setJobNumber(cursor.getString(1));
                cashier.setName(cursor.getString(2));
                cashier.setPassword(cursor.getString(3));
                // A null lowestDiscount stays null instead of going through getInt. This keeps an
                // unset discount distinct from a stored 0.
                cashier.setLowestDiscount(cursor.isNull(4) ? null : cursor.getInt(4));
                // lowestPrice is read as text and turned into a decimal by
                // NumberUtil2.parseDecimal.
                cashier.setLowestPrice(NumberUtil2.parseDecimal(cursor.getString(5)));
                cashier.setAuthFrontend(cursor.getInt(6));
                cashier.setAuthBackend(cursor.getInt(7));
                cashiers.add(cashier);
            }
            cursor.close();
        }

        // Auths are looked up only after the cursor is closed, with one cashierauth query per
        // cashier. Three cashiers therefore cost one cashier query plus three auth queries.
        for (SdkCashier cashier : cashiers) {
            cashier.setSdkCashierAuths(CashierAuthDao.getInstance().query("cashierUid=?", new String[]{cashier.getUid() + ""}));
        }

        return cashiers;
    }

    public List<SdkCashier> query(String selection, String[] selectionArgs) {
        return queryCashiers(selection, selectionArgs);
    }
}
