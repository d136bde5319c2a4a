/*
 * Creates the subsidyrule table and counts its enabled rules, through a single lazily created
 * instance.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class SubsidyRuleDao {
    private static SubsidyRuleDao instance;
    private SQLiteDatabase database;

    private SubsidyRuleDao() {
        database = ValririoDatabase.getDatabase();
    }

    public synchronized static SubsidyRuleDao getInstance() {
        if (instance == null) {
            instance = new SubsidyRuleDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        StringBuilder sb = new StringBuilder();

        // UNIQUE(uid) allows one rule per uid, but uid is nullable, and SQLite lets any number of
        // NULL uids coexist.
        sb.append("CREATE TABLE IF NOT EXISTS subsidyrule (")
                .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("userId INT(10),")
                .append("uid BIGINT(19),")
                .append("ruleName VARCHAR(50),")
                .append("ruleType INT,")
                .append("subsidyAmount decimal(10,2),")
                .append("subsidyDay INT(10),")
                .append("resetSubsidies INT,")
                .append("isWhole INT,")
                .append("enable INT,")
                .append("createdDateTime TEXT,")
                .append("sysUpdateDatetime TEXT,")
                .append("UNIQUE(uid));");

        database.execSQL(sb.toString());
        return true;
    }

    /**
     * Counts through ValririoDatabase.countRows rather than this instance's database field, so it
     * does not depend on createTable having run on this instance.
     */
    public long countEnabled() {
        return ValririoDatabase.countRows("subsidyrule", "enable=1",null);
    }

    /**
     * Any count above zero means true. The count goes through getInstance, which returns this same
     * singleton.
     */
    public boolean hasEnabledRules() {
        return SubsidyRuleDao.getInstance().countEnabled() > 0;
    }
}
