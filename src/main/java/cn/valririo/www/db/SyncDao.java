/*
 * Stores and reads sync messages in the sync table, one row per unique uid, each row carrying the
 * sender's and receiver's ids, accounts and companies. insert and update first call querySyncs
 * with uid=? to learn whether the row exists, then write ContentValues built from the SdkSync and
 * its two SdkUser objects. Both methods are synchronized, so their check and write steps do not
 * interleave with each other on this instance. querySyncs rebuilds SdkSync objects newest first
 * without their json payload, and count returns how many rows match a where clause.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.vo.SdkSync;
import cn.valririo.www.vo.SdkUser;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.LinkedList;
import java.util.List;

public class SyncDao {

    private static SyncDao instance;
    private SQLiteDatabase database;

    private SyncDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized SyncDao getInstance() {
        if (instance == null) {
            instance = new SyncDao();
        }
        return instance;
    }

    public boolean createTable() {
        // Fetches the handle again, so later calls use whatever ValririoDatabase returns now.
        database = ValririoDatabase.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS " +
                "sync (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "stockFlowId INTEGER," +
                "fromUserId INTEGER," +
                "toUserId INTEGER," +
                "syncTypeNumber INTEGER DEFAULT 0," +
                "json TEXT," +
                "datetime TEXT," +
                "remarks TEXT," +
                "confirmed INTEGER DEFAULT 0," +
                "hasSent INTEGER DEFAULT 0," +
                "fromUser TEXT," +
                "toUser TEXT," +
                "fromUserCompany TEXT," +
                "toUserCompany TEXT," +
                "UNIQUE(uid)" +
                ");";
        database.execSQL(sql);
        return true;
    }

    /**
     * Does nothing when a row with this uid already exists, so repeated calls for the same message
     * keep the first stored copy. The receiver must be non-null. The sender may be null; its three
     * columns are then left out of the insert and stay NULL.
     */
    public synchronized void insert(SdkSync sync) {
        String selection = "uid=?";
        String[] selectionArgs = {sync.getUid() + ""};
        List<SdkSync> list = querySyncs(selection, selectionArgs);
        if (list.size() > 0) {
            return;
        }
        SdkUser from = sync.getFromSdkUser();
        SdkUser to = sync.getToSdkUser();

        ContentValues values = new ContentValues();
        values.put("id", sync.getId());
        values.put("uid", sync.getUid());
        values.put("stockFlowId", sync.getStockFlowId());
        values.put("toUserId", to.getId());
        values.put("syncTypeNumber", sync.getSyncTypeNumber());
        values.put("json", sync.getJson());
        values.put("datetime", sync.getDatetime());
        values.put("remarks", sync.getRemarks());
        values.put("confirmed", sync.getConfirmed());
        values.put("hasSent", sync.getHasSent());
        values.put("toUser", to.getAccount());
        values.put("toUserCompany", to.getCompany());

        if (from != null) {
            values.put("fromUserId", from.getId());
            values.put("fromUser", from.getAccount());
            values.put("fromUserCompany", from.getCompany());
        }

        database.insert("sync", null, values);
    }

    /**
     * 根据消息的uid删除对应的消息记录
     */
    public void deleteByUid(long uid) {
        // Unlike insert and update, this is not synchronized and makes no existence check;
        // deleting an absent uid simply changes no rows.
        database.delete("sync", "uid=?", new String[]{"" + uid});
    }

    /**
     * Returns silently when no row has this uid. Unlike insert, both sender and receiver must be
     * non-null, because all of their columns are rewritten. Every column, including id and uid, is
     * replaced with the object's values.
     */
    public synchronized void update(SdkSync sync) {
        String selection = "uid=?";
        String[] selectionArgs = {sync.getUid() + ""};
        List<SdkSync> list = querySyncs(selection, selectionArgs);
        if (list.size() == 0) {
            return;
        }

        SdkUser from = sync.getFromSdkUser();
        SdkUser to = sync.getToSdkUser();

        ContentValues values = new ContentValues();
        values.put("id", sync.getId());
        values.put("uid", sync.getUid());
        values.put("stockFlowId", sync.getStockFlowId());
        values.put("fromUserId", from.getId());
        values.put("toUserId", to.getId());
        values.put("syncTypeNumber", sync.getSyncTypeNumber());
        values.put("json", sync.getJson());
        values.put("datetime", sync.getDatetime());
        values.put("remarks", sync.getRemarks());
        values.put("confirmed", sync.getConfirmed());
        values.put("hasSent", sync.getHasSent());
        values.put("fromUser", from.getAccount());
        values.put("toUser", to.getAccount());
        values.put("fromUserCompany", from.getCompany());
        values.put("toUserCompany", to.getCompany());

        database.update("sync", values, "uid=?", new String[]{sync.getUid() + ""});
    }

    /**
     * Returns matching syncs sorted by the datetime text in descending order, which is newest
     * first as long as the stored strings sort in time order. Returns an empty list when nothing
     * matches.
     */
    public List<SdkSync> querySyncs(String selection, String[] selectionArgs) {
        List<SdkSync> syncs = new LinkedList<>();
        // json列以常量"1"代替,不读取其内容
        String[] columns = {
                "id",
                "uid",
                "stockFlowId",
                "fromUserId",
                "toUserId",
                "syncTypeNumber",
                "1",
                "datetime",
                "remarks",
                "confirmed",
                "hasSent",
                "fromUser",
                "toUser",
                "fromUserCompany",
                "toUserCompany"
        };
        Cursor cursor = database.query("sync", columns, selection, selectionArgs, null, null, "datetime DESC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // These indexes follow the columns array, not the table. Index 6 is the
                    // constant placeholder and is skipped, so the other reads line up with the
                    // array entries.
                    long id = cursor.getLong(0);
                    long uid = cursor.getLong(1);
                    long stockFlowId = cursor.getLong(2);
                    long fromUserId = cursor.getLong(3);
                    long toUserId = cursor.getLong(4);
                    int syncTypeNumber = cursor.getInt(5);
                    String datetime = cursor.getString(7);
                    String remarks = cursor.getString(8);
                    int confirmed = cursor.getInt(9);
                    int hasSent = cursor.getInt(10);
                    String fromUser = cursor.getString(11);
                    String toUser = cursor.getString(12);
                    String fromUserCompany = cursor.getString(13);
                    String toUserCompany = cursor.getString(14);
                    Integer syncSignUp = null;
                    if (!cursor.isNull(13)) {
                        syncSignUp = cursor.getInt(13);
                    }
                    // The table stores no creation time for users, so both SdkUser objects get a
                    // fixed epoch timestamp as createdDatetime. A row inserted without a sender
                    // still yields a from user, built from whatever the cursor returns for its
                    // empty columns.
                    SdkUser fromSdkUser = new SdkUser(fromUserId);
                    fromSdkUser.setAccount(fromUser);
                    fromSdkUser.setCompany(fromUserCompany);
                    fromSdkUser.setCreatedDatetime("1970-01-01 00:00:00");
                    SdkUser toSdkUser = new SdkUser(toUserId);
                    toSdkUser.setCreatedDatetime("1970-01-01 00:00:00");
                    toSdkUser.setAccount(toUser);
                    toSdkUser.setCompany(toUserCompany);
                    // json is passed as null because the query never reads it, so SdkSync objects
                    // built here never carry the payload.
                    SdkSync sync = new SdkSync(id, uid, stockFlowId,
                            fromSdkUser, toSdkUser, syncTypeNumber,
                            null, remarks, datetime, confirmed, hasSent);
                    syncs.add(sync);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return syncs;
    }

    /**
     * Counts matching rows by selecting only id and taking the cursor size; for example, whereStr
     * "confirmed=?" with {"0"} counts unconfirmed rows. Returns 0 when the cursor is null or
     * nothing matches.
     */
    public int count(String whereStr, String[] whereArgs) {
        int count = 0;

        String[] columns = {"id"};
        Cursor cursor = database.query("sync", columns, whereStr, whereArgs, null, null, null);
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }

        return count;
    }
}
