/*
 * Stores AI image-recognition log records in the aiFreshLogs table of the database held by
 * ValririoDatabase. One lazily created instance caches that handle, and createTable refreshes it;
 * the table must exist before any insert or query. insertLog saves the detect result list as Gson
 * JSON and starts uploadCount at zero. queryLogs reads rows back by column position and rebuilds
 * the JSON into a List of AiFreshTwoResult. increaseUploadCount and deleteLog find a row by its
 * uid, and all four data methods are synchronized on the instance.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.ai.AiFreshLog;

import com.google.gson.reflect.TypeToken;
import com.garsafen.bean.AiFreshTwoResult;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * ai商品图片识别操作日志
 */
public class AiFreshLogDao {
    /**
     * Handle set by the constructor and replaced by createTable; every other method uses whatever
     * it holds at the time.
     */
    private SQLiteDatabase database;

    private static AiFreshLogDao instance;

    private AiFreshLogDao() {
        database = ValririoDatabase.getDatabase();
    }

    /**
     * synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized AiFreshLogDao getInstance() {
        if (instance == null) {
            instance = new AiFreshLogDao();
        }
        return instance;
    }

    public boolean createTable() {
        // Takes the current database from ValririoDatabase. The only index is the one behind
        // UNIQUE(uid), which serves the uid lookups in delete and update.
        database = ValririoDatabase.getDatabase();
        // 创建AI识别日志表
        database.execSQL("CREATE TABLE IF NOT EXISTS aiFreshLogs (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +//商品uid
                "detectResultClick INT(11)," +//商品识别结果点击行数
                "selectResult TEXT," +//selectResult 收银员选择列表数据描述
                "pictureId TEXT," +//pictureId 自拍图片id 用来查看图片详情
                "detectResult TEXT," +//detectResult 识别的商品结果
                "uploadCount INT(11)," +//尝试上传次数
                "dateTime TEXT," +
                "recommendResult TEXT," +//推荐商品综合给定值
                "UNIQUE(uid)" +
                ");");

        // Returns true whether the table was just created or already existed.
        return true;
    }

    /**
     * 保存结果
     */
    public synchronized void insertLog(AiFreshLog aiFreshLog) {
        // UNIQUE(uid) allows only one row per uid, and the row id that insert returns is
        // discarded.
        ContentValues values = new ContentValues();
        values.put("uid", aiFreshLog.getUid());//商品uid
        values.put("detectResultClick", aiFreshLog.getDetectResultClick());//商品识别结果点击行数
        values.put("selectResult", aiFreshLog.getSelectResult());//selectResult 收银员选择列表数据描述
        values.put("pictureId", aiFreshLog.getPictureId());//pictureId 自拍图片id 用来查看图片详情
        // The detect result list is stored as Gson JSON text. queryLogs parses it back with a
        // List<AiFreshTwoResult> type token, so the element type written here must match that
        // token.
        values.put("detectResult", JsonUtil.getGson().toJson(aiFreshLog.getDetectResult()));//detectResult 识别的商品结果
        // A new log always starts at zero upload attempts, whatever count the object carries;
        // increaseUploadCount raises it later.
        values.put("uploadCount", 0);//尝试上传次数
        // dateTime records when the row was inserted, taken from DateUtil, not a time carried by
        // the log object.
        values.put("dateTime", DateUtil.getDateTimeStr());
        values.put("recommendResult", aiFreshLog.getRecommendResult());//推荐商品综合给定值

        database.insert("aiFreshLogs", null, values);
    }

    /**
     * 查询结果记录，无记录时返回null
     */
    public synchronized ArrayList<AiFreshLog> queryLogs(String selsection, String[] selectionArgs, String orderBy) {
        // A null column list selects every column in table order, which the positional reads below
        // rely on. Index 0 (id) is skipped, 1 is uid, and so on up to 8, recommendResult.
        Cursor cursor = database.query("aiFreshLogs", null, selsection, selectionArgs, null, null, null, orderBy);
        if (cursor != null) {
            // Returns null rather than an empty list, both when the cursor is null and when no row
            // matches, so callers must check for null.
            if (cursor.moveToFirst()) {
                ArrayList<AiFreshLog> aiFreshLogs = new ArrayList<>();
                while (!cursor.isAfterLast()) {
                    // These indexes follow the CREATE TABLE order, so adding or moving a column
                    // there shifts every read here.
                    long uid = cursor.getLong(1);//商品uid
                    int detectResultClick = cursor.getInt(2);//商品识别结果点击行数
                    String selectResult = cursor.getString(3);//selectResult 收银员选择列表数据描述
                    String pictureId = cursor.getString(4);//pictureId 自拍图片id 用来查看图片详情
                    String detectResultStr = cursor.getString(5);//detectResult 识别的商品结果
                    int uploadCount = cursor.getInt(6);//尝试上传次数
                    String dateTime = cursor.getString(7);
                    String recommendResult = cursor.getString(8);//推荐商品综合给定值

                    AiFreshLog aiFreshLog = new AiFreshLog();
                    aiFreshLog.setUid(uid);
                    aiFreshLog.setDetectResultClick(detectResultClick);
                    aiFreshLog.setSelectResult(selectResult);
                    aiFreshLog.setPictureId(pictureId);
                    // TypeToken keeps the generic element type AiFreshTwoResult, which Gson needs
                    // to rebuild typed list items instead of generic maps.
                    Type type = new TypeToken<List<AiFreshTwoResult>>() {
                    }.getType();
                    aiFreshLog.setDetectResult(JsonUtil.getGson().fromJson(detectResultStr, type));
                    aiFreshLog.setUploadCount(uploadCount);
                    aiFreshLog.setDateTime(dateTime);
                    aiFreshLog.setRecommendResult(recommendResult);

                    aiFreshLogs.add(aiFreshLog);
                    cursor.moveToNext();
                }

                cursor.close();
                return aiFreshLogs;
            }
            cursor.close();
        }

        return null;
    }

    /**
     * 删除结果
     */
    public synchronized void deleteLog(AiFreshLog aiFreshLog) {
        if (aiFreshLog != null) {
            // A null log is ignored. Otherwise every row with that uid is deleted; UNIQUE(uid)
            // keeps that to at most one.
            database.delete("aiFreshLogs", "uid=?", new String[]{aiFreshLog.getUid() + ""});
        }
    }

    /**
     * Writes currentUploadCount + 1 instead of incrementing in SQL, so the caller must pass the
     * value it last read. For example, passing 2 stores 3 whatever the row holds now.
     */
    public synchronized void increaseUploadCount(long logUid, int currentUploadCount) {
        ContentValues cv = new ContentValues();
        cv.put("uploadCount", currentUploadCount + 1);
        database.update("aiFreshLogs", cv, "uid=?", new String[]{logUid + ""});
    }

}
