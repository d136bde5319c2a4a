/*
 * Loads enabled product-discount promotion rules, optionally narrowed to those running at a given
 * moment and to one coupon, and groups each rule's per-product discount rows under that rule.
 * queryPromotionProductDiscounts builds the SQL text and its positional arguments side by side and
 * hands both to loadPromotionProductDiscounts. That method walks the cursor once, creating a group
 * the first time a rule uid appears and appending one PromotionProductDiscount for every row. The
 * cursor readers it calls, such as getLong and getBigDecimal, are inherited helpers.
 */
package cn.garravan.valririo.checkout.data.android.dao;

import android.database.Cursor;

import cn.garravan.valririo.checkout.data.DBHelper;
import cn.garravan.valririo.checkout.domain.PromotionProductDiscount;
import cn.garravan.valririo.checkout.domain.PromotionProductDiscountGroup;
import cn.garravan.valririo.checkout.domain.PromotionRule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PromotionProductDiscountCheckoutDao extends PromotionDao {

    public List<PromotionProductDiscountGroup> queryPromotionProductDiscounts(Integer shopAppType, Date checkDate, Long promotionCouponUid) {

        String sql = "select ppd.productUid,ppd.discount,ppd.discountPrice,ppd.discountType,ppd.promotionRuleUid,ppd.promotionProductSelectionRuleUid,ppd.requireAmount ";
        sql += ",pr.cronExpression,pr.excludeDatetime,pr.enjoyCustomerDiscount,pr.maxDiscountableQuantity,pr.promotionCouponUid,pr.discountHighPriceProductFirst,pr.forCustomer,pr.startDatetime,pr.endDatetime,pr.shoppingCardRuleUid,pr.useType,pr.name,pr.paymethods,pr.modes,pr.type,pr.userId,pr.customerLimitTimes,pr.usageLimitType,pr.usageLimitTimes ";
        sql += "from promotionrule pr inner join promotionproductdiscount ppd on ppd.promotionRuleUid = pr.uid ";
        // The inner join means a rule with no product discount rows is never returned, and both
        // listed rule types are read into the same group shape.
        sql += "where pr.type in ('PromotionProductDiscount', 'PrivilegeCardDiscount') and pr.`enable` = 1 ";

        // Each optional filter appends its placeholders and its arguments in the same order, so a
        // new filter must add both together or the bindings shift.
        List<String> sqlParams = new ArrayList<>();
        if (checkDate != null) {
            // date() reduces the start to its day text, which sorts before any full timestamp text
            // that begins with the same day, so a rule starting at any hour of the check day
            // passes while the end is compared to the exact time.
            sql += "and date(pr.startDatetime) <= ? and pr.endDatetime >= ? ";
            String checkDateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.CHINA).format(checkDate);
            sqlParams.add(checkDateStr);
            sqlParams.add(checkDateStr);
        }
        if (promotionCouponUid != null) {
            sql += "and pr.promotionCouponUid = ? ";
            sqlParams.add(promotionCouponUid.toString());
        }
        // Groups end up in the order of each rule's first row, so a rule is placed by its highest
        // discount: rows A 9, B 8, A 5 give groups A then B, with A holding discounts 9 and 5 in
        // that order.
        sql += "order by ppd.discount desc, pr.uid asc";
        return this.loadPromotionProductDiscounts(sql, sqlParams);
    }

    /**
     * A null cursor yields an empty list rather than null, so callers can iterate the result
     * without a check.
     */
    private List<PromotionProductDiscountGroup> loadPromotionProductDiscounts(String sql, List<String> whereConditions) {
        Cursor result = DBHelper.getDatabase().rawQuery(sql, whereConditions.toArray(new String[whereConditions.size()]));

        List<PromotionProductDiscountGroup> promotionProductDiscountGroups = new ArrayList<PromotionProductDiscountGroup>();
        if (result == null) {
            return promotionProductDiscountGroups;
        }

        // 将促销规则放入map，使其与促销商品限定是一对一关系
        Map<Long, PromotionProductDiscountGroup> promotionRuleUid2PromotionProductDiscountGroupMap = new HashMap<Long, PromotionProductDiscountGroup>();
        while (result.moveToNext()) {
            long promotionRuleUid = getLong(result, "promotionRuleUid");
            PromotionProductDiscountGroup promotionProductDiscountGroup = promotionRuleUid2PromotionProductDiscountGroupMap.get(promotionRuleUid);
            // Group-level values are read only from the first row seen for a rule, so
            // requireAmount and maxDiscountableQuantity on later rows of the same rule are not
            // read.
            if (promotionProductDiscountGroup == null) {
                promotionProductDiscountGroup = new PromotionProductDiscountGroup();
                promotionProductDiscountGroup.setDiscountHighPriceProductFirst(getInt(result, "discountHighPriceProductFirst", 0));
                promotionProductDiscountGroup.setMaxDiscountableQuantity(getBigDecimal(result, "maxDiscountableQuantity", null));
                promotionProductDiscountGroup.setRequireAmount(getBigDecimal(result, "requireAmount", null));

                // The rule object is taken from the new group and filled in place, so the group
                // must already hold one.
                PromotionRule promotionRule = promotionProductDiscountGroup.getPromotionRule();
                promotionRule.setUid(promotionRuleUid);
                promotionRule.setUseType(getInt(result, "useType", 0));
                promotionRule.setForCustomer(getInt(result, "forCustomer", 0));
                promotionRule.setCronExpression(getString(result, "cronExpression"));
                promotionRule.setStartDateTime(getDateTime(result, "startDatetime", null));
                promotionRule.setEndDateTime(getDateTime(result, "endDatetime", null));
                promotionRule.setExcludeDateTime(getString(result, "excludeDatetime"));
                promotionRule.setName(getString(result, "name"));
                promotionRule.setEnjoyCustomerDiscount(getInt(result, "enjoyCustomerDiscount", 0) == 1);
                promotionRule.setPaymethods(getString(result, "paymethods"));
                // Splitting an empty modes string gives a one-element list holding an empty
                // string, not an empty list.
                promotionRule.setModes(Arrays.asList(getString(result, "modes", "").split(",")));
                promotionRule.setType(getString(result, "type"));
                promotionRule.setUserId(getLong(result, "userId"));
                promotionRule.setCustomerLimitTimes(getInt(result, "customerLimitTimes"));
                promotionRule.setUsageLimitType(getInt(result, "usageLimitType"));
                promotionRule.setUsageLimitTimes(getInt(result, "usageLimitTimes"));

                promotionProductDiscountGroup.getPromotionCoupon().setUid(getLong(result, "promotionCouponUid", 0L));
                promotionProductDiscountGroup.getShoppingCardRule().setUid(getLong(result, "shoppingCardRuleUid", 0L));
                promotionProductDiscountGroups.add(promotionProductDiscountGroup);

                promotionRuleUid2PromotionProductDiscountGroupMap.put(promotionRuleUid, promotionProductDiscountGroup);
            }

            // Every row, including the one that created the group, adds one product discount to
            // its rule's group in cursor order.
            PromotionProductDiscount promotionProductDiscount = new PromotionProductDiscount();
            promotionProductDiscount.setProductUid(getLong(result, "productUid"));
            promotionProductDiscount.setDiscount(getBigDecimal(result, "discount", null));
            promotionProductDiscount.setDiscountPrice(getBigDecimal(result, "discountPrice", null));
            promotionProductDiscount.setDiscountType(getInt(result, "discountType", null));
            promotionProductDiscount.setPromotionProductSelectionRuleUid(getLong(result, "promotionProductSelectionRuleUid", null));
            promotionProductDiscountGroup.addPromotionProductDiscount(promotionProductDiscount);
        }

        result.close();

        return promotionProductDiscountGroups;
    }
}
