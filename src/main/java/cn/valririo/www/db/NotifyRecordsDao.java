/*
 * Stores notify records pulled from the server, keyed by the server-given id, and tracks whether
 * each one's extra data has been fetched. createTable must run before the rest, as it is the only
 * method that sets the connection field. Records are inserted with fetched and hasSubTable flags,
 * queryUnfetchedWithSubTable picks those still to fetch, updateFetched marks them, and
 * deleteOldRecords drops rows whose insertDate is older than 15 days.
 */
package cn.valririo.www.db;

import android.content.ContentValues;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.NotifyRecords;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class NotifyRecordsDao {

    private static NotifyRecordsDao instance;
    private SQLiteDatabase database;

    private NotifyRecordsDao() {
    }

    public static NotifyRecordsDao getInstance() {
        if (instance == null) {
            instance = new NotifyRecordsDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();

        // id is supplied by the caller rather than generated, so it matches the server's id for
        // the record.
        String sql = "CREATE TABLE IF NOT EXISTS notifyRecord ("
                + "id BIGINT PRIMARY KEY NOT NULL,"
                + "messageType INT NOT NULL,"
                + "fromUserId BIGINT,"
                + "toUserId BIGINT,"
                + "fetched INT(2),"
                + "fetchDate TEXT,"
                + "insertDate TEXT,"
                + "messageContent TEXT,"
                + "hasSubTable INT(2),"
                + "clientType BIGINT,"
                + "isNotify INT(2),"
                + "deviceUid VARCHAR(64),"
                + "UNIQUE(id));";
        database.execSQL(sql);

        return true;
    }

    /**
     * A record whose id is already stored violates the primary key, so it is not added and the
     * existing row is kept.
     */
    public synchronized void insert(NotifyRecords notifyRecords) {
        ContentValues cv = new ContentValues();
        cv.put("id", notifyRecords.getId());
        cv.put("messageType", notifyRecords.getMessageType());
        cv.put("fromUserId", notifyRecords.getFromUserId());
        cv.put("toUserId", notifyRecords.getToUserId());
        cv.put("fetched", notifyRecords.getFetched());
        cv.put("fetchDate", notifyRecords.getFetchDate());
        cv.put("insertDate", notifyRecords.getInsertDate());
        cv.put("messageContent", notifyRecords.getMessageContent());
        cv.put("hasSubTable", notifyRecords.getHasSubTable());
        cv.put("clientType", notifyRecords.getClientType());
        cv.put("isNotify", notifyRecords.getIsNotify());
        cv.put("deviceUid", notifyRecords.getDeviceUid());
        database.insert("notifyRecord", null, cv);
    }

    public List<NotifyRecords> query(String str, String[] values) {
        Cursor cursor = database.query("notifyRecord", null, str, values, null, null, null);
        return parseRecords(cursor);
    }


    /**
     * Public, so a caller may pass its own cursor, which must list the columns in CREATE TABLE
     * order as the query above does by selecting all of them. A null cursor gives an empty list; a
     * non-null one is closed after reading.
     */
    public List<NotifyRecords> parseRecords(Cursor cursor) {
        List<NotifyRecords> list = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long id = cursor.getLong(0);
                    int messageType = cursor.getInt(1);
                    long fromUserId = cursor.getLong(2);
                    long toUserId = cursor.getLong(3);
                    int fetched = cursor.getInt(4);
                    String fetchDate = cursor.getString(5);
                    String insertDate = cursor.getString(6);
                    String messageContent = cursor.getString(7);
                    int hasSubTable = cursor.getInt(8);
                    long clientType = cursor.getLong(9);
                    int isNotify = cursor.getInt(10);
                    String deviceUid = cursor.getString(11);

                    NotifyRecords records = new NotifyRecords();
                    records.setId(id);
                    records.setMessageType(messageType);
                    records.setFromUserId(fromUserId);
                    records.setToUserId(toUserId);
                    records.setFetched(fetched);
                    records.setFetchDate(fetchDate);
                    records.setInsertDate(insertDate);
                    records.setMessageContent(messageContent);
                    records.setHasSubTable(hasSubTable);
                    records.setClientType(clientType);
                    records.setIsNotify(isNotify);
                    records.setDeviceUid(deviceUid);

                    list.add(records);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return list;
    }


    public synchronized void updateFetched(long id, boolean fetched, String fetchDate) {
        ContentValues cv = new ContentValues();
        // The boolean is stored as 1 or 0, the form queryUnfetchedWithSubTable compares against.
        cv.put("fetched", fetched ? 1 : 0);
        cv.put("id", id);
        cv.put("fetchDate", fetchDate);
        database.update("notifyRecord", cv, "id=?", new String[]{id + ""});
    }

    public List<NotifyRecords> queryUnfetchedWithSubTable() {
        // Only rows with fetched=0 and hasSubTable=1; a row stays in this result until
        // updateFetched is called with true.
        return query("fetched=0 and hasSubTable=1", null);
    }

    /**
     * 删除15天之前的记录
     */
    public void deleteOldRecords() {
        // getDateAfterDays(-15) moves 15 days back; appending midnight makes the bound the start
        // of that day, and rows whose insertDate text sorts before it are deleted. The comparison
        // is textual, so it relies on insertDate sharing that date-time layout.
        String datetimeBeforeWeek = DateUtil.getDateAfterDays(-15);
        AppLog.printAll("datetimeBeforeWeek===", datetimeBeforeWeek);
        database.delete("notifyRecord", "insertDate<?", new String[]{datetimeBeforeWeek + " 00:00:00"});
    }


}
