/*
 * Creates and reads the promotionoptionpackage table through one shared instance.
 * queryOptionPackages returns the packages that match a caller's filter, and getByComboGroupUid
 * returns those linked through promotioncombo rows to one combo group. Both read columns by
 * position and turn each row into a SyncPromotionOptionPackage. Both sort by packageOrder, and
 * both return an empty list when nothing matches.
 */
package cn.valririo.www.db;

import android.database.Cursor;
import android.text.TextUtils;

import cn.garravan.valririo.sync.entity.SyncPromotionOptionPackage;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.NumberUtil2;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 促销选项包数据表
 */
public class PromotionOptionPackageTable {
    private static PromotionOptionPackageTable instance;
    /**
     * Fetched when the instance is first built; createTable replaces it with a fresh handle from
     * the same source.
     */
    private SQLiteDatabase database = ValririoDatabase.getDatabase();

    private PromotionOptionPackageTable() {

    }

    public static synchronized PromotionOptionPackageTable getInstance() {
        if (instance == null) {
            instance = new PromotionOptionPackageTable();
        }

        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        String t = "promotionoptionpackage";
        // Column positions matter: uid is 1, userId 2, optionQuantity 3, packageName 4 and
        // packageOrder 5, which is what both readers expect.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + t
                        + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "uid INTEGER,"
                        + "userId INTEGER,"
                        + "optionQuantity DECIMAL(10,5)," // 选项单位数量
                        + "packageName VARCHAR(64)," // 选项包名称
                        + "packageOrder INTEGER," // 选项包排序号
                        + "UNIQUE(uid));"
        );

        return true;
    }

    /**
     * Runs the caller's selection and arguments against promotionoptionpackage and builds one
     * package object per row, sorted by packageOrder ascending. A null selection returns every
     * package.
     */
    public ArrayList<SyncPromotionOptionPackage> queryOptionPackages(String searchKeywords, String[] values) {

        ArrayList<SyncPromotionOptionPackage> sdkPromotionOptionPackages = new ArrayList<SyncPromotionOptionPackage>();
        Cursor cursor;

        AppLog.printLong("GGG database = " + database + ", tbname = promotionoptionpackage, searchKeywords = " + searchKeywords +
                ", values = " + values);

        cursor = database.query(
                "promotionoptionpackage", null, searchKeywords, values, null, null, "packageOrder ASC");
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Index 1 is the uid column, which goes into setUid; the autoincrement id at
                    // index 0 is not read.
                    long id = cursor.getLong(1);
                    int userId = cursor.getInt(2);
                    String optionQuantity = cursor.getString(3);
                    String packageName = cursor.getString(4);
                    // packageOrder is read as text so an empty or NULL value can be skipped before
                    // parsing. Any other text that is not an integer makes Integer.parseInt throw
                    // NumberFormatException.
                    String packageOrder = cursor.getString(5);

                    SyncPromotionOptionPackage sdkPromotionOptionPackage = new SyncPromotionOptionPackage();
                    sdkPromotionOptionPackage.setUid(id);
                    sdkPromotionOptionPackage.setUserId(userId);
                    sdkPromotionOptionPackage.setOptionQuantity(NumberUtil2.parseDecimal(optionQuantity));
                    sdkPromotionOptionPackage.setPackageName(packageName);
                    if (!TextUtils.isEmpty(packageOrder)) {
                        sdkPromotionOptionPackage.setPackageOrder(Integer.parseInt(packageOrder));
                    }

                    sdkPromotionOptionPackages.add(sdkPromotionOptionPackage);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return sdkPromotionOptionPackages;
    }

    /**
     * Returns the option packages linked to one combo group, each listed once and sorted by
     * packageOrder. For example, if two promotioncombo rows in group 7 both point to package 3,
     * the join yields two rows for package 3, and the group-by on package.uid collapses them into
     * one.
     */
    public ArrayList<SyncPromotionOptionPackage> getByComboGroupUid(long comboGroupUid) {
        ArrayList<SyncPromotionOptionPackage> sdkPromotionOptionPackages = new ArrayList<>();
        // Selecting only package.* keeps the package table's column order, so indices 1 to 5 here
        // mean the same as in queryOptionPackages.
        Cursor cursor = database.query(
                "promotionoptionpackage AS package  JOIN promotioncombo combo ON package.uid=combo.promotionOptionPackageUid",
                new String[]{"package.*"},
                "combo.promotionComboGroupUid=?",
                new String[]{comboGroupUid + ""},
                "package.uid",
                null,
                "package.packageOrder ASC"
        );
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long id = cursor.getLong(1);
                    int userId = cursor.getInt(2);
                    String optionQuantity = cursor.getString(3);
                    String packageName = cursor.getString(4);
                    String packageOrder = cursor.getString(5);

                    SyncPromotionOptionPackage packageCate = new SyncPromotionOptionPackage();
                    packageCate.setUid(id);
                    packageCate.setUserId(userId);
                    packageCate.setOptionQuantity(NumberUtil2.parseDecimal(optionQuantity));
                    packageCate.setPackageName(packageName);
                    // As in queryOptionPackages, a blank or NULL order is left unset rather than
                    // parsed.
                    if (!TextUtils.isEmpty(packageOrder)) {
                        packageCate.setPackageOrder(Integer.parseInt(packageOrder));
                    }

                    sdkPromotionOptionPackages.add(packageCate);

                    cursor.moveToNext();
                }
            }
            // Closed after the last row, so the cursor is released even when the group has no
            // packages.
            cursor.close();
        }
        return sdkPromotionOptionPackages;
    }
}
