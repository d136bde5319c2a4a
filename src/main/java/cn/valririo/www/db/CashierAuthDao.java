/*
 * Keeps cashier-authorization records in the cashierauth table, one row per uid, and links each
 * record to an auth record held by AuthTable. save looks the uid up and hands off to insert or
 * update. Both of those check the uid again, write the row, then pass the auth to
 * AuthTable.saveAuth so the linked record is stored too. query reads rows back by position and
 * rebuilds each auth from AuthTable. createTable creates the table if it is absent and refreshes
 * the handle that every other method uses.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.vo.SdkAuth;
import cn.valririo.www.vo.SdkCashierAuth;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 收银员授权数据访问层
 */
public class CashierAuthDao {

    /**
     * Created on the first getInstance call; the getter is synchronized, so concurrent first calls
     * still build a single instance.
     */
    private static CashierAuthDao instance;

    private SQLiteDatabase database;

    /**
     * The handle is taken once here; createTable replaces it with whatever ValririoDatabase returns
     * at that time, and later reads and writes use that handle.
     */
    private CashierAuthDao() {
        database = ValririoDatabase.getDatabase();
    }

    /**
     * 单例模式 获取实例
     *
     * @return instance
     */
    public synchronized static CashierAuthDao getInstance() {
        if (null == instance) {
            instance = new CashierAuthDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // UNIQUE(uid) allows at most one row per uid, which is the same key that insert, update
        // and save look rows up by.
        database.execSQL("CREATE TABLE IF NOT EXISTS cashierauth (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,cashierUid INTEGER,authUid INTEGER,enable INTEGER,createdDatetime TEXT,updatedDatetime TEXT,UNIQUE(uid));");
        return true;
    }

    public synchronized void insert(SdkCashierAuth cashierAuth) {
        // Returns without writing when a row with this uid already exists, so a second insert for
        // the same uid leaves the first row as it was.
        ArrayList<SdkCashierAuth> sdkCashierAuths = query("uid=?", new String[]{cashierAuth.getUid() + ""});
        if (sdkCashierAuths.size() > 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("uid", cashierAuth.getUid());
        // userId is always stored as 0, whatever the passed object holds.
        values.put("userId", 0);
        // Without a cashier, or further down without an auth, the method returns before anything
        // is written, so no partial row is inserted and AuthTable is not touched.
        if (cashierAuth.getSdkCashier() == null) {
            return;
        }
        values.put("cashierUid", cashierAuth.getSdkCashier().getUid());
        if (null == cashierAuth.getSdkAuth()) {
            return;
        }
        values.put("authUid", cashierAuth.getSdkAuth().getUid());
        values.put("enable", cashierAuth.getEnable());
        values.put("createdDatetime", cashierAuth.getCreatedDatetime());
        values.put("updatedDatetime", cashierAuth.getUpdatedDatetime());
        database.insert("cashierauth", null, values);

        // Reached only with a non-null auth, because a null auth already returned above; the
        // linked auth is stored only after the row itself is written.
        if (cashierAuth.getSdkAuth() != null) {
            AuthTable.getInstance().saveAuth(cashierAuth.getSdkAuth());
        }
    }

    public synchronized void update(SdkCashierAuth cashierAuth) {
        // Returns when no row has this uid, so update never creates a row; insert covers that
        // case.
        ArrayList<SdkCashierAuth> sdkCashierAuths = query("uid=?", new String[]{cashierAuth.getUid() + ""});
        if (sdkCashierAuths.size() == 0) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("uid", cashierAuth.getUid());
        values.put("userId", 0);
        if (cashierAuth.getSdkCashier() == null) {
            return;
        }
        values.put("cashierUid", cashierAuth.getSdkCashier().getUid());
        if (null == cashierAuth.getSdkAuth()) {
            return;
        }
        values.put("authUid", cashierAuth.getSdkAuth().getUid());
        values.put("enable", cashierAuth.getEnable());
        values.put("createdDatetime", cashierAuth.getCreatedDatetime());
        values.put("updatedDatetime", cashierAuth.getUpdatedDatetime());
        // Rows are matched by uid, and uid is also written back with the same value, so the key
        // stays the same.
        database.update("cashierauth", values, "uid=?", new String[]{cashierAuth.getUid() + ""});

        if (cashierAuth.getSdkAuth() != null) {
            AuthTable.getInstance().saveAuth(cashierAuth.getSdkAuth());
        }
    }

    /**
     * personDelMarked is used as the SQL WHERE clause, with its ? placeholders bound from values;
     * null for both selects every row.
     */
    public ArrayList<SdkCashierAuth> query(String personDelMarked, String[] values) {
        ArrayList<SdkCashierAuth> items = new ArrayList<>();
        Cursor cursor = database.query("cashierauth", null, personDelMarked, values, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                AuthTable authTable = AuthTable.getInstance();

                while (!cursor.isAfterLast()) {
                    // Columns are read by position, so this sequence must match createTable: id,
                    // uid, userId, cashierUid, authUid, enable, createdDatetime, updatedDatetime.
                    int index = 0;
                    long id = cursor.getLong(index++);
                    long uid = cursor.getLong(index++);
                    long userId = cursor.getLong(index++);
                    long cashierUid = cursor.getLong(index++);
                    long authUid = cursor.getLong(index++);
                    int enable = cursor.getInt(index++);
                    String createdDatetime = cursor.getString(index++);
                    String updatedDatetime = cursor.getString(index++);

                    // Looks the auth up by the stored authUid; when AuthTable has no match, a new
                    // SdkAuth built from that uid alone is used, so each record still carries its
                    // auth key.
                    List<SdkAuth> authList = authTable.queryAuths("uid=?", new String[]{authUid + ""});
                    SdkAuth auth2;
                    if (authList.size() > 0) {
                        auth2 = authList.get(0);
                    } else {
                        auth2 = new SdkAuth(authUid);
                    }
                    // The cashier argument is passed as null, so records read back carry their
                    // auth but not the cashier stored in cashierUid.
                    SdkCashierAuth cashierAuth = new SdkCashierAuth(uid, null, auth2, enable, createdDatetime, updatedDatetime);
                    items.add(cashierAuth);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return items;
    }

    public synchronized void save(SdkCashierAuth cashierAuth) {
        // Routes by existence: a uid with no row goes to insert, and a uid with a row goes to
        // update, which each query the uid again before writing.
        ArrayList<SdkCashierAuth> tmps = query("uid=?", new String[]{cashierAuth.getUid() + ""});
        if (tmps.size() == 0) {
            insert(cashierAuth);
        } else {
            update(cashierAuth);
        }
    }
}
