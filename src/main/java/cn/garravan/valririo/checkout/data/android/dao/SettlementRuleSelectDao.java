/*
 * Reads the settlement rule selections, each tying a discount type and a promotion rule to a
 * settlement rule.
 */
package cn.garravan.valririo.checkout.data.android.dao;

import android.database.Cursor;

import cn.garravan.valririo.checkout.data.DBHelper;
import cn.garravan.valririo.checkout.domain.SettlementRuleSelect;

import java.util.ArrayList;
import java.util.List;

public class SettlementRuleSelectDao extends PromotionDao {

    /**
     * Selections in priority order.
     */
    public List<SettlementRuleSelect> querySettlementRuleSelects() {
        List<SettlementRuleSelect> rules = new ArrayList<>();
        // Lower priority values come first and uid breaks ties, so the order is the same on every
        // read.
        Cursor cursor = DBHelper.getDatabase().rawQuery("select uid,settlementRuleUid,priority,discountName,discountType,promotionRuleName,promotionRuleUid from settlementruleselect order by priority, uid", null);
        while (cursor.moveToNext()) {
            SettlementRuleSelect rule = new SettlementRuleSelect();
            rule.setUid(getLong(cursor, "uid"));
            rule.setSettlementRuleUid(getLong(cursor, "settlementRuleUid"));
            rule.setPriority(getInt(cursor, "priority"));
            rule.setDiscountName(getString(cursor, "discountName"));
            rule.setDiscountType(getString(cursor, "discountType"));
            rule.setPromotionRuleName(getString(cursor, "promotionRuleName"));
            // A missing promotionRuleUid reads as 0 rather than null.
            rule.setPromotionRuleUid(getLong(cursor, "promotionRuleUid", 0L));
            rules.add(rule);
        }
        cursor.close();
        return rules;
    }
}
