/*
 * Holds attribute packages, the groups that product attributes name through their packageUid, and
 * reads them back as SyncProductAttributePackage sync entities. One lazily built instance keeps a
 * WCDB handle that createTable refreshes. deleteAllData clears the table, and query maps each
 * selected row into an entity by column position.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class ProductAttrPackageDao {

    private static ProductAttrPackageDao instance;

    private SQLiteDatabase database = ValririoDatabase.getDatabase();

    public static synchronized ProductAttrPackageDao getInstance() {
        if (instance == null) {
            instance = new ProductAttrPackageDao();
        }

        return instance;
    }

    private ProductAttrPackageDao() {
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // uid is unique and packageName is required. packageType and maxTastes fall back to 1 when
        // an insert omits them, while sortValue, enjoyDiscount, packageDisplayName and remark stay
        // NULL.
        String sql = "CREATE TABLE IF NOT EXISTS productAttributePackage (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid INTEGER," +
                "packageName VARCHAR(255) NOT NULL," +
                "packageType INT(2) DEFAULT 1," +
                "sortValue INT DEFAULT NULL," +
                "enjoyDiscount INT(2) DEFAULT NULL," +
                "packageDisplayName VARCHAR(255) DEFAULT NULL," +
                "remark VARCHAR(255) DEFAULT NULL," +
                "maxTastes INT DEFAULT 1," +
                "UNIQUE(uid)" +
                ");";
        database.execSQL(sql);
        return true;
    }

    /**
     * A null where clause removes every package row; the lock keeps overlapping clears on this
     * instance apart.
     */
    public synchronized void deleteAllData() {
        database.delete("productAttributePackage", null, null);
    }

    /**
     * searchKeywords is a WHERE clause whose ? marks take values in order. A null clause returns
     * every package, and no match returns an empty list.
     */
    public ArrayList<SyncProductAttributePackage> query(String searchKeywords, String[] values) {
        ArrayList<SyncProductAttributePackage> productAttributePackages = new ArrayList<>();

        Cursor cursor = database.query("productAttributePackage", null, searchKeywords, values,
                null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Read by position after skipping id at 0: 1 userId, 2 uid, 3 packageName, 4
                    // packageType, 5 sortValue, 6 enjoyDiscount, 7 packageDisplayName, 8 remark, 9
                    // maxTastes.
                    Integer userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    String packageName = cursor.getString(3);
                    int packageType = cursor.getInt(4);
                    // sortValue is read as text although the column is declared INT, and it is
                    // passed to the entity as a String.
                    String sortValue = cursor.getString(5);
                    int enjoyDiscount = cursor.getInt(6);
                    String packageDisplayName = cursor.getString(7);
                    String remark = cursor.getString(8);
                    int maxTastes = cursor.getInt(9);

                    SyncProductAttributePackage pa = new SyncProductAttributePackage();
                    pa.setUserId(userId);
                    pa.setUid(uid);
                    pa.setPackageName(packageName);
                    pa.setPackageType(packageType);
                    pa.setSortValue(sortValue);
                    pa.setEnjoyDiscount(enjoyDiscount);
                    pa.setPackageDisplayName(packageDisplayName);
                    pa.setRemark(remark);
                    pa.setMaxTastes(maxTastes);

                    productAttributePackages.add(pa);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return productAttributePackages;
    }
}
