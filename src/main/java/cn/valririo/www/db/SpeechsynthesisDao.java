/*
 * Caches synthesized speech: each row maps a text to an audio file name, with an update time and a
 * use count. insert adds a row and, once the table holds more than maxCount rows, removes the
 * least-used rows and their files on a background executor. findByTxt looks up a single text, and
 * incrementUseCount raises its count. query and delete serve both outside callers and the trimming
 * task.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.http.ExecutorHolder;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.SdkSpeechsynthesis;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SpeechsynthesisDao {
    private static SpeechsynthesisDao instance;

    private SQLiteDatabase database;
    /**
     * Row limit checked after each insert; once trimming finishes, at most 2000 rows remain.
     */
    private int maxCount = 2000;

    private SpeechsynthesisDao() {
        database = ValririoDatabase.getDatabase();
    }

    public synchronized static SpeechsynthesisDao getInstance() {
        if (instance == null) {
            instance = new SpeechsynthesisDao();
        }

        return instance;
    }

    public boolean createTable() {
        String tablename = "Speechsynthesis";
        database = ValririoDatabase.getDatabase();
        // UNIQUE(txt) keeps one cached file per text.
        String createTableSql = "CREATE TABLE IF NOT EXISTS " + tablename + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "txt TEXT,"
                + "fileName TEXT,"
                + "updateTime TEXT,"
                + "useCount INTEGER,"
                + "UNIQUE(txt));";
        database.execSQL(createTableSql);
        return true;
    }

    /**
     * The new count comes from the object passed in, not from the stored row: an object with
     * useCount 4 sets the row to 5, whatever the table holds.
     */
    public synchronized void incrementUseCount(SdkSpeechsynthesis speechsynthesis) {
        ContentValues values = new ContentValues();
        values.put("useCount", speechsynthesis.getUseCount() + 1);
        String tbname = "Speechsynthesis";

        String whereClause = "txt=?";
        String[] whereArgs = new String[]{speechsynthesis.getTxt()};

        database.update(tbname, values, whereClause, whereArgs);
        AppLog.printLong("jcs----->更新使用次数 : " + speechsynthesis.getTxt());
    }

    public synchronized void insert(final SdkSpeechsynthesis speechsynthesis) {
        ContentValues values = new ContentValues();
        values.put("txt", speechsynthesis.getTxt());
        values.put("fileName", speechsynthesis.getFileName());
        // updateTime is stored as epoch milliseconds and read back as a string.
        values.put("updateTime", System.currentTimeMillis());
        values.put("useCount", speechsynthesis.getUseCount());
        String tbname = "Speechsynthesis";
        database.insert(tbname, null, values);
        AppLog.printLong("jcs----->数据库插入成功 : " + speechsynthesis.getTxt());
        // Counted right after the insert and captured as final for the background task.
        final long count = getCount();
        if (count > maxCount) {
            // 超出上限时删除使用次数最少的记录及其文件
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // The excess at insert time: with 2003 rows the limit is "3", so the three
                    // rows with the lowest useCount are selected.
                    String limit = (count - maxCount) + "";
                    List<SdkSpeechsynthesis> list = query(null, null, "useCount ASC", limit);
                    if (ListUtils.isNotEmpty(list)) {
                        for (SdkSpeechsynthesis t : list) {
                            AppLog.printLong("jcs---->删除：" + t.getTxt());
                            // The row is removed by its text, then the audio file under
                            // AppConfig.speechFileDir is deleted if it exists.
                            delete("txt=?", new String[]{t.getTxt()});
                            File file = new File(AppConfig.speechFileDir + t.getFileName());
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                }
            };
            // Runs off the caller's thread; because delete is synchronized on this instance, the
            // task waits for any insert still holding the lock.
            ExecutorHolder.getInstance().execute(runnable);
        }
    }

    /**
     * Counts every row through ValririoDatabase rather than through this instance's handle.
     */
    public long getCount() {
        return ValririoDatabase.countRows("Speechsynthesis", null, null);
    }

    public synchronized void delete(String searchKeywords, String[] values) {
        String tbname = "Speechsynthesis";
        database.delete(tbname, searchKeywords, values);
    }


    /**
     * Returns the newest row for txt, or null when none matches; UNIQUE(txt) allows at most one
     * match anyway.
     */
    public SdkSpeechsynthesis findByTxt(String txt) {
        String tbname = "Speechsynthesis";

        Cursor cursor = database.query(tbname, null, "txt=?", new String[]{txt}, null, null, "updateTime DESC");

        SdkSpeechsynthesis speechsynthesis = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.isAfterLast()) {
                        break;
                    }

                    // Index 0 is id; 1 is txt, 2 fileName, 3 updateTime and 4 useCount.
                    String t = cursor.getString(1);
                    String fileName = cursor.getString(2);
                    String updateTime = cursor.getString(3);
                    int userCount = cursor.getInt(4);

                    speechsynthesis = new SdkSpeechsynthesis(t, fileName, updateTime, userCount);
                    // Stops after the first row, which is the most recent because of the
                    // updateTime DESC order.
                    break;
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return speechsynthesis;
    }

    /**
     * orderBy and limit go straight into the query; limit is a count given as a string, such as
     * "3".
     */
    public List<SdkSpeechsynthesis> query(String searchKeywords, String[] values, String orderBy, String limit) {
        List<SdkSpeechsynthesis> result = new ArrayList<>();
        String tbname = "Speechsynthesis";

        Cursor cursor = database.query(tbname, null, searchKeywords, values, null, null, orderBy, limit);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.isAfterLast()) {
                        break;
                    }

                    String t = cursor.getString(1);
                    String fileName = cursor.getString(2);
                    String updateTime = cursor.getString(3);
                    int userCount = cursor.getInt(4);

                    SdkSpeechsynthesis speechsynthesis = new SdkSpeechsynthesis(t, fileName, updateTime, userCount);

                    result.add(speechsynthesis);

                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return result;
    }

}
