/*
 * Reads and updates system broadcast rows, one per unique uid, each holding a title, content,
 * timing, play count and play state. update uses querySystemBroadcasts to check that the uid
 * exists; if it does not, update logs the miss and returns, otherwise it rewrites the row's
 * columns from the given SystemBroadcast. querySystemBroadcasts maps every matching row into a
 * SystemBroadcast, reading each field from a fixed column position.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.entity.SystemBroadcast;
import cn.valririo.www.log.AppLog;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统播报
 */
public class SystemBroadcastDao {

    private static SystemBroadcastDao instance;

    private SQLiteDatabase database;

    private SystemBroadcastDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized SystemBroadcastDao getInstance() {
        if (instance == null) {
            instance = new SystemBroadcastDao();
        }
        return instance;
    }

    public boolean createTable() {
        // Refreshes the cached handle before creating the table, so later reads and updates use
        // the current database.
        database = ValririoDatabase.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS " +
                "systembroadcast (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT," +
                "uid INT," +
                "typeNumber INT," +
                "title TEXT," +
                "content TEXT," +
                "createTime TEXT," +
                "updateTime TEXT," +
                "broadcastingTtimes INT," +
                "broadcastDuration INT," +
                "status INT," +
                "hasPlay INT," +
                "UNIQUE(uid)" +
                ");";

        database.execSQL(sql);
        return true;
    }

    /**
     * 更新系统播报
     *
     * @param systemBroadcast 系统播报实体
     */
    public synchronized void update(SystemBroadcast systemBroadcast) {
        String sql = "uid=?";
        String[] args = {systemBroadcast.getUid() + ""};
        List<SystemBroadcast> systemBroadcasts = querySystemBroadcasts(sql, args);
        // With no row for this uid there is nothing to update: the miss is written to the log and
        // no row is created.
        if (systemBroadcasts.size() == 0) {
            AppLog.printLong("xxx 该条数据不存在," + systemBroadcast.getUid());
            return;
        }

        // Every column except the autoincrement id is replaced with the entity's current values,
        // so the update is a full overwrite rather than a change to single fields.
        ContentValues values = new ContentValues();
        values.put("userId", systemBroadcast.getUserId());
        values.put("uid", systemBroadcast.getUid());
        values.put("typeNumber", systemBroadcast.getTypeNumber());
        values.put("title", systemBroadcast.getTitle());
        values.put("content", systemBroadcast.getContent());
        values.put("createTime", systemBroadcast.getCreateTime());
        values.put("updateTime", systemBroadcast.getUpdateTime());
        values.put("broadcastingTtimes", systemBroadcast.getBroadcastingTtimes());
        values.put("broadcastDuration", systemBroadcast.getBroadcastDuration());
        values.put("status", systemBroadcast.getStatus());
        values.put("hasPlay", systemBroadcast.getHasPlay());

        database.update("systembroadcast", values, "uid=?", new String[]{systemBroadcast.getUid() + ""});
    }

    /**
     * Returns an empty list when nothing matches or the cursor is null. Unlike update, this method
     * is not synchronized.
     */
    public ArrayList<SystemBroadcast> querySystemBroadcasts(String selection, String[] selectionArgs) {
        ArrayList<SystemBroadcast> systemBroadcasts = new ArrayList<>();
        // A null column list reads all columns in table order, so indexes 1 to 11 match
        // createTable from userId to hasPlay. Index 0, the id, is not read or copied to the
        // entity.
        Cursor cursor = database.query("systembroadcast", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int userId = cursor.getInt(1);
                    // uid and broadcastDuration are read as long, while the other INT columns are
                    // read as int. SQLite stores all of them as integers of up to 64 bits, so only
                    // these two keep values beyond the int range.
                    long uid = cursor.getLong(2);
                    int typeNumber = cursor.getInt(3);
                    String title = cursor.getString(4);
                    String content = cursor.getString(5);
                    String createTime = cursor.getString(6);
                    String updateTime = cursor.getString(7);
                    int broadcastingTtimes = cursor.getInt(8);
                    long broadcastDuration = cursor.getLong(9);
                    int status = cursor.getInt(10);
                    int hasPlay = cursor.getInt(11);

                    SystemBroadcast systemBroadcast = new SystemBroadcast();
                    systemBroadcast.setUserId(userId);
                    systemBroadcast.setUid(uid);
                    systemBroadcast.setTypeNumber(typeNumber);
                    systemBroadcast.setTitle(title);
                    systemBroadcast.setContent(content);
                    systemBroadcast.setCreateTime(createTime);
                    systemBroadcast.setUpdateTime(updateTime);
                    systemBroadcast.setBroadcastingTtimes(broadcastingTtimes);
                    systemBroadcast.setBroadcastDuration(broadcastDuration);
                    systemBroadcast.setStatus(status);
                    systemBroadcast.setHasPlay(hasPlay);

                    systemBroadcasts.add(systemBroadcast);

                    cursor.moveToNext();
                }
            }
            // Released after the loop whether or not any rows were found.
            cursor.close();
        }

        return systemBroadcasts;
    }
}
