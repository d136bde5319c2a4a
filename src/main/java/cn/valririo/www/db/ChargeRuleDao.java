/*
 * Creates the chargerule table and turns cursors over it into ChargeRule objects, dropping rows
 * whose settings cannot be used. readRules reads columns by position in table order. For any row
 * that names a shopping-card rule, it looks that rule up through ShoppingCardRuleDao2 and copies
 * the rule's name onto the ChargeRule. A row is dropped when a referenced card rule is missing,
 * when its charge or gift type falls outside the accepted set, or when showInRShop is 0. The
 * cursor handed to readRules is consumed and closed there.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncShoppingCardRule;
import cn.valririo.www.mo.ChargeRule;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.NumberUtil2;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChargeRuleDao {

    private static ChargeRuleDao instance;

    private SQLiteDatabase database = ValririoDatabase.getDatabase();

    private ChargeRuleDao() {
    }

    public static synchronized ChargeRuleDao getInstance() {
        if (instance == null) {
            instance = new ChargeRuleDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        //创建为数据表的sql
        String createTableSql = "CREATE TABLE IF NOT EXISTS " +
                "chargerule (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid INTEGER," +
                "customerCategoryUid INTEGER," +
                "requireAmount DECIMAL(10,2)," +
                "chargeType INT(2) DEFAULT '0'," +
                "chargeShoppingCardRuleUid INTEGER," +
                "giftAmount DECIMAL(10,2)," +
                "giftType INT(2) DEFAULT '0'," +
                "giftShoppingCardRuleUid INTEGER," +
                "expiredDate CHAR(19)," +
                "enable INT(2) DEFAULT '1'," +
                "giftPoint DECIMAL(10,2)," +
                "giftCouponUid INTEGER," +
                "showInEshop TINYINT(4)," +
                "showInRshop TINYINT(4)," +
                "giftPassProductUid INTEGER," +
                "rewardTimes INTEGER," +
                "startDate CHAR(19)," +
                "UNIQUE(uid)" +
                ");";
        // The column order in this statement fixes the indexes readRules uses, from id at 0 to
        // startDate at 18. A new column must go after startDate, or every index in readRules must
        // shift to match.
        database.execSQL(createTableSql);
        return true;
    }

    /**
     * 从Cursor中生成充值规则列表
     *
     * @param cursor 数据库查询请求获取的cursor
     * @return 解析出来的充值规则列表
     */
    public List<ChargeRule> readRules(Cursor cursor) {
        // Expects a cursor over every chargerule column in table order, such as one from a query
        // with a null column list, because each value is read by index.
        List<ChargeRule> chargeRules = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Fetched once per call and reused for every card-rule lookup in the loop.
                ShoppingCardRuleDao2 shoppingCardRuleDao = ShoppingCardRuleDao2.getInstance();
                while (!cursor.isAfterLast()) {
                    // The userId column is read but not kept, so the built ChargeRule carries no
                    // user id.
                    cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    long customerCategoryUid = cursor.getLong(3);
                    BigDecimal requireAmount = NumberUtil2.parseDecimal(cursor.getString(4));
                    int chargeType = cursor.getInt(5);
                    long chargeShoppingCardRuleUid = cursor.getLong(6);
                    BigDecimal giftAmount = NumberUtil2.parseDecimal(cursor.getString(7));
                    int giftType = cursor.getInt(8);
                    long giftShoppingCardRuleUid = cursor.getLong(9);
                    String date = cursor.getString(10);
                    Date expiredDate = null;
                    // A null or empty expiredDate leaves the rule with no expiry; any other text
                    // goes to DateUtil.parseDateTime.
                    if (date != null && !date.equals("")) {
                        expiredDate = DateUtil.parseDateTime(date);
                    }
                    int enable = cursor.getInt(11);
                    BigDecimal giftPoint = NumberUtil2.parseDecimal(cursor.getString(12));
                    long giftCouponUid = cursor.getLong(13);

                    // A NULL shop-visibility column counts as 1, so a row with no value is treated
                    // as shown in that shop.
                    int showInEShop = cursor.isNull(14) ? 1 : cursor.getInt(14);
                    int showInRShop = cursor.isNull(15) ? 1 : cursor.getInt(15);
                    long giftPassProductUid = cursor.getLong(16);
                    int rewardTimes = cursor.getInt(17);
                    ChargeRule chargeRule = new ChargeRule();
                    chargeRule.setUid(uid);
                    chargeRule.setCustomerCategoryUid(customerCategoryUid);
                    chargeRule.setRequireAmount(requireAmount);
                    chargeRule.setChargeType(chargeType);
                    chargeRule.setChargeShoppingCardRuleUid(chargeShoppingCardRuleUid);
                    chargeRule.setGiftAmount(giftAmount);
                    chargeRule.setGiftType(giftType);
                    chargeRule.setGiftShoppingCardRuleUid(giftShoppingCardRuleUid);
                    chargeRule.setExpiredDate(expiredDate);
                    chargeRule.setEnable(enable);
                    chargeRule.setGiftPoint(giftPoint);
                    chargeRule.setGiftCouponUid(giftCouponUid);
                    chargeRule.setShowInEShop(showInEShop);
                    chargeRule.setShowInRShop(showInRShop);
                    chargeRule.setGiftPassProductUid(giftPassProductUid);
                    chargeRule.setRewardTimes(rewardTimes);

                    //若充值后自动充值到购物卡，要检查充值的目标购物卡规则是否存在
                    if (chargeType == 1 && chargeShoppingCardRuleUid != 0) {
                        // The uid is bound as a string argument. An empty result means the target
                        // card rule does not exist, and the whole charge rule is skipped.
                        String[] checkRuleArgs = {chargeShoppingCardRuleUid + ""};
                        List<SyncShoppingCardRule> checkRules = shoppingCardRuleDao.query("uid=?", checkRuleArgs);
                        if (checkRules.size() == 0) {
                            // The cursor must be advanced before continue; without it, the loop
                            // would read the same row again forever.
                            cursor.moveToNext();
                            continue;
                        }
                        chargeRule.setChargeShoppingCardRuleName(checkRules.get(0).getName());
                    } else if (chargeType != 0 || chargeShoppingCardRuleUid != 0) {
                        //其他chargeType或chargeShoppingCardRuleUid不为0的，则是错误情况
                        cursor.moveToNext();
                        // Only two charge settings pass: type 1 with an existing card rule, or
                        // type 0 with card uid 0. For example, chargeType 1 with uid 0, or
                        // chargeType 0 with uid 7, ends up here and is skipped.
                        continue;
                    }

                    //奖励类型为购物卡时检查目标购物卡规则是否存在，其他奖励类型须为已知类型
                    if (giftType == 1 && giftShoppingCardRuleUid != 0) {
                        // Same lookup as for the charge card rule; a missing gift card rule drops
                        // the row.
                        String[] checkRuleArgs = {giftShoppingCardRuleUid + ""};
                        List<SyncShoppingCardRule> checkRules = shoppingCardRuleDao.query("uid=?", checkRuleArgs);
                        if (checkRules.size() == 0) {
                            cursor.moveToNext();
                            continue;
                        }
                        chargeRule.setGiftShoppingCardRuleName(checkRules.get(0).getName());
                    } else if (giftType != 0 && giftType != 2 && giftType != 3 && giftType != 4
                            && giftType != 5) {
                        // Accepted gift types are 0, 2, 3, 4 and 5, plus type 1 with an existing
                        // card rule. Type 1 with card uid 0 fails both branches and is skipped
                        // here.
                        cursor.moveToNext();
                        continue;
                    }

                    // A row that passed every check is still dropped when showInRShop is 0. A NULL
                    // value was already turned into 1 above, so such a row is kept.
                    if (showInRShop == 0) {
                        cursor.moveToNext();
                    } else {
                        chargeRules.add(chargeRule);
                        cursor.moveToNext();
                    }
                }
            }
            // Closed even when the cursor had no rows, so the caller must not use the cursor after
            // this call.
            cursor.close();
        }
        return chargeRules;
    }
}
