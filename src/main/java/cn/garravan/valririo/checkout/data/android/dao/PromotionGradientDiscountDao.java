/*
 * Loads gradient-discount promotions and their tiers from the local SQLite database in two
 * queries. The first joins enabled PromotionGradientDiscount-type rules with their
 * PromotionGradientDiscount rows and maps each row to an object with its rule, coupon and
 * shopping-card-rule filled in. buildPromotionGradientDiscountItems then fetches every item row
 * for those discounts in one IN query and attaches each item to its parent by uid. The second step
 * has to follow the first, because it reads the uids the first step produced.
 */
package cn.garravan.valririo.checkout.data.android.dao;

import android.database.Cursor;

import cn.garravan.valririo.checkout.data.DBHelper;
import cn.garravan.valririo.checkout.domain.PromotionGradientDiscount;
import cn.garravan.valririo.checkout.domain.PromotionGradientDiscountItem;
import cn.garravan.valririo.checkout.domain.PromotionRule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PromotionGradientDiscountDao extends PromotionDao {

    /**
     * A null date or gradientDiscountUid drops that filter, and gradientDiscountUid is compared
     * with the rule's promotionCouponUid. The date test is the gift query's: the start cut to its
     * day must not come after the bound timestamp, and endDatetime must not come before it.
     */
    public List<PromotionGradientDiscount> queryPromotionGradientDiscounts(Integer uid, Date date, Long gradientDiscountUid) {
        // pgd.* supplies the discount's own columns, including uid and promotionRuleUid; pr.uid is
        // not selected, so the loader's "uid" lookup gets the discount's uid.
        String sql = "select pgd.* " +
                ",pr.cronExpression,pr.excludeDatetime,pr.enjoyCustomerDiscount,pr.maxDiscountableQuantity,pr.promotionCouponUid," +
                "pr.discountHighPriceProductFirst,pr.forCustomer,pr.startDatetime,pr.endDatetime,pr.shoppingCardRuleUid,pr.useType," +
                "pr.name,pr.paymethods,pr.modes,pr.type,pr.userId,pr.customerLimitTimes,pr.usageLimitType,pr.usageLimitTimes " +
                "from promotionrule pr inner join PromotionGradientDiscount pgd on pgd.promotionRuleUid = pr.uid ";

        sql += "where pr.type in ('PromotionGradientDiscount') and pr.`enable` = 1 ";

        List<String> params = new ArrayList<>();
        if (date != null) {
            sql += "and date(pr.startDatetime) <= ? and pr.endDatetime >= ? ";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.CHINA);
            String dateTimeStr = sdf.format(date);

            params.add(dateTimeStr);
            params.add(dateTimeStr);
        }
        if (gradientDiscountUid != null) {
            sql += "and pr.promotionCouponUid = ? ";
            params.add(gradientDiscountUid.toString());
        }

        sql += "order by pr.uid asc";

        List<PromotionGradientDiscount> promotionGradientDiscounts = loadPromotionGradientDiscounts(sql, params);
        // Items are added to the objects already in this list, so the list needs no reassignment.
        buildPromotionGradientDiscountItems(promotionGradientDiscounts);

        return promotionGradientDiscounts;
    }

    private List<PromotionGradientDiscount> loadPromotionGradientDiscounts(String sql, List<String> params) {
        Cursor cursor = DBHelper.getDatabase().rawQuery(sql, params.toArray(new String[params.size()]));
        if (cursor == null) {
            return new ArrayList<>();
        }
        List<PromotionGradientDiscount> gradientDiscounts = new ArrayList<>();
        while (cursor.moveToNext()) {
            PromotionGradientDiscount gradientDiscount = new PromotionGradientDiscount();
            // discountType feeds the criteria and preferentialType the method; each becomes 0 when
            // NULL, as do the uid columns below.
            gradientDiscount.setDiscountCriteria(getInt(cursor, "discountType", 0));
            gradientDiscount.setDiscountMethod(getInt(cursor, "preferentialType", 0));
            gradientDiscount.setUid(getLong(cursor, "uid", 0L));
            gradientDiscount.setPromotionProductSelectionRuleUid(getLong(cursor, "promotionProductSelectionRuleUid", 0L));
            gradientDiscount.setLimitSameProduct(getInt(cursor, "limitSameProduct", 0));
            // Only a stored 1 turns on the count scope.
            gradientDiscount.setOpenCountScope(getInt(cursor, "openCountScope", 0) == 1);
            gradientDiscount.setCountScopeSelectionRuleUid(getLong(cursor, "countScopeSelectionRuleUid", 0L));

            PromotionRule promotionRule = gradientDiscount.getPromotionRule();
            // Read without a NULL check from pgd.promotionRuleUid, which equals pr.uid by the
            // join.
            promotionRule.setUid(getLong(cursor, "promotionRuleUid"));
            promotionRule.setUseType(getInt(cursor, "useType", 0));
            promotionRule.setForCustomer(getInt(cursor, "forCustomer", 0));
            promotionRule.setCronExpression(getString(cursor, "cronExpression"));
            promotionRule.setStartDateTime(getDateTime(cursor, "startDatetime", null));
            promotionRule.setEndDateTime(getDateTime(cursor, "endDatetime", null));
            promotionRule.setExcludeDateTime(getString(cursor, "excludeDatetime"));
            promotionRule.setName(getString(cursor, "name"));
            promotionRule.setEnjoyCustomerDiscount(getInt(cursor, "enjoyCustomerDiscount", 0) == 1);
            promotionRule.setPaymethods(getString(cursor, "paymethods"));
            // As in the gift loader, a NULL or empty modes column gives a list holding one empty
            // string.
            promotionRule.setModes(Arrays.asList(getString(cursor, "modes", "").split(",")));
            promotionRule.setType(getString(cursor, "type"));
            promotionRule.setUserId(getLong(cursor, "userId"));
            promotionRule.setCustomerLimitTimes(getInt(cursor, "customerLimitTimes"));
            promotionRule.setUsageLimitType(getInt(cursor, "usageLimitType"));
            promotionRule.setUsageLimitTimes(getInt(cursor, "usageLimitTimes"));

            gradientDiscount.getPromotionCoupon().setUid(getLong(cursor, "promotionCouponUid", 0L));
            gradientDiscount.getShoppingCardRule().setUid(getLong(cursor, "shoppingCardRuleUid", 0L));

            gradientDiscounts.add(gradientDiscount);
        }
        cursor.close();
        return gradientDiscounts;
    }

    /**
     * Returns at once on an empty list, because getItemsInClause would then give an empty string
     * and the SQL would end in "in".
     */
    private void buildPromotionGradientDiscountItems(List<PromotionGradientDiscount> gradientDiscounts) {
        if (gradientDiscounts.size() == 0) {
            return;
        }

        List<Long> gradientDiscountUidList = new ArrayList<>();
        // The map finds each item's parent discount by uid in constant time; if two discounts
        // shared a uid, the later one would receive all the items.
        Map<Long, PromotionGradientDiscount> gradientDiscountUidMap = new HashMap<>();
        for (PromotionGradientDiscount gradientDiscount : gradientDiscounts) {
            gradientDiscountUidList.add(gradientDiscount.getUid());
            gradientDiscountUidMap.put(gradientDiscount.getUid(), gradientDiscount);
        }

        // The uids are long values written straight into the SQL text, so the query takes no bind
        // arguments.
        String sql = "select * from promotionGradientDiscountItem where promotionGradientDiscountUid in " +
                getItemsInClause(gradientDiscountUidList);

        Cursor cursor = DBHelper.getDatabase().rawQuery(sql, null);
        if (cursor == null) {
            return;
        }

        while (cursor.moveToNext()) {
            PromotionGradientDiscountItem gradientDiscountItem = new PromotionGradientDiscountItem();
            gradientDiscountItem.setDiscount(getBigDecimal(cursor, "discount", null));
            gradientDiscountItem.setDeductAmount(getBigDecimal(cursor, "deductAmount", null));
            gradientDiscountItem.setRequireValue(getBigDecimal(cursor, "requireQuantity", null));
            gradientDiscountItem.setSpecialAmount(getBigDecimal(cursor, "specialAmount", null));

            // The primitive long is boxed to Long so it matches the map's keys by value.
            Long gradientDiscountUid = getLong(cursor, "promotiongradientdiscountUid");
            PromotionGradientDiscount gradientDiscount = gradientDiscountUidMap.get(gradientDiscountUid);
            // Items are appended in the order the query returns them, and the query has no ORDER
            // BY.
            gradientDiscount.getPromotionGradientDiscountItems().add(gradientDiscountItem);
        }
        cursor.close();
    }

}
