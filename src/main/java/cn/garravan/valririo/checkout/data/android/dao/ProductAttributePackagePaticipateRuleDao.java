/*
 * Reads the participation rules of the attribute packages with their listed promotion rule uids,
 * and folds them into one ProductAttrPackPartRule per package.
 */
package cn.garravan.valririo.checkout.data.android.dao;

import android.database.Cursor;

import cn.garravan.valririo.checkout.data.DBHelper;
import cn.garravan.valririo.checkout.domain.ProductAttrPackPartRule;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Which promotions (promotionType 1) and coupons (2) the attribute packages take part in.
 * includeType 1 includes the listed promotion rules, any other value excludes them; a rule
 * listing none applies to all.
 */
public class ProductAttributePackagePaticipateRuleDao extends PromotionDao {

    /**
     * The left join yields one row per listed rule uid, or one row with a null uid for a rule that
     * lists none. Rows from every rule of the same package merge into one object. The
     * LinkedHashMap keeps the packageUid order set by order by, and a null userId reads the rules
     * of every user.
     */
    public List<ProductAttrPackPartRule> queryRules(Integer userId) {
        String sql = "select r.uid,r.packageUid,r.promotionType,r.includeType,i.promotionRuleUid "
                + "from productAttributePackagePaticipateRule r left join productAttributePackagePaticipateRuleItem i on i.ruleUid = r.uid ";
        List<String> params = new ArrayList<>();
        if (userId != null) {
            sql += "where r.userId = ? ";
            params.add(userId.toString());
        }
        Map<Long, ProductAttrPackPartRule> rules = new LinkedHashMap<>();
        Cursor cursor = DBHelper.getDatabase().rawQuery(sql + "order by r.packageUid, r.uid", params.toArray(new String[0]));
        while (cursor.moveToNext()) {
            long packageUid = getLong(cursor, "packageUid");
            ProductAttrPackPartRule rule = rules.get(packageUid);
            if (rule == null) {
                rule = new ProductAttrPackPartRule();
                rule.setPackageUid(packageUid);
                rules.put(packageUid, rule);
            }
            // A missing promotionType counts as a promotion, and a missing includeType counts as
            // include.
            boolean coupon = getInt(cursor, "promotionType", 1) == 2;
            boolean include = getInt(cursor, "includeType", 1) == 1;
            Long ruleUid = getLong(cursor, "promotionRuleUid", null);
            // A row with no listed uid sets one of the four all-flags instead. For example, a
            // coupon rule with includeType 0 that lists uids 11 and 12 adds both to the coupon
            // exclude set.
            if (ruleUid == null) {
                setAll(rule, coupon, include);
            } else if (coupon) {
                (include ? rule.getCouponIncludeRuleUids() : rule.getCouponExcludeRuleUids()).add(ruleUid);
            } else {
                (include ? rule.getActIncludeRuleUids() : rule.getActExcludeRuleUids()).add(ruleUid);
            }
        }
        cursor.close();
        return new ArrayList<>(rules.values());
    }

    /**
     * Maps the two booleans onto exactly one of the four all-flags; flags set by earlier rows of
     * the same package stay set.
     */
    private static void setAll(ProductAttrPackPartRule rule, boolean coupon, boolean include) {
        if (coupon && include) {
            rule.setCouponIncludeAll(true);
        } else if (coupon) {
            rule.setCouponExcludeAll(true);
        } else if (include) {
            rule.setActIncludeAll(true);
        } else {
            rule.setActExcludeAll(true);
        }
    }
}
