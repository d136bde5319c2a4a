/*
 * Keeps a log of print tasks in the printHistory table. insert records a new PrintTask, update
 * rewrites its retry count, state and result message by uid, and deleteExpired trims old rows by
 * addTime. Rows come back either as a List through query or as a raw Cursor from queryCursor, and
 * readRow converts a single cursor row in both cases. createTable refreshes the singleton's
 * database handle.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.hardware.receipt.PrintTask;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.DateUtil;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class PrintHistoryDao {

    private static PrintHistoryDao instance = null;
    private SQLiteDatabase database;

    private PrintHistoryDao() {
        database = ValririoDatabase.getDatabase();
    }

    /**
     * Builds the instance on the first call and returns the same object afterwards.
     */
    public static PrintHistoryDao getInstance() {
        if (instance == null) {
            instance = new PrintHistoryDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();

        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS printHistory");
        sql.append(" ");
        sql.append("(");
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sql.append("uid INTEGER,");
        sql.append("printAction INT(2),");
        sql.append("retryTime INT(2),");
        sql.append("printState INT(2),");
        sql.append("addTime TEXT,");
        sql.append("printData TEXT,");
        sql.append("printAbstract TEXT,");
        sql.append("printResultMsg TEXT,");
        sql.append("printDeviceInfo TEXT,");
        // uid identifies a task; update matches on it and queryCursor exposes it as _id, and both
        // rely on it being unique.
        sql.append("UNIQUE(uid)");
        sql.append(");");
        database.execSQL(sql.toString());
        return true;
    }

    /**
     * 插入打印记录
     */
    public synchronized void insert(PrintTask task) {
        ContentValues cv = new ContentValues();
        cv.put("uid", task.getUid());
        cv.put("printAction", task.getPrintAction());
        cv.put("retryTime", task.getRetryTime());
        cv.put("printState", task.getPrintState());
        cv.put("addTime", task.getAddTime());
        cv.put("printData", task.getPrintData());
        cv.put("printAbstract", task.getPrintAbstract());
        cv.put("printResultMsg", task.getPrintResultMsg());
        cv.put("printDeviceInfo", task.getPrintDeviceInfo());

        // A second insert with an existing uid fails the UNIQUE(uid) constraint, so changes to a
        // recorded task go through update.
        database.insert("printHistory", null, cv);
    }

    /**
     * 查询打印记录
     */
    public List<PrintTask> query(String searchKeywords, String[] values) {
        List<PrintTask> backupprints = new ArrayList<>();
        Cursor c = database.query("printHistory", null, searchKeywords, values, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    PrintTask line = readRow(c);

                    backupprints.add(line);
                    c.moveToNext();
                }
            }

            c.close();
        }

        return backupprints;
    }

    /**
     * 按添加时间倒序查询，uid 作为 _id 列返回
     */
    public Cursor queryCursor(String searchKeywords, String[] values) {
        // Appends uid again under the name _id, which Android cursor adapters require. Because the
        // alias comes after *, the table's own columns keep positions 0 to 9, so readRow still
        // works on this cursor.
        String[] columns = new String[]{"*, uid _id"};
        // Rows come back newest first by text comparison of addTime. The caller owns the returned
        // cursor and must close it.
        return database.query("printHistory", columns, searchKeywords, values, null, null, "addTime desc");
    }

    /**
     * Expects the cursor to be positioned on a row and reads by position, skipping the
     * autoincrement id at position 0.
     */
    public PrintTask readRow(Cursor c) {
        long uid = c.getLong(1);
        int printAction = c.getInt(2);
        int retryTime = c.getInt(3);
        int printState = c.getInt(4);
        String addTime = c.getString(5);
        String printData = c.getString(6);
        String printAbstract = c.getString(7);
        String printResultMsg = c.getString(8);
        String printDeviceInfo = c.getString(9);

        PrintTask task = new PrintTask();
        task.setUid(uid);
        task.setPrintAction(printAction);
        task.setRetryTime(retryTime);
        task.setPrintState(printState);
        task.setAddTime(addTime);
        task.setPrintData(printData);
        task.setPrintAbstract(printAbstract);
        task.setPrintResultMsg(printResultMsg);
        task.setPrintDeviceInfo(printDeviceInfo);

        return task;
    }

    /**
     * 更新重试次数、打印状态和打印结果
     */
    public synchronized void update(PrintTask history) {
        ContentValues cv = new ContentValues();
        cv.put("retryTime", history.getRetryTime());
        cv.put("printState", history.getPrintState());
        cv.put("printResultMsg", history.getPrintResultMsg());

        // Only these three columns change; the action, data, abstract, device info and addTime
        // keep their stored values.
        database.update("printHistory", cv, "uid=?", new String[]{history.getUid() + ""});
    }

    /**
     * 删除较早的打印记录
     */
    public void deleteExpired() {
        int delayDay = -5;
        String datetimeBeforeWeek = DateUtil.getDateAfterDays(delayDay);

        AppLog.printAll("datetimeBeforeWeek===", datetimeBeforeWeek);

        // addTime is compared as text against the date that DateUtil returns for -5 days, with
        // midnight appended. Every row added before the start of that day is deleted.
        database.delete("printHistory", "addTime<?", new String[]{datetimeBeforeWeek + " 00:00:00"});
    }
}
