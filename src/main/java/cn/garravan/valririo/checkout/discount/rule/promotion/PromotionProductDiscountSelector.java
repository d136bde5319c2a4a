/*
 * Builds the list of promotion discount groups that may apply to one user at a terminal time.
 * Groups come from the data provider, get their coupons and product selection rules filled in, and
 * are then cut down in place. The cuts are by validity window and schedule, by promotion coupon
 * use, and by shopping card use. Every step works on the same mutable list, which is what the
 * caller receives.
 */
package cn.garravan.valririo.checkout.discount.rule.promotion;

import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.discount.DiscountService;
import cn.garravan.valririo.checkout.domain.PromotionCoupon;
import cn.garravan.valririo.checkout.domain.PromotionProductDiscount;
import cn.garravan.valririo.checkout.domain.PromotionProductDiscountGroup;
import cn.garravan.valririo.checkout.domain.PromotionProductSelectionRule;
import cn.garravan.valririo.checkout.domain.PromotionRule;
import cn.garravan.valririo.checkout.util.DatetimeUtil;
import cn.garravan.valririo.checkout.vo.DiscountContext;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromotionProductDiscountSelector
{
    /**
     * Created eagerly when the class loads; the private constructor makes this the only instance,
     * and the class keeps no other fields.
     */
    private static PromotionProductDiscountSelector instance = new PromotionProductDiscountSelector();

    private PromotionProductDiscountSelector()
    {
    }

    public static PromotionProductDiscountSelector getInstance()
    {
        return instance;
    }

    /**
     * filterManual true keeps groups whose start time has not yet come. filterPromotionCoupon
     * false drops groups that open a promotion coupon. Groups that open a shopping card are
     * dropped on every call.
     */
    public List<PromotionProductDiscountGroup> getEffectDiscountRules(Integer userId, Date teminalDateTime, boolean filterManual, boolean filterPromotionCoupon)
    {
        List<PromotionProductDiscountGroup> groups = loadPromotionProductDiscount(userId, teminalDateTime);
        filterDateTime(teminalDateTime, filterManual, groups);

        // 过滤优惠券
        filterPromotionCoupon(filterPromotionCoupon, groups);

        // 过滤储值卡
        filterPromotionShoppingCard(groups);

        return groups;
    }

    private List<PromotionProductDiscountGroup> loadPromotionProductDiscount(Integer userId, Date teminalDateTime)
    {
        // The terminal time is turned into a date string and parsed back, so discountDate2 holds
        // only what that string keeps. It is null if parsing fails, and the coupon query uses it
        // as the discount date.
        Date discountDate2 = getDiscountDate2(teminalDateTime);
        // Both extra arguments are null, so groups are fetched for the user alone; all time checks
        // happen later in filterDateTime.
        List<PromotionProductDiscountGroup> groups = DataProviderManager.getDataProvider().getPromotionProductDiscounts(userId, null, null);
        initPromotionCoupon(userId, discountDate2, groups); // 初始化优惠券
        initPromotionProductSelectRule(userId, discountDate2, groups); // 初始化选品范围
        return groups;
    }

    private void initPromotionProductSelectRule(Integer userId, Date discountDate2, List<PromotionProductDiscountGroup> groups)
    {
        for (PromotionProductDiscountGroup group : groups) {
            List<PromotionProductDiscount> discounts = group.getPromotionProductDiscounts();
            for (PromotionProductDiscount discount : discounts) {
                Long productSelectRuleUid = discount.getPromotionProductSelectionRuleUid();
                // A null or 0 uid means the discount has no selection rule, and its rule field is
                // left unchanged. Each remaining discount makes its own provider lookup, even when
                // several share a uid.
                if (productSelectRuleUid == null || productSelectRuleUid == 0)
                    continue;

                // 查询选品范围
                PromotionProductSelectionRule productSelectionRule = DataProviderManager.getDataProvider().getPromotionProductSelectionRule(productSelectRuleUid, userId);
                discount.setPromotionProductSelectionRule(productSelectionRule);
            }
        }
    }

    private void initPromotionCoupon(Integer userId, Date discountDate2, List<PromotionProductDiscountGroup> groups)
    {
        // 查询优惠券
        Map<Long, PromotionCoupon> promotionCouponMap = queryPromotionCoupons(userId, discountDate2, groups);
        for (PromotionProductDiscountGroup group : groups) {
            // Every group must carry a PromotionCoupon with a non-null uid, because the comparison
            // below unboxes it. A uid <= 0 marks a group without a coupon.
            Long promotionCouponUid = group.getPromotionCoupon().getUid();
            if (promotionCouponUid <= 0)
                continue;

            PromotionCoupon promotionCoupon = promotionCouponMap.get(promotionCouponUid);
            if (promotionCoupon == null) {
                // 没有查询到优惠券的情况下设置 PromotionCoupon.enable = 1
                group.getPromotionCoupon().setEnable(1);
            } else {
                // A found coupon replaces the placeholder object as a whole rather than copying
                // fields into it.
                group.setPromotionCoupon(promotionCoupon);
            }
        }
    }

    private Map<Long, PromotionCoupon> queryPromotionCoupons(Integer userId, Date discountDate2, List<PromotionProductDiscountGroup> groups)
    {
        // Collects distinct coupon uids in first-seen order, so the service is asked once per uid.
        List<Long> promotionCouponUids = new ArrayList<>();
        for (PromotionProductDiscountGroup group : groups) {
            Long promotionCouponUid = group.getPromotionCoupon().getUid();
            if (promotionCouponUid <= 0)
                continue;

            if (!promotionCouponUids.contains(promotionCouponUid)) {
                promotionCouponUids.add(promotionCouponUid);
            }
        }

        // With no coupon uids the service is not called and an empty map is returned.
        if (promotionCouponUids.isEmpty())
            return new HashMap<>();

        DiscountContext discountContext = new DiscountContext();
        discountContext.setDiscountDate(discountDate2);
        discountContext.setUserId(userId);
        List<PromotionCoupon> promotionCoupons = DiscountService.getInstance().getPromotionCoupons(discountContext, promotionCouponUids);

        Map<Long, PromotionCoupon> promotionCouponMap = new HashMap<>();
        // If the service returns two coupons with the same uid, the later one wins.
        for (PromotionCoupon promotionCoupon : promotionCoupons) {
            promotionCouponMap.put(promotionCoupon.getUid(), promotionCoupon);
        }

        return promotionCouponMap;
    }

    private void filterPromotionShoppingCard(List<PromotionProductDiscountGroup> groups)
    {
        // Walking from the end lets remove(i) drop an element without shifting the ones not yet
        // visited; the other filters use the same pattern.
        for (int i = groups.size() - 1; i >= 0; i--) {
            PromotionProductDiscountGroup group = groups.get(i);
            if (group.isOpenShoppingCard()) {
                groups.remove(i);
            }
        }
    }

    private void filterPromotionCoupon(boolean filterPromotionCoupon, List<PromotionProductDiscountGroup> groups)
    {
        // The flag is inverted: true keeps every group, and false removes each group that opens a
        // promotion coupon.
        if (!filterPromotionCoupon) {
            for (int i = groups.size() - 1; i >= 0; i--) {
                PromotionProductDiscountGroup group = groups.get(i);
                if (group.isOpenPromotionCoupon()) {
                    groups.remove(i);
                }
            }
        }
    }

    private void filterDateTime(Date cashRegisterDateTime, boolean filterManual, List<PromotionProductDiscountGroup> groups)
    {
        for (int i = groups.size() - 1; i >= 0; i--) {
            PromotionProductDiscountGroup group = groups.get(i);
            PromotionRule rule = group.getPromotionRule();
            // A null end means no end limit. The test is strict, so an end of 18:00 keeps the
            // group at 18:00 and drops it at 18:01.
            if (rule.getEndDateTime() != null) {
                if (cashRegisterDateTime.compareTo(rule.getEndDateTime()) > 0) {
                    groups.remove(i);
                    continue;
                }
            }

            // With filterManual true the start time is ignored.
            if (!filterManual) {
                if (rule.getStartDateTime() != null) {
                    if (cashRegisterDateTime.compareTo(rule.getStartDateTime()) < 0) {
                        groups.remove(i);
                        continue;
                    }
                }
            }

            // Runs only for groups that passed the window checks. PromotionUtils decides from the
            // cron expression and the excluded times whether the rule applies at that moment.
            if (!PromotionUtils.canUseRuleAtTheTime(cashRegisterDateTime, rule.getCronExpression(), rule.getExcludeDateTime())) {
                groups.remove(i);
            }
        }
    }

    private Date getDiscountDate2(Date discountDateTime)
    {
        // A ParseException is swallowed and null is returned.
        Date discountDate = null;
        String discountDateString = DatetimeUtil.parseDateToDateString(discountDateTime);
        try {
            discountDate = DatetimeUtil.parseDateStringToDate(discountDateString);
        } catch (ParseException ignored) {
        }
        return discountDate;
    }
}
