/*
 * Reads rows from the paymethodMergeSetting table; each row pairs a wxpay, an alipay and a
 * unionpay method code with one showName and a merge flag. query maps matching rows to
 * SyncPaymethodMergeSetting by column position. getMergeSetting returns the first row with merge
 * set to 1, or null if there is none. The singleton keeps a handle from ValririoDatabase, and
 * createTable refreshes it.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncPaymethodMergeSetting;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class PaymethodMergeSettingDao {
    private static PaymethodMergeSettingDao instance;

    public static synchronized PaymethodMergeSettingDao getInstance() {
        if (instance == null) {
            instance = new PaymethodMergeSettingDao();
        }

        return instance;
    }

    private SQLiteDatabase database;

    private PaymethodMergeSettingDao() {
        database = ValririoDatabase.getDatabase();
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // UNIQUE(uid) means each setting uid appears in at most one row.
        String string = "CREATE TABLE IF NOT EXISTS paymethodMergeSetting (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,wxpayMethodCode INTEGER,alipayPayMethodCode INTEGER,unionpayMethodCode INTEGER,showName TEXT,merge INTEGER,uid INTEGER,UNIQUE(uid));";
        database.execSQL(string);


        return true;
    }


    public ArrayList<SyncPaymethodMergeSetting> query(String searchKeywords, String[] values) {
        ArrayList<SyncPaymethodMergeSetting> data = new ArrayList<>();

        // No ORDER BY is passed, so rows come back in whatever order SQLite returns them.
        Cursor cursor = database.query("paymethodMergeSetting", null, searchKeywords, values, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SyncPaymethodMergeSetting paymethodMergeSetting = new SyncPaymethodMergeSetting();
                    // id (0) and userId (1) are not copied; reading starts at wxpayMethodCode.
                    paymethodMergeSetting.setWxpayMethodCode(cursor.getInt(2));
                    paymethodMergeSetting.setAlipayPayMethodCode(cursor.getInt(3));
                    paymethodMergeSetting.setUnionpayMethodCode(cursor.getInt(4));
                    paymethodMergeSetting.setShowName(cursor.getString(5));
                    paymethodMergeSetting.setMerge(cursor.getInt(6));
                    paymethodMergeSetting.setUid(cursor.getLong(7));
                    data.add(paymethodMergeSetting);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return data;
    }


    public SyncPaymethodMergeSetting getMergeSetting() {
        String searchKeywords = "merge=?";
        // Goes through getInstance(). When several rows have merge=1, the first one returned is
        // used, and because the query has no ORDER BY, which row that is is not fixed.
        List<SyncPaymethodMergeSetting> setting = getInstance().query(searchKeywords, new String[]{"1"});
        if (cn.valririo.www.util.ListUtils.isNotEmpty(setting)) {
            return setting.get(0);
        } else {
            return null;
        }
    }
}
