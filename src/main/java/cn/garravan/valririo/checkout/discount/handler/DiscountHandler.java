/*
 * Abstract base for discount handlers; it pairs a DiscountContext with a DiscountRule and leaves
 * the two calculation paths to subclasses. The istemp flag marks handlers that
 * DiscountHandlerContext creates for new-customer promotions; it drops these each time it rebuilds
 * promotion handlers.
 */
package cn.garravan.valririo.checkout.discount.handler;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.rule.DiscountRule;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;

/**
 * 折扣处理器
 */
public abstract class DiscountHandler {

    /**
     * 上下文对象
     */
    protected DiscountContext context;
    /**
     * 折扣规则
     */
    protected DiscountRule discountRule;
    /**
     * 临时处理器，比如促销中新客优惠，初始化时会额外生成处理器
     */
    private boolean istemp;

    /**
     * istemp starts as false, so handlers are regular unless setIstemp(true) is called on them.
     */
    public DiscountHandler(DiscountContext context, DiscountRule discountRule) {
        this.context = context;
        this.discountRule = discountRule;
    }

    public DiscountContext getContext() {
        return context;
    }

    public DiscountRule getDiscountRule() {
        return discountRule;
    }

    /**
     * The rule can be replaced after construction; subclasses read the field each time they
     * calculate.
     */
    public void setDiscountRule(DiscountRule discountRule) {
        this.discountRule = discountRule;
    }

    public boolean isIstemp() {
        return istemp;
    }

    /**
     * Only handlers flagged true are thrown away when DiscountHandlerContext rebuilds its
     * promotion handlers.
     */
    public void setIstemp(boolean istemp) {
        this.istemp = istemp;
    }

    /**
     * 计算
     *
     * @param result 结果对象
     * @return 计算结果
     */
    public abstract boolean calculate(DiscountResult result);

    /**
     * 针对ExpectedRule的计算
     *
     * @param result           结果对象
     * @param enableExpectRule 当前折扣ExpectRule
     * @return 计算结果
     */
    public abstract boolean calculateExpected(DiscountResult result, ExpectedMatchingRuleItem enableExpectRule);

}
