/*
 * Declares the SceneMarketingProductSelectionRuleItem table on BaseTable: the constructor sets
 * tableName, getInstance shares one instance, and createTable refreshes the inherited handle and
 * creates the table if absent.
 */
package cn.valririo.www.db;

/**
 * The products, categories, tags and brands a scene marketing rule includes or excludes.
 */
public class SceneMarketingProductSelectionRuleItemTable extends BaseTable {
    private static SceneMarketingProductSelectionRuleItemTable instance;

    private SceneMarketingProductSelectionRuleItemTable() {
        tableName = "SceneMarketingProductSelectionRuleItem";
    }

    public synchronized static SceneMarketingProductSelectionRuleItemTable getInstance() {
        if (instance == null) {
            instance = new SceneMarketingProductSelectionRuleItemTable();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // UNIQUE(uid) keeps one row per uid, while many rows may share a ruleUid; entityType is
        // stored as text and entityKey as an integer.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,ruleUid INTEGER,entityType TEXT,entityKey INTEGER,includeType INTEGER,UNIQUE(uid));");
        return true;
    }
}
