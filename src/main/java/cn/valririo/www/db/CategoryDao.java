/*
 * Data access for the category table and the category option lists built from it. Rows are read by
 * position in readCategory, so every query here returns the category columns in table order
 * (ctg.*, c.* or ctg2.*) even when it is joined with categoryOption, product, cate or
 * cashierproductauth. Writes go through saveCategory, which inserts or updates by uid, and
 * toggleEnable, which flips a category between -1 and 1. The option queries pick enabled
 * categories, optionally narrowed by sell mode, client visibility or the logged-in cashier's
 * authorised categories, sort them by categoryOption.categoryOrder and wrap each with default
 * option values.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncCategory;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.ticket.SellingManager;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CategoryDao {
    private static CategoryDao instance;

    private SQLiteDatabase database;

    private CategoryDao() {
        database = ValririoDatabase.getDatabase();
    }

    public synchronized static CategoryDao getInstance() {
        if (instance == null) {
            instance = new CategoryDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // UNIQUE(uid) keeps one row per category; parentUid 0 marks a top-level category, which
        // the top-level queries and findTopCategory rely on.
        String sql = "CREATE TABLE IF NOT EXISTS category (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid INTEGER," +
                "parentUid INTEGER," +
                "categoryImageId INTEGER," +
                "name TEXT," +
                "enable INTEGER," +
                "categoryOrder INTEGER DEFAULT 0," +
                "createdDatetime TEXT," +
                "updatedDatetime TEXT," +
                "UNIQUE(uid)" +
                ");";

        database.execSQL(sql);

        return true;
    }

    /**
     * userId, categoryImageId and categoryOrder are always written as 0 whatever the SdkCategory
     * holds; the result is the value database.insert returns, the new row id.
     */
    public synchronized long insertCategory(SdkCategory category) {
        ContentValues values = new ContentValues();
        values.put("userId", 0);
        values.put("uid", category.getUid());
        values.put("parentUid", category.getParentUid());
        values.put("categoryImageId", 0);
        values.put("name", category.getName());
        values.put("enable", category.getEnable());
        values.put("categoryOrder", 0);
        values.put("createdDatetime", category.getCreatedDatetime());
        values.put("updatedDatetime", category.getUpdatedDatetime());

        return database.insert("category", null, values);
    }

    /**
     * Any enable value other than -1 becomes -1, and -1 becomes 1; e.g. 1 gives -1, 0 gives -1, -1
     * gives 1. An unknown uid does nothing.
     */
    public synchronized void toggleEnable(SyncCategory syncCategory) {
        List<SdkCategory> delSdkCategories = queryCategories("uid=?", new String[]{syncCategory.getUid() + ""});
        AppLog.printLong("XXXXXX delSdkCategories = " + delSdkCategories);
        if (delSdkCategories.size() == 0) {
            return;
        }

        SdkCategory daoSdkCategory = delSdkCategories.get(0);
        if (daoSdkCategory.getEnable() != -1) {
            daoSdkCategory.setEnable(-1);
        } else {
            daoSdkCategory.setEnable(1);
        }

        // The toggled object is the stored row, so updateCategory rewrites its other fields with
        // the values already stored.
        updateCategory(daoSdkCategory);
    }

    /**
     * A uid with no stored row is ignored rather than inserted; saveCategory is the path that
     * inserts. Every column is overwritten, and userId, categoryImageId and categoryOrder are
     * reset to 0.
     */
    public synchronized void updateCategory(SdkCategory category) {
        AppLog.printLong("XXXXXX editData = " + category.getEnable());
        List<SdkCategory> editData = queryCategories("uid=?", new String[]{category.getUid() + ""});
        if (editData.size() == 0) {
            return;
        }

        AppLog.printLong("XXXXXX 2222 editData = " + category);
        ContentValues values = new ContentValues();
        values.put("userId", 0);
        values.put("uid", category.getUid());
        values.put("parentUid", category.getParentUid());
        values.put("categoryImageId", 0);
        values.put("name", category.getName());
        values.put("enable", category.getEnable());
        values.put("categoryOrder", 0);
        values.put("createdDatetime", category.getCreatedDatetime());
        values.put("updatedDatetime", category.getUpdatedDatetime());

        database.update("category", values, "uid=?", new String[]{category.getUid() + ""});
    }

    /**
     * Reads every row into a list and then closes the cursor, so the cursor cannot be used after
     * this call; a null or empty cursor gives an empty list.
     */
    public static List<SdkCategory> readCategories(Cursor cursor) {
        List<SdkCategory> categories = new LinkedList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    categories.add(readCategory(cursor));
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return categories;
    }

    /**
     * Reads only the current row, without moving or closing the cursor. Indexes follow the
     * category table order with 0 being id, so any projection passed in must start with the
     * category columns in that order.
     */
    public static SdkCategory readCategory(Cursor cursor) {
        int dbUserId = cursor.getInt(1);
        long dbUid = cursor.getLong(2);
        long dbParentUid = cursor.getLong(3);
        long dbCategoryImageId = cursor.getLong(4);
        String dbName = cursor.getString(5);
        int dbEnable = cursor.getInt(6);
        int dbCategoryOrder = cursor.getInt(7);
        String dbCreatedDatetime = cursor.getString(8);
        String dbUpdatedDatetime = cursor.getString(9);

        SdkCategory category = new SdkCategory(dbUid);
        category.setUserId(dbUserId);
        category.setUid(dbUid);
        category.setParentUid(dbParentUid);
        category.setName(dbName);
        category.setEnable(dbEnable);
        category.setCategoryOrder(dbCategoryOrder);
        category.setCreatedDatetime(dbCreatedDatetime);
        category.setUpdatedDatetime(dbUpdatedDatetime);

        return category;
    }

    public List<SdkCategory> queryCategories(String sql, String[] params) {
        Cursor cursor = database.query("category", null, sql, params, null, null, null);
        List<SdkCategory> categories = readCategories(cursor);

        return categories;
    }

    /**
     * Returns enabled top-level categories for display. Sell mode 10 keeps only categories that
     * hold weighed or barcode-scale products; otherwise, when limitAuth is set and the cashier's
     * limitProductAuth is 1, only categories linked to that cashier in cashierproductauth are
     * kept. hideFromClient drops categories whose option marks them hidden from the client.
     */
    public List<SdkCategoryOption> queryCategoryOptions(boolean hideFromClient, boolean limitAuth) {
        int opMode = AppGlobals.sellingState.sellMode;
        String queryWeight = "";
        if (opMode == 10) {
            // Only top-level categories that contain weighed or barcode-scale products
            String s = "SELECT c.* FROM product LEFT JOIN cate ON cate.productUid=product.uid LEFT JOIN productcommonattribute pcb ON product.uid=pcb.productUid LEFT JOIN category c ON c.uid=product.categoryUid WHERE product.enable=1 AND (cate.isWeighing=1 OR pcb.isBarcodeScale=1) GROUP BY product.categoryUid";
            // The grouped query gives the category of each enabled product that is weighed in cate
            // or flagged isBarcodeScale. Those categories may sit at any level, so the loops below
            // add the top-level ancestor of each one that is not top-level.
            List<SdkCategory> allValidCategories = readCategories(database.rawQuery(s, null));
            List<SdkCategory> secLevelCategories = new ArrayList<>();
            for (SdkCategory category : allValidCategories) {
                if (category.getParentUid() != 0) {
                    secLevelCategories.add(category);
                }
            }

            // findTopCategory may return a category already in the list, so a uid can appear twice
            // in the IN list built below.
            for (SdkCategory category : secLevelCategories) {
                SdkCategory parentCategory = findTopCategory(category);
                if (parentCategory != null) {
                    allValidCategories.add(parentCategory);
                }
            }

            // Builds a quoted, comma-separated list, e.g. uids 5 and 8 give '5','8' and the filter
            // AND ctg.uid IN ('5','8').
            StringBuilder idSb = new StringBuilder();
            for (SdkCategory c : allValidCategories) {
                idSb.append("'").append(c.getUid()).append("',");
            }

            String ids = "";
            if (idSb.length() > 0) {
                idSb.deleteCharAt(idSb.length() - 1);
                ids = idSb.toString();
            }

            queryWeight = " AND ctg.uid IN (" + ids + ")";
        } else if (limitAuth) {
            hideFromClient = false;
            Integer limitProductAuth = AppGlobals.cashierData.getLoginCashier().getLimitProductAuth();
            if (limitProductAuth != null && limitProductAuth == 1) {
                queryWeight = " AND ctg.uid IN (select categoryUid from cashierproductauth where cashierUid =" + AppGlobals.cashierData.getLoginCashier().getUid() + ") ";
            }
        }

        // Only categories with parentUid 0 and enable 1 pass; queryWeight is appended last, so its
        // AND narrows the same WHERE clause.
        String sql = "ctg.enable=1 AND ctg.parentUid=0" + (hideFromClient ? " AND (co.hideFromClient IS NULL OR co.hideFromClient=0) " : " ") + queryWeight;
        // The LEFT JOINs to product and to child categories add no filter but can repeat a
        // category once per product or child, so distinct ctg.* collapses the copies while keeping
        // readCategory's column order. Categories without an option row have a NULL categoryOrder
        // and sort first.
        Cursor cursor = database.query("category ctg LEFT JOIN categoryOption co ON ctg.uid=co.sdkCategoryUid " +
                        "LEFT JOIN product ON (product.categoryUid=ctg.uid AND product.enable=1) " +
                        "LEFT JOIN category ctg2 ON (ctg2.parentUid=ctg.uid AND ctg2.enable=1)",
                new String[]{"distinct ctg.*"},
                sql, null, null, null, "co.categoryOrder", null);
        // Each category is wrapped with default values by toCategoryOption; discount and order
        // from categoryOption are not copied.
        List<SdkCategory> sdkCategories = readCategories(cursor);
        int size = sdkCategories.size();
        List<SdkCategoryOption> sdkCategoryOptions = new LinkedList<>();
        for (int i = 0; i < size; i++) {
            SdkCategory sdkCategory = sdkCategories.get(i);
            if (sdkCategory != null) {
                sdkCategoryOptions.add(toCategoryOption(sdkCategory));
            }
        }

        return sdkCategoryOptions;
    }

    /**
     * Walks up parentUid with one query per level until it reaches a category whose parentUid is
     * 0, e.g. C (parent B) to B (parent A) to A (parent 0) returns A. A category that is already
     * top-level is returned as is; a parent uid with no stored row gives null.
     */
    private SdkCategory findTopCategory(SdkCategory category) {
        SdkCategory r = category;
        if (category.getParentUid() != 0) {
            List<SdkCategory> sdkCategories = queryCategories("uid=?", new String[]{"" + category.getParentUid()});
            if (ListUtils.isNotEmpty(sdkCategories)) {
                SdkCategory sdkCategory = sdkCategories.get(0);
                if (sdkCategory.getParentUid() == 0) {
                    return sdkCategory;
                } else {
                    return findTopCategory(sdkCategory);
                }
            }

            return null;
        }

        return r;
    }

    /**
     * Same join and ordering as queryCategoryOptions, with no sell-mode, visibility or cashier
     * filter.
     */
    public List<SdkCategoryOption> queryTopCategoryOptions() {
        Cursor cursor = database.query("category ctg LEFT JOIN categoryOption co ON ctg.uid=co.sdkCategoryUid",
                new String[]{"ctg.*"}, "ctg.enable=1 AND ctg.parentUid=0", new String[]{},
                null, null, "co.categoryOrder");
        List<SdkCategory> sdkCategories = readCategories(cursor);
        int size = sdkCategories.size();
        List<SdkCategoryOption> sdkCategoryOptions = new LinkedList<>();
        for (int i = 0; i < size; i++) {
            SdkCategory sdkCategory = sdkCategories.get(i);
            if (sdkCategory != null) {
                sdkCategoryOptions.add(toCategoryOption(sdkCategory));
            }
        }

        return sdkCategoryOptions;
    }

    /**
     * Returns only the direct enabled children of parentUid, not deeper levels. Unlike
     * queryCategoryOptions, limitAuth here keeps the hideFromClient filter as passed.
     */
    public List<SdkCategoryOption> queryChildOptions(long parentUid, boolean hideFromClient, boolean limitAuth) {
        String hideFromClientStr = hideFromClient ? " AND (co.hideFromClient is null OR co.hideFromClient=0) " : "";
        String auth = "";
        if (limitAuth) {
            Integer limitProductAuth = AppGlobals.cashierData.getLoginCashier().getLimitProductAuth();
            if (limitProductAuth != null && limitProductAuth == 1) {
                auth = " AND ctg.uid IN (select categoryUid from cashierproductauth where cashierUid =" + AppGlobals.cashierData.getLoginCashier().getUid() + ") ";
            }
        }

        Cursor cursor = database.query("category ctg LEFT JOIN categoryOption co ON ctg.uid=co.sdkCategoryUid",
                new String[]{"ctg.*"}, "ctg.enable=1 AND ctg.parentUid=?" + hideFromClientStr + auth,
                new String[]{parentUid + ""},
                null, null, "co.categoryOrder");
        List<SdkCategory> sdkCategories = readCategories(cursor);
        int size = sdkCategories.size();
        List<SdkCategoryOption> sdkCategoryOptions = new LinkedList<>();
        for (int i = 0; i < size; i++) {
            SdkCategory sdkCategory = sdkCategories.get(i);
            if (sdkCategory != null) {
                sdkCategoryOptions.add(toCategoryOption(sdkCategory));
            }
        }

        return sdkCategoryOptions;
    }

    public List<SdkCategoryOption> queryChildOptionsForClient(long parentUid) {
        // Hidden categories are excluded only in retail mode; in other modes every enabled child
        // is returned.
        String hideFromClientStr = SellingManager.isRetailMode() ? " AND (co.hideFromClient is null OR co.hideFromClient=0) " : "";
        Cursor cursor = database.query("category ctg LEFT JOIN categoryOption co ON ctg.uid=co.sdkCategoryUid",
                new String[]{"ctg.*"}, "ctg.enable=1 AND ctg.parentUid=?" + hideFromClientStr, new String[]{parentUid + ""},
                null, null, "co.categoryOrder");
        List<SdkCategory> sdkCategories = readCategories(cursor);
        int size = sdkCategories.size();
        List<SdkCategoryOption> sdkCategoryOptions = new LinkedList<>();
        for (int i = 0; i < size; i++) {
            SdkCategory sdkCategory = sdkCategories.get(i);
            AppLog.printLong("XXXXXX category 999 = " + sdkCategory.getName());
            if (sdkCategory != null) {
                sdkCategoryOptions.add(toCategoryOption(sdkCategory));
            }
        }

        return sdkCategoryOptions;
    }

    /**
     * Builds the option from defaults, not from the categoryOption table: full discount, display
     * name equal to the category name, order -1, and visible in both client and e-shop.
     */
    public static SdkCategoryOption toCategoryOption(SdkCategory sdkCategory) {
        SdkCategoryOption sdkCategoryOption = new SdkCategoryOption();
        sdkCategoryOption.setSdkCategory(sdkCategory);
        sdkCategoryOption.setDiscount(NumberUtil2.FULL_DISCOUNT);
        sdkCategoryOption.seteShopDisplayName(sdkCategory.getName());
        sdkCategoryOption.setHideFromClient(false);
        sdkCategoryOption.setCategoryOrder(-1);
        sdkCategoryOption.setHideFromEShop(false);
        sdkCategoryOption.setCategoryUid(sdkCategory.getUid());

        return sdkCategoryOption;
    }

    /**
     * Inserts when no row has this uid and updates otherwise. The nested synchronized calls
     * re-enter the same instance lock, so the check and the write cannot interleave with another
     * synchronized method of this DAO.
     */
    public synchronized void saveCategory(SdkCategory sdkCategory) {
        List<SdkCategory> sdkCategories = queryCategories("uid=?", new String[]{sdkCategory.getUid() + ""});
        if (sdkCategories.size() == 0) {
            insertCategory(sdkCategory);
        } else {
            updateCategory(sdkCategory);
        }
    }

    /**
     * Self-join with ctg as the child and ctg2 as its parent. Returns the parent wrapped with the
     * same defaults as toCategoryOption, or null when no row matches the join, e.g. the uid is
     * unknown or its parent uid has no row.
     */
    public SdkCategoryOption findParentOption(long categoryUid) {
        List<SdkCategory> categories = readCategories(database.query("category ctg inner join category ctg2 " +
                        "on ctg.parentUid=ctg2.uid", new String[]{"ctg2.*"},
                "ctg.uid=?", new String[]{categoryUid + ""}, null, null, null));
        if (categories.size() > 0) {
            SdkCategory category = categories.get(0);
            SdkCategoryOption sdkCategoryOption = new SdkCategoryOption();
            sdkCategoryOption.setSdkCategory(category);
            sdkCategoryOption.setDiscount(NumberUtil2.FULL_DISCOUNT);
            sdkCategoryOption.seteShopDisplayName(category.getName());
            sdkCategoryOption.setHideFromClient(false);
            sdkCategoryOption.setCategoryOrder(-1);
            sdkCategoryOption.setHideFromEShop(false);
            sdkCategoryOption.setCategoryUid(category.getUid());

            return sdkCategoryOption;
        }

        return null;
    }

    /**
     * Joins the uids unquoted, e.g. [3, 7] gives uid in (3,7). Only enabled rows come back, in the
     * order SQLite yields them rather than the order of the list; a null element throws
     * NullPointerException at longValue().
     */
    public List<SdkCategory> queryCategoriesByUids(List<Long> categoryUids) {
        StringBuilder sb = new StringBuilder(64);
        for (Long uid : categoryUids) {
            sb.append(uid.longValue()).append(",");
        }

        String ids = "";
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
            ids = sb.toString();
        }

        String pSql = "select * from category where uid in (" + ids + ") and enable=1";
        Cursor cursor = database.rawQuery(pSql, null);
        List<SdkCategory> sdkCategories = readCategories(cursor);

        return sdkCategories;
    }

    /**
     * Same selection as queryCategoriesByUids, with each result wrapped by toCategoryOption.
     */
    public List<SdkCategoryOption> queryCategoryOptionsByUids(List<Long> categoryUids) {
        StringBuilder sb = new StringBuilder(64);
        for (Long uid : categoryUids) {
            sb.append(uid.longValue()).append(",");
        }

        String ids = "";
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
            ids = sb.toString();
        }

        String pSql = "select * from category where uid in (" + ids + ") and enable=1";
        Cursor cursor = database.rawQuery(pSql, null);
        List<SdkCategory> sdkCategories = readCategories(cursor);
        List<SdkCategoryOption> sdkCategoryOptions = new ArrayList<>(sdkCategories.size());
        for (SdkCategory category : sdkCategories) {
            sdkCategoryOptions.add(toCategoryOption(category));
        }

        return sdkCategoryOptions;
    }
}
