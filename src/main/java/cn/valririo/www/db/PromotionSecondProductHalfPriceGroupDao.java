/*
 * Creates the promotionsecondproducthalfpricegroup table, one row per second-item promotion group,
 * plus an index on promotionRuleUid. Each row holds secondProductDiscount, limitSameProduct and a
 * product selection rule uid. Schema setup only, through a shared instance.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 第二件商品
 */

public class PromotionSecondProductHalfPriceGroupDao {

    private SQLiteDatabase database;

    private static PromotionSecondProductHalfPriceGroupDao instance;

    private PromotionSecondProductHalfPriceGroupDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized PromotionSecondProductHalfPriceGroupDao getInstance() {
        if (instance == null) {
            instance = new PromotionSecondProductHalfPriceGroupDao();
        }
        return instance;
    }

    public boolean createTable() {
        // Takes the current database from ValririoDatabase. SQLite does not enforce the
        // DECIMAL(10,5) precision; the column only gets numeric affinity.
        database = ValririoDatabase.getDatabase();
        // 第二件的活动
        database.execSQL("CREATE TABLE IF NOT EXISTS promotionsecondproducthalfpricegroup (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "promotionRuleUid INTEGER," +
                "uid INTEGER," +
                "secondProductDiscount DECIMAL(10,5)," +
                "limitSameProduct SMALLINT(4)," +
                "promotionProductSelectionRuleUid INTEGER," +
                "UNIQUE(uid)" +
                ");");
        createIndexes();
        // Returns true whether the table was just created or already present.
        return true;
    }

    /**
     * Lets groups be looked up by their rule uid; IF NOT EXISTS makes repeated calls do nothing.
     */
    public void createIndexes() {
        // 寻找第二件的活动的时候
        database.execSQL("CREATE INDEX IF NOT EXISTS promotionsecondproducthalfpricegroup_promotionRuleUid ON promotionsecondproducthalfpricegroup (promotionRuleUid);");
    }
}
