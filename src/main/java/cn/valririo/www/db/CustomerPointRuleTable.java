/*
 * Stores member point rules, holding both reward and exchange settings, in the customerpointrule
 * table and reads them back as CustomerPointRule objects. The singleton's createTable builds the
 * table. queryRules applies a caller-supplied filter, maps each row by position and expands the
 * comma-separated paymethods column into integers on the rule.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import cn.garravan.valririo.checkout.domain.CustomerPointRule;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.NumberUtil2;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 会员积分规则
 *
 * @see CustomerPointRule
 */
public class CustomerPointRuleTable {
    private static CustomerPointRuleTable instance;
    private        SQLiteDatabase         database;

    private CustomerPointRuleTable() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized CustomerPointRuleTable getInstance() {
        if (instance == null) {
            instance = new CustomerPointRuleTable();
        }
        return instance;
    }

    /**
     * 创建表
     *
     * @return true
     */
    public boolean createTable() {
        // Refetches the handle so that queries after table creation use the current database.
        database = ValririoDatabase.getDatabase();
        final String id = "id INTEGER PRIMARY KEY AUTOINCREMENT,";            //本地自增长主键
        // Unlike the other tables in this package, uid comes before userId here, so in queryRules
        // index 1 is uid and index 2 is userId.
        final String uid = "uid INT(19) DEFAULT NULL,";                       //uid
        final String userId = "userId INT(19) DEFAULT NULL,";                 //userId
        final String enablePointReward = "enablePointReward TINYINT(2) DEFAULT 1,";   //是否启用赚取积分
        final String pointRewardType = "pointRewardType TINYINT(2) DEFAULT 1,";      //积分产生类型
        final String pointRewardRequiredAmount = "pointRewardRequiredAmount DECIMAL(10,2) DEFAULT NULL,";       //积分产生规则有效消费金额
        final String amountExchangePoint = "amountExchangePoint DECIMAL(10,2) DEFAULT NULL,";             //积分产生规则积分数量
        final String enablePointExchange = "enablePointExchange TINYINT(2) DEFAULT 1,";   //是否启用兑付
        final String pointExchangeType = "pointExchangeType TINYINT(2) DEFAULT 1,";      //兑付类型
        final String pointExchangeAmount = "pointExchangeAmount DECIMAL(10,2) DEFAULT NULL,";   //积分兑付数量
        final String amountToExchange = "amountToExchange DECIMAL(10,2) DEFAULT NULL,";       //商品兑换金额
        final String pointExchangeOneProduct = "pointExchangeOneProduct DECIMAL(10,2) DEFAULT NULL,";       //兑换单品积分
        final String barcodeProductPoint = "barcodeProductPoint TINYINT(2) DEFAULT 1,";             //条码秤商品是否赚取积分
        final String discountNoPoint = "discountNoPoint TINYINT(2) DEFAULT NULL,";             //优惠商品是否赚取积分
        final String shortfallExchangeable = "shortfallExchangeable TINYINT(2) DEFAULT 1,";                        //积分不足是否允许兑换
        final String amountExchangeMode = "amountExchangeMode TINYINT(2) DEFAULT 0,";                       //积分兑付金额规则
        final String maxPercentage = "maxPercentage DECIMAL(10,2) DEFAULT NULL,";                                   //最大使用比例
        final String vipPriceNotPoint = "vipPriceNotPoint TINYINT(2) DEFAULT 0,";                                 //会员价商品是否赚取积分
        final String maxExchangePointOnce = "maxExchangePointOnce DECIMAL(10,2) DEFAULT NULL,";                    //每笔订单最大兑换积分
        final String calculateRule = "calculateRule TINYINT(2) DEFAULT 0,";                                         //积分计算规则
        final String enableLimitDate = "enableLimitDate TINYINT(2) DEFAULT NULL,";                                //是否启用有效期
        final String limitDateType = "limitDateType TINYINT(2) DEFAULT NULL,";                                    //有效期规则
        final String limitDate = "limitDate VARCHAR(255) DEFAULT NULL,";                                             //有效期限制
        final String paymethods = "paymethods VARCHAR(255) DEFAULT NULL,";                                         //使用支付方式限制
        // uid allows NULL, and SQLite treats NULLs as distinct under UNIQUE. Several rows without
        // a uid can therefore coexist, while two rows with the same uid cannot.
        final String unique = "UNIQUE(uid)";
        // IF NOT EXISTS leaves an existing table untouched, so a column appended to this list does
        // not appear on devices that already have the table.
        final String sql = "CREATE TABLE IF NOT EXISTS customerpointrule ("
                + id
                + uid
                + userId
                + enablePointReward
                + pointRewardType
                + pointRewardRequiredAmount
                + amountExchangePoint
                + enablePointExchange
                + pointExchangeType
                + pointExchangeAmount
                + amountToExchange
                + pointExchangeOneProduct
                + barcodeProductPoint
                + discountNoPoint
                + shortfallExchangeable
                + amountExchangeMode
                + maxPercentage
                + vipPriceNotPoint
                + maxExchangePointOnce
                + calculateRule
                + enableLimitDate
                + limitDateType
                + limitDate
                + paymethods
                + unique + ");";
        database.execSQL(sql);
        return true;
    }

    /**
     * 查询会员规则列表
     *
     * @param searchKeywords 查询条件
     * @param values         查询条件对应的值
     * @return 查询结果
     */
    public ArrayList<CustomerPointRule> queryRules(String searchKeywords, String[] values) {
        ArrayList<CustomerPointRule> ruleList = new ArrayList<>();
        AppLog.printLong("GGG database = " + database + ", tbname = customerpointrule, searchKeywords = " + searchKeywords + ", values = " + values);
        // A null column list returns all columns in the order declared above, and each getter
        // below depends on that order. A null searchKeywords returns every rule.
        Cursor cursor = database.query("customerpointrule", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Index 0, the local id, and index 2, userId, are not read. Only uid and the
                    // settings from index 3 onward reach the rule.
                    long uid = cursor.getLong(1);
                    // These first flags are read directly with getInt. The settings from index 14
                    // onward go through isNull, so an absent value reaches the rule as null.
                    int enablePointReward = cursor.getInt(3);
                    int pointRewardType = cursor.getInt(4);
                    // Decimal columns are kept as text here and converted by
                    // NumberUtil2.parseDecimal only when they are set on the rule.
                    String pointRewardRequiredAmount = cursor.getString(5);
                    String amountExchangePoint = cursor.getString(6);
                    int enablePointExchange = cursor.getInt(7);
                    int pointExchangeType = cursor.getInt(8);
                    String pointExchangeAmount = cursor.getString(9);
                    String amountToExchange = cursor.getString(10);
                    String pointExchangeOneProduct = cursor.getString(11);
                    int barcodeProductPoint = cursor.getInt(12);
                    int discountNoPoint = cursor.getInt(13);
                    // For example, a row with shortfallExchangeable NULL and amountExchangeMode 1
                    // yields null and 1, so the rule can tell an unset value from 0.
                    Integer shortfallExchangeable = cursor.isNull(14) ? null : cursor.getInt(14);
                    Integer amountExchangeMode = cursor.isNull(15) ? null : cursor.getInt(15);
                    String maxPercentage = cursor.isNull(16) ? null : cursor.getString(16);
                    Integer vipPriceNotPoint = cursor.isNull(17) ? null : cursor.getInt(17);
                    String maxExchangePointOnce = cursor.isNull(18) ? null : cursor.getString(18);
                    Integer calculateRule = cursor.isNull(19) ? null : cursor.getInt(19);
                    Integer enableLimitDate = cursor.isNull(20) ? null : cursor.getInt(20);
                    Integer limitDateType = cursor.isNull(21) ? null : cursor.getInt(21);
                    // limitDate is passed through as raw text, with no date parsing here.
                    String limitDate = cursor.getString(22);
                    String paymethods = cursor.getString(23);
                    CustomerPointRule ruleT = new CustomerPointRule();
                    ruleT.setUid(uid);
                    ruleT.setEnablePointReward(enablePointReward);
                    ruleT.setPointRewardType(pointRewardType);
                    ruleT.setPointRewardRequiredAmount(NumberUtil2.parseDecimal(pointRewardRequiredAmount));
                    ruleT.setAmountExchangePoint(NumberUtil2.parseDecimal(amountExchangePoint));
                    ruleT.setEnablePointExchange(enablePointExchange);
                    ruleT.setPointExchangeType(pointExchangeType);
                    ruleT.setPointExchangeAmount(NumberUtil2.parseDecimal(pointExchangeAmount));
                    ruleT.setAmountToExchange(NumberUtil2.parseDecimal(amountToExchange));
                    ruleT.setPointExchangeOneProduct(NumberUtil2.parseDecimal(pointExchangeOneProduct));
                    ruleT.setBarcodeProductPoint(barcodeProductPoint);
                    ruleT.setDiscountNoPoint(discountNoPoint);
                    ruleT.setShortfallExchangeable(shortfallExchangeable);
                    ruleT.setAmountExchangeMode(amountExchangeMode);
                    ruleT.setMaxPercentage(NumberUtil2.parseDecimal(maxPercentage));
                    ruleT.setVipPriceNotPoint(vipPriceNotPoint);
                    ruleT.setMaxExchangePointOnce(NumberUtil2.parseDecimal(maxExchangePointOnce));
                    ruleT.setCalculateRule(calculateRule);
                    ruleT.setEnableLimitDate(enableLimitDate);
                    ruleT.setLimitDateType(limitDateType);
                    ruleT.setLimitDate(limitDate);
                    // paymethods holds comma-separated integers, and the collection returned by
                    // getPaymethods must be non-null. For example, "1,3" adds 1 and then 3, while
                    // a null or empty value adds nothing. A piece that is not a plain integer,
                    // such as " 3" with a space, makes Integer.parseInt throw
                    // NumberFormatException out of this method.
                    if (paymethods != null && paymethods.length() > 0) {
                        String[] split = paymethods.split(",");
                        for (String paymethod : split) {
                            ruleT.getPaymethods().add(Integer.parseInt(paymethod));
                        }
                    }
                    ruleList.add(ruleT);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        // Empty, not null, when nothing matches or the cursor is null.
        return ruleList;
    }

}
