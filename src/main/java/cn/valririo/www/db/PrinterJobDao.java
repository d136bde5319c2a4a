/*
 * Queues printer jobs in the printerJob table. insert stores a SdkPrinterJob with its job
 * serialized to JSON by the shared Gson instance. query reads at most 50 rows ordered by datetime
 * and turns the JSON back into a list of strings, and deleteAll empties the table. createTable
 * replaces the singleton's database handle with the current one.
 */
package cn.valririo.www.db;

import android.content.ContentValues;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.SdkPrinterJob;
import cn.valririo.www.util.JsonUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

public class PrinterJobDao {

    private static PrinterJobDao instance = null;
    private SQLiteDatabase database;
    /**
     * One Gson obtained from JsonUtil serves both directions, so insert and query use the same
     * serialization settings.
     */
    private final Gson GSON = JsonUtil.getGson();

    private PrinterJobDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized PrinterJobDao getInstance() {
        if (instance == null) {
            instance = new PrinterJobDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();

        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS printerJob");
        sql.append(" ");
        sql.append("(");
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sql.append("uid INTEGER,");
        sql.append("datetime CHAR(19),");
        sql.append("job TEXT,");
        sql.append("printerName TEXT,");
        sql.append("clazz TEXT,");
        sql.append("printerIndex INTEGER DEFAULT 0,");
        sql.append("status INTEGER DEFAULT 0,");
        // uid must be unique; inserting a job whose uid is already stored fails the constraint.
        sql.append("UNIQUE(uid)");
        sql.append(");");
        database.execSQL(sql.toString());
        return true;
    }

    /**
     * 插入打印任务
     */
    public synchronized void insert(SdkPrinterJob printerJob) {
        AppLog.printLong("DDDDD data = " + printerJob);
        ContentValues cv = new ContentValues();
        cv.put("uid", printerJob.getUid());
        cv.put("datetime", printerJob.getDatetime());
        // The job is stored as a JSON string, and query can restore it only if it serializes as a
        // list of strings.
        cv.put("job", GSON.toJson(printerJob.getJob()));
        cv.put("printerName", printerJob.getPrinterName());
        cv.put("clazz", printerJob.getClazz());
        cv.put("printerIndex", printerJob.getIndex());
        cv.put("status", printerJob.getStatus());

        database.insert("printerJob", null, cv);
    }

    public void deleteAll() {
        // Passing null as the WHERE clause deletes every row.
        database.delete("printerJob", null, null);
    }

    public List<SdkPrinterJob> query(String searchKeywords, String[] values) {
        List<SdkPrinterJob> jobs = new LinkedList<>();
        // Rows are ordered by the datetime text in ascending order with a limit of 50, so the
        // oldest 50 matching jobs come back and any later ones wait for another call.
        Cursor cursor = database.query("printerJob", null, searchKeywords, values, null, null, "datetime", "50");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(1);
                    String datetime = cursor.getString(2);
                    String job = cursor.getString(3);
                    String printerName = cursor.getString(4);
                    String clazz = cursor.getString(5);
                    int index = cursor.getInt(6);
                    int status = cursor.getInt(7);
                    SdkPrinterJob printerJob = new SdkPrinterJob();
                    printerJob.setUid(uid);
                    printerJob.setDatetime(datetime);
                    // The TypeToken captures List<String> so that Gson can rebuild the generic
                    // list from the stored JSON.
                    Type type = new TypeToken<List<String>>() {
                    }.getType();
                    printerJob.setJob(GSON.fromJson(job, type));
                    printerJob.setPrinterName(printerName);
                    printerJob.setClazz(clazz);
                    printerJob.setIndex(index);
                    printerJob.setStatus(status);

                    jobs.add(printerJob);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return jobs;
    }
}
