/*
 * Keeps one row per category in the checkHistory table, holding a datetime text and an integer
 * state, behind a lazily built singleton. createTable makes the table and refreshes the database
 * handle. insert, update and delete each first look the row up by categoryUid through query, so
 * insert skips categories already stored and update and delete skip missing ones. save joins these
 * by choosing update or insert from the same lookup.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.mo.SdkProductCheckHistory;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类盘点记录类
 * Category 关联类
 */
public class CheckHistoryDao {
    private static CheckHistoryDao instance;
    /**
     * Read from ValririoDatabase when the singleton is built; createTable replaces it, so later
     * calls use whichever handle was current at that point.
     */
    private SQLiteDatabase database = ValririoDatabase.getDatabase();

    /**
     * Synchronized so that callers racing on first use share one instance; the constructor does
     * nothing beyond the field initializer.
     */
    public static synchronized CheckHistoryDao getInstance() {
        if (instance == null) {
            instance = new CheckHistoryDao();
        }
        return instance;
    }

    private CheckHistoryDao() {
    }

    /**
     * 创建表
     *
     * @return 总是返回 true
     */
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();

        // UNIQUE(categoryUid) matches the key every method here looks rows up by, so at most one
        // history row exists per category.
        String sql = "CREATE TABLE IF NOT EXISTS checkHistory (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "categoryUid INTEGER," +
                "datetime TEXT," +
                "state INTEGER," +
                "UNIQUE(categoryUid)" +
                ");";
        database.execSQL(sql);

        return true;
    }

    /**
     * 插入一条记录
     *
     * @param record 要插入的记录
     */
    public synchronized void insert(SdkProductCheckHistory record) {
        String selectionStr = "categoryUid=?";
        String[] selectionArgs = {record.getCategoryUid() + ""};
        List<SdkProductCheckHistory> list = query(selectionStr, selectionArgs);

        // An existing row leaves the table untouched; overwriting goes through update or save
        // instead.
        if (list.size() > 0) return;

        // 创建ContentValues对象并设置要插入的字段值
        ContentValues values = new ContentValues();
        values.put("categoryUid", record.getCategoryUid());
        values.put("datetime", record.getDatetime());
        values.put("state", record.getState());

        database.insert("checkHistory", null, values);
    }

    /**
     * 根据categoryUid删除数据库中的记录
     *
     * @param record 要删除的记录
     */
    public synchronized void delete(SdkProductCheckHistory record) {
        String selectionStr = "categoryUid=?";
        String[] selectionArgs = {record.getCategoryUid() + ""};
        List<SdkProductCheckHistory> list = query(selectionStr, selectionArgs);

        if (list.size() == 0) return;

        // Only record.getCategoryUid() is used, so the record's datetime and state play no part in
        // choosing what is deleted.
        database.delete("checkHistory", "categoryUid=?", new String[]{record.getCategoryUid() + ""});
    }

    /**
     * 更新checkHistory表中的记录
     *
     * @param record 更新checkHistory中的记录
     */
    public synchronized void update(SdkProductCheckHistory record) {
        String selectionStr = "categoryUid=?";
        String[] selectionArgs = {record.getCategoryUid() + ""};
        List<SdkProductCheckHistory> list = query(selectionStr, selectionArgs);

        if (list.size() == 0) return;

        // 创建ContentValues对象并设置要更新的字段值
        ContentValues values = new ContentValues();
        values.put("categoryUid", record.getCategoryUid());
        values.put("datetime", record.getDatetime());
        values.put("state", record.getState());

        // categoryUid is written back with the value it is matched on, so in effect only datetime
        // and state change.
        database.update("checkHistory", values, "categoryUid=?", new String[]{record.getCategoryUid() + ""});
    }

    /**
     * 查询符合条件的记录
     *
     * @param selection     SQLite查询条件
     * @param selectionArgs SQLite查询参数
     * @return 符合条件的record记录
     */
    public ArrayList<SdkProductCheckHistory> query(String selection, String[] selectionArgs) {
        ArrayList<SdkProductCheckHistory> list = new ArrayList<>();

        // A null column list returns every column in table order, which is why the reads below are
        // positional: index 0 is id and is not copied, then 1 categoryUid, 2 datetime, 3 state.
        Cursor cursor = database.query("checkHistory", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    long categoryUid = cursor.getLong(1);
                    String datetime = cursor.getString(2);
                    int state = cursor.getInt(3);
                    SdkProductCheckHistory record = new SdkProductCheckHistory();
                    record.setCategoryUid(categoryUid);
                    record.setDatetime(datetime);
                    record.setState(state);

                    list.add(record);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return list;
    }

    public void save(SdkProductCheckHistory record) {
        String selectionStr = "categoryUid=?";
        String[] selectionArgs = {record.getCategoryUid() + ""};
        List<SdkProductCheckHistory> list = query(selectionStr, selectionArgs);
        // For example, if category uid 7 is already stored, update runs; otherwise insert runs,
        // and it repeats the lookup and writes nothing if a row for 7 exists by then.
        if (list.size() > 0) {
            update(record);
        } else {
            insert(record);
        }
    }
}
