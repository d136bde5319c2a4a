/*
 * Creates the promotiongift table, one row per uid, plus an index on promotionRuleUid. The
 * database handle is fetched once when the single instance is built and fetched again in
 * createTable. createTable returns a constant false whether or not anything was created.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 促销赠送规则数据表
 */
public class PromotionGiftTable {
    private static PromotionGiftTable instance;
    /**
     * Read when the instance is first built; createTable replaces it with a fresh call to the same
     * getter.
     */
    private SQLiteDatabase database = ValririoDatabase.getDatabase();

    private PromotionGiftTable() {

    }

    public static synchronized PromotionGiftTable getInstance() {
        if (instance == null) {
            instance = new PromotionGiftTable();
        }

        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        String t = "promotiongift";
        database.execSQL("CREATE TABLE IF NOT EXISTS " + t
                        + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "uid INTEGER,"
                        + "userId INTEGER,"
                        + "promotionRuleUid INTEGER,"
                        + "basketProductsAndCount TEXT,"
                        + "giftProductsAndCount TEXT,"
                        + "basketProductOptionQuantity INT(10) DEFAULT NULL,"
                        + "giftProductOptionQuantity INT(10) DEFAULT NULL,"
                        + "basketSelectionAndCount TEXT,"
                        + "giftSelectionAndCount TEXT,"
                        + "limitTimes INT(10) DEFAULT NULL,"
                        + "promotionType INT(4) DEFAULT 0," // 促销类型
                        + "UNIQUE(uid));"
        );
        createIndex();

        return false;
    }

    /**
     * IF NOT EXISTS makes repeat calls harmless. The index lets queries filtered by
     * promotionRuleUid avoid scanning the whole table.
     */
    public void createIndex() {
        database.execSQL("CREATE INDEX IF NOT EXISTS promotiongift_promotionRuleUid ON promotiongift (promotionRuleUid);");
    }
}
