/*
 * Loads enabled super promotion rules with their items, each tied to the promotion rule it
 * references. queryRules joins each super rule to its promotion rule by both uid and userId, and
 * filters on enable and, when given, on checkout time and coupon uid. It then hands the SQL and
 * its ordered parameters to loadPromotionSuperRules. The loader folds the left-joined rows so each
 * super rule is built once, from its first row, and gains one item for each row that carries an
 * item uid.
 */
package cn.garravan.valririo.checkout.data.android.dao;

import android.database.Cursor;

import cn.garravan.valririo.checkout.data.DBHelper;
import cn.garravan.valririo.checkout.domain.PromotionSuperRule;
import cn.garravan.valririo.checkout.domain.PromotionSuperRuleItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PromotionSuperRuleDao extends PromotionDao {

    public PromotionSuperRuleDao() {
    }

    /**
     * 查询超级规则
     */
    public List<PromotionSuperRule> queryRules(Integer useType, Date checkoutDateTime, Long promotionCouponUid) {
        String sql = "select r.uid,r.promotionType,r.promotionRuleUid,r.superPromotionType,r.levelType,r.superType ";
        // Item columns get ri-prefixed aliases so they don't collide with the header's uid,
        // promotionRuleUid, levelType and superType when read by name.
        sql += ",ri.uid riuid,ri.promotionRuleUid ripromotionRuleUid,ri.levelType as rilevelType,ri.superType as risuperType ";
        sql += "from promotionsuperrule r ";
        sql += "join promotionrule pr on r.promotionRuleUserId = pr.userId and r.promotionRuleUid = pr.uid ";
        // The left join on userId and superRuleUid keeps super rules that have no items; each of
        // those produces one row with empty item columns.
        sql += "left join promotionsuperruleitem ri on r.userId = ri.userId and r.uid = ri.superRuleUid ";
        sql += "where pr.enable = 1 ";
        List<String> parameterList = new ArrayList<>();
        // date() trims the start to its day so rules starting later on the checkout day still
        // match; one formatted string fills both placeholders, and it goes in before any coupon
        // uid to match placeholder order.
        if (checkoutDateTime != null) {
            sql += "and date(pr.startDatetime) <= ? and pr.endDatetime >= ? ";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.CHINA);
            String dateStr = simpleDateFormat.format(checkoutDateTime);
            parameterList.add(dateStr);
            parameterList.add(dateStr);
        }
        if (promotionCouponUid != null) {
            sql += "and pr.promotionCouponUid = ? ";
            parameterList.add(promotionCouponUid.toString());
        }

        // No ORDER BY is added, so the result order follows the cursor.
        return this.loadPromotionSuperRules(sql, parameterList);
    }

    /**
     * 加载超级促销规则
     */
    private List<PromotionSuperRule> loadPromotionSuperRules(String sql, List<String> parameterList) {
        Cursor cursor = DBHelper.getDatabase().rawQuery(sql, parameterList.toArray(new String[parameterList.size()]));
        // The map spots a super rule already built, while the list keeps rules in first-seen
        // order.
        Map<Long, PromotionSuperRule> promotionSuperRuleMap = new HashMap<>();
        List<PromotionSuperRule> promotionSuperRules = new ArrayList<>();
        while(cursor.moveToNext()) {
            long promotionSuperRuleUid = getLong(cursor, "uid");
            PromotionSuperRule promotionSuperRule = promotionSuperRuleMap.get(promotionSuperRuleUid);
            if (promotionSuperRule == null) {
                promotionSuperRule = new PromotionSuperRule();
                promotionSuperRule.setUid(promotionSuperRuleUid);
                promotionSuperRule.setPromotionType(getString(cursor, "promotionType"));
                promotionSuperRule.setPromotionRuleUid(getLong(cursor, "promotionRuleUid"));
                promotionSuperRule.setSuperPromotionType(getString(cursor, "superPromotionType"));
                promotionSuperRule.setLevelType(getInt(cursor, "levelType"));
                promotionSuperRule.setSuperType(getInt(cursor, "superType"));
                promotionSuperRuleMap.put(promotionSuperRuleUid, promotionSuperRule);
                promotionSuperRules.add(promotionSuperRule);
            }
            // riuid is empty on the row for a super rule without items, so that row adds no item.
            Long riuid = getLong(cursor, "riuid", null);
            if (riuid != null) {
                PromotionSuperRuleItem promotionSuperRuleItem = new PromotionSuperRuleItem();
                promotionSuperRuleItem.setUid(riuid);
                promotionSuperRuleItem.setPromotionRuleUid(getLong(cursor, "ripromotionRuleUid"));
                promotionSuperRuleItem.setLevelType(getInt(cursor, "rilevelType"));
                promotionSuperRuleItem.setSuperType(getInt(cursor, "risuperType"));
                promotionSuperRule.getItems().add(promotionSuperRuleItem);
            }
        }
        cursor.close();
        return promotionSuperRules;
    }


}
