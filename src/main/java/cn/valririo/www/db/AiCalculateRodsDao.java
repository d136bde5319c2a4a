/*
 * Keeps one row per user holding two last-modified time strings, and turns that row into a display
 * tag for the model. save calls query to choose between update and insert.
 * getRknnLastModifiedTime2 and getModelTag read the row of the user in AppGlobals.valririoAccount,
 * also through query. createTable must run before the other methods touch the table, and all of
 * them share the one database handle held by the singleton.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.ai.AiImageUtils;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.ai.AiCalculateRods;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class AiCalculateRodsDao {

    /**
     * Set from ValririoDatabase when the singleton is built and read again by createTable, so
     * calling createTable after the handle changes points this DAO at the current one.
     */
    private SQLiteDatabase database;
    private static AiCalculateRodsDao instance;

    private AiCalculateRodsDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized AiCalculateRodsDao getInstance() {
        if (instance == null) {
            instance = new AiCalculateRodsDao();
        }
        return instance;
    }


    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS " + "tableAiCalculateRods" + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "rknnLastModifiedTime TEXT,"
                + "codeLastModifiedTime TEXT,"
                + "UNIQUE(userId));";
        // UNIQUE(userId) allows at most one row per user, which is why the readers look only at
        // the first row returned.
        database.execSQL(sql);

        return true;
    }

    /**
     * Upsert keyed on userId. It is synchronized, so the existence check and the write of one call
     * do not interleave with another save.
     */
    public synchronized void save(AiCalculateRods rods) {
        //增加或者更新
        if (ListUtils.isNotEmpty(query("userId=?", new String[]{rods.getUserId() + ""}))) {
            // An existing row gets only the fields that are non-empty in rods. A null or empty
            // time leaves the stored value unchanged, and when both are empty nothing is written.
            ContentValues vs = new ContentValues();
            if (StringUtil2.isNotEmpty(rods.getRknnLastModifiedTime())) {
                vs.put("rknnLastModifiedTime", rods.getRknnLastModifiedTime());
            }
            if (StringUtil2.isNotEmpty(rods.getCodeLastModifiedTime())) {
                vs.put("codeLastModifiedTime", rods.getCodeLastModifiedTime());
            }
            if (vs.size() > 0) {
                database.update("tableAiCalculateRods", vs, "userId=?", new String[]{rods.getUserId() + ""});
            }
        } else {
            // A new row stores both times as given, null included.
            ContentValues vs = new ContentValues();
            vs.put("userId", rods.getUserId());
            vs.put("rknnLastModifiedTime", rods.getRknnLastModifiedTime());
            vs.put("codeLastModifiedTime", rods.getCodeLastModifiedTime());
            database.insert("tableAiCalculateRods", null, vs);
        }
    }

    /**
     * Reads every column of the matching rows. A null selection returns all rows, and no match
     * gives an empty list, never null.
     */
    public List<AiCalculateRods> query(String searchKeywords, String[] values) {
        Cursor cursor;
        List<AiCalculateRods> list = new ArrayList<>();
        cursor = database.query("tableAiCalculateRods", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Index 0 is the id column, so indexes 1 to 3 follow the column order of the
                    // CREATE TABLE statement.
                    int userId = cursor.getInt(1);
                    String rknnLastModifiedTime = cursor.getString(2);
                    String codeLastModifiedTime = cursor.getString(3);
                    AiCalculateRods rods = new AiCalculateRods();
                    rods.setUserId(userId);
                    rods.setRknnLastModifiedTime(rknnLastModifiedTime);
                    rods.setCodeLastModifiedTime(codeLastModifiedTime);
                    list.add(rods);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }
        return list;
    }

    /**
     * Returns an empty string, not null, when the current user has no row or its rknn time is
     * null.
     */
    public String getRknnLastModifiedTime2() {
        String s = "";
        List<AiCalculateRods> list = query("userId=?", new String[]{AppGlobals.valririoAccount.getUserId() + ""});
        if (ListUtils.isNotEmpty(list)) {
            if (list.get(0).getRknnLastModifiedTime() != null) {
                s = list.get(0).getRknnLastModifiedTime();
            }
        }
        return s;
    }

    /**
     * With no row for the current user the tag is "(model@Not updated)". Otherwise the rknn time
     * is wrapped: time T in V4 mode with retail version 3 gives "(model@T) V3", and outside V4
     * mode it gives just "(model@T)".
     */
    public String getModelTag() {
        String modelTag = "(model@Not updated)";
        List<AiCalculateRods> list = query("userId=?", new String[]{AppGlobals.valririoAccount.getUserId() + ""});
        if (ListUtils.isNotEmpty(list)) {
            String modelVersion;
            if (AiImageUtils.isV4Mode()) {
                modelVersion = " V" + AppSettings.getRetailModelVersion();
            } else {
                modelVersion = "";
            }
            // A stored null time is concatenated as the text "null".
            modelTag = "(model@" + list.get(0).getRknnLastModifiedTime() + ")" + modelVersion;
        }
        return modelTag;
    }
}
