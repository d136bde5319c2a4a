/*
 * Declares the SceneMarketingRuleCustomerCategory table on BaseTable: the constructor sets
 * tableName, getInstance shares one instance, and createTable refreshes the inherited handle and
 * creates the table if absent.
 */
package cn.valririo.www.db;

/**
 * The customer categories a scene marketing rule applies to.
 */
public class SceneMarketingRuleCustomerCategoryTable extends BaseTable {
    private static SceneMarketingRuleCustomerCategoryTable instance;

    private SceneMarketingRuleCustomerCategoryTable() {
        tableName = "SceneMarketingRuleCustomerCategory";
    }

    public synchronized static SceneMarketingRuleCustomerCategoryTable getInstance() {
        if (instance == null) {
            instance = new SceneMarketingRuleCustomerCategoryTable();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // UNIQUE(uid) keeps one row per uid, while several rows may share a ruleUid or a
        // customerCategoryUid.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,ruleUid INTEGER,customerCategoryUid INTEGER,UNIQUE(uid));");
        return true;
    }
}
