/*
 * Loads every point exchange rule in uid order, then attaches each rule's items with one query per
 * rule. The rule rows are read in full and their cursor is closed before any item query runs, so
 * only one cursor is open at a time. AbstractDataProvider later narrows these rules by enable and
 * gift.
 */
package cn.garravan.valririo.checkout.data.android.dao;

import android.database.Cursor;

import cn.garravan.valririo.checkout.data.DBHelper;
import cn.garravan.valririo.checkout.domain.CustomerPointExchangeRule;
import cn.garravan.valririo.checkout.domain.CustomerPointExchangeRuleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Point exchange rules (gift for points), each with its items.
 */
public class CustomerPointExchangeRuleDao extends PromotionDao {

    public List<CustomerPointExchangeRule> getCustomerPointExchangeRules(Integer userId, Integer customerId) {
        List<CustomerPointExchangeRule> rules = new ArrayList<>();
        Cursor cursor = DBHelper.getDatabase().rawQuery("select * from CustomerPointExchangeRule order by uid", null);
        while (cursor.moveToNext()) {
            CustomerPointExchangeRule rule = new CustomerPointExchangeRule();
            rule.setUid(getLong(cursor, "uid"));
            rule.setGiftType(getInt(cursor, "giftType", null));
            rule.setGiftUserId(getInt(cursor, "giftUserId", null));
            // giftUid may be null; such a rule is left out whenever a gift list is passed to the
            // available-rules lookup.
            rule.setGiftUid(getLong(cursor, "giftUid", null));
            rule.setGiftQuantity(getBigDecimal(cursor, "giftQuantity", null));
            rule.setAmountToExchange(getBigDecimal(cursor, "amountToExchange", null));
            rule.setPointToExchange(getBigDecimal(cursor, "pointToExchange", null));
            rule.setMaxQuantity(getInt(cursor, "maxQuantity", null));
            rule.setExchangedQuantity(getInt(cursor, "exchangedQuantity", null));
            rule.setExchangePersonLimit(getInt(cursor, "exchangePersonLimit", null));
            // A missing enable reads as 0, which the available-rules filter treats as disabled.
            rule.setEnable(getInt(cursor, "enable", 0));
            rules.add(rule);
        }
        cursor.close();
        // Runs after cursor.close(), so the item queries don't overlap the rule cursor; a rule
        // with no items gets an empty list.
        for (CustomerPointExchangeRule rule : rules) {
            rule.setItems(queryItems(rule.getUid()));
        }
        return rules;
    }

    private List<CustomerPointExchangeRuleItem> queryItems(long ruleUid) {
        List<CustomerPointExchangeRuleItem> items = new ArrayList<>();
        // Items are matched on customerpointexchangeruleuid and sorted by uid.
        Cursor cursor = DBHelper.getDatabase().rawQuery("select uid,giftQuantity,amountToExchange,pointToExchange from CustomerPointExchangeRuleItem "
                + "where customerpointexchangeruleuid = ? order by uid", new String[]{String.valueOf(ruleUid)});
        while (cursor.moveToNext()) {
            CustomerPointExchangeRuleItem item = new CustomerPointExchangeRuleItem();
            item.setUid(getLong(cursor, "uid"));
            item.setGiftQuantity(getBigDecimal(cursor, "giftQuantity", null));
            item.setAmountToExchange(getBigDecimal(cursor, "amountToExchange", null));
            item.setPointToExchange(getBigDecimal(cursor, "pointToExchange", null));
            items.add(item);
        }
        cursor.close();
        return items;
    }
}
