/*
 * Keeps client operation logs in SQLite until they are uploaded, each unique by uid, with an
 * upload attempt counter. Reading a log also loads its detail logs from ClientOperateDetailLogDao,
 * matched by clientOperateLogUid, so query returns complete logs in one call. The connection is
 * taken in the constructor and again in createTable; insert, delete, query and
 * incrementUploadCount are synchronized on the shared instance.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.vo.ClientOperateDetailLog;
import cn.valririo.www.vo.OperateLog;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class OperateLogDao {

    private static OperateLogDao instance;
    private SQLiteDatabase database;

    private OperateLogDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized OperateLogDao getInstance() {
        if (instance == null) {
            instance = new OperateLogDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS operateLogs (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid LONG,operateDateTime TEXT,operateContent TEXT,operateType TEXT,"
                + "cashierUid LONG,guiderUid LONG,keyContent TEXT,uploadCount INT DEFAULT 0,"
                + "UNIQUE(uid));";
        database.execSQL(sql);

        return true;
    }

    /**
     * uploadCount is left at its default 0; a uid already stored breaks UNIQUE(uid) and the row is
     * not added.
     */
    public synchronized void insert(OperateLog operateLog) {
        ContentValues cv = new ContentValues();
        cv.put("uid", operateLog.getUid());
        cv.put("operateDateTime", operateLog.getOperateDateTime());
        cv.put("operateContent", operateLog.getOperateContent());
        cv.put("operateType", operateLog.getOperateType());
        cv.put("cashierUid", operateLog.getCashierUid());
        cv.put("guiderUid", operateLog.getGuiderUid());
        cv.put("keyContent", operateLog.getKeyContent());
        database.insert("operateLogs", null, cv);
    }

    public synchronized void delete(OperateLog clientOperateLog) {
        // A null log is ignored instead of failing on getUid.
        if (clientOperateLog != null) {
            database.delete("operateLogs", "uid=?", new String[]{clientOperateLog.getUid() + ""});
        }
    }

    public synchronized ArrayList<OperateLog> query(String searchKeywords, String[] values, String limit) {
        ArrayList<OperateLog> list = new ArrayList<>();

        // No ordering is given, so rows come in whatever order SQLite returns; limit is text, null
        // for no limit.
        Cursor cursor = database.query("operateLogs", null, searchKeywords, values, null, null, null, limit);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Indexes follow the CREATE TABLE order, skipping the generated id at 0.
                    long uid = cursor.getLong(1);
                    String operateDateTime = cursor.getString(2);
                    String operateContent = cursor.getString(3);
                    String operateType = cursor.getString(4);
                    long cashierUid = cursor.getLong(5);
                    long guiderUid = cursor.getLong(6);
                    String keyContent = cursor.getString(7);
                    int uploadCount = cursor.getInt(8);

                    // One extra query per row: detail logs are looked up by this log's uid, so n
                    // logs cost n+1 queries.
                    ArrayList<ClientOperateDetailLog> clientOperateDetailLogs = ClientOperateDetailLogDao.getInstance().query("clientOperateLogUid=?", new String[]{uid + ""});
                    OperateLog clientOperateLog = new OperateLog();
                    clientOperateLog.setUid(uid);
                    clientOperateLog.setOperateDateTime(operateDateTime);
                    clientOperateLog.setOperateType(operateType);
                    clientOperateLog.setOperateContent(operateContent);
                    clientOperateLog.setCashierUid(cashierUid);
                    clientOperateLog.setGuiderUid(guiderUid);
                    clientOperateLog.setKeyContent(keyContent);
                    clientOperateLog.setUploadCount(uploadCount);
                    clientOperateLog.setClientOperateDetailLogs(clientOperateDetailLogs);

                    list.add(clientOperateLog);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return list;
    }

    public synchronized void incrementUploadCount(OperateLog operateLog) {
        ContentValues cv = new ContentValues();
        // Writes the count held by the object plus one, so a log read with uploadCount 0 becomes 1
        // in the table.
        cv.put("uploadCount", operateLog.getUploadCount() + 1);
        database.update("operateLogs", cv, "uid=?", new String[]{operateLog.getUid() + ""});
    }

    public void resetUploadCount() {
        ContentValues cv = new ContentValues();
        cv.put("uploadCount", 0);
        // Resets every row with a nonzero count; rows already at 0 are not touched.
        database.update("operateLogs", cv, "uploadCount<>0", null);
    }
}
