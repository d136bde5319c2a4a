/*
 * Creates the promotiongradientdiscountitem table and an index on its promotiongradientdiscountUid
 * column. uid, promotiongradientdiscountUid and requireQuantity are declared NOT NULL, and uid is
 * unique. The shared instance holds a database handle from ValririoDatabase, which createTable
 * fetches again, and createTable always returns true.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class PromotionGradientDiscountItemTable {
    private static PromotionGradientDiscountItemTable instance;
    private SQLiteDatabase database = ValririoDatabase.getDatabase();

    private PromotionGradientDiscountItemTable() {

    }

    public static synchronized PromotionGradientDiscountItemTable getInstance() {
        if (instance == null) {
            instance = new PromotionGradientDiscountItemTable();
        }

        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        String t = "promotiongradientdiscountitem";
        database.execSQL("CREATE TABLE IF NOT EXISTS " + t
                        + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "uid INTEGER NOT NULL,"
                        + "userId INT(10),"
                        + "promotiongradientdiscountUid INTEGER NOT NULL,"
                        + "requireQuantity DECIMAL(10,2) NOT NULL," // 要求数量
                        + "discount DECIMAL(10,5) DEFAULT NULL," // 折扣
                        + "deductAmount DECIMAL(10,2) DEFAULT NULL," // 满减金额
                        + "specialAmount DECIMAL(10,2) DEFAULT NULL," // 特价金额
                        + "UNIQUE(uid));"
        );
        // The index is created only after the table statement, since it refers to that table by
        // name.
        createIndex();

        return true;
    }

    /**
     * IF NOT EXISTS lets this run on every createTable call without failing once the index exists.
     */
    public void createIndex() {
        database.execSQL("CREATE INDEX IF NOT EXISTS promotiongradientdiscountitem_promotiongradientdiscountUid ON promotiongradientdiscountitem (promotiongradientdiscountUid);");
    }
}
