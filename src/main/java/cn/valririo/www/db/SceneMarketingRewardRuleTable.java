/*
 * Declares the SceneMarketingRewardRule table on BaseTable: the constructor sets tableName,
 * getInstance shares one instance, and createTable refreshes the inherited handle and creates the
 * table if absent.
 */
package cn.valririo.www.db;

/**
 * The rewards of a scene marketing rule.
 */
public class SceneMarketingRewardRuleTable extends BaseTable {
    private static SceneMarketingRewardRuleTable instance;

    private SceneMarketingRewardRuleTable() {
        tableName = "SceneMarketingRewardRule";
    }

    public synchronized static SceneMarketingRewardRuleTable getInstance() {
        if (instance == null) {
            instance = new SceneMarketingRewardRuleTable();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // rewardValue is declared DECIMAL(10,5), which SQLite stores with numeric affinity rather
        // than as a fixed-point number.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,ruleUid INTEGER,rewardType INTEGER,rewardValue DECIMAL(10,5),UNIQUE(uid));");
        return true;
    }
}
