/*
 * Singleton for the giftPackage table, keyed directly by uid. query reads matching packages and,
 * for each one, runs GiftPackageItemDao.query on giftPackageUid to attach its items, so each
 * package costs one extra query. getValidGiftPackages builds on query and keeps packages priced
 * above zero, shown in the retail shop, and inside their start and end window.
 */
package cn.valririo.www.db;

import android.text.TextUtils;

import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkGiftPackage;
import cn.valririo.www.vo.SdkGiftPackageItem;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

public class GiftPackageDao {
    private SQLiteDatabase database;
    private static GiftPackageDao Instance = null;

    private GiftPackageDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized GiftPackageDao getInstance() {
        if (Instance == null) {
            Instance = new GiftPackageDao();
        }

        return Instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // uid is the INTEGER PRIMARY KEY itself, so it serves as the row id and the UNIQUE clause
        // repeats that constraint. Dates are stored as plain VARCHAR text.
        database.execSQL("CREATE TABLE IF NOT EXISTS giftPackage (" +
                "uid INTEGER PRIMARY KEY," +
                "userId INTEGER," +
                "name VARCHAR," +
                "sellPrice decimal(10,5)," +
                "showInEshop INT(2) DEFAULT NULL," +
                "showInRShop INT(2) DEFAULT NULL," +
                "startDatetime VARCHAR," +
                "endDatetime VARCHAR," +
                "UNIQUE(uid)" +
                ");"
        );

        return true;
    }

    public ArrayList<SdkGiftPackage> query(String searchKeywords, String[] values) {
        ArrayList<SdkGiftPackage> sdkGiftPackageList = new ArrayList<>();

        Cursor cursor = database.query("giftPackage", null, searchKeywords, values, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {

                while (!cursor.isAfterLast()) {
                    // Columns are read by position in table order, from 0 uid through 7
                    // endDatetime.
                    long uid = cursor.getLong(0);
                    int userId = cursor.getInt(1);
                    String name = cursor.getString(2);
                    // sellPrice is stored as decimal(10,5), fetched as text, and parsed by
                    // NumberUtil2.parseDecimal into a BigDecimal.
                    BigDecimal sellPrice = NumberUtil2.parseDecimal(cursor.getString(3));
                    int showInEshop = cursor.getInt(4);
                    int showInRshop = cursor.getInt(5);
                    String startDatetime = cursor.getString(6);
                    String endDatetime = cursor.getString(7);
                    // GiftPackageItemDao drops items whose gift name cannot be resolved, so a
                    // package can come back with fewer items than its stored rows.
                    ArrayList<SdkGiftPackageItem> sdkGiftPackageItems = GiftPackageItemDao.getInstance().query("giftPackageUid=?", new String[]{uid + ""});

                    SdkGiftPackage sdkGiftPackage = new SdkGiftPackage();
                    sdkGiftPackage.setUid(uid);
                    sdkGiftPackage.setUserId(userId);
                    sdkGiftPackage.setName(name);
                    sdkGiftPackage.setSellPrice(sellPrice);
                    sdkGiftPackage.setShowInEshop(showInEshop);
                    sdkGiftPackage.setShowInRshop(showInRshop);
                    sdkGiftPackage.setGiftPackageItems(sdkGiftPackageItems);
                    sdkGiftPackage.setStartDatetime(startDatetime);
                    sdkGiftPackage.setEndDatetime(endDatetime);

                    sdkGiftPackageList.add(sdkGiftPackage);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return sdkGiftPackageList;
    }

    /**
     * 获取可用的套装
     */
    public ArrayList<SdkGiftPackage> getValidGiftPackages() {
        ArrayList<SdkGiftPackage> validSdkGiftPackageList = new ArrayList<>();
        ArrayList<SdkGiftPackage>
                allGiftPackages = query("sellPrice>0 AND showInRShop = 1", null);
        if (ListUtils.isNotEmpty(allGiftPackages)) {
            for (SdkGiftPackage sdkGiftPackage : allGiftPackages) {
                // A blank start or end means no bound on that side. Bounds are compared as strings
                // against DateUtil.getDateTimeStr, so this depends on both using one fixed-width
                // format that sorts in time order. A start or end equal to the current time string
                // still counts as valid.
                if ((TextUtils.isEmpty(sdkGiftPackage.getStartDatetime()) || DateUtil.getDateTimeStr().compareTo(sdkGiftPackage.getStartDatetime()) >= 0) && (TextUtils.isEmpty(sdkGiftPackage.getEndDatetime()) || DateUtil.getDateTimeStr().compareTo(sdkGiftPackage.getEndDatetime()) <= 0)) {
                    validSdkGiftPackageList.add(sdkGiftPackage);
                }
            }
        }

        return validSdkGiftPackageList;
    }

}
