/*
 * Loads every settlement rule in uid order, each with its discount name and type and an optional
 * forUserId.
 */
package cn.garravan.valririo.checkout.data.android.dao;

import android.database.Cursor;

import cn.garravan.valririo.checkout.data.DBHelper;
import cn.garravan.valririo.checkout.domain.SettlementRule;

import java.util.ArrayList;
import java.util.List;

public class SettlementRuleDao extends PromotionDao {

    public List<SettlementRule> querySettlementRules() {
        List<SettlementRule> rules = new ArrayList<>();
        Cursor cursor = DBHelper.getDatabase().rawQuery("select uid,discountName,discountType,forUserId from settlementrule order by uid", null);
        while (cursor.moveToNext()) {
            SettlementRule rule = new SettlementRule();
            rule.setUid(getLong(cursor, "uid"));
            rule.setDiscountName(getString(cursor, "discountName"));
            rule.setDiscountType(getString(cursor, "discountType"));
            // forUserId stays null when it is not stored, while uid is read with no fallback.
            rule.setForUserId(getLong(cursor, "forUserId", null));
            rules.add(rule);
        }
        cursor.close();
        return rules;
    }
}
