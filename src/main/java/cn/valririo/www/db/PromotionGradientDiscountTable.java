/*
 * Creates the promotiongradientdiscount table, one row per uid, and an index on promotionRuleUid
 * so lookups by that column are quick. uid, promotionRuleUid, discountType and preferentialType
 * are NOT NULL. createTable fetches the database handle again before running its statements and
 * always returns true.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class PromotionGradientDiscountTable {
    private static PromotionGradientDiscountTable instance;
    private SQLiteDatabase database = ValririoDatabase.getDatabase();

    private PromotionGradientDiscountTable() {

    }

    public static synchronized PromotionGradientDiscountTable getInstance() {
        if (instance == null) {
            instance = new PromotionGradientDiscountTable();
        }

        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        String t = "promotiongradientdiscount";
        // IF NOT EXISTS keeps an existing table as it is, so a column added to this statement will
        // not appear in an existing table.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + t
                        + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "uid INTEGER NOT NULL,"
                        + "userId INT(10),"
                        + "promotionRuleUid INTEGER NOT NULL,"
                        + "promotionProductSelectionRuleUid INTEGER DEFAULT NULL,"
                        + "discountType TINYINT(2) NOT NULL,"
                        + "preferentialType TINYINT(2) NOT NULL DEFAULT 0,"
                        + "limitSameProduct TINYINT(2) DEFAULT 0,"
                        + "openCountScope TINYINT(2) DEFAULT 0,"
                        + "countScopeSelectionRuleUid INTEGER DEFAULT 0,"
                        + "UNIQUE(uid));"
        );
        createIndex();

        return true;
    }

    /**
     * The index is built only once; later calls find it there and do nothing.
     */
    public void createIndex() {
        database.execSQL("CREATE INDEX IF NOT EXISTS promotiongradientdiscount_promotionRuleUid ON promotiongradientdiscount (promotionRuleUid);");
    }
}
