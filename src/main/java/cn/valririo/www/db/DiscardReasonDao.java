/*
 * Singleton data access for the discardreason table: createTable builds it, insertIfAbsent and
 * delete write rows keyed by uid, and query maps matching rows back into SyncDiscardReason
 * objects. Every method works through the cached database field, which the constructor sets and
 * createTable reads again from ValririoDatabase. Rows are unique on uid, and insertIfAbsent checks
 * this through query before inserting.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncDiscardReason;
import cn.valririo.www.log.AppLog;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

/**
 * * 弃置原因表
 */

public class DiscardReasonDao {
    private SQLiteDatabase database;
    private static DiscardReasonDao Instance = null;

    /**
     * Caches the database from ValririoDatabase. createTable reads it again, so later calls use
     * whichever database the holder returned at table creation.
     */
    private DiscardReasonDao() {
        database = ValririoDatabase.getDatabase();
    }

    /**
     * Lazily creates the single instance; synchronized so that concurrent first calls build only
     * one.
     */
    public static synchronized DiscardReasonDao getInstance() {
        if (Instance == null) {
            Instance = new DiscardReasonDao();
        }
        return Instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // IF NOT EXISTS makes repeat calls harmless, and UNIQUE(uid) means a second insert with a
        // uid already stored fails at the SQLite level.
        database.execSQL("CREATE TABLE IF NOT EXISTS discardreason (" +
                //ID自动编号
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INT(19) NOT NULL," +
                "userId INT(10) NOT NULL," +
                "detail VARCHAR(32) NOT NULL," +
                "enable TINYINT(2) NOT NULL," +
                "UNIQUE(uid)" +
                ");");


        return true;
    }

    public synchronized void insertIfAbsent(SyncDiscardReason discardReason) {
        // The existence check and the insert share one synchronized method, so two calls on this
        // instance cannot both pass the check. A uid that is already present returns without
        // changing the stored row.
        ArrayList<SyncDiscardReason> discardReasonList = query("uid=?", new String[]{discardReason.getUid() + ""});
        if (discardReasonList.size() > 0) {
            return;
        }

        ContentValues cv = new ContentValues();
        cv.put("uid", discardReason.getUid());
        cv.put("detail", discardReason.getDetail());
        cv.put("enable", discardReason.getEnable());
        cv.put("userId", discardReason.getUserId());


        database.insert("discardreason", null, cv);
    }

    public synchronized void delete(SyncDiscardReason discardReason) {
        // Removes every row with this reason's uid; with UNIQUE(uid) that is at most one row, and
        // a missing uid changes nothing.
        database.delete("discardreason", "uid=?", new String[]{discardReason.getUid() + ""});
    }

    public ArrayList<SyncDiscardReason> query(String searchKeywords, String[] values) {
        ArrayList<SyncDiscardReason> discardReasonList = new ArrayList<>();

        AppLog.printLong("GGG database = " + database + ", tbname = discardreason, searchKeywords = " + searchKeywords + ", values = " + values);

        // A null column list selects all columns in table order, so the indexes below follow the
        // CREATE TABLE layout: 1 uid, 3 detail, 4 enable. The id at 0 and the userId at 2 are not
        // read.
        Cursor cursor = database.query("discardreason", null, searchKeywords, values, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(1);
                    String detail = cursor.getString(3);
                    int enable = cursor.getInt(4);

                    SyncDiscardReason discardReason = new SyncDiscardReason();
                    discardReason.setUid(uid);
                    discardReason.setDetail(detail);
                    discardReason.setEnable(enable);

                    discardReasonList.add(discardReason);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return discardReasonList;
    }
}
