/*
 * Runs what-if recalculations around one base DiscountResult and its DiscountContext. These cover
 * the result with customer points applied, the result with cash coupons applied, trials of each
 * coupon or cash coupon on its own, coupon rule combination predictions and scene marketing
 * matching. Each what-if changes a flag or credential list on the shared context, recalculates
 * through DiscountService, and then sets the value back. The points and cash coupon results are
 * cached in fields after the first call.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.domain.PromotionCoupon;
import cn.garravan.valririo.checkout.domain.PromotionRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.domain.SceneMarketingRuleContext;
import cn.garravan.valririo.checkout.domain.SceneMarketingRuleMatchResult;
import cn.garravan.valririo.checkout.vo.CashCoupon;
import cn.garravan.valririo.checkout.vo.CombineResult;
import cn.garravan.valririo.checkout.vo.Coupon;
import cn.garravan.valririo.checkout.vo.CouponResult;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于最优化组合的计算。
 */
public class DiscountOptimization {
    /**
     * The base result and its context are shared with every what-if, and the context is mutated
     * temporarily during them.
     */
    private DiscountResult discountResult;
    private DiscountContext discountContext;

    /**
     * Lazily filled caches; null means not yet computed.
     */
    private DiscountResult applyingCashCouponDiscountResult;
    private DiscountResult applyingCustomerPointDiscountResult;

    public DiscountOptimization(DiscountResult discountResult) {
        this.discountResult = discountResult;
        this.discountContext = discountResult.getDiscountContext();
    }

    /**
     * 使用积分的计算结果。
     */
    public DiscountResult getApplyingCustomerPoint() {
        // The base result is reused when points are already applied or the customer's point
        // balance is zero or below. Only otherwise is a second calculation run.
        if (applyingCustomerPointDiscountResult == null) {
            if (discountContext.getApplyCustomerPoint()) {
                applyingCustomerPointDiscountResult = discountResult;
            } else if (discountContext.getCustomer().getPoint().compareTo(BigDecimal.ZERO) <= 0) {
                applyingCustomerPointDiscountResult = discountResult;
            } else {
                // The flag is raised only for this calculation. finally lowers it again even if
                // the calculation throws, and false was its value in this branch.
                discountContext.setApplyCustomerPoint(true);
                try {
                    applyingCustomerPointDiscountResult = DiscountService.getInstance().calculateDiscountForInner(discountContext);
                } finally {
                    discountContext.setApplyCustomerPoint(false);
                }
            }
        }
        return applyingCustomerPointDiscountResult;
    }


    /**
     * 获取可以被使用的券码及其计算结果。
     *
     */
    public List<CouponResult> getPotentialCouponCodes(List<Coupon> coupons) {
        // With an empty list, nothing is calculated and the credential is not touched.
        if (coupons.size() <= 0) {
            return new ArrayList<>();
        }

        List<Coupon> originCoupons = discountContext.getDiscountCredential().getCoupons();
        // The whole candidate list is installed before the attach step and handler setup, so one
        // handler context covers all candidates and is reused for each single-coupon run below.
        discountContext.getDiscountCredential().setCoupons(coupons);
        DiscountService.getInstance().attachBeforeCalculate(discountContext);
        // 初始化计算的处理器。
        DiscountHandlerContext handlerContext = DiscountRegistrator.getInstance().initDiscountHandlerContext(discountContext);
        handlerContext.initChoosePromotionHandlers(discountContext, true);
        Map<Long, CouponResult> couponPromotionRuleIds = new HashMap<>();
        List<CouponResult> couponCodes = new ArrayList<>();
        for (Coupon coupon : coupons) {
            PromotionCoupon promotionCoupon = coupon.getPromotionCoupon();
            if (promotionCoupon == null) {
                continue;
            }
            PromotionRule promotionRule = promotionCoupon.getPromotionRule();
            if (promotionRule == null) {
                continue;
            }

            // Results are cached by promotion rule uid. A later coupon sharing a rule copies the
            // first coupon's totals and configuration. If the first one went unused, a
            // CouponResult with a null coupon marks the rule, and later coupons for it are
            // dropped.
            CouponResult couponResult = couponPromotionRuleIds.get(promotionRule.getUid());
            if (couponResult != null) {
                if (couponResult.getCoupon() != null) {
                    CouponResult result = new CouponResult(coupon);
                    result.setTotalMoney(couponResult.getTotalMoney());
                    result.setTotalAmountAfterDiscountAppliedWithAdditionalPrice(couponResult.getTotalAmountAfterDiscountAppliedWithAdditionalPrice());
                    result.setConfiguration(couponResult.getConfiguration());
                    couponCodes.add(result);
                }
                continue;
            }

            List<Coupon> newCoupons = new ArrayList<>();
            newCoupons.add(coupon);
            // Each trial runs with exactly one coupon, so usage reflects that coupon alone.
            discountContext.getDiscountCredential().setCoupons(newCoupons);
            DiscountResult result = DiscountService.getInstance().calculateWithRules(discountContext, handlerContext);
            DiscountService.getInstance().attachAfterCalculate(discountContext, result);
            if (result.getUsedCouponCodes().size() > 0) {
                CouponResult newCouponResult = new CouponResult(coupon);
                newCouponResult.setTotalMoney(result.getTotalBasketAmount());
                newCouponResult.setTotalAmountAfterDiscountAppliedWithAdditionalPrice(result.getTotalAmount());
                // The first used configuration is recorded; with one coupon in play, this is that
                // coupon's configuration.
                newCouponResult.setConfiguration(result.getUsedCouponConfigurations().get(0));
                couponPromotionRuleIds.put(promotionRule.getUid(), newCouponResult);
                couponCodes.add(newCouponResult);
            } else {
                couponPromotionRuleIds.put(promotionRule.getUid(), new CouponResult(null));
            }
        }
        // The credential's original coupon list is put back after all trials.
        discountContext.getDiscountCredential().setCoupons(originCoupons);
        return couponCodes;
    }

    /**
     * 获取券码对应促销规则的组合预测结果。
     */
    public List<CombineResult> getCombineCouponRules(List<Coupon> coupons) {
        if (coupons.size() <= 0) {
            return new ArrayList<>();
        }

        List<Coupon> originCoupons = discountContext.getDiscountCredential().getCoupons();
        discountContext.getDiscountCredential().setCoupons(coupons);
        DiscountService.getInstance().attachBeforeCalculate(discountContext);
        List<ExpectedMatchingRuleItem> expectedList = new ArrayList<>();
        // Only the coupon-forced rule items are installed as the expected rules, so the selector
        // predicts combinations of coupon rules. The original items are put back at the end.
        DiscountExpectation.getInstance().addPromotionCouponForceExpecting(discountContext, expectedList);
        List<ExpectedMatchingRuleItem> originExpectedList = discountContext.getExpectedRule().getExpectedRuleItems();
        discountContext.getExpectedRule().setExpectedRuleItems(expectedList);
        // 进行优惠组合的预测。
        List<CombineResult> combineExpectedRules = new ArrayList<>();
        combineExpectedRules = DiscountSelector.getInstance().getCombineExpectedRules(discountContext);
        // Maps rule uid to its promotion coupon; when several coupons share a rule, the last one
        // wins.
        Map<Long, PromotionCoupon> promotionIds = new HashMap<>();
        for (Coupon coupon : coupons) {
            PromotionCoupon promotionCoupon = coupon.getPromotionCoupon();
            if (promotionCoupon == null) {
                continue;
            }
            PromotionRule promotionRule = promotionCoupon.getPromotionRule();
            if (promotionRule == null) {
                continue;
            }
            promotionIds.put(promotionRule.getUid(), promotionCoupon);
        }

        // Each combination receives the coupons whose rule uid matches one of its items. Items
        // with no matching coupon add nothing.
        for (CombineResult combineResult : combineExpectedRules) {
            for (ExpectedMatchingRuleItem item : combineResult.getExpectedItems()) {
                PromotionCoupon promotionCoupon = promotionIds.get(item.getRuleUid());
                if (promotionCoupon != null) {
                    combineResult.getPromotionCoupons().add(promotionCoupon);
                }
            }
        }
        discountContext.getExpectedRule().setExpectedRuleItems(originExpectedList);
        discountContext.getDiscountCredential().setCoupons(originCoupons);
        return combineExpectedRules;
    }

    /**
     * 获取场景营销的匹配的篮子商品。
     */
    public SceneMarketingRuleMatchResult getSceneMarketingRuleMatchedBasketItems() {
        // Scene marketing is evaluated only when promotions are in use and the context is not in
        // only-customer mode; otherwise an empty match result is returned.
        if (discountContext.isUsePromotion() && !discountContext.isOnlyCustomer()) {
            SceneMarketingRuleContext sceneMarketingRuleContext = new SceneMarketingRuleContext();
            sceneMarketingRuleContext.setUserId(discountContext.getUserId());
            sceneMarketingRuleContext.setDiscountDate(discountContext.getDiscountDate());
            sceneMarketingRuleContext.setBasketItems(discountContext.getBasket().getBasketItems());
            sceneMarketingRuleContext.setUsedCouponCodes(discountResult.getUsedCouponCodes());
            sceneMarketingRuleContext.setPaymethods(discountContext.getPaymethods());
            // The counts of promotion rule configurations from the base result serve as the
            // credentials.
            sceneMarketingRuleContext.setCredentials(discountResult.getPromotionRuleConfigurationCount());
            return SceneMarketingCalculator.getInstance().calculate(sceneMarketingRuleContext);
        }
        return new SceneMarketingRuleMatchResult();
    }

    /**
     * 应用现金券的计算结果。
     */
    public DiscountResult getApplyingCashCoupon() {
        // Mirrors getApplyingCustomerPoint: the base result is reused when cash coupons are
        // already applied or none exist. Otherwise the flag is raised for one calculation and
        // lowered in finally.
        if (applyingCashCouponDiscountResult == null) {
            if (discountContext.getDiscountCredential().isApplyCashCoupon()) {
                applyingCashCouponDiscountResult = discountResult;
            } else if (discountContext.getDiscountCredential().getCashCoupons().isEmpty()) {
                applyingCashCouponDiscountResult = discountResult;
            } else {
                discountContext.getDiscountCredential().setApplyCashCoupon(true);
                try {
                    applyingCashCouponDiscountResult = DiscountService.getInstance().calculateDiscountForInner(discountContext);
                } finally {
                    discountContext.getDiscountCredential().setApplyCashCoupon(false);
                }
            }
        }
        return applyingCashCouponDiscountResult;
    }


    /**
     * 获取可以被使用的现金券码。
     *
     */
    public List<String> getPotentialCashCouponCodes(List<CashCoupon> cashCoupons) {
        // Each cash coupon is added to the credential, tried in a full calculation, and removed in
        // finally, so the next trial starts without it. A code is returned only if that run used
        // it, and codes keep the input order.
        List<String> usedCashCouponCodes = new ArrayList<>();
        for (CashCoupon cashCoupon : cashCoupons) {
            try {
                discountContext.getDiscountCredential().addCashCouponCode(cashCoupon.getCashCouponRuleUid(), cashCoupon.getCode(), cashCoupon.getExpiredDate());
                DiscountResult result = DiscountService.getInstance().calculateDiscountForInner(discountContext);
                if (result.getUsedCashCouponCodes().contains(cashCoupon.getCode())) {
                    usedCashCouponCodes.add(cashCoupon.getCode());
                }
            } finally {
                discountContext.getDiscountCredential().removeCashCouponCode(cashCoupon.getCashCouponRuleUid(), cashCoupon.getCode());
            }
        }
        return usedCashCouponCodes;
    }
}
