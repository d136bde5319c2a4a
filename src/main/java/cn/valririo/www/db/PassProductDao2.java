/*
 * Creates and reads the passproduct table in the shared database. query and getByUid return the
 * rows that match a WHERE clause. listAllWithNames builds a display list by running four queries
 * in turn, and each query gives its rows a name from a different source: the linked product, a
 * fixed not-found string, the linked combo, or the pass product's own description. Every row
 * becomes a PassProduct through toPassProduct, which reads columns by position, so each query must
 * return passproduct's columns first and in table order.
 */
package cn.valririo.www.db;

import android.database.Cursor;
import android.text.TextUtils;

import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.res.R;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 通票数据访问类
 */
public class PassProductDao2 {
    private static PassProductDao2 instance;

    /**
     * Synchronized so that the first callers on different threads all share one instance.
     */
    public static synchronized PassProductDao2 getInstance() {
        if (instance == null) {
            instance = new PassProductDao2();
        }

        return instance;
    }

    private SQLiteDatabase database;

    private PassProductDao2() {
        database = ValririoDatabase.getDatabase();
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // UNIQUE(uid) allows one row per pass product uid. productUid and promotionRuleUid link to
        // the product and promotioncombogroup tables. The two limit date columns are 19-character
        // text read back with Timestamp.valueOf, so they must hold the yyyy-mm-dd hh:mm:ss form.
        String string = "CREATE TABLE IF NOT EXISTS passproduct (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INT(19) DEFAULT NULL,userId INT(19) DEFAULT NULL,description VARCHAR(200) DEFAULT NULL,"
                + "productUid INT(19) DEFAULT NULL,times INT(10) DEFAULT NULL,price DECIMAL(10,2) DEFAULT NULL,enable TINYINT(2) DEFAULT 1,createUserId INT(10) DEFAULT NULL,promotionRuleUid INT(19) DEFAULT NULL,"
                + "usageLimitType INT DEFAULT 0,usageLimitTimes INT(10) DEFAULT NULL,timeLimitType INT(2) NOT NULL DEFAULT 0,limitBeginDateTime CHAR(19) DEFAULT NULL,limitEndDateTime CHAR(19) DEFAULT NULL,"
                + "durationInDays INT(2) DEFAULT NULL,commissionType INT(2) DEFAULT NULL,commissionValue DECIMAL(10,2) DEFAULT NULL,showInEshop INT(2) DEFAULT NULL,"
                + "showInRShop INT(2) DEFAULT NULL,timeLimitable INT(2) DEFAULT NULL,UNIQUE(uid));";
        database.execSQL(string);

        return true;
    }

    /**
     * 查询数据
     */
    public ArrayList<PassProduct> query(String searchKeywords, String[] values) {
        ArrayList<PassProduct> data = new ArrayList<>();

        AppLog.printLong("GGG database = " + database + ", tbname = passproduct, searchKeywords = " + searchKeywords + ", values = " + values);
        // searchKeywords is a WHERE clause whose ? placeholders are bound from values; null for
        // both returns all rows. No ORDER BY is given.
        Cursor cursor = database.query("passproduct", null, searchKeywords, values, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    PassProduct product = toPassProduct(cursor);
                    data.add(product);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return data;
    }

    public PassProduct getByUid(long passProductUid) {
        // Binds the uid as decimal text, so 42 becomes "42". Because of UNIQUE(uid), at most one
        // row can match.
        List<PassProduct> passProducts = query("uid=?", new String[]{passProductUid + ""});
        if (cn.valririo.www.util.ListUtils.isNotEmpty(passProducts)) {
            return passProducts.get(0);
        } else {
            // Returned when no row has that uid.
            return null;
        }
    }


    /**
     * 获取通票列表，联表带名称
     */
    public CopyOnWriteArrayList<PassProduct> listAllWithNames() {
        // A CopyOnWriteArrayList lets callers iterate over the result while another thread changes
        // it, without a ConcurrentModificationException.
        CopyOnWriteArrayList<PassProduct> data = new CopyOnWriteArrayList<>();

        // 有关联商品的通票
        Cursor cursor = database.query("passproduct INNER JOIN product ON passproduct.productUid = product.uid WHERE passproduct.productUid IS NOT NULL", new String[]{
                "passproduct.*",
                "product.name"
        }, null, null, null, null, null);

        // The WHERE clause is carried inside the table argument, after the join, so it filters the
        // joined rows. passproduct.* comes first, which puts passproduct's columns at the
        // positions toPassProduct expects, with product.name after them.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    PassProduct product = toPassProduct(cursor);
                    int nameColumnIndex = cursor.getColumnIndex("product.name");
                    String productName = cursor.getString(nameColumnIndex);
                    product.setProductName(productName);
                    data.add(product);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        // Used as the name for pass products whose productUid no longer matches any row in
        // product.
        String notFoundName = ManagerApp.getInstance().getString(R.string.not_found_related_product);

        // 有关联商品，但是关联商品找不到的通票
        // 如果关联商品被删除了，通票就找不到name字段了
        StringBuilder stringBuilder = new StringBuilder(1096);
        // Collects the uids already found; uids 5 and 9 give "5,9," here.
        for (PassProduct p : data) {
            stringBuilder.append(p.getUid());
            stringBuilder.append(',');
        }

        // Non-empty means the join found at least one row. The trailing comma is removed, so the
        // list reads "5,9". When the list is empty, the else branch takes every row with a
        // productUid and uses no NOT IN filter.
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            // Selects rows that have a productUid but were missing from the join, meaning their
            // product row is gone. These rows get notFoundName.
            cursor = database.query("passproduct WHERE passproduct.productUid IS NOT NULL AND passproduct.uid NOT IN(" + stringBuilder + ")", new String[]{
                    "passproduct.*",
            }, null, null, null, null, null);
        } else {
            cursor = database.query("passproduct WHERE passproduct.productUid IS NOT NULL", new String[]{
                    "passproduct.*",
            }, null, null, null, null, null);
        }


        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    PassProduct product = toPassProduct(cursor);
                    product.setProductName(notFoundName);
                    data.add(product);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        // 有关联套餐的通票
        cursor = database.query("passproduct inner join promotioncombogroup on passproduct.promotionRuleUid = promotioncombogroup.promotionRuleUid", new String[]{
                "passproduct.*",
                "comboName"
        }, null, null, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // The inner join gives one row per matching promotioncombogroup row, so a pass
                    // product linked to several groups is added once for each group, named by that
                    // group's comboName.
                    PassProduct product = toPassProduct(cursor);
                    int nameColumnIndex = cursor.getColumnIndex("comboName");
                    String comboName = cursor.getString(nameColumnIndex);
                    product.setProductName(comboName);
                    data.add(product);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }


        // 未关联商品和套餐的启用通票
        cursor = database.query("passproduct",
                new String[]{"passproduct.*"},
                "productUid IS NULL AND promotionRuleUid IS NULL AND enable=1",
                null, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    PassProduct product = toPassProduct(cursor);
                    // With no linked product and no linked combo, the description is used as the
                    // name. Unlike the earlier passes, this pass keeps only rows with enable=1.
                    product.setProductName(product.getDescription());
                    data.add(product);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        // The list order follows the four passes: linked products, missing products, combos, then
        // standalone passes. No pass sorts its own rows.
        return data;
    }

    /**
     * Reads by position, so the cursor must start with passproduct's columns in table order: 0 id,
     * 1 uid, 3 description, up to 20 timeLimitable. userId (2) and createUserId (8) are not read.
     */
    public PassProduct toPassProduct(Cursor cursor) {
        long uid = cursor.getLong(1);
        String description = cursor.getString(3);
        long productUid = cursor.getLong(4);
        int times = cursor.getInt(5);
        String priceText = cursor.getString(6);
        int enable = cursor.getInt(7);
        long promotionRuleUid = cursor.getLong(9);
        int usageLimitType = cursor.getInt(10);
        int usageLimitTimes = cursor.getInt(11);
        int timeLimitType = cursor.getInt(12);
        String limitBeginDateTime = cursor.getString(13);
        String limitEndDateTime = cursor.getString(14);
        int durationInDays = cursor.getInt(15);
        int commissionType = cursor.getInt(16);
        String commissionValueText = cursor.getString(17);
        int showInEshop = cursor.getInt(18);

        PassProduct product = new PassProduct();
        product.setUid(uid);
        product.setDescription(description);
        product.setProductUid(productUid);
        product.setTimes(times);
        // The price is read as a string and converted by NumberUtil2.parseDecimal, not read as a
        // floating-point number.
        product.setPrice(cn.valririo.www.util.NumberUtil2.parseDecimal(priceText));
        product.setEnable(enable);
        product.setPromotionRuleUid(promotionRuleUid);
        product.setUsageLimitType(usageLimitType);
        product.setUsageLimitTimes(usageLimitTimes);
        product.setTimeLimitType(timeLimitType);
        // If the date text is null or empty, the limit is not set. Otherwise Timestamp.valueOf
        // needs the yyyy-mm-dd hh:mm:ss form and throws IllegalArgumentException on anything else.
        if (!TextUtils.isEmpty(limitBeginDateTime)) {
            product.setLimitBeginDateTime(Timestamp.valueOf(limitBeginDateTime));
        }
        if (!TextUtils.isEmpty(limitEndDateTime)) {
            product.setLimitEndDateTime(Timestamp.valueOf(limitEndDateTime));
        }
        product.setDurationInDays(durationInDays);
        product.setCommissionType(commissionType);
        product.setCommissionValue(cn.valririo.www.util.NumberUtil2.parseDecimal(commissionValueText));
        product.setShowInEshop(showInEshop);
        // These two fields are set only when the column is not NULL; otherwise the PassProduct
        // keeps its own defaults. The other columns are read without a NULL check.
        if (!cursor.isNull(19)) {
            product.setShowInRshop(cursor.getInt(19));
        }
        if (!cursor.isNull(20)) {
            product.setTimeLimitable(cursor.getInt(20));
        }

        return product;
    }
}
