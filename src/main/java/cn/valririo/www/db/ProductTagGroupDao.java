/*
 * Defines producttaggroup and reads its rows as SdkProductTagGroup objects, where each group has a
 * unique uid, a name, a type and an order index. query is the only reader and maps any selection,
 * and createTable must have run first.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import cn.valririo.www.vo.SdkProductTagGroup;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class ProductTagGroupDao {
    private SQLiteDatabase database;
    private static ProductTagGroupDao instance;

    private ProductTagGroupDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized ProductTagGroupDao getInstance() {
        if (instance == null) {
            instance = new ProductTagGroupDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();

        String sql = "CREATE TABLE IF NOT EXISTS producttaggroup (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "uid INTEGER,"
                + "name VARCHAR(32),"
                + "groupType INTEGER,"
                + "orderIndex INTEGER,"
                + "UNIQUE(uid));";
        database.execSQL(sql);

        return true;
    }


    /**
     * A null selection returns all groups, and no match gives an empty list.
     */
    public ArrayList<SdkProductTagGroup> query(String searchKeywords, String[] values) {
        ArrayList<SdkProductTagGroup> sdkDepartments = new ArrayList<>();

        Cursor cursor = database.query("producttaggroup", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Index 0 is id, so indexes 1 to 5 follow the CREATE TABLE order.
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    String name = cursor.getString(3);
                    int groupType = cursor.getInt(4);
                    int orderIndex = cursor.getInt(5);
                    SdkProductTagGroup productTagGroup = new SdkProductTagGroup();
                    productTagGroup.setUserId(userId);
                    productTagGroup.setUid(uid);
                    productTagGroup.setName(name);
                    // groupType and orderIndex are narrowed to short, so a stored value outside
                    // the short range wraps; for example, 40000 becomes -25536.
                    productTagGroup.setGroupType((short) groupType);
                    productTagGroup.setOrderIndex((short) orderIndex);
                    sdkDepartments.add(productTagGroup);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return sdkDepartments;
    }
}
