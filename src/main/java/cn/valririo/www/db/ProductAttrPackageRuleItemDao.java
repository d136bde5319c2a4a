/*
 * Sets up the table of items that pair an attribute-package participation rule (ruleUserId,
 * ruleUid) with a promotion rule (promotionRuleUserId, promotionRuleUid). It also adds an index on
 * ruleUid for finding a rule's items. The lazily built instance provides schema creation only.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ProductAttrPackageRuleItemDao {

    private static ProductAttrPackageRuleItemDao instance;

    private SQLiteDatabase database = ValririoDatabase.getDatabase();

    public static synchronized ProductAttrPackageRuleItemDao getInstance() {
        if (instance == null) {
            instance = new ProductAttrPackageRuleItemDao();
        }

        return instance;
    }

    private ProductAttrPackageRuleItemDao() {
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // id INTEGER PRIMARY KEY makes id the SQLite rowid, so an insert without an id gets the
        // next free number.
        String sql = "CREATE TABLE IF NOT EXISTS productAttributePackagePaticipateRuleItem (" +
                "id INTEGER PRIMARY KEY," +
                "ruleUserId INT(10)," +
                "ruleUid BIGINT(19)," +
                "promotionRuleUserId INT(10)," +
                "promotionRuleUid BIGINT(19)," +
                "UNIQUE(id)" +
                ");";
        // The table must exist before createIndex runs, which is why the index step follows here;
        // the method returns true unless a statement throws.
        database.execSQL(sql);
        createIndex();
        return true;
    }

    public void createIndex() {
        // Uses the cached handle, which createTable has just refreshed from ValririoDatabase.
        String sql = "CREATE INDEX IF NOT EXISTS ruleUid ON productAttributePackagePaticipateRuleItem (ruleUid);";
        database.execSQL(sql);
    }
}
