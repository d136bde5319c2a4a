package cn.garravan.valririo.checkout.discount.handler;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.rule.DiscountRule;
import cn.garravan.valririo.checkout.discount.rule.SingleDiscountRule;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;

/**
 * Runs a SingleDiscountRule.
 */
public class SingleDiscountHandler extends DiscountHandler {

    public SingleDiscountHandler(DiscountContext context, DiscountRule discountRule) {
        super(context, discountRule);
    }

    @Override
    public boolean calculate(DiscountResult result) {
        return ((SingleDiscountRule) discountRule).calculate(context, result);
    }

    /**
     * A single rule has nothing to choose, so the expected pass calculates it the same way.
     */
    @Override
    public boolean calculateExpected(DiscountResult result, ExpectedMatchingRuleItem enableExpectRule) {
        return calculate(result);
    }
}
