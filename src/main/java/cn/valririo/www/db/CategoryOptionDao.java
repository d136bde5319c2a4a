/*
 * Singleton access to the categoryOption table, which holds one display-option row per category
 * (discount, e-shop name, visibility flags, order) keyed by a unique sdkCategoryUid. saveOption
 * inserts or updates by that uid, and queryOptions reads rows back and attaches each one's
 * SdkCategory through CategoryDao. The categoryOrder and hideFromClient columns here are the ones
 * CategoryDao's option queries sort and filter on.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class CategoryOptionDao {
    private static CategoryOptionDao instance;

    private SQLiteDatabase database;

    private CategoryOptionDao() {
        database = ValririoDatabase.getDatabase();
    }

    public synchronized static CategoryOptionDao getInstance() {
        if (instance == null) {
            instance = new CategoryOptionDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // UNIQUE(sdkCategoryUid) allows one option row per category; hideFromClient defaults to 0,
        // which the client filters treat as visible.
        String sql = "CREATE TABLE IF NOT EXISTS categoryOption (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "sdkCategoryUid INTEGER," +
                "discount TEXT," +
                "eShopDisplayName TEXT," +
                "hideFromEShop INTEGER," +
                "categoryOrder INTEGER DEFAULT 0," +
                "hideFromClient INTEGER DEFAULT 0," +
                "UNIQUE(sdkCategoryUid)" +
                ");";

        database.execSQL(sql);

        return true;
    }

    /**
     * Does nothing when an option for the category already exists. The option's SdkCategory must
     * be non-null, since its uid is read directly as the key.
     */
    public synchronized void insertOption(SdkCategoryOption sdkCategoryOption) {
        List<SdkCategoryOption> categoryOptions = queryOptions("sdkCategoryUid=?", new String[]{sdkCategoryOption.getSdkCategory().getUid() + ""});
        if (categoryOptions.size() > 0) {
            return;
        }

        ContentValues cv = new ContentValues();
        cv.put("sdkCategoryUid", sdkCategoryOption.getSdkCategory().getUid());
        // Discount is kept as TEXT; "100" is the default handed to toStringOrDefault, and
        // queryOptions applies the same "100" to empty stored values.
        cv.put("discount", NumberUtil2.toStringOrDefault(sdkCategoryOption.getDiscount(), "100"));
        cv.put("eShopDisplayName", sdkCategoryOption.geteShopDisplayName());
        cv.put("hideFromEShop", sdkCategoryOption.getHideFromEShop());
        cv.put("categoryOrder", sdkCategoryOption.getCategoryOrder());
        cv.put("hideFromClient", sdkCategoryOption.getHideFromClient());

        database.insert("categoryOption", null, cv);
    }

    /**
     * An option with no stored row is ignored, not inserted; every column is rewritten from the
     * given option.
     */
    public synchronized void updateOption(SdkCategoryOption sdkCategoryOption) {
        List<SdkCategoryOption> categoryOptions = queryOptions("sdkCategoryUid=?", new String[]{sdkCategoryOption.getSdkCategory().getUid() + ""});
        if (categoryOptions.size() == 0) {
            return;
        }

        ContentValues cv = new ContentValues();
        cv.put("sdkCategoryUid", sdkCategoryOption.getSdkCategory().getUid());
        cv.put("discount", NumberUtil2.toStringOrDefault(sdkCategoryOption.getDiscount(), "100"));
        cv.put("eShopDisplayName", sdkCategoryOption.geteShopDisplayName());
        cv.put("hideFromEShop", sdkCategoryOption.getHideFromEShop());
        cv.put("categoryOrder", sdkCategoryOption.getCategoryOrder());
        cv.put("hideFromClient", sdkCategoryOption.getHideFromClient());

        database.update("categoryOption", cv, "sdkCategoryUid=?", new String[]{sdkCategoryOption.getSdkCategory().getUid() + ""});
    }

    /**
     * sql is a WHERE clause over categoryOption with ? bound from params. Each row costs one more
     * category query, and a missing category leaves sdkCategory null with categoryUid 0.
     */
    public List<SdkCategoryOption> queryOptions(String sql, String[] params) {
        List<SdkCategoryOption> categoryOptions = new LinkedList<>();
        Cursor cursor = database.query("categoryOption", null, sql, params, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Fetched once, before the loop, because it is reused for every row.
                CategoryDao categoryDao = CategoryDao.getInstance();
                while (!cursor.isAfterLast()) {
                    long dbSdkCategoryUid = cursor.getLong(1);
                    String dbDiscount = cursor.getString(2);
                    String dbEShopDisplayName = cursor.getString(3);
                    int dbHideFromEShop = cursor.getInt(4);
                    int dbCategoryOrder = cursor.getInt(5);
                    int dbHideFromClient = cursor.getInt(6);

                    // Null or empty discount text is read as 100, matching the insert default;
                    // other non-numeric text makes new BigDecimal throw NumberFormatException.
                    if (dbDiscount == null || dbDiscount.equals("")) {
                        dbDiscount = "100";
                    }

                    SdkCategoryOption sdkCategoryOption = new SdkCategoryOption();
                    sdkCategoryOption.setDiscount(new BigDecimal(dbDiscount));
                    sdkCategoryOption.seteShopDisplayName(dbEShopDisplayName);
                    // The flags are true only when the stored value is exactly 1; any other value
                    // gives false.
                    sdkCategoryOption.setHideFromEShop(dbHideFromEShop == 1 ? true : false);
                    sdkCategoryOption.setCategoryOrder(dbCategoryOrder);
                    sdkCategoryOption.setHideFromClient(dbHideFromClient == 1 ? true : false);

                    List<SdkCategory> categories = categoryDao.queryCategories("uid=?", new String[]{"" + dbSdkCategoryUid});
                    SdkCategory sdkCategory = null;
                    if (categories.size() > 0) {
                        sdkCategory = categories.get(0);
                    }
                    sdkCategoryOption.setSdkCategory(sdkCategory);
                    if (sdkCategory != null) {
                        sdkCategoryOption.setCategoryUid(sdkCategory.getUid());
                    } else {
                        sdkCategoryOption.setCategoryUid(0L);
                    }
                    categoryOptions.add(sdkCategoryOption);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return categoryOptions;
    }

    /**
     * Upsert by category uid; the inner synchronized calls re-enter this instance's lock, and each
     * repeats the lookup before writing.
     */
    public synchronized void saveOption(SdkCategoryOption sdkCategoryOption) {
        List<SdkCategoryOption> options = queryOptions("sdkCategoryUid=?", new String[]{"" + sdkCategoryOption.getSdkCategory().getUid()});
        if (options.size() == 0) {
            insertOption(sdkCategoryOption);
        } else {
            updateOption(sdkCategoryOption);
        }
    }
}
