/*
 * Stores synced notifications in a local SQLite table and reads them back as SyncNotification
 * objects. createTable must run first, since it is the only place the connection field is set, and
 * insert, queryAll, updateStatus and countRows all use that field. Rows are keyed by the server
 * uid, which is unique, and queryAll maps them back by column position. Status starts at the
 * column default of 0 and is changed later through updateStatus or markAsRead.
 */
package cn.valririo.www.db;

import android.content.ContentValues;

import cn.garravan.valririo.sync.entity.SyncNotification;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class NotificationDao {

    private static NotificationDao instance;
    /**
     * Null until createTable runs; every other method dereferences it.
     */
    private SQLiteDatabase database;

    private NotificationDao() {
    }

    public static NotificationDao getInstance() {
        if (instance == null) {
            instance = new NotificationDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();

        String sql = "CREATE TABLE IF NOT EXISTS notification ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "`userId` INT(10),"
                + "`uid` BIGINT(19) NOT NULL,"
                + "`title` TEXT,"
                + "`message` TEXT,"
                + "`createdDatetime` CHAR(19),"
                + "`endDatetime` CHAR(19),"
                + "`clientPrintNotify` TINNY(4) DEFAULT '0',"
                + "`status` TINNY(4) NOT NULL DEFAULT '0',"
                + "UNIQUE(uid));";
        database.execSQL(sql);
        return true;
    }

    /**
     * Status is not written, so new rows take the default 0; a uid already stored breaks
     * UNIQUE(uid) and the row is not added.
     */
    public synchronized void insert(SyncNotification notification) {
        ContentValues cv = new ContentValues();
        cv.put("userId", notification.getUserId());
        cv.put("uid", notification.getUid());
        cv.put("title", notification.getTitle());
        cv.put("message", notification.getMessage());
        cv.put("createdDatetime", notification.getCreatedDatetime());
        cv.put("endDatetime", notification.getEndDatetime());
        cv.put("clientPrintNotify", notification.getClientPrintNotify());
        database.insert("notification", null, cv);
    }

    public ArrayList<SyncNotification> queryAll() {
        ArrayList<SyncNotification> list = new ArrayList<>();
        // Newest first by createdDatetime and capped at 50 rows, so older notifications are not
        // returned by this method.
        Cursor cursor = database.query("notification", null, null, null, null, null, "createdDatetime desc", "50");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Indexes follow the CREATE TABLE order because all columns are selected;
                    // index 0 (_id) is skipped, which is why the id is set to 0 below.
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    String title = cursor.getString(3);
                    String message = cursor.getString(4);
                    String createdDatetime = cursor.getString(5);
                    String endDatetime = cursor.getString(6);
                    short clientPrintNotify = cursor.getShort(7);
                    short status = cursor.getShort(8);

                    SyncNotification notification = new SyncNotification();
                    notification.setId(0L);
                    notification.setUserId(userId);
                    notification.setUid(uid);
                    notification.setTitle(title);
                    notification.setMessage(message);
                    notification.setCreatedDatetime(createdDatetime);
                    notification.setEndDatetime(endDatetime);
                    notification.setClientPrintNotify(clientPrintNotify);
                    notification.setStatus(status);
                    list.add(notification);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return list;
    }

    public synchronized void updateStatus(long uid, int status) {
        ContentValues cv = new ContentValues();
        // The uid is also put into the values, rewriting it with the same number it is matched on.
        cv.put("uid", uid);
        cv.put("status", status);
        database.update("notification", cv, "uid=?", new String[]{uid + ""});
    }

    public synchronized void markAsRead(long uid) {
        // Delegates to updateStatus; both are synchronized on this instance, so the nested call
        // reenters the lock already held.
        updateStatus(uid, 2);
    }

    public int countRows(String where, String[] selectArgs) {
        int rowCount = 0;
        // Counts by fetching the matching rows and reading the cursor size; a null where counts
        // the whole table.
        Cursor cursor = database.query("notification", null, where, selectArgs, null, null, null);
        if (cursor != null) {
            rowCount = cursor.getCount();
            cursor.close();
        }
        return rowCount;
    }
}
