/*
 * Keeps per-key sync records in the syncRecords table, where key is the text primary key and id is
 * an ordinary column rather than an autoincrement one. insert, update and updateState each look
 * the key up through querySyncRecords before writing. All three are synchronized on the singleton,
 * so these check-then-write steps run one at a time. querySyncRecords maps every matching row back
 * into an SdkSyncRecord.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.vo.SdkSyncRecord;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SyncRecordDao {

    private static SyncRecordDao instance;
    private SQLiteDatabase database;

    private SyncRecordDao() {
        database = ValririoDatabase.getDatabase();
    }

    /**
     * The synchronized getter keeps two threads from each building an instance on first use.
     */
    public static synchronized SyncRecordDao getInstance() {
        if (instance == null) {
            instance = new SyncRecordDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS syncRecords(" +
                "id INTEGER, " +
                "uid INTEGER, " +
                "key TEXT PRIMARY KEY, " +
                "toUserId INTEGER, " +
                "userId INTEGER, " +
                "state INTEGER DEFAULT 0, " +
                "datetime TEXT, " +
                "createDate TEXT" +
                ");";
        database.execSQL(sql);
        return true;
    }

    /**
     * Skips the write when the key already exists, so the first record stored for a key is the one
     * kept.
     */
    public synchronized void insert(SdkSyncRecord syncRecord) {
        // 检查是否已存在
        List<SdkSyncRecord> syncRecords = querySyncRecords("key=?", new String[]{syncRecord.getKey()});
        if (syncRecords.size() > 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("id", syncRecord.getId());
        values.put("uid", syncRecord.getUid());
        values.put("key", syncRecord.getKey());
        values.put("toUserId", syncRecord.getToUserId());
        values.put("userId", syncRecord.getUserId());
        values.put("state", syncRecord.getState());
        values.put("datetime", syncRecord.getDatetime());
        values.put("createDate", syncRecord.getCreateDate());

        database.insert("syncRecords", null, values);
    }

    /**
     * Returns without writing when the key is absent. Otherwise every column, including id and
     * uid, is replaced with the record's values.
     */
    public synchronized void update(SdkSyncRecord syncRecord) {
        // 检查是否已存在
        List<SdkSyncRecord> syncRecords = querySyncRecords("key=?", new String[]{syncRecord.getKey()});
        if (syncRecords.size() == 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("id", syncRecord.getId());
        values.put("uid", syncRecord.getUid());
        values.put("key", syncRecord.getKey());
        values.put("toUserId", syncRecord.getToUserId());
        values.put("userId", syncRecord.getUserId());
        values.put("state", syncRecord.getState());
        values.put("datetime", syncRecord.getDatetime());
        values.put("createDate", syncRecord.getCreateDate());

        database.update("syncRecords", values, "key=?", new String[]{syncRecord.getKey()});
    }

    /**
     * Changes only state on an existing row and leaves the other columns as they were; key is
     * written back with its own value, so it does not change. For example, updateState("k1", 2)
     * sets state to 2 on that row, and does nothing if no row has key k1.
     */
    public synchronized void updateState(String key, int state) {
        // 检查是否已存在
        List<SdkSyncRecord> syncRecords = querySyncRecords("key=?", new String[]{key});
        if (syncRecords.size() == 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("state", state);

        database.update("syncRecords", values, "key=?", new String[]{key});
    }

    /**
     * Returns an empty list when nothing matches. A null column list reads all columns in table
     * order, so indexes 0 to 7 match createTable: id, uid, key, toUserId, userId, state, datetime,
     * createDate.
     */
    public ArrayList<SdkSyncRecord> querySyncRecords(String selection, String[] selectionArgs) {
        ArrayList<SdkSyncRecord> syncRecords = new ArrayList<>();
        Cursor cursor = database.query("syncRecords", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long id = cursor.getLong(0);
                    long uid = cursor.getLong(1);
                    String key = cursor.getString(2);
                    long toUserId = cursor.getLong(3);
                    long userId = cursor.getLong(4);
                    int state = cursor.getInt(5);
                    String datetime = cursor.getString(6);
                    String createDate = cursor.getString(7);

                    SdkSyncRecord syncRecord = new SdkSyncRecord();
                    syncRecord.setId(id);
                    syncRecord.setUid(uid);
                    syncRecord.setKey(key);
                    syncRecord.setToUserId(toUserId);
                    syncRecord.setUserId(userId);
                    syncRecord.setState(state);
                    syncRecord.setDatetime(datetime);
                    syncRecord.setCreateDate(createDate);

                    syncRecords.add(syncRecord);

                    cursor.moveToNext();
                }
            }
            // Closed after the loop, so the cursor is freed whether or not it held rows.
            cursor.close();
        }

        return syncRecords;
    }
}
