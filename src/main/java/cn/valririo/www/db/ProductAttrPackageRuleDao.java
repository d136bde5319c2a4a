/*
 * Creates the table of participation rules for attribute packages, keyed by uid, and an index on
 * packageUid so that finding a package's rules need not scan the whole table. The shared instance
 * only sets up schema; it offers no reads or writes.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ProductAttrPackageRuleDao {

    private static ProductAttrPackageRuleDao instance;

    private SQLiteDatabase database = ValririoDatabase.getDatabase();

    public static synchronized ProductAttrPackageRuleDao getInstance() {
        if (instance == null) {
            instance = new ProductAttrPackageRuleDao();
        }

        return instance;
    }

    private ProductAttrPackageRuleDao() {
    }

    /**
     * The table is created before its index, because the index refers to it. The method returns
     * true unless execSQL throws, and IF NOT EXISTS on both statements makes reruns harmless.
     */
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS productAttributePackagePaticipateRule (" +
                "uid BIGINT(19) PRIMARY KEY," +
                "userId INT(10)," +
                "packageUid BIGINT(19)," +
                "promotionType INT(4)," +
                "includeType INT(4)," +
                "UNIQUE(uid)" +
                ");";
        database.execSQL(sql);
        createIndex();
        return true;
    }

    public void createIndex() {
        // Uses the cached handle, which createTable has just refreshed from ValririoDatabase.
        String sql = "CREATE INDEX IF NOT EXISTS packageUid ON productAttributePackagePaticipateRule (packageUid);";
        database.execSQL(sql);
    }
}
