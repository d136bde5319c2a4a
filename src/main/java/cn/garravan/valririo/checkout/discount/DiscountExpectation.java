/*
 * Works out the expected discount outcome for a chosen set of rule items. It gathers the items
 * forced by the customer's credentials (promotion coupons, cash coupons, shopping cards and
 * privilege cards). getExpectContext then reruns each adjustable handler of an existing
 * DiscountResult on a deep copy of its basket, and a handler computes only for rules whose type
 * and uid appear in that set. The copied basket, the summed matched count per rule item and the
 * shopping card use money come back as an ExpectDiscountContext. While it runs, the result's
 * pretreat calculator, basket items, composite groups and promotion reasons are swapped for fresh
 * copies, and they are put back after the snapshot is taken.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.discount.handler.DiscountHandler;
import cn.garravan.valririo.checkout.discount.handler.PromotionRuleDiscountHandler;
import cn.garravan.valririo.checkout.discount.handler.PromotionTypeDiscountHandler;
import cn.garravan.valririo.checkout.discount.handler.SingleDiscountHandler;
import cn.garravan.valririo.checkout.discount.pretreator.DiscountPretreatCalculator;
import cn.garravan.valririo.checkout.discount.pretreator.ExpectDiscountContext;
import cn.garravan.valririo.checkout.discount.rule.ShoppingCardDiscountRule;
import cn.garravan.valririo.checkout.discount.rule.SingleDiscountRule;
import cn.garravan.valririo.checkout.domain.CashCouponRule;
import cn.garravan.valririo.checkout.domain.PromotionRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.domain.ShoppingCardRule;
import cn.garravan.valririo.checkout.util.BasketItemUtil;
import cn.garravan.valririo.checkout.util.DiscountModelTypeUtil;
import cn.garravan.valririo.checkout.vo.BasketCompositeGroup;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.CashCoupon;
import cn.garravan.valririo.checkout.vo.Coupon;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCard;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCardItem;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.ExpectedMatchedRuleItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRule;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.PromotionReason;
import cn.garravan.valririo.checkout.vo.ShoppingCard;
import cn.garravan.valririo.checkout.vo.StopCalculateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscountExpectation {

    /**
     * Eager singleton built at class load; the private constructor keeps getInstance the only way
     * to reach it, and the class holds no other state.
     */
    private static DiscountExpectation instance = new DiscountExpectation();

    public static DiscountExpectation getInstance() {
        return instance;
    }

    private DiscountExpectation() {
    }

    /**
     * Appends in a fixed order: promotion coupons, then cash coupons and shopping cards (each only
     * when its apply flag is on), then privilege cards. Duplicates are removed only inside each
     * helper, so two helpers can append items for the same rule; getExpectContext's key map then
     * keeps the later one.
     */
    public final void addForceExpecting(DiscountContext context, List<ExpectedMatchingRuleItem> expectedRuleItems) {
        addPromotionCouponForceExpecting(context, expectedRuleItems);
        addCashCouponForceExpecting(context, expectedRuleItems);
        addShoppingCardExpecting(context, expectedRuleItems);
        addCustomerPrivilegeCardExpecting(context, expectedRuleItems);
    }

    /**
     * The expected context of the forced expectations alone (coupons, cash coupons, shopping
     * cards and privilege cards the customer brought).
     */
    public ExpectDiscountContext getForceExpectContext(DiscountContext context, DiscountResult result) {
        // A fresh list, so only the forced items drive this run and not the context's configured
        // expected items.
        List<ExpectedMatchingRuleItem> expectedRuleItems = new ArrayList<>();
        addForceExpecting(context, expectedRuleItems);
        return getExpectContext(context, result, expectedRuleItems);
    }

    /**
     * 该方法用于获取计算后一些相关信息，包括刷卡购物卡余额支付情况。
     *
     * @param context      上下文。
     * @param result       计算结果。
     * @param expectedList 预测的促销规则。
     * @return 预测的购物篮。
     */
    public ExpectDiscountContext getExpectContext(DiscountContext context, DiscountResult result, List<ExpectedMatchingRuleItem> expectedList) {

        // The original calculator, basket items and groups are held here so that they can be put
        // back after the expectation run.
        DiscountPretreatCalculator originPretreatCalculator = result.getPretreatCalculator();
        List<BasketItem> basketItems = result.getDiscountBasketItems();
        List<DiscountCompositeGroup> discountCompositeGroups = result.getDiscountCompositeGroups();

        // The run uses a new calculator built from the result, kept apart from the saved original.
        result.setPretreatCalculator(new DiscountPretreatCalculator(result));
        BasketCompositeGroup deepcopyResult = BasketItemUtil.deepcopy(basketItems);
        // Handlers change the deep-copied items and groups, which leaves the lists saved above
        // untouched until they are reinstated.
        result.reset(deepcopyResult.getBasketItems(), deepcopyResult.getDiscountCompositeGroups());
        // resetPromotionReasons returns the previous map, which is kept for restoring the reasons
        // afterwards.
        Map<String, PromotionReason> originHandlerReasons = result.getHandlerContext().resetPromotionReasons(new HashMap<>());

        Map<String, ExpectedMatchingRuleItem> expectedMap = new HashMap<>();
        for (ExpectedMatchingRuleItem item : expectedList) {
            // The key is the string form of the discount type followed by the rule uid. Items with
            // uid 0, such as cash-back items, get the type string plus "0", which is what
            // doExpectSingleHandler looks up. When two items share a key, the later one wins.
            expectedMap.put("" + item.getDiscountType() + item.getRuleUid(), item);
        }

        // Every handler works on the same copied basket in the order the handler context returns
        // them.
        for (DiscountHandler discountHandler : result.getHandlerContext().getAdjustableHandlers()) {
            // The stop flag is checked before each handler, so a stop request aborts the run with
            // StopCalculateException between handlers.
            if (context.isStopCalculate()) {
                throw new StopCalculateException();
            }

            // Only these three handler kinds take part; any other adjustable handler is passed
            // over.
            if (discountHandler instanceof SingleDiscountHandler) {
                doExpectSingleHandler(context, result, expectedMap, (SingleDiscountHandler) discountHandler);
            } else if (discountHandler instanceof PromotionRuleDiscountHandler) {
                doExpectPromotionRuleHandler(context, result, expectedMap, (PromotionRuleDiscountHandler) discountHandler);
            } else if (discountHandler instanceof PromotionTypeDiscountHandler) {
                doExpectPromotionTypeHandler(context, result, expectedMap, (PromotionTypeDiscountHandler) discountHandler);
            }
        }

        // 构造期望规则结果。
        ExpectedMatchingRule expectedMatchingRule = new ExpectedMatchingRule();
        expectedMatchingRule.setExpectedRuleItems(expectedList);

        // The snapshot must be taken before the restore below, because it reads the result's
        // current (copied) basket items and groups.
        ExpectDiscountContext expectDiscountContext = getExpectContext(context, result);
        result.setPretreatCalculator(originPretreatCalculator);
        result.reset(basketItems, discountCompositeGroups);
        result.getHandlerContext().resetPromotionReasons(originHandlerReasons);
        return expectDiscountContext;
    }


    private void doExpectPromotionTypeHandler(DiscountContext context, DiscountResult result, Map<String, ExpectedMatchingRuleItem> expectedMap, PromotionTypeDiscountHandler discountHandler) {
        // For each promotion configuration, the key is built from the handler's own discount type
        // and that promotion's rule uid. Configurations missing from the map are skipped, and an
        // empty promotion list does nothing.
        if (discountHandler.getPromotions().isEmpty()) {
            return;
        }

        DiscountModelType discountModelType = discountHandler.getDiscountRule().getDiscountModelType();
        for (PromotionRuleConfiguration promotion : discountHandler.getPromotions()) {
            long promotionRuleUid = promotion.getPromotionRule().getUid();
            ExpectedMatchingRuleItem expectedRuleItem = expectedMap.get("" + discountModelType + promotionRuleUid);
            if (expectedRuleItem == null) {
                continue;
            }
            discountHandler.calculateExpected(result, promotion, expectedRuleItem);
        }
    }

    private void doExpectPromotionRuleHandler(DiscountContext context, DiscountResult result, Map<String, ExpectedMatchingRuleItem> expectedMap, PromotionRuleDiscountHandler promotionRuleDiscountHandler) {

        PromotionRuleConfiguration promotionRuleConfiguration = promotionRuleDiscountHandler.getPromotion();
        // A handler with no configuration, or whose rule is not in the expected map, adds nothing.
        if (promotionRuleConfiguration == null) {
            return;
        }

        DiscountModelType discountModelType = promotionRuleDiscountHandler.getDiscountRule().getDiscountModelType();
        long promotionRuleUid = promotionRuleConfiguration.getPromotionRule().getUid();
        ExpectedMatchingRuleItem expectedRuleItem = expectedMap.get("" + discountModelType + promotionRuleUid);
        if (expectedRuleItem == null) {
            return;
        }
        promotionRuleDiscountHandler.calculateExpected(result, expectedRuleItem);
    }

    private void doExpectSingleHandler(DiscountContext context, DiscountResult result, Map<String, ExpectedMatchingRuleItem> expectedMap, SingleDiscountHandler singleDiscountHandler) {
        SingleDiscountRule discountRule = (SingleDiscountRule) singleDiscountHandler.getDiscountRule();
        // Single handlers are looked up with rule uid 0, so the key is the type string plus "0".
        ExpectedMatchingRuleItem expectedRuleItem = expectedMap.get(discountRule.getDiscountModelType() + "0");
        if (expectedRuleItem == null) {
            // A shopping card rule is calculated even without an expected item, and then
            // calculateExpected receives null.
            if (!(discountRule instanceof ShoppingCardDiscountRule)) {
                return;
            }
        }
        singleDiscountHandler.calculateExpected(result, expectedRuleItem);
    }

    public ExpectDiscountContext getExpectContext(DiscountContext context, DiscountResult result) {
        ExpectDiscountContext expectDiscountContext = new ExpectDiscountContext();
        // The result's basket item list is passed on as is, so this returns the state the result
        // currently holds.
        expectDiscountContext.setDiscountBasketItems(result.getDiscountBasketItems());
        expectDiscountContext.setExpectedRuleItems(getResultRuleItems(result));
        // Shopping card use money is computed from the same context and result state.
        expectDiscountContext.setShoppingCardUseMoney(new DiscountShoppingCardCalculation(context, result).getShoppingCardBasketItemBindUseMoney());
        return expectDiscountContext;
    }

    /**
     * 汇总预测计算结果中的促销规则信息。
     *
     * @param result 计算结果。
     * @return 预测计算结果中的促销规则信息。
     */
    private Map<ExpectedMatchingRuleItem, ExpectedMatchedRuleItem> getResultRuleItems(DiscountResult result) {
        // Sums expected counts per expected rule item across all composite groups. The HashMap
        // relies on ExpectedMatchingRuleItem's equals and hashCode. Example: a count of 2 in one
        // group and 1 in another for the same item gives 3.
        Map<ExpectedMatchingRuleItem, ExpectedMatchedRuleItem> resultRuleItems = new HashMap<>();
        for (DiscountCompositeGroup group : result.getDiscountCompositeGroups()) {
            for (ExpectedMatchedRuleItem matchedItem : group.getExpectedRuleItems()) {
                ExpectedMatchingRuleItem expectedRuleItem = matchedItem.getExpectedRuleItem();
                ExpectedMatchedRuleItem expectedMatchedRuleItem = resultRuleItems.get(expectedRuleItem);
                if (expectedMatchedRuleItem == null) {
                    expectedMatchedRuleItem = new ExpectedMatchedRuleItem(expectedRuleItem, 0);
                    resultRuleItems.put(expectedRuleItem, expectedMatchedRuleItem);
                }
                expectedMatchedRuleItem.setExpectedCount(expectedMatchedRuleItem.getExpectedCount() + matchedItem.getExpectedCount());
            }
        }
        return resultRuleItems;
    }

    //region 添加强制促销规则。

    /**
     * 添加券码指定参与运算的促销规则。
     *
     * @param context      折扣上下文。
     * @param expectedList 强制预测的促销规则。
     */
    public void addPromotionCouponForceExpecting(DiscountContext context, List<ExpectedMatchingRuleItem> expectedList) {
        // The uid is recorded before the non-positive check, so later coupons carrying the same
        // missing rule are skipped at once.
        List<Long> promotionRuleUids = new ArrayList<>();
        for (Coupon coupon : context.getDiscountCredential().getCoupons()) {
            PromotionRule promotionRule = coupon.getPromotionCoupon().getPromotionRule();
            if (promotionRuleUids.contains(promotionRule.getUid())) {
                continue;
            }
            promotionRuleUids.add(promotionRule.getUid());
            if (promotionRule.getUid() <= 0) {
                // 如果促销规则不存在，就不需要强制运算。
                continue;
            }
            DiscountModelType discountModelType = DiscountModelTypeUtil.getDiscountModelType(promotionRule.getType());
            // An item already configured on the context is reused as is; otherwise a new selected
            // item is built from the rule.
            ExpectedMatchingRuleItem expectedRuleItem = context.getExpectedRule().matchRuleItem(discountModelType, promotionRule.getUid());
            if (expectedRuleItem == null) {
                expectedRuleItem = new ExpectedMatchingRuleItem();
                expectedRuleItem.setSelected(true);
                expectedRuleItem.setDiscountType(DiscountModelTypeUtil.getDiscountModelType(promotionRule.getType()));
                expectedRuleItem.setRuleUid(promotionRule.getUid());
                expectedRuleItem.setRuleName(promotionRule.getName());
            } else if (!expectedRuleItem.getSelected()) {
                // 配置中存在，但是不参与，则跳过。
                continue;
            }
            expectedList.add(expectedRuleItem);
        }
    }

    /**
     * 添加现金券码指定参与运算的促销规则。
     *
     * @param context      折扣上下文。
     * @param expectedList 强制预测的促销规则。
     */
    public void addCashCouponForceExpecting(DiscountContext context, List<ExpectedMatchingRuleItem> expectedList) {
        // Cash coupons are forced only when the credential says to apply them.
        if (!context.getDiscountCredential().isApplyCashCoupon()) {
            return;
        }

        List<Long> promotionRuleUids = new ArrayList<>();
        for (CashCoupon coupon : context.getDiscountCredential().getCashCoupons()) {
            CashCouponRule cashCouponRule = coupon.getCashCouponRule();
            if (promotionRuleUids.contains(cashCouponRule.getUid())) {
                continue;
            }
            promotionRuleUids.add(cashCouponRule.getUid());
            // Every cash coupon maps to the single cash-back item with uid 0, but duplicates are
            // removed by cash coupon rule uid. Example: coupons from rules 5 and 9 append two
            // items, or the same configured item twice, which the key map later collapses to one
            // key.
            ExpectedMatchingRuleItem expectedRuleItem = context.getExpectedRule().matchRuleItem(DiscountModelType.PROMOTION_CASH_BACK, 0);
            if (expectedRuleItem == null) {
                expectedRuleItem = new ExpectedMatchingRuleItem();
                expectedRuleItem.setSelected(true);
                expectedRuleItem.setDiscountType(DiscountModelType.PROMOTION_CASH_BACK);
                expectedRuleItem.setRuleUid(0);
                expectedRuleItem.setRuleName(cashCouponRule.getName());
            } else if (!expectedRuleItem.getSelected()) {
                // 配置中存在，但是不参与，则跳过。
                continue;
            }
            expectedList.add(expectedRuleItem);
        }
    }

    /**
     * 添加购物卡指定参与运算的购物卡规则。
     *
     * @param context      折扣上下文。
     * @param expectedList 强制预测的购物卡规则。
     */
    public void addShoppingCardExpecting(DiscountContext context, List<ExpectedMatchingRuleItem> expectedList) {
        if (!context.getDiscountCredential().isApplyShoppingCard()) {
            return;
        }

        List<Long> shoppingCardRuleUids = new ArrayList<>();
        for (ShoppingCard shoppingCard : context.getDiscountCredential().getShoppingCards()) {
            ShoppingCardRule shoppingCardRule = shoppingCard.getShoppingCardRule();
            if (shoppingCardRuleUids.contains(shoppingCardRule.getUid())) {
                continue;
            }
            shoppingCardRuleUids.add(shoppingCardRule.getUid());
            PromotionRule promotionRule = shoppingCardRule.getPromotionRule();
            // A shopping card rule linked to a promotion rule (uid above 0) is forced as that
            // promotion rule. The continue at its end skips the generic shopping card item.
            if (promotionRule.getUid() > 0) {
                DiscountModelType discountModelType = DiscountModelTypeUtil.getDiscountModelType(promotionRule.getType());
                ExpectedMatchingRuleItem expectedRuleItem = context.getExpectedRule().matchRuleItem(discountModelType, promotionRule.getUid());
                if (expectedRuleItem == null) {
                    expectedRuleItem = new ExpectedMatchingRuleItem();
                    expectedRuleItem.setSelected(true);
                    expectedRuleItem.setDiscountType(DiscountModelTypeUtil.getDiscountModelType(promotionRule.getType()));
                    expectedRuleItem.setRuleUid(promotionRule.getUid());
                    expectedRuleItem.setRuleName(promotionRule.getName());
                } else if (!expectedRuleItem.getSelected()) {
                    // 配置中存在，但是不参与，则跳过。
                    continue;
                }
                expectedList.add(expectedRuleItem);
                continue;
            }

            // Without a linked rule, the card falls back to the SHOPPING_CARD item looked up with
            // uid 0. A newly built item leaves its rule uid at the object's default.
            ExpectedMatchingRuleItem expectedRuleItem = context.getExpectedRule().matchRuleItem(DiscountModelType.SHOPPING_CARD, 0);
            if (expectedRuleItem == null) {
                expectedRuleItem = new ExpectedMatchingRuleItem();
                expectedRuleItem.setSelected(true);
                expectedRuleItem.setDiscountType(DiscountModelType.SHOPPING_CARD);
                expectedRuleItem.setRuleName(shoppingCardRule.getName());
            } else if (!expectedRuleItem.getSelected()) {
                // 配置中存在，但是不参与，则跳过。
                continue;
            }
            expectedList.add(expectedRuleItem);
        }
    }


    /**
     * 添加用户指定参与运算的会员卡折扣规则。
     *
     * @param context      折扣上下文。
     * @param expectedList 强制预测的会员卡折扣规则。
     */
    public void addCustomerPrivilegeCardExpecting(DiscountContext context, List<ExpectedMatchingRuleItem> expectedList) {
        List<CustomerPrivilegeCard> cards = context.getDiscountCredential().getCustomerPrivilegeCards();
        // No privilege cards means nothing is added.
        if (cards.size() <= 0) {
            return;
        }

        // Two lists remove duplicates at two levels: card rule uids skip repeated cards, and
        // promotion rule uids skip a rule already taken from any card. Example: two cards that
        // both hold rule 7 yield one item.
        List<Long> cardRuleUids = new ArrayList<>();
        List<Long> promotionRuleUids = new ArrayList<>();
        for (CustomerPrivilegeCard card : cards) {
            long cardRuleUid = card.getCardRuleUid();
            if (cardRuleUids.contains(cardRuleUid)) {
                continue;
            }
            cardRuleUids.add(cardRuleUid);
            List<CustomerPrivilegeCardItem> items = card.getItems();
            for (CustomerPrivilegeCardItem item : items) {
                PromotionRule promotionRule = item.getPromotionRule();
                long promotionRuleUid = promotionRule.getUid();
                // Items whose rule uid is 0 or negative have no rule to force.
                if (promotionRuleUid <= 0 || promotionRuleUids.contains(promotionRuleUid)) {
                    continue;
                }
                promotionRuleUids.add(promotionRuleUid);

                DiscountModelType discountModelType = DiscountModelTypeUtil.getDiscountModelType(promotionRule.getType());
                ExpectedMatchingRuleItem expectedRuleItem = context.getExpectedRule().matchRuleItem(discountModelType, promotionRuleUid);
                if (expectedRuleItem == null) {
                    expectedRuleItem = new ExpectedMatchingRuleItem();
                    expectedRuleItem.setSelected(true);
                    expectedRuleItem.setDiscountType(discountModelType);
                    expectedRuleItem.setRuleUid(promotionRuleUid);
                    expectedRuleItem.setRuleName(promotionRule.getName());
                } else if (!expectedRuleItem.getSelected()) {
                    // 配置中存在，但是不参与，则跳过。
                    continue;
                }
                expectedList.add(expectedRuleItem);
            }
        }
    }
    //endregion
}
