/*
 * Keeps the productColorSizeGroup table, where each group has a uid, type, groupName, pinyin and
 * orderNumber. queryGroups reads matching rows into SyncProductColorSizeGroup objects. createTable
 * must run first, and it also refreshes the database handle that queryGroups uses.
 */
package cn.valririo.www.db;

import cn.garravan.valririo.sync.entity.SyncProductColorSizeGroup;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 颜色/尺码 组信息
 */
public class TableProductColorSizeGroup {

    /**
     * Created lazily on the first getInstance call and reused after that.
     */
    private static TableProductColorSizeGroup instance;

    private SQLiteDatabase database = ValririoDatabase.getDatabase();

    private TableProductColorSizeGroup() {
    }

    public static TableProductColorSizeGroup getInstance() {
        if (instance == null) {
            instance = new TableProductColorSizeGroup();
        }
        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // uid is the INTEGER PRIMARY KEY, so it is the row's key and must be unique.
        String sql = "CREATE TABLE IF NOT EXISTS productColorSizeGroup (uid INTEGER PRIMARY KEY"
                + ",type INTEGER DEFAULT 1"
                + ",groupName TEXT"
                + ",pinyin TEXT"
                + ",orderNumber INTEGER"
                + ");";
        database.execSQL(sql);
        return true;
    }

    public ArrayList<SyncProductColorSizeGroup> queryGroups(String where, String[] selectArgs) {
        ArrayList<SyncProductColorSizeGroup> groupList = new ArrayList<>();
        // Rows are always sorted by orderNumber, whatever where clause is passed, and a null where
        // returns every group. The values are then read at positions 0 to 4, which follow the
        // CREATE TABLE order.
        Cursor cursor = database.query("productColorSizeGroup", null, where, selectArgs, null, null, "orderNumber");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(0);
                    int type = cursor.getInt(1);
                    String groupName = cursor.getString(2);
                    String pinyin = cursor.getString(3);
                    int orderNumber = cursor.getInt(4);

                    SyncProductColorSizeGroup group = new SyncProductColorSizeGroup();
                    group.setUid(uid);
                    group.setType(type);
                    group.setGroupName(groupName);
                    group.setPinyin(pinyin);
                    group.setOrderNumber(orderNumber);
                    groupList.add(group);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return groupList;
    }
}
