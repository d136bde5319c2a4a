/*
 * Creates the CustomerPointExchangeRule table and turns cursor rows into rule objects. It runs no
 * queries itself: callers position a cursor and pass it in. readRule maps the first twenty columns
 * by position, and readRuleWithItem wraps that rule with an optional rule item whose columns are
 * found by name. The positional mapping holds only while the columns keep the order declared in
 * createTable.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRule;
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRuleItem;
import cn.valririo.www.mo.CustomerPointExchangeRuleWithItem;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.NumberUtil2;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 会员积分兑换规则
 *
 * @see SyncCustomerPointExchangeRule
 */
public class CustomerPointExchangeRuleTable {

    private static CustomerPointExchangeRuleTable instance;
    private        SQLiteDatabase                 database;

    private CustomerPointExchangeRuleTable() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized CustomerPointExchangeRuleTable getInstance() {
        if (instance == null) {
            instance = new CustomerPointExchangeRuleTable();
        }
        return instance;
    }

    /**
     * 创建表
     *
     * @return true
     */
    public boolean createTable() {
        // Refetches the handle so that the table is created in the current database.
        database = ValririoDatabase.getDatabase();
        String id = "`id` INTEGER PRIMARY KEY AUTOINCREMENT,";                              //本地自增长主键
        String userId = "`userId` INT(10) NOT NULL,";
        String uid = "`uid` BIGINT(19) NOT NULL,";
        String giftType = "`giftType` SMALLINT(4) NOT NULL,";                               //优惠类型
        String giftUserId = "`giftUserId` INT(10) NOT NULL,";
        String giftUid = "`giftUid` BIGINT(19) NOT NULL,";                                  //赠品uid
        String giftQuantity = "`giftQuantity` DECIMAL(10,2) NOT NULL,";                     //赠送数量
        String amountToExchange = "`amountToExchange` DECIMAL(10,2) NULL DEFAULT NULL,";    //兑换金额
        String pointToExchange = "`pointToExchange` DECIMAL(10,2) NULL DEFAULT NULL,";      //兑换积分
        String maxQuantity = "`maxQuantity` INT(10) NULL DEFAULT NULL,";                    //最高兑换次数
        String exchangedQuantity = "`exchangedQuantity` INT(10) NULL DEFAULT NULL,";        //已兑换次数
        String exchangePersonLimit = "`exchangePersonLimit` INT(10) NULL DEFAULT NULL,";    //每人可兑换次数
        String createdDateTime = "`createdDateTime` DATETIME NOT NULL,";                    //创建时间
        String updateDateTime = "`updateDateTime` DATETIME NULL DEFAULT NULL,";             //最近一次更新时间
        String enable = "`enable` SMALLINT(4) NOT NULL,";                                   //是否可用
        String description = "`description` VARCHAR(200) NULL DEFAULT NUL,";                //描述
        String startDate = "`startDate` DATETIME NULL DEFAULT NULL,";                       //开始日期
        String endDate = "`endDate` DATETIME NULL DEFAULT NULL,";                           //结束日期
        String cronExpression = "`cronExpression` VARCHAR(200) DEFAULT NULL,";              //Crontab规则
        String excludeDateTime = "`excludeDateTime` VARCHAR(500) DEFAULT NULL,";            //排除日期
        // uid is unique, so a rule stored twice with the same uid cannot produce a second row
        // through a plain insert.
        String unique = "UNIQUE(uid)";
        String sql = "CREATE TABLE IF NOT EXISTS CustomerPointExchangeRule ("
                + id
                + userId
                + uid
                + giftType
                + giftUserId
                + giftUid
                + giftQuantity
                + amountToExchange
                + pointToExchange
                + maxQuantity
                + exchangedQuantity
                + exchangePersonLimit
                + createdDateTime
                + updateDateTime
                + enable
                + description
                + startDate
                + endDate
                + cronExpression
                + excludeDateTime
                + unique + ");";
        database.execSQL(sql);
        return true;
    }

    /**
     * 读取一行
     *
     * @param cursor 游标
     * @return 读到的对象
     */
    public SyncCustomerPointExchangeRule readRule(Cursor cursor) {
        // The cursor must already sit on a row whose columns start with this table's columns in
        // declaration order: 0 id (not read), 1 userId, 2 uid, and so on up to 19 excludeDateTime.
        // A projection that drops or reorders any of them shifts every later field.
        SyncCustomerPointExchangeRule rule = new SyncCustomerPointExchangeRule();
        rule.setUserId(cursor.getInt(1));
        rule.setUid(cursor.getLong(2));
        rule.setGiftType(cursor.getShort(3));
        rule.setGiftUserId(cursor.getInt(4));
        rule.setGiftUid(cursor.getLong(5));
        // Decimal columns come back as text and are converted by NumberUtil2.parseDecimal.
        // amountToExchange and pointToExchange may be NULL, so the text passed on can be null.
        rule.setGiftQuantity(NumberUtil2.parseDecimal(cursor.getString(6)));
        rule.setAmountToExchange(NumberUtil2.parseDecimal(cursor.getString(7)));
        rule.setPointToExchange(NumberUtil2.parseDecimal(cursor.getString(8)));
        rule.setMaxQuantity(cursor.getInt(9));
        rule.setExchangedQuantity(cursor.getInt(10));
        rule.setExchangePersonLimit(cursor.getInt(11));
        // Date columns are stored as text and parsed by DateUtil.parseDateTime. updateDateTime,
        // startDate and endDate allow NULL, so the string handed over may be null.
        rule.setCreatedDateTime(DateUtil.parseDateTime(cursor.getString(12)));
        rule.setUpdateDateTime(DateUtil.parseDateTime(cursor.getString(13)));
        rule.setEnable(cursor.getShort(14));
        rule.setDescription(cursor.getString(15));
        rule.setStartDate(DateUtil.parseDateTime(cursor.getString(16)));
        rule.setEndDate(DateUtil.parseDateTime(cursor.getString(17)));
        // cronExpression and excludeDateTime are copied as raw strings, and nothing here
        // interprets them.
        rule.setCronExpression(cursor.getString(18));
        rule.setExcludeDateTime(cursor.getString(19));
        return rule;
    }

    /**
     * 读取一行
     *
     * @param cursor 游标
     * @return 读到的对象
     */
    public CustomerPointExchangeRuleWithItem readRuleWithItem(Cursor cursor) {
        CustomerPointExchangeRuleWithItem item = new CustomerPointExchangeRuleWithItem();
        // The rule part always comes from the first twenty positions, so a joined cursor must put
        // this table's columns first.
        item.setRule(readRule(cursor));
        // getColumnIndex returns -1 when no column has exactly that name. A cursor over this table
        // alone, or one whose item columns are not labelled item.uid and so on, yields a wrapper
        // holding only the rule. A NULL item.uid is treated the same way.
        int colIndex = cursor.getColumnIndex("item.uid");
        if (colIndex > -1 && !cursor.isNull(colIndex)) {
            SyncCustomerPointExchangeRuleItem itemT = new SyncCustomerPointExchangeRuleItem();
            itemT.setUid(cursor.getLong(cursor.getColumnIndex("item.uid")));
            // The other item columns are looked up by name with no -1 check, so once item.uid is
            // present, item.giftQuantity, item.amountToExchange and item.pointToExchange must be
            // present too.
            itemT.setGiftQuantity(NumberUtil2.parseDecimal(cursor.getString(cursor.getColumnIndex("item.giftQuantity"))));
            itemT.setAmountToExchange(NumberUtil2.parseDecimal(cursor.getString(cursor.getColumnIndex("item.amountToExchange"))));
            itemT.setPointToExchange(NumberUtil2.parseDecimal(cursor.getString(cursor.getColumnIndex("item.pointToExchange"))));
            item.setItem(itemT);
        }
        return item;
    }

}
