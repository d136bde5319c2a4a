/*
 * Creates the passProductPromotion table, which links a pass product uid to a product uid. The
 * singleton keeps a database handle from ValririoDatabase, and createTable refreshes that handle
 * before it runs the statement.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 通票营销规则数据访问类
 */
public class PassProductPromotionDao {
    private static PassProductPromotionDao instance;

    public static synchronized PassProductPromotionDao getInstance() {
        if (instance == null) {
            instance = new PassProductPromotionDao();
        }

        return instance;
    }

    private SQLiteDatabase database;

    private PassProductPromotionDao() {
        database = ValririoDatabase.getDatabase();
    }

    public void createTable() {
        database = ValririoDatabase.getDatabase();
        // The id columns default to 0 instead of NULL, and UNIQUE(uid) rejects a second row with
        // the same uid.
        String string = "CREATE TABLE IF NOT EXISTS passProductPromotion (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INT(19) DEFAULT 0,userId INTEGER DEFAULT 0,passProductUid INT(19) DEFAULT 0,createUserId INTEGER DEFAULT 0,productUid INT(19) DEFAULT 0,enable TINYINT(2) DEFAULT 1,UNIQUE(uid));";
        database.execSQL(string);
    }
}
