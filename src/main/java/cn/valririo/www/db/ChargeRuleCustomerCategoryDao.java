/*
 * Creates the chargerulecustomercategory table through a lazily built shared instance. Each row
 * links a rule, by ruleUserId and ruleUid, to a customerCategoryUid. No UNIQUE constraint is
 * declared, so the same pairing can be stored more than once.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ChargeRuleCustomerCategoryDao {

    private static ChargeRuleCustomerCategoryDao instance;

    private SQLiteDatabase database = ValririoDatabase.getDatabase();

    private ChargeRuleCustomerCategoryDao() {
    }

    public static synchronized ChargeRuleCustomerCategoryDao getInstance() {
        if (instance == null) {
            instance = new ChargeRuleCustomerCategoryDao();
        }
        return instance;
    }

    public boolean createTable() {
        // The handle is reloaded so the DDL runs against the database current at this call.
        database = ValririoDatabase.getDatabase();

        //创建为数据表的sql
        StringBuilder createTableSql = new StringBuilder("CREATE TABLE IF NOT EXISTS " +
                "chargerulecustomercategory (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "ruleUserId INTEGER," +
                "ruleUid INTEGER," +
                "customerCategoryUid INTEGER" +
                ");");
        database.execSQL(createTableSql.toString());
        return true;
    }
}
