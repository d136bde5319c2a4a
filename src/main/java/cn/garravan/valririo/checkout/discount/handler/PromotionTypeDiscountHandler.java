/*
 * Runs promotion rule configurations through this handler's discount rule, which must be a
 * PromotionDSLRule because every calculation casts it. Each configuration is paired with an
 * expected matching rule item from the context's expected rule. The lookup uses the rule's
 * discount model type and the configuration's rule uid. The pair goes to the rule's calculate with
 * the shared context and result. calculate(result) runs the whole promotions list, while the other
 * overloads run one configuration or the one matching a given expected item.
 */
package cn.garravan.valririo.checkout.discount.handler;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.rule.DiscountRule;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionDSLRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PromotionTypeDiscountHandler extends DiscountHandler {

    // 促销规则配置
    private List<PromotionRuleConfiguration> promotions = new ArrayList<>();

    public PromotionTypeDiscountHandler(DiscountContext context, DiscountRule discountRule) {
        super(context, discountRule);
    }

    public List<PromotionRuleConfiguration> getPromotions() {
        return promotions;
    }

    /**
     * Replaces the list as a whole; calculate reads its size first, so null must not be passed
     * here.
     */
    public void setPromotions(List<PromotionRuleConfiguration> promotions) {
        this.promotions = promotions;
    }

    @Override
    public boolean calculate(DiscountResult discountResult) {
        boolean result = false;
        // An empty list returns false without touching the context or the rule.
        if (promotions.size() <= 0) {
            return false;
        }

        // The enabled items are fetched once per call as a map keyed by rule uid. A configuration
        // whose rule uid has no entry is still calculated, with a null expected item.
        Map<Long, ExpectedMatchingRuleItem> enableRuleItems = context.getExpectedRule().getEnableRuleItemDict(discountRule.getDiscountModelType());
        for (PromotionRuleConfiguration promotionRuleConfiguration : promotions) {
            ExpectedMatchingRuleItem expectedItem = enableRuleItems.get(promotionRuleConfiguration.getPromotionRule().getUid());

            // Every configuration is calculated even after an earlier one succeeds, and the return
            // is true if any did: results false, true, false give true.
            if (((PromotionDSLRule)discountRule).calculate(context, discountResult, promotionRuleConfiguration, expectedItem)) {
                result = true;
            }
        }

        return result;
    }

    // 计算单个规则
    public boolean calculate(DiscountResult discountResult, PromotionRuleConfiguration promotionRuleConfiguration) {
        // The single-rule variant asks the expected rule for the one item directly instead of
        // building the whole map.
        ExpectedMatchingRuleItem expectedItem = context.getExpectedRule().getEnableRuleItem(discountRule.getDiscountModelType(), promotionRuleConfiguration.getPromotionRule().getUid());
        return ((PromotionDSLRule)discountRule).calculate(context, discountResult, promotionRuleConfiguration, expectedItem);
    }

    @Override
    public boolean calculateExpected(DiscountResult discountResult, ExpectedMatchingRuleItem ruleItem) {
        boolean result;
        DiscountModelType discountModelType = discountRule.getDiscountModelType();

        for (PromotionRuleConfiguration promotionRuleConfiguration : promotions) {
            // Only the first configuration matching both the model type and the rule uid is
            // calculated, and it returns at once; later matches are never reached.
            if (ruleItem.getDiscountType() == discountModelType && ruleItem.getRuleUid() == promotionRuleConfiguration.getPromotionRule().getUid()) {
                result = ((PromotionDSLRule)discountRule).calculate(context, discountResult, promotionRuleConfiguration, ruleItem);
                return result;
            }
        }
        // No configuration matched, so the given item is not calculated at all.
        result = false;
        return result;
    }

    /**
     * Skips the promotions list, so the caller's configuration need not be registered on this
     * handler.
     */
    public boolean calculateExpected(DiscountResult discountResult, PromotionRuleConfiguration promotionRuleConfiguration, ExpectedMatchingRuleItem ruleItem) {
        boolean result;
        result = ((PromotionDSLRule)discountRule).calculate(context, discountResult, promotionRuleConfiguration, ruleItem);
        return result;
    }

}
