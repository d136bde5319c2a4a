/*
 * Defines the customergroupcateext table through createTable. That method refreshes its handle
 * from ValririoDatabase first and uses CREATE TABLE IF NOT EXISTS, so repeat calls leave an
 * existing table and its rows untouched.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * Only creates the customergroupcateext table. It holds its own handle taken from ValririoDatabase.
 */
public class CustomerGroupCateExtDao {
    private static cn.valririo.www.db.CustomerGroupCateExtDao singleton;

    public static synchronized cn.valririo.www.db.CustomerGroupCateExtDao getInstance() {
        if (singleton == null) {

            singleton = new cn.valririo.www.db.CustomerGroupCateExtDao();
        }
        return singleton;
    }

    private SQLiteDatabase database;

    private CustomerGroupCateExtDao() {
        database = ValririoDatabase.getDatabase();
    }

    /**
     * 创建“客户群”分类信息表
     */
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // No UNIQUE constraint is declared, so the table itself does not stop two rows from
        // sharing a customerUid.
        String customerGroupBuyRestrictTableCreateSql = "CREATE TABLE IF NOT EXISTS customergroupcateext ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "customerUid INTEGER,"
                + "md5Tel TEXT,"
                + "whiteListStatus INT,"
                + "residentCardStatus INT,"
                + "createdDatetime TEXT,"
                + "updatedDatetime TEXT,"
                + "belongUserId INTEGER,"
                + "residentCardUid VARCHAR(50)"
                + ");";
        database.execSQL(customerGroupBuyRestrictTableCreateSql);
        return true;
    }
}
