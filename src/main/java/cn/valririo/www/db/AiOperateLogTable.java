/*
 * Keeps one row of recognition-operation statistics per ticket in the aiOperateLogs table. The
 * shared instance creates the table, queryLogs turns matching rows into AiOperateLog objects with
 * their JSON list columns decoded, and the two update methods change the upload bookkeeping of the
 * row with a given ticketUid. createTable has to run before the other methods, and all of them use
 * the database handle held by the single instance.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.ai.AiOperateLog;

import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 识别日志表
 */
public class AiOperateLogTable {
    /**
     * Taken from ValririoDatabase when the instance is built and taken again by createTable, so
     * the most recent createTable call decides which database the other methods use.
     */
    private SQLiteDatabase database;
    private static AiOperateLogTable instance;

    private AiOperateLogTable() {
        database = ValririoDatabase.getDatabase();
    }

    /**
     * Builds the single shared instance on first use; the lock keeps two threads from each
     * creating one.
     */
    public static synchronized AiOperateLogTable getInstance() {
        if (instance == null) {
            instance = new AiOperateLogTable();
        }
        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();

        // IF NOT EXISTS makes repeated calls harmless, but an existing table keeps its old
        // columns, so a column added here reaches only new databases. UNIQUE(ticketUid) allows one
        // row per ticket, and uploadCount and uploadState start at 0 when an insert leaves them
        // out.
        String sqlCreateLog = "CREATE TABLE IF NOT EXISTS "
                + "aiOperateLogs"
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "ticketUid INTEGER,"
                + "redetectClick INT(11),"
                + "overlayClick INT(11),"
                + "replaceClick INT(11),"
                + "deleteClick INT(11),"
                + "addClick INT(11),"
                + "noCodeClick INT(11),"
                + "totalDetectNum INT(11),"
                + "totalNum INT(11),"
                + "totalTime INT(11),"
                + "dateTime TEXT,"
                + "detectResult TEXT,"
                + "replaceDetail TEXT,"
                + "uploadCount INT DEFAULT 0,"
                + "pictureId TEXT,"
                + "uploadState INT DEFAULT 0,"
                + "UNIQUE(ticketUid)"
                + ");";

        database.execSQL(sqlCreateLog);

        return true;
    }

    /**
     * 查询识别详情
     */
    public synchronized ArrayList<AiOperateLog> queryLogs(String selection, String[] selectionArgs, String orderBy) {
        // Null columns return every column in table order, which the index reads below depend on.
        // Index 0 is the id and is skipped, and 1 to 16 follow the order declared in createTable,
        // so inserting or moving a column there shifts every index. A null selection matches all
        // rows.
        Cursor cursor = database.query("aiOperateLogs", null, selection, selectionArgs, null, null, null, orderBy);

        ArrayList<AiOperateLog> rechargeRules = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long ticketUid = cursor.getLong(1);
                    int redetectClick = cursor.getInt(2);
                    int overlayClick = cursor.getInt(3);
                    int replaceClick = cursor.getInt(4);
                    int deleteClick = cursor.getInt(5);
                    int addClick = cursor.getInt(6);
                    int noCodeClick = cursor.getInt(7);
                    int totalDetectNum = cursor.getInt(8);
                    int totalNum = cursor.getInt(9);
                    int totalTime = cursor.getInt(10);
                    String dateTime = cursor.getString(11);
                    String detectionResult = cursor.getString(12);
                    String replaceDetail = cursor.getString(13);
                    int uploadCount = cursor.getInt(14);
                    String pictureId = cursor.getString(15);
                    int uploadState = cursor.getInt(16);

                    AiOperateLog aiOperateLog = new AiOperateLog();
                    aiOperateLog.setTicketUid(ticketUid);
                    aiOperateLog.setRedetectClick(redetectClick);
                    aiOperateLog.setOverlayClick(overlayClick);
                    aiOperateLog.setReplaceClick(replaceClick);
                    aiOperateLog.setDeleteClick(deleteClick);
                    aiOperateLog.setAddClick(addClick);
                    aiOperateLog.setNoCodeClick(noCodeClick);
                    aiOperateLog.setTotalDetectNum(totalDetectNum);
                    aiOperateLog.setTotalNum(totalNum);
                    aiOperateLog.setTotalTime(totalTime);
                    aiOperateLog.setDateTime(dateTime);
                    aiOperateLog.setUploadCount(uploadCount);
                    aiOperateLog.setPictureId(pictureId);
                    aiOperateLog.setUploadState(uploadState);

                    // Both JSON columns are read as a list of strings. An empty or null column
                    // leaves that field unset rather than producing an empty list.
                    Type type = new TypeToken<List<String>>() {
                    }.getType();
                    if (StringUtil2.isNotEmpty(detectionResult)) {
                        aiOperateLog.setDetectResult(JsonUtil.getGson().fromJson(detectionResult, type));
                    }

                    if (StringUtil2.isNotEmpty(replaceDetail)) {
                        aiOperateLog.setReplaceDetail(JsonUtil.getGson().fromJson(replaceDetail, type));
                    }

                    rechargeRules.add(aiOperateLog);
                    cursor.moveToNext();
                }
            }
            // Closed only after the loop has read every row; with no matching rows the returned
            // list is empty, not null.
            cursor.close();
        }
        return rechargeRules;
    }

    /**
     * Sets the state on the row for this ticket; if no row matches, nothing changes.
     */
    public synchronized void updateUploadState(long ticketUid, int uploadState) {
        ContentValues cv = new ContentValues();
        cv.put("uploadState", uploadState);
        database.update("aiOperateLogs", cv, "ticketUid=?", new String[]{ticketUid + ""});
    }

    /**
     * Writes the caller's count plus one instead of incrementing in SQL, so passing 2 stores 3
     * whatever the row held before.
     */
    public synchronized void incrementUploadCount(long ticketUid, int uploadCount) {
        ContentValues cv = new ContentValues();
        cv.put("uploadCount", uploadCount + 1);
        database.update("aiOperateLogs", cv, "ticketUid=?", new String[]{ticketUid + ""});
    }

}
