/*
 * Creates the settlementruleselect table through a single instance from the synchronized
 * getInstance; createTable first refreshes the handle from ValririoDatabase and then creates the
 * table if absent.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class SettlementRuleSelectDao2 {

    private static SettlementRuleSelectDao2 instance;

    public synchronized static SettlementRuleSelectDao2 getInstance() {
        if (null == instance) {
            instance = new SettlementRuleSelectDao2();
        }

        return instance;
    }

    private SQLiteDatabase database;

    private SettlementRuleSelectDao2() {
        database = ValririoDatabase.getDatabase();
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // Each row refers to a rule through settlementRuleUid and carries a priority; the
        // promotion rule name and uid default to NULL, and UNIQUE(uid) keeps one row per uid.
        database.execSQL("CREATE TABLE IF NOT EXISTS settlementruleselect (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,settlementRuleUid INTEGER,priority INTEGER,discountName VARCHAR(255),discountType VARCHAR(255),promotionRuleName VARCHAR(255) DEFAULT NULL,promotionRuleUid INTEGER DEFAULT NULL,UNIQUE(uid));");
        return true;
    }

}
