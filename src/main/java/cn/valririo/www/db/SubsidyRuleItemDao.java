/*
 * Creates the subsidyruleitem table, through a single lazily created instance.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class SubsidyRuleItemDao {
    private static SubsidyRuleItemDao instance;
    private SQLiteDatabase database;

    private SubsidyRuleItemDao() {
        database = ValririoDatabase.getDatabase();
    }

    public synchronized static SubsidyRuleItemDao getInstance() {
        if (instance == null) {
            instance = new SubsidyRuleItemDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        StringBuilder sb = new StringBuilder();

        // Each row pairs a rule's ruleUserId and ruleUid with a customer user, customer category
        // or department uid, and all of these are nullable. There is no UNIQUE constraint, so
        // duplicate pairings can be stored.
        sb.append("CREATE TABLE IF NOT EXISTS subsidyruleitem (")
                .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("ruleUserId INT(10),")
                .append("ruleUid BIGINT(19),")
                .append("customerUserId INT(10),")
                .append("customerCategoryUid BIGINT(19),")
                .append("departmentUid BIGINT(19));");

        database.execSQL(sb.toString());
        return true;
    }
}
