/*
 * Reads the member point settings: the single point rule with its accepted pay methods, the
 * per-category point rules, the point-to-amount exchange tiers and the products that can be
 * exchanged for points. Each method runs one query over a whole table, maps every row into a new
 * domain object and closes the cursor before returning.
 */
package cn.garravan.valririo.checkout.data.android.dao;

import android.database.Cursor;

import cn.garravan.valririo.checkout.data.DBHelper;
import cn.garravan.valririo.checkout.domain.CategoryPointRule;
import cn.garravan.valririo.checkout.domain.CustomerPointExchangeAmount;
import cn.garravan.valririo.checkout.domain.CustomerPointExchangeProduct;
import cn.garravan.valririo.checkout.domain.CustomerPointRule;

import java.util.ArrayList;
import java.util.List;

/**
 * The member point rule and the tables that go with it.
 */
public class CustomerPointRuleDao extends PromotionDao {

    /**
     * The stored point rule, or null when there is none.
     */
    public CustomerPointRule getCustomerPointRule() {
        // Takes the row with the lowest uid when several exist; returns null when the table is
        // empty.
        Cursor cursor = DBHelper.getDatabase().rawQuery("select * from customerpointrule order by uid limit 1", null);
        CustomerPointRule rule = null;
        if (cursor.moveToNext()) {
            rule = new CustomerPointRule();
            rule.setUid(getLong(cursor, "uid"));
            // Flag columns such as the enable switches fall back to 0 when null, so a missing
            // value reads as 0 rather than null.
            rule.setEnablePointReward(getInt(cursor, "enablePointReward", 0));
            rule.setPointRewardType(getInt(cursor, "pointRewardType", 0));
            rule.setPointRewardRequiredAmount(getBigDecimal(cursor, "pointRewardRequiredAmount", null));
            rule.setAmountExchangePoint(getBigDecimal(cursor, "amountExchangePoint", null));
            rule.setEnablePointExchange(getInt(cursor, "enablePointExchange", 0));
            rule.setPointExchangeType(getInt(cursor, "pointExchangeType", 0));
            rule.setPointExchangeAmount(getBigDecimal(cursor, "pointExchangeAmount", null));
            rule.setAmountToExchange(getBigDecimal(cursor, "amountToExchange", null));
            rule.setPointExchangeOneProduct(getBigDecimal(cursor, "pointExchangeOneProduct", null));
            rule.setBarcodeProductPoint(getInt(cursor, "barcodeProductPoint", 0));
            rule.setDiscountNoPoint(getInt(cursor, "discountNoPoint", 0));
            rule.setShortfallExchangeable(getInt(cursor, "shortfallExchangeable", null));
            rule.setAmountExchangeMode(getInt(cursor, "amountExchangeMode", null));
            rule.setMaxPercentage(getBigDecimal(cursor, "maxPercentage", null));
            rule.setVipPriceNotPoint(getInt(cursor, "vipPriceNotPoint", null));
            rule.setMaxExchangePointOnce(getBigDecimal(cursor, "maxExchangePointOnce", null));
            rule.setCalculateRule(getInt(cursor, "calculateRule", null));
            rule.setEnableLimitDate(getInt(cursor, "enableLimitDate", null));
            rule.setLimitDateType(getInt(cursor, "limitDateType", null));
            rule.setLimitDate(getString(cursor, "limitDate"));
            // paymethods is a comma-separated list of integers. The empty-string fallback keeps
            // split usable when the column is null.
            String paymethods = getString(cursor, "paymethods", "");
            for (String paymethod : paymethods.split(",")) {
                // Blank entries are skipped: "1, 3,,5" gives 1, 3 and 5, and "" splits into one
                // empty entry that adds nothing. A non-numeric entry makes Integer.parseInt throw
                // NumberFormatException.
                if (paymethod.trim().length() > 0) {
                    rule.getPaymethods().add(Integer.parseInt(paymethod.trim()));
                }
            }
        }
        cursor.close();
        return rule;
    }

    public List<CategoryPointRule> getCategoryPointRules(Integer userId) {
        List<CategoryPointRule> rules = new ArrayList<>();
        // Rules come sorted by categoryUid, and ruleType reads 0 when null.
        Cursor cursor = DBHelper.getDatabase().rawQuery("select categoryUid,ruleType,fixedPoint,sellPricePercent from categorypointrule order by categoryUid", null);
        while (cursor.moveToNext()) {
            CategoryPointRule rule = new CategoryPointRule();
            rule.setCategoryUid(getLong(cursor, "categoryUid"));
            rule.setRuleType(getInt(cursor, "ruleType", 0));
            rule.setFixedPoint(getBigDecimal(cursor, "fixedPoint", null));
            rule.setSellPricePercent(getBigDecimal(cursor, "sellPricePercent", null));
            rules.add(rule);
        }
        cursor.close();
        return rules;
    }

    public List<CustomerPointExchangeAmount> getCustomerPointExchangeAmount(Integer userId) {
        List<CustomerPointExchangeAmount> amounts = new ArrayList<>();
        // Reads every exchange tier in uid order, each with its own amount mode and max
        // percentage.
        Cursor cursor = DBHelper.getDatabase().rawQuery("select uid,pointExchangeAmount,amountToExchange,amountExchangeMode,maxPercentage "
                + "from CustomerPointExchangeAmount order by uid", null);
        while (cursor.moveToNext()) {
            CustomerPointExchangeAmount amount = new CustomerPointExchangeAmount();
            amount.setUid(getLong(cursor, "uid"));
            amount.setPointExchangeAmount(getBigDecimal(cursor, "pointExchangeAmount", null));
            amount.setAmountToExchange(getBigDecimal(cursor, "amountToExchange", null));
            amount.setAmountExchangeMode(getInt(cursor, "amountExchangeMode", null));
            amount.setMaxPercentage(getBigDecimal(cursor, "maxPercentage", null));
            amounts.add(amount);
        }
        cursor.close();
        return amounts;
    }

    /**
     * The products exchangeable for points; they all belong to the one point rule, whose uid is
     * given.
     */
    public List<CustomerPointExchangeProduct> getCustomerPointExchangeProducts(Long exchangeUid) {
        List<CustomerPointExchangeProduct> products = new ArrayList<>();
        // Reads every row of CustomerPointExchangeProduct in id order; AbstractDataProvider
        // narrows the list by product uid.
        Cursor cursor = DBHelper.getDatabase().rawQuery("select productUid,pointExchangeOneProduct from CustomerPointExchangeProduct order by id", null);
        while (cursor.moveToNext()) {
            CustomerPointExchangeProduct product = new CustomerPointExchangeProduct();
            product.setProductUid(getLong(cursor, "productUid"));
            product.setPointExchangeOneProduct(getBigDecimal(cursor, "pointExchangeOneProduct", null));
            products.add(product);
        }
        cursor.close();
        return products;
    }
}
