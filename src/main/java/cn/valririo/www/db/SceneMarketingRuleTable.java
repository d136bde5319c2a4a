/*
 * Declares the SceneMarketingRule table on BaseTable: the constructor sets tableName, getInstance
 * shares one instance, and createTable refreshes the inherited handle and creates the table if
 * absent.
 */
package cn.valririo.www.db;

/**
 * Scene marketing rules as synced; read by the discount engine's SceneMarketingProductSelectionRuleDao.
 */
public class SceneMarketingRuleTable extends BaseTable {
    private static SceneMarketingRuleTable instance;

    private SceneMarketingRuleTable() {
        tableName = "SceneMarketingRule";
    }

    public synchronized static SceneMarketingRuleTable getInstance() {
        if (instance == null) {
            instance = new SceneMarketingRuleTable();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // The date fields and cronExpression are plain text that nothing here parses; UNIQUE(uid)
        // keeps one row per uid.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,name TEXT,marketingType INTEGER,startDatetime TEXT,endDatetime TEXT,excludeDateTime TEXT,cronExpression TEXT,isIncludeAll INTEGER,couponNotAllow INTEGER,enable INTEGER,UNIQUE(uid));");
        return true;
    }
}
