package cn.garravan.valririo.checkout.discount.pretreator;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionDSLRule;

import java.util.ArrayList;
import java.util.List;

/**
 * The chain of pretreators run before a promotion of a result (one calculator per result). Each invoke call moves the context
 * one step along the chain; after the last pretreator the promotion itself is tried.
 */
public class DiscountPretreatCalculator {

    private final List<DiscountPretreator> pretreators = new ArrayList<>();

    public DiscountPretreatCalculator(DiscountResult result) {
    }

    public void addDiscountPretreator(int index, DiscountPretreator pretreator) {
        pretreators.add(Math.min(index, pretreators.size()), pretreator);
    }

    public void removeDiscountPretreator(DiscountPretreator pretreator) {
        pretreators.remove(pretreator);
    }

    public boolean invoke(DiscountPretreatorContext context, PromotionDSLRule rule) {
        int index = context.nextPretreator();
        if (index < pretreators.size()) {
            return pretreators.get(index).invoke(context, rule);
        }
        return rule.tryDoPromotion(context);
    }
}
