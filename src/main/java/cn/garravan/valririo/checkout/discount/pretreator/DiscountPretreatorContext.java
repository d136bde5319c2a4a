/*
 * Carries the state of one promotion calculation as it passes through a chain of pretreators. That
 * state is the shared discount context and result, the composite group and rule being applied, the
 * expected item and the stacking count. Basket items start in basketItems and are shifted into
 * trgBasketItems through moveToTrg, or back through moveToOrg. nextPretreator hands out the chain
 * position, one step per call.
 */
package cn.garravan.valririo.checkout.discount.pretreator;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * doPromotion starts true, so a promotion goes ahead unless a step turns it off. pretreatorIdx
 * starts at -1 so that the first nextPretreator call yields 0.
 */
public class DiscountPretreatorContext {

    // 是否开展促销
    private boolean doPromotion = true;

    // 折扣上下文参数
    private DiscountContext discountContext;

    // 方案处理结果
    private DiscountResult discountResult;

    // 本次方案的优惠组合组
    private DiscountCompositeGroup discountCompositeGroup;

    // 当前方案规则
    private PromotionRuleConfiguration promotionRule;

    // 购物车明细
    private List<BasketItem> basketItems;

    // 期望执行的方案
    private ExpectedMatchingRuleItem expectedRuleItem;

    // 符合条件的购物车明细
    private List<BasketItem> trgBasketItems = new ArrayList<>();

    // 促销方案叠加次数
    private int stackableTimes;

    // 前置插件位置，每取一次加1
    private int pretreatorIdx = -1;

    /**
     * basketItems is stored by reference, so moveToTrg and moveToOrg change the caller's list as
     * well. trgBasketItems always starts as a fresh empty list rather than being passed in.
     */
    public DiscountPretreatorContext(DiscountContext discountContext, DiscountResult discountResult, DiscountCompositeGroup discountCompositeGroup, PromotionRuleConfiguration promotionRule, List<BasketItem> basketItems, ExpectedMatchingRuleItem expectedRuleItem, int stackableTimes) {
        this.discountContext = discountContext;
        this.discountResult = discountResult;
        this.discountCompositeGroup = discountCompositeGroup;
        this.promotionRule = promotionRule;
        this.basketItems = basketItems;
        this.expectedRuleItem = expectedRuleItem;
        this.stackableTimes = stackableTimes;
    }

    public boolean isDoPromotion() {
        return doPromotion;
    }

    public void setDoPromotion(boolean doPromotion) {
        this.doPromotion = doPromotion;
    }

    public DiscountContext getDiscountContext() {
        return discountContext;
    }

    public void setDiscountContext(DiscountContext discountContext) {
        this.discountContext = discountContext;
    }

    public DiscountResult getDiscountResult() {
        return discountResult;
    }

    public void setDiscountResult(DiscountResult discountResult) {
        this.discountResult = discountResult;
    }

    public DiscountCompositeGroup getDiscountCompositeGroup() {
        return discountCompositeGroup;
    }

    public void setDiscountCompositeGroup(DiscountCompositeGroup discountCompositeGroup) {
        this.discountCompositeGroup = discountCompositeGroup;
    }

    public PromotionRuleConfiguration getPromotionRule() {
        return promotionRule;
    }

    public void setPromotionRule(PromotionRuleConfiguration promotionRule) {
        this.promotionRule = promotionRule;
    }

    public List<BasketItem> getBasketItems() {
        return basketItems;
    }

    public void setBasketItems(List<BasketItem> basketItems) {
        this.basketItems = basketItems;
    }

    public ExpectedMatchingRuleItem getExpectedRuleItem() {
        return expectedRuleItem;
    }

    public void setExpectedRuleItem(ExpectedMatchingRuleItem expectedRuleItem) {
        this.expectedRuleItem = expectedRuleItem;
    }

    public List<BasketItem> getTrgBasketItems() {
        return trgBasketItems;
    }

    /**
     * Replacing the list means later moves add to the new list, and items moved before are no
     * longer seen through getTrgBasketItems.
     */
    public void setTrgBasketItems(List<BasketItem> trgBasketItems) {
        this.trgBasketItems = trgBasketItems;
    }

    public int getStackableTimes() {
        return stackableTimes;
    }

    public void setStackableTimes(int stackableTimes) {
        this.stackableTimes = stackableTimes;
    }

    /**
     * List.remove drops only the first equal element, and the item is appended to trgBasketItems
     * even when it was not in basketItems. Its usable quantity is left unchanged here.
     */
    public void moveToTrg(BasketItem basketItem) {
        basketItems.remove(basketItem);
        trgBasketItems.add(basketItem);
    }

    /**
     * Besides reversing moveToTrg, this adds the item's whole quantity back to its usable
     * quantity. Quantity 2 with usable 0 ends at usable 2, and a second call would give usable 4
     * and a duplicate in basketItems. moveToTrg makes no matching subtraction.
     */
    public void moveToOrg(BasketItem basketItem) {
        trgBasketItems.remove(basketItem);
        basketItems.add(basketItem);

        basketItem.setUsableQuantity(basketItem.getUsableQuantity().add(basketItem.getQuantity()));
    }

    /**
     * Pre-increment, so successive calls return 0, 1, 2, and nothing here steps back or resets the
     * position.
     */
    public int nextPretreator() {
        pretreatorIdx ++;
        return pretreatorIdx;
    }
}
