/*
 * Finds which scene marketing rules apply to a checkout and which basket items each one covers.
 * Rules for the discount date and user come from the data provider; rules that fail the time
 * window or the promotion and coupon bans are dropped, and each rule left is kept with the items
 * its product filter picks, provided there are any. One shared instance is used.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionUtils;
import cn.garravan.valririo.checkout.discount.rule.promotion.SceneMarketingProductSelectionFilter;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.domain.SceneMarketingRule;
import cn.garravan.valririo.checkout.domain.SceneMarketingRuleContext;
import cn.garravan.valririo.checkout.domain.SceneMarketingRuleMatchResult;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountConfiguration;
import cn.garravan.valririo.checkout.vo.Paymethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 算法匹配
 */
public class SceneMarketingCalculator {

    private static SceneMarketingCalculator instance = new SceneMarketingCalculator();

    private SceneMarketingCalculator() {

    }

    public static SceneMarketingCalculator getInstance() {
        return instance;
    }

    /**
     * Returns an empty result, with no items, when no rule passes the checks.
     */
    public SceneMarketingRuleMatchResult calculate(SceneMarketingRuleContext context) {

        SceneMarketingRuleMatchResult result = new SceneMarketingRuleMatchResult();

        List<SceneMarketingRule> sceneMarketingRules = DataProviderManager.getDataProvider().getSceneMarketingRules(context.getDiscountDate2(), context.getUserId());
        // Works on a copy so the provider's list is not changed; walking it from the end keeps
        // indexes valid while removing.
        List<SceneMarketingRule> list = new ArrayList<>( sceneMarketingRules);
        for (int i = list.size() - 1; i >= 0; i--) {
            if (!isUseSceneMarketingRule(context, list.get(i))) {
                list.remove(i);
            }
        }

        if (list.size() <= 0) {
            return result;
        }

        // A rule whose product filter picks no items is not added to the result.
        for (SceneMarketingRule sceneMarketingRule : list) {
            List<BasketItem> basketItems = SceneMarketingProductSelectionFilter.filter(context.getBasketItems(), sceneMarketingRule);

            if (basketItems.size() <= 0) {
                continue;
            }
            SceneMarketingRuleMatchResult.SceneMarketingRuleMatchResultItem resultItem = new SceneMarketingRuleMatchResult.SceneMarketingRuleMatchResultItem();
            resultItem.setBasketItems(basketItems);
            resultItem.setSceneMarketingRule(sceneMarketingRule);
            result.getItems().add(resultItem);
        }

        return result;
    }

    /**
     * A rule must pass the time check, then the promotion ban, then the coupon ban; the first
     * failure rejects it.
     */
    private boolean isUseSceneMarketingRule(SceneMarketingRuleContext context, SceneMarketingRule sceneMarketingRule) {

        if (!PromotionUtils.canUseRuleAtTheTime(context.getDiscountDate(), sceneMarketingRule.getCronExpression(),
                sceneMarketingRule.getExcludeDateTime())) {
            return false;
        }

        if (!canUseSceneMarketingRuleAtPromotion(context, sceneMarketingRule)) {
            return false;
        }

        if (!canUseSceneMarketingRuleAtCoupon(context, sceneMarketingRule)) {
            return false;
        }

        return true;
    }

    /**
     * An empty code list allows any payment; otherwise the codes are read as comma-separated
     * integers, where Integer.parseInt throws on any piece that is not a plain number, such as one
     * with spaces, and one matching payment method is enough.
     */
    private boolean canUseSceneMarketingRuleAtPayment(SceneMarketingRuleContext context, SceneMarketingRule promotionRule) {

        String payMethodCode = promotionRule.getPayMethodCode();

        if (payMethodCode == null || payMethodCode.length() == 0) {
            return true;
        }

        List<Integer> allowPaymethods = new ArrayList<Integer>();
        String[] allowPaymethodArray = payMethodCode.split(",");
        for (String item : allowPaymethodArray) {
            allowPaymethods.add(Integer.parseInt(item));
        }

        for (Paymethod paymethod : context.getPaymethods()) {
            if (allowPaymethods.contains(paymethod.getCode())) {
                return true;
            }
        }

        return false;
    }

    /**
     * A null or zero flag means coupons are allowed; any other value rejects the rule as soon as
     * any coupon code is used.
     */
    private boolean canUseSceneMarketingRuleAtCoupon(SceneMarketingRuleContext context, SceneMarketingRule promotionRule) {

        if (promotionRule.getCouponNotAllow() == null || promotionRule.getCouponNotAllow() == 0) {
            return true;
        }

        List<String> usedCouponCodes = context.getUsedCouponCodes();

        if (usedCouponCodes == null || usedCouponCodes.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * When the flag is set, the rule is rejected if any credential opens a promotion rule that
     * does not also open a coupon card.
     */
    private boolean canUseSceneMarketingRuleAtPromotion(SceneMarketingRuleContext context, SceneMarketingRule promotionRule) {

        if (promotionRule.getPromotionNotAllow() == null || promotionRule.getPromotionNotAllow() == 0) {
            return true;
        }

        for (DiscountConfiguration configuration : context.getCredentials()) {
            PromotionRuleConfiguration ruleConfiguration = configuration.getConfiguration();
            if (ruleConfiguration.isOpenPromotionRule() && !ruleConfiguration.isOpenCouponCard()) {
                return false;
            }
        }

        return true;
    }
}
