/*
 * Defines the CustomerPointExchangeRuleItem table, whose rows point to an exchange rule through
 * customerPointExchangeRuleUid, plus an index on that column. Only schema work is done here:
 * createTable builds the table and then calls createIndex. No query or read method is defined for
 * this table.
 */
package cn.valririo.www.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 会员积分兑换规则项目
 *
 * @see cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRuleItem
 */
public class CustomerPointExchangeRuleItemTable {
    private static CustomerPointExchangeRuleItemTable instance;
    private        SQLiteDatabase                     database;

    private CustomerPointExchangeRuleItemTable() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized CustomerPointExchangeRuleItemTable getInstance() {
        if (instance == null) {
            instance = new CustomerPointExchangeRuleItemTable();
        }
        return instance;
    }

    /**
     * 创建表
     *
     * @return true
     */
    public boolean createTable() {
        // Refetches the handle, which createIndex also uses.
        database = ValririoDatabase.getDatabase();
        String id = "`id` INTEGER PRIMARY KEY AUTOINCREMENT,";                                                  //本地自增长主键
        String userId = "`userId` INT(10) NOT NULL,";
        String uid = "`uid` BIGINT(19) NOT NULL,";                                                              //uid
        String customerpointexchangeruleuid = "`customerPointExchangeRuleUid` BIGINT(19) NOT NULL,";            //对应的规则id
        String giftQuantity = "`giftQuantity` DECIMAL(10,2) NOT NULL,";                                         //赠送数量
        String amountToExchange = "`amountToExchange` DECIMAL(10,2) NULL DEFAULT NULL,";                        //兑换金额
        String pointToExchange = "`pointToExchange` DECIMAL(10,2) NULL DEFAULT NULL,";                          //兑换积分
        // uid is unique across the table, so an item uid can belong to only one rule row.
        String unique = "UNIQUE(uid)";
        String sql = "CREATE TABLE IF NOT EXISTS CustomerPointExchangeRuleItem ("
                + id
                + userId
                + uid
                + customerpointexchangeruleuid
                + giftQuantity
                + amountToExchange
                + pointToExchange
                + unique + ");";
        database.execSQL(sql);
        // The index can only be built once the table exists, so this call must follow the execSQL
        // above.
        createIndex();
        return true;
    }

    /**
     * 创建索引
     */
    public void createIndex() {
        String indexName = "CustomerPointExchangeRuleItem_customerPointExchangeRuleUid";
        String sql = "CREATE INDEX IF NOT EXISTS " + indexName + " ON CustomerPointExchangeRuleItem (customerPointExchangeRuleUid);";
        database.execSQL(sql);
    }

}
