/*
 * Manages the promotionproductdiscount table of discounted products in promotion rules and builds
 * SdkPromotionProductDiscount objects from its rows. queryDiscounts reads each row by column
 * position. It then looks up the product through ProductDao and the rule through PromotionRuleDao
 * using the stored uids, so those tables must be in the same database. createTable builds the
 * table and then calls createIndexes for the promotionRuleUid index.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionProductDiscount;
import cn.valririo.www.vo.SdkPromotionRule;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 飞店规则——打折商品
 */
public class PromotionProductDiscountDao {
    /**
     * Handle set by the constructor and replaced whenever createTable runs.
     */
    private SQLiteDatabase database;

    private static PromotionProductDiscountDao instance;

    private PromotionProductDiscountDao() {
        database = ValririoDatabase.getDatabase();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. The constructor caches
     * the database handle from ValririoDatabase.
     */
    public static synchronized PromotionProductDiscountDao getInstance() {
        if (instance == null) {
            instance = new PromotionProductDiscountDao();
        }
        return instance;
    }

    public boolean createTable() {
        // Re-reads the handle so the table is built on the database ValririoDatabase holds now, not
        // on the one cached when the singleton was made.
        database = ValririoDatabase.getDatabase();
        // 创建飞店规则打折的表
        database.execSQL("CREATE TABLE IF NOT EXISTS promotionproductdiscount (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "userId INTEGER," +
                "productUid INTEGER," +
                "discount DECIMAL(10,5)," +
                "promotionRuleUid INTEGER," +
                "promotionProductSelectionRuleUid BIGINT(19)," +
                "discountPrice DECIMAL(10,2)," +
                "discountType TINYINT(4)," +
                "requireAmount DECIMAL(10,2)," +
                "UNIQUE(uid)" +
                ");");
        createIndexes();
        // Returns false after building the table and its index.
        return false;
    }

    /**
     * Uses the handle cached by the constructor or by createTable; IF NOT EXISTS makes repeated
     * calls do nothing.
     */
    public void createIndexes() {
        // 使用了promotionproductdiscount这个表的地方是SdkPromotionProductDiscount
        // 使用promotionRuleUid作为key
        database.execSQL("CREATE INDEX IF NOT EXISTS promotionproductdiscount_promotionRuleUid ON promotionproductdiscount (promotionRuleUid);");
    }

    public ArrayList<SdkPromotionProductDiscount> queryDiscounts(String selection, String[] selectionArgs) {
        // The result is never null: it is empty when the cursor is null or no row matches.
        ArrayList<SdkPromotionProductDiscount> result = new ArrayList<>();
        Cursor cursor = database.query("promotionproductdiscount", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            // The finally block closes the cursor even when a BigDecimal parse or a nested lookup
            // throws.
            try {
            if (cursor.moveToFirst()) {
                ProductDao productDao = ProductDao.getInstance();
                PromotionRuleDao promotionRuleDao = PromotionRuleDao.getInstance();
                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(1);
                    long userId = cursor.getLong(2);
                    long productUid = cursor.getLong(3);
                    // The discount column must hold non-null numeric text, because it is parsed
                    // with no fallback.
                    BigDecimal discount = new BigDecimal(cursor.getString(4));
                    long promotionRuleUid = cursor.getLong(5);
                    long promotionProductSelectionRuleUid = cursor.getLong(6);
                    String discountPriceStr = cursor.getString(7);
                    // A missing discountPrice is read as 0, so a row with no price yields a
                    // discountPrice of 0.
                    if (discountPriceStr == null) {
                        discountPriceStr = "0";
                    }
                    BigDecimal discountPrice = new BigDecimal(discountPriceStr);
                    short discountType = cursor.getShort(8);
                    // requireAmount is set on the object only when the column is non-null;
                    // otherwise the object keeps its own default.
                    String requireAmountStr = cursor.getString(9);

                    // Each row costs two more queries, one for the product and one for the rule,
                    // so n discounts mean 2n lookups.
                    SdkProduct sdkProduct = productDao.querySingleProduct("uid=?", new String[]{productUid + ""});
                    ArrayList<SdkPromotionRule> sdkPromotionRules = promotionRuleDao.queryRules("uid=?", new String[]{promotionRuleUid + ""});
                    SdkPromotionRule sdkPromotionRule = null;
                    // With no matching rule the discount is built with a null rule. UNIQUE(uid) on
                    // promotionrule means at most one rule can match.
                    if (sdkPromotionRules.size() > 0) {
                        sdkPromotionRule = sdkPromotionRules.get(0);
                    }
                    SdkPromotionProductDiscount discountObj = new SdkPromotionProductDiscount(uid, sdkPromotionRule, sdkProduct, discount);
                    discountObj.setPromotionProductSelectionRuleUid(promotionProductSelectionRuleUid);
                    discountObj.setDiscountPrice(discountPrice);
                    discountObj.setDiscountType(discountType);
                    if (requireAmountStr != null) {
                        discountObj.setRequireAmount(new BigDecimal(requireAmountStr));
                    }
                    result.add(discountObj);
                    cursor.moveToNext();
                }

            }
            } finally {
                cursor.close();
            }
        }
        return result;
    }
}
