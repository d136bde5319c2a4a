/*
 * Stores second-screen ad entries in the secondscreenad table and reads them back as
 * SyncSecondScreenAD objects ordered by orderIndex. One instance from getInstance holds the
 * database handle; createTable refreshes it from ValririoDatabase and creates the table if absent.
 * query maps the first fields of each row by column position and the range fields by column name,
 * and turns stored date-time strings into Date values through DateUtil.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncSecondScreenAD;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.StringUtil2;

/**
 * 副屏广告数据访问层
 */
public class SecondScreenAdDao {

    /**
     * Created on the first call to the synchronized getInstance, so all callers share one
     * instance.
     */
    private static SecondScreenAdDao instance;

    public synchronized static SecondScreenAdDao getInstance() {
        if (null == instance) {
            instance = new SecondScreenAdDao();
        }

        return instance;
    }

    private SQLiteDatabase database;

    private SecondScreenAdDao() {
        database = ValririoDatabase.getDatabase();
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // UNIQUE(userId, uid) allows the same uid under different users but only one row per pair;
        // orderIndex, startDateTime and endDateTime may be NULL.
        database.execSQL("CREATE TABLE IF NOT EXISTS secondscreenad (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INT(10) NOT NULL,uid BIGINT(19) NOT NULL,title VARCHAR(32) NOT NULL,adType INT(2) NOT NULL,fileUrl VARCHAR(255) NOT NULL,orderIndex INT(2) NULL DEFAULT NULL,enabled INT(2) NOT NULL,createdDateTime DATETIME NOT NULL,rangeType INT(2) NOT NULL,startDateTime DATETIME NULL DEFAULT NULL,endDateTime DATETIME NULL DEFAULT NULL,UNIQUE(userId, uid));");
        return true;
    }

    public ArrayList<SyncSecondScreenAD> query(String searchKeywords, String[] values) {
        ArrayList<SyncSecondScreenAD> items = new ArrayList<SyncSecondScreenAD>();
        // values is an array, so the log shows its object reference rather than its elements.
        AppLog.printLong("GGG database = " + database + ", tbname = secondscreenad, searchKeywords = " + searchKeywords + ", values = " + values);
        // Sorted ascending by orderIndex; in SQLite, rows whose orderIndex is NULL sort before all
        // others.
        Cursor cursor = database.query("secondscreenad", null, searchKeywords, values, null, null, "orderIndex ASC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Starts at 1 to skip id; positions 1 through 8 must stay userId, uid, title,
                    // adType, fileUrl, orderIndex, enabled and createdDateTime, as declared in
                    // createTable.
                    int index = 1;
                    int userId = cursor.getInt(index++);
                    long uid = cursor.getLong(index++);
                    String title = cursor.getString(index++);
                    int adType = cursor.getInt(index++);
                    String fileUrl = cursor.getString(index++);
                    int orderIndex = cursor.getInt(index++);
                    int enabled = cursor.getInt(index++);
                    String createdDateTimeStr = cursor.getString(index++);
                    Date createdDateTime = null;
                    // A null or empty creation string leaves createdDateTime null instead of
                    // reaching the parser.
                    if (!StringUtil2.isNullOrEmpty(createdDateTimeStr)) {
                        createdDateTime = DateUtil.parseDateTime(createdDateTimeStr);
                    }
                    // The range fields are found by column name, so they do not depend on the
                    // positional counter above.
                    int rangeType = cursor.getInt(cursor.getColumnIndex("rangeType"));
                    String startDateTimeStr = cursor.getString(cursor.getColumnIndex("startDateTime"));
                    String endDateTimeStr = cursor.getString(cursor.getColumnIndex("endDateTime"));

                    SyncSecondScreenAD secondScreenAD = new SyncSecondScreenAD();
                    secondScreenAD.setUserId(userId);
                    secondScreenAD.setUid(uid);
                    secondScreenAD.setTitle(title);
                    secondScreenAD.setAdType(adType);
                    secondScreenAD.setFileUrl(fileUrl);
                    secondScreenAD.setOrderIndex(orderIndex);
                    secondScreenAD.setEnabled(enabled);
                    secondScreenAD.setCreatedDateTime(createdDateTime);
                    secondScreenAD.setRangeType(rangeType);

                    // Start and end are parsed and set only when the column is not NULL; otherwise
                    // the field keeps whatever SyncSecondScreenAD holds after construction.
                    if (startDateTimeStr != null) {
                        Date startDateTime = DateUtil.parseDateTime(startDateTimeStr);
                        secondScreenAD.setStartDateTime(startDateTime);
                    }

                    if (endDateTimeStr != null) {
                        Date endDateTime = DateUtil.parseDateTime(endDateTimeStr);
                        secondScreenAD.setEndDateTime(endDateTime);
                    }

                    items.add(secondScreenAD);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return items;
    }
}
