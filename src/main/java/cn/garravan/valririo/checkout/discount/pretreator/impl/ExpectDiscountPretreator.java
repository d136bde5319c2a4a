/*
 * Checks that a promotion just applied by the result's pretreat calculator still yields the
 * outcome the caller expected, and retries it on a narrowed basket when it does not. After the
 * calculator accepts a rule, invoke asks DiscountExpectation for the expectation the current
 * result actually produces and compares it with the held ExpectDiscountContext: expected rule
 * counts and shopping-card amounts must be equal. On a match, the rule items now confirmed are
 * dropped from the held context. On a mismatch, the triggered items' composites are removed and
 * the items are moved back; the rule is then rerun on the batch quantities that the expected
 * basket leaves undiscounted or assigns to this model. The held context is mutated across calls,
 * so one instance carries state through a pretreatment run.
 */
package cn.garravan.valririo.checkout.discount.pretreator.impl;

import cn.garravan.valririo.checkout.discount.DiscountExpectation;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandler;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.discount.pretreator.DiscountPretreator;
import cn.garravan.valririo.checkout.discount.pretreator.DiscountPretreatorContext;
import cn.garravan.valririo.checkout.discount.pretreator.ExpectDiscountContext;
import cn.garravan.valririo.checkout.discount.rule.ShoppingCardDiscountRule;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionDSLRule;
import cn.garravan.valririo.checkout.domain.PromotionRule;
import cn.garravan.valririo.checkout.util.BasketItemUtil;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.ExpectedMatchedRuleItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpectDiscountPretreator implements DiscountPretreator {
    /**
     * Passed to removeDiscountComposites during rollback to strip a customer-discount composite
     * that is last on a rolled-back item.
     */
    private DiscountModel customerDiscountModel = new DiscountModel(DiscountModelType.CUSTOMER_DISCOUNT);
    /**
     * Expected outcome supplied by the caller. Its expected rule item map shrinks as rules are
     * confirmed, and its discount basket items drive the retry.
     */
    private ExpectDiscountContext expectContext;

    public ExpectDiscountPretreator(ExpectDiscountContext expectContext) {
        this.expectContext = expectContext;
    }

    @Override
    public boolean invoke(DiscountPretreatorContext invokeContext, PromotionDSLRule rule) {
        DiscountContext discountContext = invokeContext.getDiscountContext();
        DiscountResult discountResult = invokeContext.getDiscountResult();
        // The wrapped calculator decides first. If it rejects the rule there is nothing to
        // compare, so its answer is returned unchanged.
        boolean result = discountResult.getPretreatCalculator().invoke(invokeContext, rule);
        if (!result) {
            return result;
        }
        // 是否需要校验预期优惠
        if (isCheckExpectedDiscount(invokeContext) == false) {
            return result;
        }
        // Only the keys are passed, so DiscountExpectation builds the actual outcome for the same
        // rule items. The new list is independent of the map that removeUseExpectedRuleItems later
        // changes.
        ArrayList<ExpectedMatchingRuleItem> expectedRuleItems = new ArrayList<>(expectContext.getExpectedRuleItems().keySet());
        ExpectDiscountContext useExpectContext = DiscountExpectation.getInstance()
                .getExpectContext(discountContext, discountResult, expectedRuleItems);
        // Both checks must pass. The confirmed rule items are then removed, so later rules are
        // compared only against what is still expected.
        if (enableUseDiscount(useExpectContext)) {
            removeUseExpectedRuleItems(invokeContext);
            return true;
        }
        // 优惠与预期不匹配, 回滚
        rollbackDiscount(invokeContext);
        // After the rollback the rule gets one more attempt on a narrowed basket, and that
        // attempt's outcome becomes the pretreatment result.
        return remainTriggerDiscount(invokeContext, rule);
    }

    /**
     * The net result is true when expected rule items remain, or when card money is expected and
     * the shopping-card discount is open. Example: card money is expected, the card discount is
     * closed and no rule items remain, so the method returns false.
     */
    private boolean isCheckExpectedDiscount(DiscountPretreatorContext invokeContext) {
        if (expectContext.getShoppingCardUseMoney().size() <= 0) {
            if (expectContext.getExpectedRuleItems().size() <= 0) {
                return false;
            }
            return true;
        }
        DiscountContext discountContext = invokeContext.getDiscountContext();
        DiscountResult discountResult = invokeContext.getDiscountResult();
        DiscountHandlerContext handlerContext = discountResult.getHandlerContext();
        List<DiscountHandler> discountHandlers = handlerContext.getDiscountHandlers(DiscountModelType.SHOPPING_CARD);
        if (discountHandlers.size() > 0) {
            // Only the first SHOPPING_CARD handler is consulted, and the cast requires its rule to
            // be a ShoppingCardDiscountRule.
            ShoppingCardDiscountRule shoppingCardDiscountRule = (ShoppingCardDiscountRule) discountHandlers.get(0).getDiscountRule();
            if (shoppingCardDiscountRule.isOpenShoppingCardDiscount(discountContext, discountResult)) {
                return true;
            }
        }
        if (expectContext.getExpectedRuleItems().size() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Returns false without calling the rule when no batch quantity is left for this model, or
     * when none of the current basket items belongs to those batches.
     */
    private boolean remainTriggerDiscount(DiscountPretreatorContext invokeContext, PromotionDSLRule rule) {
        Map<Long, BigDecimal> batchUids = getRetryTriggerBatchUids(invokeContext);
        if (batchUids.size() <= 0) {
            return false;
        }
        List<BasketItem> basketItems = getRetryTriggerBasketItems(invokeContext, batchUids);
        if (basketItems.size() <= 0) {
            return false;
        }
        return reTriggerDiscount(invokeContext, rule, basketItems);
    }

    /**
     * The passed map is mutated. Each batch's remaining quantity is reduced by the split item's
     * quantity, so a later item of the same batch takes only what is left. Example: batch 7 needs
     * 5; an item with usable 3 gives a split of 3, leaving 2; the next item with usable 4 gives 2
     * (if the split holds the requested amount); any further item is skipped.
     */
    private List<BasketItem> getRetryTriggerBasketItems(DiscountPretreatorContext invokeContext, Map<Long, BigDecimal> retryTriggerBatchUids) {
        DiscountResult discountResult = invokeContext.getDiscountResult();
        List<BasketItem> retryTriggerBasketItems = new ArrayList<>();
        for (BasketItem basketItem : invokeContext.getBasketItems()) {
            long batchUid = basketItem.getBatchUid();
            BigDecimal modifyQuantity = retryTriggerBatchUids.get(batchUid);
            if (modifyQuantity == null || modifyQuantity.compareTo(BigDecimal.ZERO) <= 0) {
                continue;
            }
            BigDecimal usableQuantity = modifyQuantity;
            if (basketItem.getUsableQuantity().compareTo(modifyQuantity) < 0) {
                usableQuantity = basketItem.getUsableQuantity();
            }
            // Takes the smaller of the remaining quantity and the item's usable quantity, and sets
            // it as the split item's usable quantity as well.
            BasketItem retryTriggerBasketItem = BasketItemUtil.splitBasketItem(discountResult, basketItem, usableQuantity);
            retryTriggerBasketItem.setUsableQuantity(usableQuantity);
            retryTriggerBasketItems.add(retryTriggerBasketItem);
            modifyQuantity = modifyQuantity.subtract(retryTriggerBasketItem.getQuantity());
            retryTriggerBatchUids.put(batchUid, modifyQuantity);
        }
        return retryTriggerBasketItems;
    }

    /**
     * Sums expected quantities per batch uid over the expected basket items that carry no discount
     * model or carry the current one. Example: batch 7 qty 2 with no model, plus batch 7 qty 3
     * with the current model, plus batch 9 qty 1 with another model, gives {7: 5}. The match type
     * is set to 2 during the scan and restored before returning, because the model object belongs
     * to the current composite group.
     */
    private Map<Long, BigDecimal> getRetryTriggerBatchUids(DiscountPretreatorContext invokeContext) {
        DiscountModel curDiscountModel = invokeContext.getDiscountCompositeGroup().getDiscountModel();
        int matchType = curDiscountModel.getMatchType();
        curDiscountModel.setMatchType(2);
        Map<Long, BigDecimal> batchUidInfo = new HashMap<>();
        for (BasketItem basketItem : expectContext.getDiscountBasketItems()) {
            if (basketItem.hasAnyDiscountModel()) {
                if (basketItem.hasDiscountModel(curDiscountModel)) {
                    long batchUid = basketItem.getBatchUid();
                    BigDecimal quantity = batchUidInfo.get(batchUid);
                    if (quantity == null) {
                        quantity = BigDecimal.ZERO;
                    }
                    quantity = quantity.add(basketItem.getQuantity());
                    batchUidInfo.put(batchUid, quantity);
                }
            } else {
                long batchUid = basketItem.getBatchUid();
                BigDecimal quantity = batchUidInfo.get(batchUid);
                if (quantity == null) {
                    quantity = BigDecimal.ZERO;
                }
                quantity = quantity.add(basketItem.getQuantity());
                batchUidInfo.put(batchUid, quantity);
            }
        }
        curDiscountModel.setMatchType(matchType);
        return batchUidInfo;
    }

    /**
     * Swaps in the split items so the rule sees only them. The original list is restored with
     * every item the rule triggered removed by equality.
     */
    private boolean reTriggerDiscount(DiscountPretreatorContext invokeContext, PromotionDSLRule rule, List<BasketItem> retryTriggerBasketItems) {
        List<BasketItem> originBasketItems = invokeContext.getBasketItems();
        invokeContext.setBasketItems(retryTriggerBasketItems);
        boolean result = rule.tryDoPromotion(invokeContext);
        List<BasketItem> trgBasketItems = invokeContext.getTrgBasketItems();
        for (BasketItem trgBasketItem : trgBasketItems) {
            originBasketItems.remove(trgBasketItem);
        }
        invokeContext.setBasketItems(originBasketItems);
        return result;
    }

    /**
     * Drops each expected rule item whose discount type and rule uid equal those of the current
     * group's model. The loop runs over a copy because removing from the live map while iterating
     * it would throw ConcurrentModificationException.
     */
    private void removeUseExpectedRuleItems(DiscountPretreatorContext invokeContext) {
        DiscountCompositeGroup curDiscountCompositeGroup = invokeContext.getDiscountCompositeGroup();
        DiscountModel discountModel = curDiscountCompositeGroup.getDiscountModel();
        DiscountModelType discountModelType = discountModel.getDiscountModelType();
        long ruleUid = discountModel.getPromotionRuleConfiguration().getPromotionRule().getUid();
        HashMap<ExpectedMatchingRuleItem, ExpectedMatchedRuleItem> cloneExpectedRuleItems = new HashMap<>(expectContext.getExpectedRuleItems());
        for (Map.Entry<ExpectedMatchingRuleItem, ExpectedMatchedRuleItem> entry : cloneExpectedRuleItems.entrySet()) {
            ExpectedMatchingRuleItem matchingRuleItem = entry.getKey();
            if (matchingRuleItem.getDiscountType() != discountModelType) {
                continue;
            }
            if (matchingRuleItem.getRuleUid() != ruleUid) {
                continue;
            }
            expectContext.getExpectedRuleItems().remove(matchingRuleItem);
        }
    }

    /**
     * Removed groups are collected first and taken out of the result only after all items are
     * restored. Iterating from the end keeps indexes valid if moveToOrg takes the item out of the
     * trigger list.
     */
    private void rollbackDiscount(DiscountPretreatorContext invokeContext) {
        DiscountCompositeGroup discountCompositeGroup = invokeContext.getDiscountCompositeGroup();
        DiscountModel discountModel = discountCompositeGroup.getDiscountModel();
        PromotionRule promotionRule = discountModel.getPromotionRuleConfiguration().getPromotionRule();
        List<BasketItem> trgBasketItems = invokeContext.getTrgBasketItems();
        boolean isEnjoyCustomerDiscount = promotionRule.isEnjoyCustomerDiscount();
        List<DiscountCompositeGroup> removedDiscountCompositeGroups = new ArrayList<>();
        for (int i = trgBasketItems.size() - 1; i >= 0; i--) {
            BasketItem basketItem = trgBasketItems.get(i);
            removedDiscountCompositeGroups.addAll(basketItem.removeDiscountComposites(discountModel));
            invokeContext.moveToOrg(basketItem);
            // The customer discount is stripped only when the rule lets it stack, and only when
            // its composite is now the last one left on the item.
            if (isEnjoyCustomerDiscount) {
                List<DiscountComposite> basketDiscountComposites = basketItem.getDiscountComposites();
                if (basketDiscountComposites.size() > 0) {
                    DiscountComposite composite = basketDiscountComposites.get(basketDiscountComposites.size() - 1);
                    DiscountCompositeGroup compositeGroup = composite.getDiscountCompositeGroup();
                    DiscountModelType compositeDiscountModelType = compositeGroup.getDiscountModel().getDiscountModelType();
                    if (compositeDiscountModelType == DiscountModelType.CUSTOMER_DISCOUNT) {
                        removedDiscountCompositeGroups.addAll(basketItem.removeDiscountComposites(customerDiscountModel));
                    }
                }
            }
        }
        // 删除优惠
        DiscountResult discountResult = invokeContext.getDiscountResult();
        for (DiscountCompositeGroup removedDiscountCompositeGroup : removedDiscountCompositeGroups) {
            discountResult.removeDiscountCompositeGroup(removedDiscountCompositeGroup);
        }
    }

    /**
     * Rule items are checked first, then shopping-card money. Any difference rejects the discount.
     */
    private boolean enableUseDiscount(ExpectDiscountContext useExpectContext) {
        if (!verifyExpectedRuleItem(useExpectContext)) {
            return false;
        }
        if (!verifyShoppingCardUseMoney(useExpectContext)) {
            return false;
        }
        return true;
    }

    /**
     * Each card uid in the held context must appear in the actual map with an equal amount.
     * compareTo ignores scale, so 10.0 equals 10.00. Extra uids in the actual map are not checked,
     * and an empty held map passes.
     */
    private boolean verifyShoppingCardUseMoney(ExpectDiscountContext useExpectContext) {
        Map<Long, BigDecimal> selfMoneyMap = expectContext.parseShoppingCardUseMoney();
        Map<Long, BigDecimal> useMoneyMap = useExpectContext.parseShoppingCardUseMoney();
        for (Long uid : selfMoneyMap.keySet()) {
            BigDecimal selfMoney = selfMoneyMap.get(uid);
            BigDecimal useMoney = useMoneyMap.get(uid);
            if (useMoney == null) {
                return false;
            }
            if (selfMoney.compareTo(useMoney) != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each held rule item must be found by key in the actual map with the same expected count.
     * Extra actual items are ignored, and an empty expectation passes.
     */
    private boolean verifyExpectedRuleItem(ExpectDiscountContext useExpectContext) {
        for (Map.Entry<ExpectedMatchingRuleItem, ExpectedMatchedRuleItem> entry : expectContext.getExpectedRuleItems().entrySet()) {
            ExpectedMatchingRuleItem matchingRuleItem = entry.getKey();
            ExpectedMatchedRuleItem matchedRuleItem = useExpectContext.getExpectedRuleItems().get(matchingRuleItem);
            if (matchedRuleItem == null) {
                return false;
            }
            if (matchedRuleItem.getExpectedCount() != entry.getValue().getExpectedCount()) {
                return false;
            }
        }
        return true;
    }
}
