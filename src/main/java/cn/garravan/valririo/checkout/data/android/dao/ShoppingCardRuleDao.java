/*
 * Loads shopping card rules, each paired with the uid, type, name and use type of a promotion rule
 * that points to it through shoppingCardRuleUid.
 */
package cn.garravan.valririo.checkout.data.android.dao;

import android.database.Cursor;

import cn.garravan.valririo.checkout.data.DBHelper;
import cn.garravan.valririo.checkout.domain.PromotionRule;
import cn.garravan.valririo.checkout.domain.ShoppingCardRule;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShoppingCardRuleDao extends PromotionDao {

    public ShoppingCardRuleDao() {
    }

    public List<ShoppingCardRule> getShoppingCardRules(Integer useType, Date checkoutDateTime, Long promotionCouponUid) {
        String sql = "select sr.* ";
        // Promotion rule columns are aliased so they don't clash with the card rule's own uid and
        // name from sr.*.
        sql += ",pr.uid as promotionRuleUid,pr.useType as promotionRuleUseType,pr.name as promotionRuleName,pr.type as promotionRuleType ";
        // With the left join, a card rule with no promotion rule gives one row whose rule fields
        // fall back to the defaults below. A card rule linked to two promotion rules gives two
        // rows, and each becomes a separate ShoppingCardRule because rows are not merged.
        sql += "from shoppingcardrule sr left join promotionrule pr on sr.uid = pr.shoppingCardRuleUid ";
        List<String> parameterList = new ArrayList<>();

        // When promotionCouponUid is given, its value is matched against the card rule uid.
        if (promotionCouponUid != null) {
            sql += "where sr.uid = ? ";
            parameterList.add(promotionCouponUid.toString());
        }

        Cursor cursor = DBHelper.getDatabase().rawQuery(sql, parameterList.toArray(new String[parameterList.size()]));
        List<ShoppingCardRule> shoppingCardRules = new ArrayList<>();

        if (cursor == null) {
            return shoppingCardRules;
        }

        while (cursor.moveToNext()) {
            ShoppingCardRule pitem = new ShoppingCardRule();
            pitem.setUid(getLong(cursor, "uid"));
            pitem.setName(getString(cursor, "name"));
            pitem.setDurationInDays(getInt(cursor, "durationInDays", null));
            pitem.setEnable(getInt(cursor, "enable"));
            pitem.setPayLimit(getBigDecimal(cursor, "payLimit",null));
            PromotionRule promotionRule = pitem.getPromotionRule();
            // promotionRuleUid and useType default to 0 when the card rule has no promotion rule.
            promotionRule.setUid(getLong(cursor, "promotionRuleUid", 0L));
            promotionRule.setType(getString(cursor, "promotionRuleType"));
            promotionRule.setName(getString(cursor, "promotionRuleName"));
            promotionRule.setUseType(getInt(cursor, "promotionRuleUseType", 0));

            shoppingCardRules.add(pitem);
        }
        cursor.close();
        return shoppingCardRules;
    }


}
