/*
 * Loads enabled product-redemption promotion rules joined to their redemption rows, optionally
 * narrowed to those running at a given moment and to one coupon. queryPromotionProductRedemptions
 * assembles the SQL and a parallel list of positional arguments, then
 * loadPromotionProductRedemptions turns each cursor row into one PromotionProductRedemption
 * carrying its own copy of the rule fields. Unlike the grouped loaders, rows are not merged by
 * rule uid.
 */
package cn.garravan.valririo.checkout.data.android.dao;

import android.database.Cursor;

import cn.garravan.valririo.checkout.data.DBHelper;
import cn.garravan.valririo.checkout.domain.PromotionProductRedemption;
import cn.garravan.valririo.checkout.domain.PromotionRule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PromotionProductRedemptionCheckoutDao extends PromotionDao {


    /**
     * The optional filters append their placeholders and arguments in matching order; any new
     * condition must keep the two in step.
     */
    public List<PromotionProductRedemption> queryPromotionProductRedemptions(Integer shopAppType, Date checkDate, Long promotionCouponUid) {
        String sql = "select ppr.requireTotalAmount,ppr.redemptionProductsAndCount,ppr.redemptionPrice,ppr.promotionRuleUid ";
        sql += ",pr.cronExpression,pr.excludeDatetime,pr.promotionCouponUid,pr.forCustomer,pr.startDatetime,pr.endDatetime,pr.shoppingCardRuleUid,pr.useType,pr.name,pr.paymethods,pr.modes,pr.type,pr.userId,pr.customerLimitTimes,pr.usageLimitType,pr.usageLimitTimes ";
        sql += "from promotionrule pr inner join promotionproductredemption ppr on ppr.promotionRuleUid = pr.uid ";
        sql += "where pr.type in ('PromotionProductRedemption') and pr.enable = 1 ";

        List<String> sqlParams = new ArrayList<>();
        if (checkDate != null) {
            // The start is compared by day only and the end by full timestamp, so a rule that
            // starts later on the check day still matches.
            sql += "and date(pr.startDatetime) <= ? and pr.endDatetime >= ? ";
            String checkDateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.CHINA).format(checkDate);
            sqlParams.add(checkDateStr);
            sqlParams.add(checkDateStr);
        }
        if (promotionCouponUid != null) {
            sql += "and pr.promotionCouponUid = ? ";
            sqlParams.add(promotionCouponUid.toString());
        }
        // Rules needing the largest total amount come first, with rule uid breaking ties so the
        // order is stable between runs.
        sql += "order by ppr.requireTotalAmount desc, pr.uid asc ";
        return this.loadPromotionProductRedemptions(sql, sqlParams);
    }

    /**
     * Returns an empty list for a null cursor; otherwise one object per row, so a rule with
     * several redemption rows appears several times, each with a separate PromotionRule.
     */
    private List<PromotionProductRedemption> loadPromotionProductRedemptions(String sql, List<String> whereConditions) {
        Cursor result = DBHelper.getDatabase().rawQuery(sql, whereConditions.toArray(new String[whereConditions.size()]));

        List<PromotionProductRedemption> promotionProductRedemptions = new ArrayList<PromotionProductRedemption>();
        if (result == null) {
            return promotionProductRedemptions;
        }

        while (result.moveToNext()) {
            PromotionProductRedemption promotionProductRedemption = new PromotionProductRedemption();
            promotionProductRedemption.setRedemptionPrice(getBigDecimal(result, "redemptionPrice", null));
            promotionProductRedemption.setRedemptionProductsAndCount(getString(result, "redemptionProductsAndCount"));
            promotionProductRedemption.setRequireTotalAmount(getBigDecimal(result, "requireTotalAmount", null));

            // The rule is filled in place on the object the redemption already holds rather than
            // replaced.
            PromotionRule promotionRule = promotionProductRedemption.getPromotionRule();
            promotionRule.setUid(getLong(result, "promotionRuleUid"));
            promotionRule.setUseType(getInt(result, "useType", 0));
            promotionRule.setForCustomer(getInt(result, "forCustomer", 0));
            promotionRule.setCronExpression(getString(result, "cronExpression"));
            promotionRule.setStartDateTime(getDateTime(result, "startDatetime", null));
            promotionRule.setEndDateTime(getDateTime(result, "endDatetime", null));
            promotionRule.setExcludeDateTime(getString(result, "excludeDatetime"));
            promotionRule.setName(getString(result, "name"));
            promotionRule.setEnjoyCustomerDiscount(getInt(result, "enjoyCustomerDiscount", 0) == 1);
            promotionRule.setPaymethods(getString(result, "paymethods"));
            // An empty modes string splits into a single empty entry, not an empty list.
            promotionRule.setModes(Arrays.asList(getString(result, "modes", "").split(",")));
            promotionRule.setType(getString(result, "type"));
            promotionRule.setUserId(getLong(result, "userId"));
            promotionRule.setCustomerLimitTimes(getInt(result, "customerLimitTimes"));
            promotionRule.setUsageLimitType(getInt(result, "usageLimitType"));
            promotionRule.setUsageLimitTimes(getInt(result, "usageLimitTimes"));


            promotionProductRedemption.getPromotionCoupon().setUid(getLong(result, "promotionCouponUid", 0L));
            promotionProductRedemption.getShoppingCardRule().setUid(getLong(result, "shoppingCardRuleUid", 0L));


            // Objects are added in cursor order, keeping the descending required-amount order from
            // the query.
            promotionProductRedemptions.add(promotionProductRedemption);
        }

        result.close();

        return promotionProductRedemptions;
    }
}
