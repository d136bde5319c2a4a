/*
 * Creates the UserCustomerAttribute table and reads matching rows back as
 * SyncUserCustomerAttribute objects; no method here writes rows. Each row holds a key and value
 * identified by a unique uid, with isRequire, isEditable and groupType stored as TINYINT columns.
 * queryList logs its inputs, runs the query and maps columns by position.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncUserCustomerAttribute;
import cn.valririo.www.log.AppLog;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class UserCustomerAttributeDao {
    private static UserCustomerAttributeDao instance;
    private SQLiteDatabase database;

    private UserCustomerAttributeDao() {
        database = ValririoDatabase.getDatabase();
    }

    public synchronized static UserCustomerAttributeDao getInstance() {
        if (instance == null) {
            instance = new UserCustomerAttributeDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // uid, attributeKey and attributeValue are NOT NULL, and UNIQUE(uid) keeps one row per
        // attribute uid. The column order here fixes the positions queryList reads.
        String sql = "CREATE TABLE IF NOT EXISTS UserCustomerAttribute (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid BIGINT(19) NOT NULL," +
                "userId INT(10)," +
                "attributeKey VARCHAR(32) NOT NULL," +
                "attributeValue VARCHAR(255) NOT NULL," +
                "isRequire TINYINT(4)," +
                "isEditable TINYINT(4)," +
                "groupType TINYINT(4)," +
                "UNIQUE(uid)" +
                ");";
        database.execSQL(sql);
        return true;
    }

    public ArrayList<SyncUserCustomerAttribute> queryList(String searchKeywords, String[] values) {
        ArrayList<SyncUserCustomerAttribute> items = new ArrayList<>();
        // Logs the database handle and selection on every call, including calls with a null
        // selection that read the whole table.
        AppLog.printLong("GGG database = " + database + ", tbname = UserCustomerAttribute, searchKeywords = " + searchKeywords + ", values = " + values);
        Cursor cursor = database.query("UserCustomerAttribute", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Starts at 1 to skip id: uid comes from 1, userId from 2, attributeKey from
                    // 3, attributeValue from 4, isRequire from 5, isEditable from 6 and groupType
                    // from 7, the last read without advancing. The three flags are read as short
                    // to match their TINYINT columns.
                    int count = 1;
                    long uid = cursor.getLong(count++);
                    int userId = cursor.getInt(count++);
                    String attributeKey = cursor.getString(count++);
                    String attributeValue = cursor.getString(count++);
                    short isRequire = cursor.getShort(count++);
                    short isEditable = cursor.getShort(count++);
                    short groupType = cursor.getShort(count);

                    SyncUserCustomerAttribute item = new SyncUserCustomerAttribute();
                    item.setUid(uid);
                    item.setUserId(userId);
                    item.setAttributeKey(attributeKey);
                    item.setAttributeValue(attributeValue);
                    item.setIsRequire(isRequire);
                    item.setIsEditable(isEditable);
                    item.setGroupType(groupType);
                    items.add(item);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return items;
    }
}
