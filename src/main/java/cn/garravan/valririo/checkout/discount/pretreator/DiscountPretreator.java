package cn.garravan.valririo.checkout.discount.pretreator;

import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionDSLRule;

/**
 * A step run before a promotion is applied. It may change the items or the context, and passes on
 * to the next step through DiscountPretreatCalculator.invoke.
 */
public interface DiscountPretreator {

    boolean invoke(DiscountPretreatorContext discountPretreatorContext, PromotionDSLRule promotionDSLRule);
}
