/*
 * Handler bound to at most one promotion configuration of a PromotionDSLRule.
 * DiscountHandlerContext matches configurations to the handler by promotionUid and sets or clears
 * the promotion before calculations run. Both calculation paths return false without calling the
 * rule when no configuration is assigned; otherwise they call the rule's calculate with a
 * matching-rule item.
 */
package cn.garravan.valririo.checkout.discount.handler;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.rule.DiscountRule;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionDSLRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;

/**
 * 对应单个促销配置的PromotionDSLRule处理器<br>
 * promotion属性，对应具体规则的优惠，可能为空
 */
public class PromotionRuleDiscountHandler extends DiscountHandler {

    /**
     * The rule uid used to pick this handler's configuration; it stays fixed while the assigned
     * promotion is swapped.
     */
    private long promotionUid;
    private PromotionRuleConfiguration promotion;

    public PromotionRuleDiscountHandler(DiscountContext context, DiscountRule discountRule) {
        super(context, discountRule);
    }

    public long getPromotionUid() {
        return promotionUid;
    }

    public void setPromotionUid(long promotionUid) {
        this.promotionUid = promotionUid;
    }

    public PromotionRuleConfiguration getPromotion() {
        return promotion;
    }

    public void setPromotion(PromotionRuleConfiguration promotion) {
        this.promotion = promotion;
    }

    /**
     * Looks up the enabled expected-rule item by this rule's model type and the configuration's
     * rule uid, and passes it to the rule together with the configuration.
     */
    @Override
    public boolean calculate(DiscountResult result) {
        if (promotion == null) {
            return false;
        }
        ExpectedMatchingRuleItem enableRuleItem = context.getExpectedRule().getEnableRuleItem(discountRule.getDiscountModelType(), promotion.getPromotionRule().getUid());
        PromotionDSLRule promotionDSLRule = (PromotionDSLRule) discountRule;
        return promotionDSLRule.calculate(context, result, promotion, enableRuleItem);
    }

    @Override
    public boolean calculateExpected(DiscountResult result, ExpectedMatchingRuleItem enableExpectRule) {
        if (promotion == null) {
            return false;
        }
        PromotionDSLRule promotionDSLRule = (PromotionDSLRule) discountRule;
        return promotionDSLRule.calculate(context, result, promotion, enableExpectRule);
    }
}
