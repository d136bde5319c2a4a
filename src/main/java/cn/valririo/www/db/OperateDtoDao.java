/*
 * Queues edits made to hang orders in a local SQLite table until they are uploaded, along with a
 * count of upload attempts. Each record's cancelled item uids and added items are stored as Gson
 * JSON text and parsed back into a Set<Long> and a List<HangOrderItemRecord> on query. Rows carry
 * no unique key; delete and incrementUploadCount find them by the pair hangOrderUid and
 * updateDateTime, so all rows sharing that pair are affected together. resetUploadCount sets every
 * nonzero count back to 0.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.HangOrderItemRecord;
import cn.valririo.www.vo.OperateDtoRecord;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class OperateDtoDao {

    private static OperateDtoDao instance;
    private SQLiteDatabase database;
    /**
     * The same Gson serves writing and reading the two JSON columns, so both sides use one format.
     */
    private Gson GSON = JsonUtil.getGson();

    private OperateDtoDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized OperateDtoDao getInstance() {
        if (instance == null) {
            instance = new OperateDtoDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();

        String sql = "CREATE TABLE IF NOT EXISTS operateDto ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "hangOrderUid BIGINT(19),"
                + "updateCashierUid BIGINT(19),"
                + "updateDateTime CHAR(19),"
                + "operateRemark VARCHAR(256),"
                + "cancelItemUidSet VARCHAR(512),"
                + "addItems VARCHAR(512),"
                + "type INT(8),"
                + "uploadCount INT DEFAULT 0);";
        database.execSQL(sql);

        return true;
    }

    /**
     * uploadCount is not written, so new rows start at its default 0. A null set or list is
     * written by Gson as the text null, which the query reads back as null.
     */
    public synchronized void insert(OperateDtoRecord operateDtoRecord) {
        ContentValues cv = new ContentValues();
        cv.put("hangOrderUid", operateDtoRecord.getHangOrderUid());
        cv.put("updateCashierUid", operateDtoRecord.getUpdateCashierUid());
        cv.put("updateDateTime", operateDtoRecord.getUpdateDateTime());
        cv.put("operateRemark", operateDtoRecord.getOperateRemark());
        cv.put("cancelItemUidSet", GSON.toJson(operateDtoRecord.getCancelItemUidSet()));
        cv.put("addItems", GSON.toJson(operateDtoRecord.getAddItems()));
        cv.put("type", operateDtoRecord.getType());
        database.insert("operateDto", null, cv);
    }

    public synchronized void delete(OperateDtoRecord operateDtoRecord) {
        database.delete("operateDto", "hangOrderUid=? AND updateDateTime=?", new String[]{operateDtoRecord.getHangOrderUid() + "", operateDtoRecord.getUpdateDateTime()});
    }

    public synchronized void deleteByHangOrderUid(long hangOrderUID) {
        database.delete("operateDto", "hangOrderUid=?", new String[]{hangOrderUID + ""});
    }

    public synchronized void incrementUploadCount(OperateDtoRecord operateDto) {
        ContentValues cv = new ContentValues();
        // The new value is the in-memory count plus one, not the stored value plus one; e.g. a
        // record loaded with uploadCount 2 writes 3, even if the row changed since it was read.
        cv.put("uploadCount", operateDto.getUploadCount() + 1);
        database.update("operateDto", cv, "hangOrderUid=? AND updateDateTime=?",
                new String[]{operateDto.getHangOrderUid() + "", operateDto.getUpdateDateTime()});
    }

    public ArrayList<OperateDtoRecord> query(String searchKeywords, String[] values, String limit) {
        ArrayList<OperateDtoRecord> list = new ArrayList<>();
        AppLog.printLong("GGG database = " + database + ", tbname = operateDto, searchKeywords = " + searchKeywords + ", values = " + values);
        // Ordered by type descending; limit is passed as text, e.g. "20", and null means no limit.
        // Columns are then read by position, skipping the generated id at index 0.
        Cursor cursor = database.query("operateDto", null, searchKeywords, values, null, null, "type DESC", limit);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long hangOrderUid = cursor.getLong(1);
                    long updateCashierUid = cursor.getLong(2);
                    String updateDateTime = cursor.getString(3);
                    String operateRemark = cursor.getString(4);
                    String cancelItemUidSetJson = cursor.getString(5);
                    String addItemsJson = cursor.getString(6);
                    int type = cursor.getInt(7);
                    int uploadCount = cursor.getInt(8);

                    OperateDtoRecord operateDtoRecord = new OperateDtoRecord();
                    operateDtoRecord.setHangOrderUid(hangOrderUid);
                    operateDtoRecord.setUpdateCashierUid(updateCashierUid);
                    operateDtoRecord.setUpdateDateTime(updateDateTime);
                    operateDtoRecord.setOperateRemark(operateRemark);

                    // Empty or null JSON text leaves the set unassigned on the record rather than
                    // empty.
                    if (StringUtil2.isNotEmpty(cancelItemUidSetJson)) {
                        // TypeToken keeps the generic Set<Long> type so Gson builds Long elements
                        // instead of its default number type.
                        Type type2 = new TypeToken<Set<Long>>() {
                        }.getType();
                        operateDtoRecord.setCancelItemUidSet(GSON.fromJson(cancelItemUidSetJson, type2));
                    }

                    if (StringUtil2.isNotEmpty(addItemsJson)) {
                        Type type2 = new TypeToken<List<HangOrderItemRecord>>() {
                        }.getType();
                        operateDtoRecord.setAddItems(GSON.fromJson(addItemsJson, type2));
                    }

                    operateDtoRecord.setType(type);
                    operateDtoRecord.setUploadCount(uploadCount);
                    list.add(operateDtoRecord);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return list;
    }

    public void resetUploadCount() {
        ContentValues cv = new ContentValues();
        cv.put("uploadCount", 0);
        // Touches only rows whose count is not already 0.
        database.update("operateDto", cv, "uploadCount<>0", null);
    }
}
