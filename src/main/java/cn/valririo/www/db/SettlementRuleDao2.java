/*
 * Creates the settlementrule table through a single instance from the synchronized getInstance;
 * createTable first refreshes the handle from ValririoDatabase and then creates the table if
 * absent.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 订单结账相关方法的数据访问层
 */
public class SettlementRuleDao2 {

    private static SettlementRuleDao2 instance;

    public synchronized static SettlementRuleDao2 getInstance() {
        if (null == instance) {
            instance = new SettlementRuleDao2();
        }

        return instance;
    }

    private SQLiteDatabase database;

    private SettlementRuleDao2() {
        database = ValririoDatabase.getDatabase();
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // UNIQUE(uid) keeps one rule per uid; the discount name and type are free text of up to
        // 255 characters, and forUserId has no default.
        database.execSQL("CREATE TABLE IF NOT EXISTS settlementrule (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,discountName VARCHAR(255),discountType VARCHAR(255),forUserId INTEGER,UNIQUE(uid));");
        return true;
    }

}
