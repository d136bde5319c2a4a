/*
 * Creates the promotionsecondproducthalfprice table of product-pool items for second-item
 * promotions, together with its two indexes. createTable sets the handle, builds the table and
 * then calls createIndexes. No rows are read or written here.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 活动里的第二件商品 的商品池item（和promotionsecondproducthalfpricegroup有关系）
 */

public class PromotionSecondProductHalfPriceDao {

    private SQLiteDatabase database;

    private static PromotionSecondProductHalfPriceDao instance;

    private PromotionSecondProductHalfPriceDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized PromotionSecondProductHalfPriceDao getInstance() {
        if (instance == null) {
            instance = new PromotionSecondProductHalfPriceDao();
        }
        return instance;
    }

    public boolean createTable() {
        // Takes the current database from ValririoDatabase. Rows are pool items tied to a group
        // through promotionSecondProductHalfPriceGroupUid.
        database = ValririoDatabase.getDatabase();
        // 第二件的活动里的商品池
        database.execSQL("CREATE TABLE IF NOT EXISTS promotionsecondproducthalfprice (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "userId INTEGER," +
                "promotionRuleUid INTEGER," +
                "productUid INTEGER," +
                "promotionSecondProductHalfPriceGroupUid INTEGER," +
                "UNIQUE(uid)" +
                ");");
        createIndexes();
        // Returns true whether the table was created or already existed.
        return true;
    }

    /**
     * The composite index leads with promotionRuleUid, so it serves lookups by rule alone or by
     * rule and product together. Group lookups use the second index.
     */
    public void createIndexes() {
        // 按活动规则和商品查找，以及按分组查找
        database.execSQL("CREATE INDEX IF NOT EXISTS promotionsecondproducthalfprice_promotionRuleUid_productUid ON promotionsecondproducthalfprice (promotionRuleUid, productUid);");
        database.execSQL("CREATE INDEX IF NOT EXISTS promotionsecondproducthalfprice_groupUid ON promotionsecondproducthalfprice (promotionSecondProductHalfPriceGroupUid);");
    }
}
