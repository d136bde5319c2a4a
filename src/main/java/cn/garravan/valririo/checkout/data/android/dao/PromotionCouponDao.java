/*
 * Reads coupon definitions from the local SQLite database, each joined with the promotion rule
 * that references it. Both public queries build a SELECT over promotionCoupon inner-joined to
 * promotionrule. They append optional filters with matching positional parameters and pass the SQL
 * and the parameter list to loadPromotionCoupons. That method maps each row to a PromotionCoupon
 * and fills its attached PromotionRule. Because of the inner join, a coupon with no rule never
 * appears, and a coupon referenced by several rules appears once per rule, ordered by rule uid.
 */
package cn.garravan.valririo.checkout.data.android.dao;

import android.database.Cursor;

import cn.garravan.valririo.checkout.data.DBHelper;
import cn.garravan.valririo.checkout.domain.PromotionCoupon;
import cn.garravan.valririo.checkout.domain.PromotionRule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PromotionCouponDao extends PromotionDao {

    /**
     * Keeps only enabled, printable coupons. With a date, the coupon must be open at that moment
     * in its own window, and the make window replaces the start and end window whenever
     * makeEndDate is set; a null promotionCouponUid leaves the coupon unrestricted.
     */
    public List<PromotionCoupon> queryPromotionPunchCoupons(Integer uid, Date date, Long promotionCouponUid) {
        // Rule columns named like coupon columns (uid, name, type, useType) get a promotionRule
        // prefix, because the loader looks columns up by name and would otherwise read the
        // coupon's value.
        String sql = "select pc.uid,pc.codeLength,pc.name,pc.startDate,pc.endDate,pc.avaliableBeginTime,pc.avaliableEndTime," +
                "pc.description,pc.avaliableQuantity,pc.couponTemplate,pc.canUseJustInTime,pc.printingRequireAmount," +
                "pc.requiredAmount,pc.printable,pc.enable,pc.printingRequireCustomer,pc.usageLimitAmountType," +
                "pc.usageLimitAmount,pc.countAmountInUse,pc.couponIncomeValue,pc.couponType,pc.couponIncomeCustomPaymethod," +
                "pc.sellingPrice,pc.makeStartDate,pc.makeEndDate,pc.printingProductSelectionRuleUid,pc.clientSalable " +
                ",pr.uid as promotionRuleUid,pr.useType as promotionRuleUseType,pr.name as promotionRuleName,pr.type as promotionRuleType,pr.startDatetime,pr.endDatetime " +
                "from promotionCoupon pc inner join promotionrule pr on pc.uid = pr.promotionCouponUid ";

        sql += "where pc.enable = 1 and pc.printable = 1 ";

        List<String> params = new ArrayList<>();
        if (date != null) {
            // AND binds tighter than OR, so this is two alternatives: no makeEndDate and the date
            // inside startDate..endDate, or a makeEndDate and the date inside
            // makeStartDate..makeEndDate. The outer parentheses keep the OR from escaping the
            // enable and printable tests. date() cuts the start to its yyyy-MM-dd part, which
            // sorts before any full timestamp of that day, so a start later on the same day still
            // matches.
            sql += "and (pc.makeEndDate is null and date(pc.startDate) <= ? and pc.endDate >= ? or pc.makeEndDate is not null and date(pc.makeStartDate) <= ? and pc.makeEndDate >= ?) ";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            String datetimeStr = sdf.format(date);
            // The clause above has four placeholders that take one value, so four copies go in, in
            // order; the list must stay aligned with the ? marks.
            params.add(datetimeStr);
            params.add(datetimeStr);
            params.add(datetimeStr);
            params.add(datetimeStr);
        }
        if (promotionCouponUid != null) {
            sql += "and pc.uid = ? ";
            params.add(promotionCouponUid.toString());
        }

        sql += "order by pr.uid asc";

        return loadPromotionCoupons(sql, params);
    }

    /**
     * Applies no enable or printable filter, and tests the date against the rule's
     * startDatetime..endDatetime instead of the coupon's own dates.
     */
    public List<PromotionCoupon> queryPromotionCoupons(Integer uid, Date date, Long promotionCouponUid) {
        String sql = "select pc.uid,pc.codeLength,pc.name,pc.startDate,pc.endDate,pc.avaliableBeginTime,pc.avaliableEndTime," +
                "pc.description,pc.avaliableQuantity,pc.couponTemplate,pc.canUseJustInTime,pc.printingRequireAmount," +
                "pc.requiredAmount,pc.printable,pc.enable,pc.printingRequireCustomer,pc.usageLimitAmountType," +
                "pc.usageLimitAmount,pc.countAmountInUse,pc.couponIncomeValue,pc.couponType,pc.couponIncomeCustomPaymethod," +
                "pc.sellingPrice,pc.makeStartDate,pc.makeEndDate,pc.printingProductSelectionRuleUid,pc.clientSalable " +
                ",pr.uid as promotionRuleUid,pr.useType as promotionRuleUseType,pr.name as promotionRuleName,pr.type as promotionRuleType,pr.startDatetime,pr.endDatetime " +
                "from promotionCoupon pc inner join promotionrule pr on pc.uid = pr.promotionCouponUid ";

        // The always-true 1=1 lets every optional condition begin with and; with both filters
        // null, every coupon-rule pair is returned.
        sql += "where 1=1 ";

        List<String> params = new ArrayList<>();
        if (date != null) {
            sql += "and pr.startDatetime <= ? and pr.endDatetime >= ? ";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            String datetimeStr = sdf.format(date);
            params.add(datetimeStr);
            params.add(datetimeStr);
        }
        if (promotionCouponUid != null) {
            sql += "and pc.uid = ? ";
            params.add(promotionCouponUid.toString());
        }

        sql += "order by pr.uid asc";

        return loadPromotionCoupons(sql, params);
    }

    /**
     * Binds params in list order and builds one coupon per row; when no cursor comes back it
     * returns an empty list, not null.
     */
    private List<PromotionCoupon> loadPromotionCoupons(String sql, List<String> params) {
        Cursor cursor = DBHelper.getDatabase().rawQuery(sql, params.toArray(new String[params.size()]));
        if (cursor == null) {
            return new ArrayList<>();
        }
        List<PromotionCoupon> promotionCoupons = new ArrayList<>();
        while (cursor.moveToNext()) {
            PromotionCoupon promotionCoupon = new PromotionCoupon();

            promotionCoupon.setAvaliableBeginTime(getTime(cursor, "avaliableBeginTime", null));
            promotionCoupon.setAvaliableEndTime(getTime(cursor, "avaliableEndTime", null));
            promotionCoupon.setAvaliableQuantity(getInt(cursor, "avaliableQuantity", null));
            promotionCoupon.setCodeLength(getInt(cursor, "codeLength", null));
            promotionCoupon.setCouponType(getInt(cursor, "couponType", null));
            promotionCoupon.setCouponTemplate(getString(cursor, "couponTemplate"));
            promotionCoupon.setDescription(getString(cursor, "description"));
            promotionCoupon.setEndDate(getDateTime(cursor, "endDate", null));
            promotionCoupon.setStartDate(getDateTime(cursor, "startDate", null));
            promotionCoupon.setName(getString(cursor, "name"));
            promotionCoupon.setUid(getLong(cursor, "uid"));
            promotionCoupon.setCanUseJustInTime(getInt(cursor, "canUseJustInTime", null));
            promotionCoupon.setPrintingRequireAmount(getInt(cursor, "printingRequireAmount", null));
            promotionCoupon.setRequiredAmount(getBigDecimal(cursor, "requiredAmount", null));
            promotionCoupon.setPrintable(getInt(cursor, "printable", null));
            // A NULL column yields the given default, so enable and usageLimitAmountType become 0
            // while fields given null stay null.
            promotionCoupon.setEnable(getInt(cursor, "enable", 0));
            promotionCoupon.setPrintingRequireCustomer(getInt(cursor, "printingRequireCustomer", null));
            promotionCoupon.setUsageLimitAmountType(getInt(cursor, "usageLimitAmountType", 0));
            promotionCoupon.setUsageLimitAmount(getBigDecimal(cursor, "usageLimitAmount", null));
            promotionCoupon.setCountAmountInUse(getInt(cursor, "countAmountInUse", null));
            promotionCoupon.setCouponIncomeValue(getBigDecimal(cursor, "couponIncomeValue", null));
            promotionCoupon.setCouponIncomeCustomPaymethod(getString(cursor, "couponIncomeCustomPaymethod"));
            promotionCoupon.setSellingPrice(getBigDecimal(cursor, "sellingPrice", null));
            promotionCoupon.setMakeStartDate(getDateTime(cursor, "makeStartDate", null));
            promotionCoupon.setMakeEndDate(getDateTime(cursor, "makeEndDate", null));
            promotionCoupon.setPrintingProductSelectionRuleUid(getLong(cursor, "printingProductSelectionRuleUid", 0L));
            // Only a stored 1 means salable; 0, NULL (default 0) or any other value gives false.
            promotionCoupon.setClientSalable(getInt(cursor, "clientSalable", 0) == 1);

            // The rule the coupon already holds is filled in place from the aliased columns.
            PromotionRule promotionRule = promotionCoupon.getPromotionRule();
            promotionRule.setUid(getLong(cursor, "promotionRuleUid", 0L));
            promotionRule.setType(getString(cursor, "promotionRuleType"));
            promotionRule.setName(getString(cursor, "promotionRuleName"));
            promotionRule.setUseType(getInt(cursor, "promotionRuleUseType", 0));
            promotionRule.setStartDateTime(getDateTime(cursor, "startDatetime", null));
            promotionRule.setEndDateTime(getDateTime(cursor, "endDatetime", null));

            promotionCoupons.add(promotionCoupon);
        }
        cursor.close();
        return promotionCoupons;
    }

}
