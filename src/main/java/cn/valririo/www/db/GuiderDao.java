/*
 * Singleton for the guider table, one row per guider uid. insertIfAbsent, update and toggleEnable
 * each look up the guider with query before writing, and save picks insert or update from the same
 * lookup. query maps rows to SdkGuider through parseCursor, which depends on the column order
 * fixed in createTable. The three row-changing methods are synchronized on this instance; query,
 * save and queryByUids are not.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.vo.SdkGuider;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * * 导购表
 */

public class GuiderDao {
    private static GuiderDao Instance = null;

    private SQLiteDatabase database;

    private GuiderDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized GuiderDao getInstance() {
        if (Instance == null) {
            Instance = new GuiderDao();
        }
        return Instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // enable defaults to 1 and UNIQUE(uid) allows one row per guider; IF NOT EXISTS keeps
        // repeat calls from failing.
        database.execSQL("CREATE TABLE IF NOT EXISTS guider (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "jobNumber TEXT," +
                "name TEXT," +
                "tel TEXT," +
                "createdDatetime TEXT," +
                "updatedDatetime TEXT," +
                "enable INTEGER DEFAULT 1," +
                "uid INTEGER," +
                "UNIQUE(uid)" +
                ");");

        return true;
    }

    public synchronized void insertIfAbsent(SdkGuider sdkGuider) {
        List<SdkGuider> sdkGuiderList = query("uid=?", new String[]{sdkGuider.getUid() + ""});
        if (sdkGuiderList.size() > 0) {
            return;
        }

        ContentValues cv = new ContentValues();
        // userId is always written as 0 rather than taken from the guider.
        cv.put("userId", 0);
        cv.put("jobNumber", sdkGuider.getJobNumber());
        cv.put("name", sdkGuider.getName());
        cv.put("tel", sdkGuider.getTel());
        cv.put("createdDatetime", sdkGuider.getCreatedDatetime());
        cv.put("updatedDatetime", sdkGuider.getUpdatedDatetime());
        cv.put("enable", sdkGuider.getEnable());
        cv.put("uid", sdkGuider.getUid());

        database.insert("guider", null, cv);
    }

    public synchronized void toggleEnable(SdkGuider sdkGuider) {
        // The toggle works on the stored row, not the passed object, so only enable changes. A uid
        // that is not in the table is a no-op.
        List<SdkGuider> sdkGuiders = query("uid=?", new String[]{sdkGuider.getUid() + ""});
        if (sdkGuiders.size() == 0) {
            return;
        }

        SdkGuider dbSdkGuider = sdkGuiders.get(0);

        // Example: a stored enable of 1 becomes -1, and -1 becomes 1. Any value other than -1,
        // including 0, becomes -1.
        int enable = (dbSdkGuider.getEnable() == -1 ? 1 : -1);
        dbSdkGuider.setEnable(enable);

        // Calling update here re-enters the same instance lock, which Java allows for synchronized
        // methods.
        update(dbSdkGuider);
    }

    public synchronized void update(SdkGuider sdkGuider) {
        // An unknown uid returns without inserting; save is the method that inserts when needed.
        List<SdkGuider> sdkGuiders = query("uid=?", new String[]{sdkGuider.getUid() + ""});
        if (sdkGuiders.size() == 0) {
            return;
        }

        ContentValues cv = new ContentValues();
        cv.put("userId", 0);
        cv.put("jobNumber", sdkGuider.getJobNumber());
        cv.put("name", sdkGuider.getName());
        cv.put("tel", sdkGuider.getTel());
        cv.put("createdDatetime", sdkGuider.getCreatedDatetime());
        cv.put("updatedDatetime", sdkGuider.getUpdatedDatetime());
        cv.put("enable", sdkGuider.getEnable());
        cv.put("uid", sdkGuider.getUid());

        // Every column is overwritten from the passed object, including both dates, and userId is
        // set to 0.
        database.update("guider", cv, "uid=?", new String[]{sdkGuider.getUid() + ""});
    }

    public ArrayList<SdkGuider> query(String searchKeywords, String[] values) {
        ArrayList<SdkGuider> sdkGuiderList = new ArrayList<>();

        // searchKeywords is a WHERE clause with ? placeholders filled from values, and a null
        // clause returns all rows.
        Cursor cursor = database.query("guider", null, searchKeywords, values, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SdkGuider sdkGuider = parseCursor(cursor);
                    sdkGuiderList.add(sdkGuider);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return sdkGuiderList;
    }

    private SdkGuider parseCursor(Cursor cursor) {
        // Positions follow table order: 1 userId, 2 jobNumber, 3 name, 4 tel, 5 createdDatetime, 6
        // updatedDatetime, 7 enable, 8 uid. The id at 0 is skipped.
        int userId = cursor.getInt(1);
        String jobNumber = cursor.getString(2);
        String name = cursor.getString(3);
        String tel = cursor.getString(4);
        String createdDatetime = cursor.getString(5);
        String updatedDatetime = cursor.getString(6);
        int enable = cursor.getInt(7);
        long uid = cursor.getLong(8);

        SdkGuider sdkGuider = new SdkGuider(uid);
        sdkGuider.setName(name);
        sdkGuider.setJobNumber(jobNumber);
        sdkGuider.setEnable(enable);
        sdkGuider.setTel(tel);
        sdkGuider.setCreatedDatetime(createdDatetime);
        sdkGuider.setUpdatedDatetime(updatedDatetime);

        return sdkGuider;
    }

    public void save(SdkGuider sdkGuider) {
        // The same uid lookup runs again inside insertIfAbsent or update.
        ArrayList<SdkGuider> sdkGuiderList = query("uid=?", new String[]{sdkGuider.getUid() + ""});
        if (sdkGuiderList.size() == 0) {
            insertIfAbsent(sdkGuider);
        } else {
            update(sdkGuider);
        }
    }

    /**
     * 根据uid集合查询
     */
    public List<SdkGuider> queryByUids(List<Long> plTagList) {
        StringBuilder stringBuilder = new StringBuilder();
        for (long l : plTagList) {
            // Example: uids 5 and 9 build '5','9', and after the trailing comma is removed the
            // clause reads uid IN ('5','9'). The values are written into the SQL text, so null is
            // passed as the argument array.
            stringBuilder.append("'").append(l).append("',");
        }
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }

        return query("uid IN (" + stringBuilder + ")", null);
    }
}
