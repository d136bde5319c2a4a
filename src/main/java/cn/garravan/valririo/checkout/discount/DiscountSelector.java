/*
 * Works out which discount rules apply to a basket and how they can be combined, by driving
 * discount handler chains through a DiscountContext and a DiscountResult. getEnableDiscountRules
 * and setEffectDiscountRules select the rules that apply by default. For each rule that does not
 * apply, they mark whether forcing it on still keeps every applied rule in effect.
 * exchangeDiscountRules does the same for the point exchange option. getCombineExpectedRules walks
 * the selected rules depth-first in handler-chain order, trying each rule skipped and applied at
 * every allowed count, and records the totals of each combination. Several steps temporarily swap
 * state held by the context, such as its expected rule, coupon lists or an item's match count, and
 * put it back before returning.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.discount.handler.DiscountHandler;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.discount.handler.PromotionRuleDiscountHandler;
import cn.garravan.valririo.checkout.discount.handler.PromotionTypeDiscountHandler;
import cn.garravan.valririo.checkout.discount.handler.SingleDiscountHandler;
import cn.garravan.valririo.checkout.discount.pretreator.impl.CustomerPromotionPretreator;
import cn.garravan.valririo.checkout.discount.rule.CustomerDiscountRule;
import cn.garravan.valririo.checkout.discount.rule.DiscountRule;
import cn.garravan.valririo.checkout.discount.rule.SingleDiscountRule;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionDSLRule;
import cn.garravan.valririo.checkout.domain.PromotionComboGroup;
import cn.garravan.valririo.checkout.domain.PromotionRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.util.BasketItemUtil;
import cn.garravan.valririo.checkout.vo.BasketCompositeGroup;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.CashCoupon;
import cn.garravan.valririo.checkout.vo.CombineResult;
import cn.garravan.valririo.checkout.vo.Coupon;
import cn.garravan.valririo.checkout.vo.Customer;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountConfiguration;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.ExpectedMatchedRuleItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRule;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.SubjectType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Has no fields besides the static instance; every method works only on the context and result
 * passed in or built from it, so the one instance is reused across calls.
 */
public class DiscountSelector {

    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static DiscountSelector instance = new DiscountSelector();

    private DiscountSelector() {

    }

    public static DiscountSelector getInstance() {
        return instance;
    }

    /**
     * Returns one CombineResult per reachable combination of the context's selected expected
     * items. Each carries the items in use, repeated once per application, along with the basket
     * total, the amount after discounts and the coupon discount used. Returns an empty list when
     * the basket is empty, when there are no expected items, or when no selected item binds to a
     * handler.
     */
    public List<CombineResult> getCombineExpectedRules(DiscountContext context) {

        if (context.getBasket().getBasketItems().size() == 0) {
            return new ArrayList<>();
        }

//        不检查规则时
        if (context.getExpectedRule().getExpectedRuleItems().size() <= 0) {
            // With no expected items there is nothing to combine, so no handler context is built.
            return new ArrayList<>();
        }
        // The binds below are drawn from this handler context's adjustable handlers, so the
        // enumeration visits rules in that chain's order.
        DiscountHandlerContext handlerContext = DiscountRegistrator.getInstance().initDiscountHandlerContext(context);
        handlerContext.initChoosePromotionHandlers(context, true);

        // One result object serves the whole enumeration; each branch resets it to a deep copy of
        // the basket state the branch started from.
        DiscountResult result = new DiscountResult(context, handlerContext);

//        按照处理链 对规则进行一次排序
        List<ExpectedRuleBind> binds = getSelectSortExpectItems(context, result);
        // Happens when no item is selected or when no selected item matches any adjustable
        // handler.
        if (binds.size() <= 0) {
            return new ArrayList<>();
        }
        // The cursor starts at bind 0 with an empty item list; the recursion writes every finished
        // combination into its combineResults.
        CombineExpectedRuleCursor cursor = new DiscountSelector.CombineExpectedRuleCursor(context, result, binds);

        loopCombineExpectedRule(cursor);

        return cursor.getCombineResults();
    }

    /**
     * Runs one bind's rule against the current result and reports whether it applied. Single rules
     * need only the context and result; DSL promotion rules also get the bound promotion
     * configuration and expected item. A rule of any other type is not run and counts as not
     * applied.
     */
    private boolean doCalculateRule(DiscountContext context, DiscountResult result, ExpectedRuleBind bind) {
        boolean isApply = false;
        DiscountRule discountRule = bind.getDiscountRule();
        if (discountRule instanceof SingleDiscountRule) {
            isApply = ((SingleDiscountRule) discountRule).calculate(context, result);
        } else if (discountRule instanceof PromotionDSLRule) {
            isApply = ((PromotionDSLRule) discountRule).calculate(context, result, bind.getPromotion(), bind.getExpectRuleItem());
        }
        return isApply;
    }

    /**
     * One step of the depth-first enumeration for the bind at the cursor. It tries the bind
     * applied first, possibly at several counts through loopCombineExpectedRuleLimit, then tries
     * it skipped; each branch recurses into the next bind. Example with binds A and B that each
     * apply once: the branches reached are A+B, A, B and all-skipped, and the last records
     * nothing.
     */
    private void loopCombineExpectedRule(CombineExpectedRuleCursor pointer) {
        ExpectedRuleBind bind = pointer.getExpectedRuleBinds().get(pointer.getExpectedRuleBindCursor());
        DiscountContext context = pointer.getContext();
        DiscountResult result = pointer.getResult();
        // Kept as locals because deeper recursion overwrites the cursor's index and list; the
        // restores below depend on these saved values.
        int para1 = pointer.getExpectedRuleBindCursor();
        List<ExpectedMatchingRuleItem> para2 = pointer.getCombineRuleCursor();
        // The basket items and composite groups as they were before this bind ran; every branch
        // starts from a deep copy of them, and the result is reset to them at the end.
        List<BasketItem> initBasketItems = result.getDiscountBasketItems();
        List<DiscountCompositeGroup> initCompositeGroups = result.getDiscountCompositeGroups();

        // Works on a copy, so items appended in the applied branch never reach para2, which the
        // skipped branch reuses.
        pointer.setCombineRuleCursor(new ArrayList<>(para2));
        // Running the rule on a deep copy leaves initBasketItems as they were, so later branches
        // can start again from the same state.
        BasketCompositeGroup tmpCompositeGroup = BasketItemUtil.deepcopy(initBasketItems);
        result.reset(tmpCompositeGroup.getBasketItems(), tmpCompositeGroup.getDiscountCompositeGroups());
        boolean isApply = doCalculateRule(context, result, bind);

        // When the rule does not apply there is no applied branch; only the skipped branch below
        // is explored.
        if (isApply) {
            loopCombineExpectedRuleLimit(pointer, bind, para1, para2, initBasketItems);
        }

        // Undoes what the applied branch and its recursion left in the shared cursor and result,
        // so the skipped branch (count 0 below) begins from this bind's entry state.
        pointer.setExpectedRuleBindCursor(para1);
        pointer.setCombineRuleCursor(para2);
        result.reset(initBasketItems, initCompositeGroups);

//            下一轮开始
        handleCombineExpectedRule(pointer, bind, para1, 0);
    }

    /**
     * Picks which application counts to explore for a bind whose rule has just applied to the
     * current result. An expected item with a match count enumerates match counts. Otherwise the
     * rule's configuration in the result chooses between coupon-card counts, cash-coupon counts or
     * a single branch with count 1. Coupon cards are checked first, so a configuration with both
     * open enumerates coupon cards only.
     */
    private void loopCombineExpectedRuleLimit(CombineExpectedRuleCursor pointer, ExpectedRuleBind bind, int para1, List<ExpectedMatchingRuleItem> para2, List<BasketItem> initBasketItems) {
        DiscountConfiguration configuration;
        if (bind.getExpectRuleItem().getMatchCount() != null) {
            loopCombineExpectedRuleTimeLimit(pointer, bind, para1, para2, initBasketItems);
        } else {
            // With no matching configuration in the result there is no count to vary, and the
            // applied state is recorded once.
            configuration = getConfigurations(pointer, bind);
            if (configuration == null) {
                handleCombineExpectedRule(pointer, bind, para1, 1);
            } else {
                if (configuration.getConfiguration().isOpenCouponCard()) {
                    loopCombineExpectedRuleCouponLimit(pointer, bind, configuration, para1, para2, initBasketItems);
                } else if (configuration.getConfiguration().isOpenCashCoupon()) {
                    loopCombineExpectedRuleCashCouponLimit(pointer, bind, configuration, para1, para2, initBasketItems);
                } else {
                    handleCombineExpectedRule(pointer, bind, para1, 1);
                }
            }
        }
    }

    /**
     * Explores using fewer of this rule's cash coupons. The applied state used len coupons and is
     * recorded first. Then, for each i from len-1 down to 1, the credential keeps only the first i
     * coupons of this rule (other rules' coupons untouched), the rule reruns on a fresh copy and
     * the branch recurses. Example: len 3 gives branches with 3, 2 and 1 coupons.
     */
    private void loopCombineExpectedRuleCashCouponLimit(CombineExpectedRuleCursor pointer, ExpectedRuleBind bind, DiscountConfiguration configuration, int para1, List<ExpectedMatchingRuleItem> para2, List<BasketItem> initBasketItems) {
        // len is the number of entries in getUsedCashCouponDiscountMoneys; when it is 1, only the
        // first branch runs.
        int len = configuration.getUsedCashCouponDiscountMoneys().size();

        // Recorded with the current result, which still holds the calculation made in
        // loopCombineExpectedRule.
        handleCombineExpectedRule(pointer, bind, para1, len);
        // The original list is kept for the restore after the loop; each iteration filters from
        // it, not from the previously narrowed list.
        List<CashCoupon> cursorInitContextCashCoupons = pointer.getContext().getDiscountCredential().getCashCoupons();

        for (int i = len - 1; i >= 1; i--) {
            int pointer2 = 0;
            List<CashCoupon> newCashCoupons = new ArrayList<>();
            for (CashCoupon cashCoupon : cursorInitContextCashCoupons) {
                // Coupons of other rules pass through; for this rule only the first i in list
                // order are kept, counted by pointer2.
                if (cashCoupon.getCashCouponRule().getUid() != configuration.getConfiguration().getCashCouponRule().getUid()) {
                    newCashCoupons.add(cashCoupon);
                } else {
                    if (pointer2 < i) {
                        pointer2 += 1;
                        newCashCoupons.add(cashCoupon);
                    }
                }
            }
            // Deeper binds reached by the recursion below also run with this narrowed list, until
            // it is restored after the loop.
            pointer.getContext().getDiscountCredential().setCashCoupons(newCashCoupons);

            // A fresh copy of the entry item list, so items from the previous count do not
            // accumulate.
            pointer.setCombineRuleCursor(new ArrayList<>(para2));

            // Reruns from the bind's entry basket state; the previous count's calculation is
            // discarded.
            BasketCompositeGroup tmpCompositeGroup = BasketItemUtil.deepcopy(initBasketItems);
            pointer.getResult().reset(tmpCompositeGroup.getBasketItems(), tmpCompositeGroup.getDiscountCompositeGroups());
            // The applied flag is not checked here; the branch is recorded with i entries either
            // way.
            doCalculateRule(pointer.getContext(), pointer.getResult(), bind);
            handleCombineExpectedRule(pointer, bind, para1, i);
        }
        // Without this restore, the skipped branch in loopCombineExpectedRule and later calls
        // would run with the narrowed coupon list.
        pointer.getContext().getDiscountCredential().setCashCoupons(cursorInitContextCashCoupons);
    }

    /**
     * Same enumeration as the cash coupon variant, applied to coupon cards. It records len coupons
     * first, then keeps only the first i coupons of this configuration's promotion coupon for i
     * from len-1 down to 1, rerunning and recursing each time. The coupon list is restored at the
     * end.
     */
    private void loopCombineExpectedRuleCouponLimit(CombineExpectedRuleCursor pointer, ExpectedRuleBind bind, DiscountConfiguration configuration, int para1, List<ExpectedMatchingRuleItem> para2, List<BasketItem> initBasketItems) {
        int len = configuration.getUsedCouponDiscountMoneys().size();

        handleCombineExpectedRule(pointer, bind, para1, len);
        List<Coupon> cursorInitContextCoupons = pointer.getContext().getDiscountCredential().getCoupons();

        // Example: len 2 yields the already recorded 2-coupon branch and one rerun with a single
        // coupon.
        for (int i = len - 1; i >= 1; i--) {
            int pointer2 = 0;
            List<Coupon> newCoupons = new ArrayList<>();
            for (Coupon coupon : cursorInitContextCoupons) {
                if (coupon.getPromotionCoupon().getUid() != configuration.getConfiguration().getPromotionCoupon().getUid()) {
                    newCoupons.add(coupon);
                } else {
                    if (pointer2 < i) {
                        pointer2 += 1;
                        newCoupons.add(coupon);
                    }
                }
            }
            pointer.getContext().getDiscountCredential().setCoupons(newCoupons);

            pointer.setCombineRuleCursor(new ArrayList<>(para2));

            BasketCompositeGroup tmpCompositeGroup = BasketItemUtil.deepcopy(initBasketItems);
            pointer.getResult().reset(tmpCompositeGroup.getBasketItems(), tmpCompositeGroup.getDiscountCompositeGroups());
            doCalculateRule(pointer.getContext(), pointer.getResult(), bind);
            handleCombineExpectedRule(pointer, bind, para1, i);
        }
        // The skipped branch and the remaining binds would otherwise see the narrowed coupon list.
        pointer.getContext().getDiscountCredential().setCoupons(cursorInitContextCoupons);
    }

    /**
     * Explores match counts for an item that carries one. The count actually reached is read from
     * the result's matched record and recorded first. Then, for each lower count down to 1, the
     * item's match count is set to it, the rule reruns on a fresh copy and the branch recurses.
     * With no matched record, nothing is recorded here.
     */
    private void loopCombineExpectedRuleTimeLimit(CombineExpectedRuleCursor pointer, ExpectedRuleBind bind, int para1, List<ExpectedMatchingRuleItem> para2, List<BasketItem> initBasketItems) {
        ExpectedMatchedRuleItem expectedMatchedRuleItem = pointer.getResult().getExpectedMatchedRuleItem(bind.getExpectRuleItem());
        if (expectedMatchedRuleItem == null) {
            return;
        }

        // Example: expected count 3 gives branches with the item repeated 3, 2 and 1 times.
        int len = expectedMatchedRuleItem.getExpectedCount();

//            最高次数时
        handleCombineExpectedRule(pointer, bind, para1, len);
        // The entry match count is saved because the loop overwrites it on the shared item, and
        // that item is passed to the rule on each rerun.
        Integer count = bind.getExpectRuleItem().getMatchCount();
//            从次高到1遍历
        for (int i = len - 1; i >= 1; i--) {
            // Deeper binds recursed from here also see this lowered count on the item until it is
            // restored.
            bind.getExpectRuleItem().setMatchCount(i);
            pointer.setCombineRuleCursor(new ArrayList<>(para2));

            BasketCompositeGroup tmpCompositeGroup = BasketItemUtil.deepcopy(initBasketItems);
            pointer.getResult().reset(tmpCompositeGroup.getBasketItems(), tmpCompositeGroup.getDiscountCompositeGroups());

            doCalculateRule(pointer.getContext(), pointer.getResult(), bind);
//                下一轮开始
            handleCombineExpectedRule(pointer, bind, para1, i);
        }

        // Put back so later branches and the caller see the original match count.
        bind.getExpectRuleItem().setMatchCount(count);
    }

    /**
     * Finds the first configuration in the result with the bind's discount type and rule uid;
     * returns null when the rule contributed none.
     */
    private DiscountConfiguration getConfigurations(CombineExpectedRuleCursor pointer, ExpectedRuleBind bind) {
        for (DiscountConfiguration configuration : pointer.getResult().getPromotionRuleConfigurationCount()) {
            if (bind.getExpectRuleItem().getDiscountType() != configuration.getDiscountModelType()
                    || bind.getExpectRuleItem().getRuleUid() != configuration.getConfiguration().getPromotionRule().getUid()) {
                continue;
            }
            return configuration;
        }
        return null;
    }

    /**
     * Appends the bind's item len times to the combination list, then either moves on to the next
     * bind or, at the last bind, records the combination. len 0 is the skipped branch and appends
     * nothing. para1 comes from the caller rather than the cursor because deeper calls change the
     * cursor's index.
     */
    private void handleCombineExpectedRule(CombineExpectedRuleCursor pointer, ExpectedRuleBind bind, int para1, int len) {
        for (int i = len; i > 0; i--) {
            pointer.getCombineRuleCursor().add(bind.getExpectRuleItem());
        }

//            如果排除未连接完 ,传递参数
        if (para1 < pointer.getExpectedRuleBinds().size() - 1) {
            // Recursion depth equals the number of binds, and each branch fans out again at every
            // following bind.
            pointer.setExpectedRuleBindCursor(para1 + 1);
            loopCombineExpectedRule(pointer);
        } else {
            // The all-skipped combination has an empty list and is not recorded.
            if (pointer.getCombineRuleCursor().size() > 0) {
                // Post-calculation steps run on the shared result before its totals are read, so
                // each record reflects its own branch.
                DiscountService.getInstance().attachAfterCalculate(pointer.getContext(), pointer.getResult());

                CombineResult combineResult = new CombineResult();
                combineResult.setExpectedItems(pointer.getCombineRuleCursor());
                combineResult.setTotalMoney(pointer.getResult().getTotalBasketAmount());
                combineResult.setTotalAmountAfterDiscountAppliedWithAdditionalPrice(pointer.getResult().getTotalAmount());
                combineResult.setUsedCouponDiscountMoney(pointer.getResult().getUsedCouponDiscountMoney());
                pointer.getCombineResults().add(combineResult);
            }
        }
    }

    /**
     * Pairs each selected expected item with the adjustable handler it belongs to, in
     * handler-chain order. Items are matched by discount type, and for promotion handlers also by
     * rule uid. A matched item leaves the pool, so it binds at most once; items no handler matches
     * are dropped.
     */
    private List<ExpectedRuleBind> getSelectSortExpectItems(DiscountContext context, DiscountResult result) {
        List<ExpectedMatchingRuleItem> expectedRuleItemsSelect = new ArrayList<>();
        for (ExpectedMatchingRuleItem expectedRuleItem : context.getExpectedRule().getExpectedRuleItems()) {
            // Unselected items never enter a combination.
            if (expectedRuleItem.getSelected()) {
                expectedRuleItemsSelect.add(expectedRuleItem);
            }
        }

        if (expectedRuleItemsSelect.size() <= 0) {
            return new ArrayList<>();
        }

        List<ExpectedRuleBind> result1 = new ArrayList<>();

        for (DiscountHandler handler : result.getHandlerContext().getAdjustableHandlers()) {
            DiscountRule discountRule = handler.getDiscountRule();
            if (handler instanceof SingleDiscountHandler) {
                // Iterates a copy because matched items are removed from expectedRuleItemsSelect
                // inside the loop.
                List<ExpectedMatchingRuleItem> expectedRuleItemsCopy = new ArrayList<>(expectedRuleItemsSelect);
                for (ExpectedMatchingRuleItem matchingRuleItem : expectedRuleItemsCopy) {
                    if (matchingRuleItem.getDiscountType() == discountRule.getDiscountModelType()) {
                        // A single handler takes every remaining item of its discount type, with
                        // no promotion attached.
                        result1.add(new ExpectedRuleBind(matchingRuleItem, discountRule, null));
                        expectedRuleItemsSelect.remove(matchingRuleItem);
                    }
                }
            } else if (handler instanceof PromotionRuleDiscountHandler) {
                PromotionRuleConfiguration promotionRule = ((PromotionRuleDiscountHandler) handler).getPromotion();
                // A rule handler without a promotion binds nothing.
                if (promotionRule != null) {
                    List<ExpectedMatchingRuleItem> expectedRuleItemsCopy = new ArrayList<>(expectedRuleItemsSelect);
                    for (ExpectedMatchingRuleItem matchingRuleItem : expectedRuleItemsCopy) {
                        if (matchingRuleItem.getDiscountType() == discountRule.getDiscountModelType()) {
                            if (promotionRule.getPromotionRule().getUid() == matchingRuleItem.getRuleUid()) {
                                result1.add(new ExpectedRuleBind(matchingRuleItem, discountRule, promotionRule));
                                expectedRuleItemsSelect.remove(matchingRuleItem);
                            }
                        }
                    }
                }
            } else if (handler instanceof PromotionTypeDiscountHandler) {
                // A type handler checks each of its promotions in turn, so items of its type bind
                // to whichever promotion carries their rule uid.
                for (PromotionRuleConfiguration promotionRule : ((PromotionTypeDiscountHandler) handler).getPromotions()) {
                    List<ExpectedMatchingRuleItem> expectedRuleItemsCopy = new ArrayList<>(expectedRuleItemsSelect);
                    for (ExpectedMatchingRuleItem matchingRuleItem : expectedRuleItemsCopy) {
                        if (matchingRuleItem.getDiscountType() == discountRule.getDiscountModelType()) {
                            if (promotionRule.getPromotionRule().getUid() == matchingRuleItem.getRuleUid()) {
                                result1.add(new ExpectedRuleBind(matchingRuleItem, discountRule, promotionRule));
                                expectedRuleItemsSelect.remove(matchingRuleItem);
                            }
                        }
                    }
                }
            }
        }
        return result1;
    }

    /**
     * Recomputes the context's expected rule when four conditions hold: the point exchange item
     * (rule uid 0) is present and selected, point exchange is requested, and the basket has items.
     * Otherwise nothing changes. The calculation runs with only the selected items; then the full
     * item list is restored and items that took effect are marked with their discount money.
     */
    public void exchangeDiscountRules(DiscountContext context) {


        ExpectedMatchingRuleItem expectedRuleItem = context.getExpectedRule().matchRuleItem(DiscountModelType.CUSTOMER_POINT_EXCHANGE_PRODUCT, 0L);
        if (expectedRuleItem == null) {
            return;
        }
        if (!expectedRuleItem.getSelected()) {
            return;
        }
//        是否使用积分
        if (!context.isApplyPointExchangeMoney()) {
            return;
        }
        if (context.getBasket().getBasketItems().isEmpty()) {
            return;
        }

        // Runs before the handler context is built, as in the other public entry points.
        DiscountService.getInstance().attachBeforeCalculate(context);
//        上次选中规则
        List<ExpectedMatchingRuleItem> exchangeExpectRuleItems = context.getExpectedRule().getExpectedRuleItems();

        // The context holds only the selected items while the handler context is built and the
        // calculation runs.
        List<ExpectedMatchingRuleItem> expectedRuleItems1 = new ArrayList<>();
        for (ExpectedMatchingRuleItem expectedRuleItem1 : exchangeExpectRuleItems) {
            if (expectedRuleItem1.getSelected()) {
                expectedRuleItems1.add(expectedRuleItem1);
            }
        }
        context.getExpectedRule().setExpectedRuleItems(expectedRuleItems1);

//        计算上次选中规则
        DiscountHandlerContext handlerContext = DiscountRegistrator.getInstance().initDiscountHandlerContext(context);
        handlerContext.initChoosePromotionHandlers(context, true);

        DiscountResult result = DiscountService.getInstance().calculateWithRules(context, handlerContext);

        DiscountService.getInstance().attachAfterCalculate(context, result);

        // The full list, unselected items included, goes back before marking, so the marks below
        // land on the context's own item objects.
        context.getExpectedRule().setExpectedRuleItems(exchangeExpectRuleItems);
//        重置选中比状态
        for (int i = 0; i < context.getExpectedRule().getExpectedRuleItems().size(); i++) {
            // Every item's discount money is cleared first, so items that did not take effect end
            // with zero.
            context.getExpectedRule().getExpectedRuleItems().get(i).setDiscountMoney(BigDecimal.ZERO);
        }

//            获取生效规则列表
        List<ExpectedMatchingRuleItem> ruleItems = getResultRuleItems(result, context.getExpectedRule());

        // Only effective items are touched; other items keep whatever selected and effect flags
        // they had.
        for (int i = 0; i < ruleItems.size(); i++) {
            ExpectedMatchingRuleItem ruleItem = ruleItems.get(i);
            ruleItem.setSelected(true);
            ruleItem.setEffect(true);
            // Summed from the result's rule configurations that match this item.
            ruleItem.setDiscountMoney(getDefaultResultDiscountMoney(result, ruleItem));
        }

//          选中所有生效规则,未生效规则无优惠金额
        context.getExpectedRule().setTotalAmount(result.getTotalAmount());

    }

    /**
     * Re-evaluates the context's own expected rule after a change. It first resolves the item
     * operated on last, then recalculates the defaults and marks which unapplied items could still
     * take effect. An empty basket returns without changes.
     */
    public void setEffectDiscountRules(DiscountContext context) {

        if (context.getBasket().getBasketItems().isEmpty()) {
            return;
        }

        DiscountService.getInstance().attachBeforeCalculate(context);

        // Runs before the default selection, so the selected flags it settles feed that
        // calculation.
        setLastOperateDiscountRule(context);

        // Reads and updates context.getExpectedRule() in place.
        DiscountResult result = selectDefaultDiscountRules(context, context.getExpectedRule());

        setEffectDiscountRules(context, context.getExpectedRule(), result);
    }

    /**
     * Resolves the last operated item when it is selected but not in effect. All selected items
     * are unselected, then re-added in list order. Items before it stay only if they apply without
     * stopping it from applying; the item itself is applied; items after it stay only if they
     * still apply. The operate item is cleared on entry, whatever path follows.
     */
    private void setLastOperateDiscountRule(DiscountContext context) {
        ExpectedMatchingRuleItem lastOperateRuleItem = context.getExpectedRule().getOperateExpectedRuleItem();
        context.getExpectedRule().setOperateExpectedRuleItem(null);
        // Nothing to resolve when no item was operated, when it is unselected, or when it already
        // took effect.
        if (lastOperateRuleItem == null || !lastOperateRuleItem.getSelected()
                || lastOperateRuleItem.getEffect()) {
            return;
        }

        DiscountHandlerContext handlerContext = DiscountRegistrator.getInstance().initDiscountHandlerContext(context);
        // Each item is then calculated individually through calculateItem on the one result built
        // below.
        handlerContext.initChoosePromotionHandlers(context, false);
        DiscountResult result = new DiscountResult(context, handlerContext);

        // Remembers which items were selected and clears them all, so only the items re-added by
        // the loop end up selected.
        List<ExpectedMatchingRuleItem> list = initLastOperate(context.getExpectedRule().getExpectedRuleItems());
        // If the operated item is not in the list, index is -1 and every item takes the final
        // branch.
        int index = context.getExpectedRule().getExpectedRuleItems().indexOf(lastOperateRuleItem);
        for (int i = 0; i < context.getExpectedRule().getExpectedRuleItems().size(); i++) {
            ExpectedMatchingRuleItem ruleItem = context.getExpectedRule().getExpectedRuleItems().get(i);
            if (!list.contains(ruleItem)) {
                continue;
            }

            ruleItem.setSelected(true);
            // Example: with items [A, B, C] and B operated, A is tried before B, B is applied at
            // its position, and C is tried after.
            if (i < index) {
                // A snapshot of the state before this item, restored if the item has to be
                // dropped.
                List<BasketItem> initBasketItems = result.getDiscountBasketItems();
                List<DiscountCompositeGroup> initCompositeGroups = result.getDiscountCompositeGroups();

                BasketCompositeGroup tmpCompositeGroup = BasketItemUtil.deepcopy(initBasketItems);
                result.reset(tmpCompositeGroup.getBasketItems(), tmpCompositeGroup.getDiscountCompositeGroups());

                // False only when the operated item is a customer discount and this item is not
                // granted behind the customer pretreator; the state is then rolled back and the
                // item dropped.
                if (!calBeforeLastOperate(context, result, lastOperateRuleItem, ruleItem)) {
                    result.reset(initBasketItems, initCompositeGroups);
                    ruleItem.setSelected(false);
                } else {
                    // Tests the operated item on top of this one; if it is not granted, this
                    // earlier item is dropped and the result is rolled back to the snapshot.
                    handlerContext.setDoCal(false);
                    boolean isGrant = calculateItem(context, result, lastOperateRuleItem);
                    handlerContext.setDoCal(true);
                    if (!isGrant) {
                        result.reset(initBasketItems, initCompositeGroups);
                        ruleItem.setSelected(false);
                    }
                }

            } else if (i == index) {
                calLastOperate(context, result, lastOperateRuleItem);
            } else {
                // Items after the operated one are never rolled back; a failed item is only
                // unselected.
                boolean isGrant = calculateItem(context, result, ruleItem);
                if (!isGrant) {
                    ruleItem.setSelected(false);
                }
            }
        }
    }

    /**
     * Returns the selected items in list order and unselects each of them; unselected items are
     * left out.
     */
    private List<ExpectedMatchingRuleItem> initLastOperate(List<ExpectedMatchingRuleItem> expectedRuleItems) {
        List<ExpectedMatchingRuleItem> result = new ArrayList<>();
        for (ExpectedMatchingRuleItem i : expectedRuleItems) {
            if (!i.getSelected()) {
                continue;
            }
            i.setSelected(false);
            result.add(i);
        }
        return result;
    }

    /**
     * Applies an item that comes before the operated one. When the operated item is a customer
     * discount, a CustomerPromotionPretreator sits at the front of the pretreat calculator for
     * this call only, and the item's grant decides the outcome. Otherwise the item is calculated
     * and true is returned whatever it granted.
     */
    private boolean calBeforeLastOperate(DiscountContext context, DiscountResult result, ExpectedMatchingRuleItem lastOperateRuleItem, ExpectedMatchingRuleItem ruleItem) {
        if (lastOperateRuleItem.getDiscountType() == DiscountModelType.CUSTOMER_DISCOUNT) {
            CustomerPromotionPretreator pretreator = new CustomerPromotionPretreator();
            // Index 0 puts it ahead of any pretreators already registered; it is removed right
            // after, so later calculations run without it.
            result.getPretreatCalculator().addDiscountPretreator(0, pretreator);

            boolean isGrant = calculateItem(context, result, ruleItem);

            result.getPretreatCalculator().removeDiscountPretreator(pretreator);
            return isGrant;
        } else {
            calculateItem(context, result, ruleItem);
        }
        return true;
    }

    /**
     * Applies the operated item itself. In the default case it is calculated plainly. Otherwise it
     * is first tried behind a CustomerPromotionPretreator; if that fails, it is calculated again
     * without one and the first customer discount item in the list is unselected.
     */
    private void calLastOperate(DiscountContext context, DiscountResult result, ExpectedMatchingRuleItem lastOperateRuleItem) {
        if (isCalDefaultLastOperate(context, result, lastOperateRuleItem)) {
            calculateItem(context, result, lastOperateRuleItem);
        } else {
            CustomerPromotionPretreator pretreator = new CustomerPromotionPretreator();
            result.getPretreatCalculator().addDiscountPretreator(0, pretreator);

            boolean isGrant = calculateItem(context, result, lastOperateRuleItem);

            result.getPretreatCalculator().removeDiscountPretreator(pretreator);
            if (!isGrant) {
                // Second attempt without the pretreator; its outcome is not checked.
                calculateItem(context, result, lastOperateRuleItem);
                // Only the first CUSTOMER_DISCOUNT item in list order is unselected.
                for (ExpectedMatchingRuleItem ruleItem : context.getExpectedRule().getExpectedRuleItems()) {
                    if (ruleItem.getDiscountType() == DiscountModelType.CUSTOMER_DISCOUNT) {
                        ruleItem.setSelected(false);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns true, meaning plain calculation, in three cases: the operated item is itself a
     * customer discount, the customer has uid 0 or below or discount disabled, or the expected
     * rule holds no CUSTOMER_DISCOUNT item. It returns false only for a non-customer item while an
     * enabled customer and a customer discount item coexist.
     */
    private boolean isCalDefaultLastOperate(DiscountContext context, DiscountResult result, ExpectedMatchingRuleItem lastOperateRuleItem) {
        if (lastOperateRuleItem.getDiscountType() == DiscountModelType.CUSTOMER_DISCOUNT) {
            return true;
        } else {
            Customer customer = context.getCustomer();
            if (customer.getUid() > 0 && customer.isEnableDiscount()) {
                boolean isEnableCustomer = false;
                for (ExpectedMatchingRuleItem ruleItem : context.getExpectedRule().getExpectedRuleItems()) {
                    if (ruleItem.getDiscountType() == DiscountModelType.CUSTOMER_DISCOUNT) {
                        isEnableCustomer = true;
                        break;
                    }
                }
                return !isEnableCustomer;
            } else {
                return true;
            }
        }
    }

    /**
     * Returns true only when every item in expectedList maps to a rule that took effect in result;
     * an empty list gives true. Lookup goes through a HashMap, so it follows the item type's
     * equals and hashCode.
     */
    public boolean enableSupeDiscountRule(DiscountContext context, DiscountResult result, List<ExpectedMatchingRuleItem> expectedList) {
        Map<ExpectedMatchingRuleItem, Boolean> resultCache = new HashMap<>();
        // Effect is judged against context.getExpectedRule(), so a caller checking another rule
        // sets it on the context first.
        List<ExpectedMatchingRuleItem> resultRuleItems = getResultRuleItems(result, context.getExpectedRule());

        for (int i = 0; i < resultRuleItems.size(); i++) {
            resultCache.put(resultRuleItems.get(i), true);
        }

        for (ExpectedMatchingRuleItem ruleItem : expectedList) {
            Boolean applyResult = resultCache.get(ruleItem);

            if (applyResult != null && applyResult) {
                continue;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * For each item of expectedRule that did not take effect in result, reruns the calculation
     * with that item forced selected. The item is marked effective only if it and every already
     * effective item all take effect together. The context's expected rule is swapped for
     * expectedRule during the checks and restored at the end.
     */
    private void setEffectDiscountRules(DiscountContext context, ExpectedMatchingRule expectedRule, DiscountResult result) {
        ExpectedMatchingRule expectedMatchingRuleTmp = context.getExpectedRule();
        // enableSupeDiscountRule maps results through context.getExpectedRule(), and the handler
        // context and calculation below are built from the context, so the rule under test must be
        // in place there.
        context.setExpectedRule(expectedRule);
//            获取生效规则列表
        List<ExpectedMatchingRuleItem> resultRuleItems = getResultRuleItems(result, expectedRule);
        for (int i = 0; i < expectedRule.getExpectedRuleItems().size(); i++) {
            ExpectedMatchingRuleItem expectedRuleItem = expectedRule.getExpectedRuleItems().get(i);
            // Items already in effect keep their flags untouched.
            if (!resultRuleItems.contains(expectedRuleItem)) {
                boolean isSelected = expectedRuleItem.getSelected();
                // Forced on for this trial only; the original flag is restored below, so only the
                // effect flag changes.
                expectedRuleItem.setSelected(true);
//            忽略检查规则
                DiscountHandlerContext handlerContext = DiscountRegistrator.getInstance().initDiscountHandlerContext(context);
                handlerContext.initChoosePromotionHandlers(context, true);
                // Each trial builds a fresh handler context and result, so there is one
                // recalculation per item that is not in effect.
                DiscountResult result1_ex = DiscountService.getInstance().calculateWithRules(context, handlerContext);

                // Example: with A and B in effect and C forced, C is effective only if A, B and C
                // all appear in the new result.
                resultRuleItems.add(expectedRuleItem);
                expectedRuleItem.setEffect(enableSupeDiscountRule(context, result1_ex, resultRuleItems));
                // Removed again so the next item is checked against the original effective set.
                resultRuleItems.remove(expectedRuleItem);
                expectedRuleItem.setSelected(isSelected);
            }
        }
        context.setExpectedRule(expectedMatchingRuleTmp);
    }

    /**
     * Returns distinct items, in composite group order, for the rules behind the result's
     * composite groups; groups whose type and rule uid match no item of expectedRule are skipped.
     */
    public List<ExpectedMatchingRuleItem> getResultRuleItems(DiscountResult result, ExpectedMatchingRule expectedRule) {
        List<ExpectedMatchingRuleItem> resultRuleItems = new ArrayList<>();
        for (DiscountCompositeGroup compositeGroup : result.getDiscountCompositeGroups()) {
            ExpectedMatchingRuleItem ruleItem = getResultRuleItem(compositeGroup, expectedRule);
            if (ruleItem == null) {
                continue;
            }
            // Several groups can come from one rule; the contains check keeps one entry per item.
            if (resultRuleItems.contains(ruleItem)) {
                continue;
            }

            resultRuleItems.add(ruleItem);
        }
        return resultRuleItems;
    }

    /**
     * Maps a composite group to the expected item with the same discount model type and promotion
     * rule uid; returns null when expectedRule has none.
     */
    public ExpectedMatchingRuleItem getResultRuleItem(DiscountCompositeGroup discountCompositeGroup, ExpectedMatchingRule expectedRule) {
        DiscountModel discountModel = discountCompositeGroup.getDiscountModel();
        PromotionRule promotionRule = discountModel.getPromotionRuleConfiguration().getPromotionRule();

//            映射到规则对象
        ExpectedMatchingRuleItem ruleItem = expectedRule.matchRuleItem(discountModel.getDiscountModelType(),
                promotionRule.getUid());
        return ruleItem;
    }

    /**
     * Builds a new expected rule listing every rule that could apply to the basket, selects those
     * that apply by default, and marks which of the others could still take effect. The context
     * keeps its own expected rule; an empty basket gives a rule with no items.
     */
    public ExpectedMatchingRule getEnableDiscountRules(DiscountContext context) {
        ExpectedMatchingRule expectedRule = new ExpectedMatchingRule();
        if (context.getBasket().getBasketItems().isEmpty()) {
            return expectedRule;
        }

        DiscountService.getInstance().attachBeforeCalculate(context);

//          获取一切可能规则
        addAnyPossibleDiscountRules(context, expectedRule);

//        选中默认适用规则
        DiscountResult result = selectDefaultDiscountRules(context, expectedRule);

        // Marks effect on the items the default selection did not apply, using that selection's
        // result.
        setEffectDiscountRules(context, expectedRule, result);

        return expectedRule;
    }

    /**
     * Builds the item from type, uid and name, or clones the matching item of the previous rule to
     * keep its state. The name is always replaced, and the item is marked selected and displayed.
     */
    private ExpectedMatchingRuleItem initRuleItemByAnyPossible(ExpectedMatchingRule expectedRule, DiscountModelType discountModelType, long ruleUid, String ruleName) {
        ExpectedMatchingRuleItem ruleItem = expectedRule.matchRuleItem(discountModelType, ruleUid);
        ExpectedMatchingRuleItem item;
        if (ruleItem == null) {
            item = new ExpectedMatchingRuleItem();
            item.setDiscountType(discountModelType);
            item.setRuleUid(ruleUid);
            item.setRuleName(ruleName);
        } else {
            // A clone, not the previous object, goes into the new rule.
            item = ruleItem.clone();
            item.setRuleName(ruleName);
        }
        item.setSelected(true);
        item.setDisplay(true);
        return item;
    }

    /**
     * Fills expectedRule with one item for each rule an adjustable handler can apply. Each
     * candidate is added selected and trial-calculated, then kept unselected if the trial succeeds
     * or removed if not. The context's expected rule points at expectedRule during the trials and
     * is restored at the end.
     */
    private void addAnyPossibleDiscountRules(DiscountContext context, ExpectedMatchingRule expectedRule) {
        ExpectedMatchingRule contextExpectedRule = context.getExpectedRule();
        context.setExpectedRule(expectedRule);

        DiscountHandlerContext handlerContext = DiscountRegistrator.getInstance().initDiscountHandlerContext(context);
        handlerContext.initChoosePromotionHandlers(context, false);
        handlerContext.setDoCal(false);

        // One result object is shared by every trial below, and all trials run with doCal off.
        DiscountResult result = new DiscountResult(context, handlerContext);

        // A handler that is none of the three handler kinds adds no item.
        for (DiscountHandler handler : handlerContext.getAdjustableHandlers()) {
            if (handler instanceof SingleDiscountHandler) {
//                只把会员折扣显示
                if (!(handler.getDiscountRule() instanceof CustomerDiscountRule)) {
                    continue;
                }
                // Only single handlers holding a CustomerDiscountRule add an item; it uses rule
                // uid 0 and a fixed name.
                ExpectedMatchingRuleItem item = initRuleItemByAnyPossible(contextExpectedRule, handler.getDiscountRule().getDiscountModelType(), 0, "会员促销");
                expectedRule.getExpectedRuleItems().add(item);

                // Added before the trial while still selected, so the trial runs with the
                // candidate in the context's rule; kept but unselected when it applies.
                if (handler.calculate(result)) {
                    item.setSelected(false);
                } else {
                    expectedRule.getExpectedRuleItems().remove(item);
                }

            } else {
                if (handler instanceof PromotionTypeDiscountHandler) {
                    PromotionTypeDiscountHandler handler1 = (PromotionTypeDiscountHandler) handler;
                    PromotionDSLRule discountRule = (PromotionDSLRule) handler1.getDiscountRule();

                    // One item per promotion of a type handler, each tried separately.
                    for (PromotionRuleConfiguration promotionRule : handler1.getPromotions()) {
                        PromotionRule promotion1 = promotionRule.getPromotionRule();
                        ExpectedMatchingRuleItem item = initRuleItemByAnyPossible(contextExpectedRule, discountRule.getDiscountModelType(), promotion1.getUid(), promotion1.getName());
                        expectedRule.getExpectedRuleItems().add(item);

                        if (handler1.calculate(result, promotionRule)) {
                            item.setSelected(false);
                        } else {
                            expectedRule.getExpectedRuleItems().remove(item);
                        }
                    }
                } else if (handler instanceof PromotionRuleDiscountHandler) {
                    // A rule handler yields one item for its single promotion.
                    PromotionRuleDiscountHandler handler1 = (PromotionRuleDiscountHandler) handler;
                    PromotionDSLRule discountRule = (PromotionDSLRule) handler1.getDiscountRule();
                    PromotionRule promotion = handler1.getPromotion().getPromotionRule();
                    ExpectedMatchingRuleItem item = initRuleItemByAnyPossible(contextExpectedRule, discountRule.getDiscountModelType(), promotion.getUid(), promotion.getName());
                    expectedRule.getExpectedRuleItems().add(item);

                    if (handler1.calculate(result)) {
                        item.setSelected(false);
                    } else {
                        expectedRule.getExpectedRuleItems().remove(item);
                    }
                }
            }
        }
        // Restored so the caller's context keeps its own expected rule.
        context.setExpectedRule(contextExpectedRule);
    }

    /**
     * Runs the full calculation and its post-calculation steps, then maps the result onto
     * expectedRule. Every item's discount money is zeroed, and items that took effect are
     * selected, marked effective and given their discount money. The rule's total amount comes
     * from the result, which is returned for the effect checks.
     */
    private DiscountResult selectDefaultDiscountRules(DiscountContext context, ExpectedMatchingRule expectedRule) {
        DiscountHandlerContext handlerContext = DiscountRegistrator.getInstance().initDiscountHandlerContext(context);
        handlerContext.initChoosePromotionHandlers(context, true);
        DiscountResult result = DiscountService.getInstance().calculateWithRules(context, handlerContext);

        DiscountService.getInstance().attachAfterCalculate(context, result);


        List<ExpectedMatchingRuleItem> expectedRuleItems = expectedRule.getExpectedRuleItems();

//            重置选中比状态
        for (int i = 0; i < expectedRuleItems.size(); i++) {
            // Zeroed first so items that did not take effect end with no discount money.
            expectedRuleItems.get(i).setDiscountMoney(BigDecimal.ZERO);
        }

//            获取生效规则列表
        List<ExpectedMatchingRuleItem> ruleItems = getResultRuleItems(result, expectedRule);

        for (int i = 0; i < ruleItems.size(); i++) {
            ExpectedMatchingRuleItem ruleItem = ruleItems.get(i);
            ruleItem.setSelected(true);
            ruleItem.setEffect(true);
            // Items that did not take effect keep their selected and effect flags as they were.
            ruleItem.setDiscountMoney(getDefaultResultDiscountMoney(result, ruleItem));
        }

//          选中所有生效规则,未生效规则无优惠金额
        expectedRule.setTotalAmount(result.getTotalAmount());

        return result;
    }

    /**
     * Sums the discount money of every configuration in the result with the item's type and rule
     * uid. A combo with customer pass products counts original price minus combo price. Rule uid
     * 0, as used for customer discount items, takes the type-specific used money; other rules take
     * the used promotion money.
     */
    private BigDecimal getDefaultResultDiscountMoney(DiscountResult result, ExpectedMatchingRuleItem ruleItem) {
        List<DiscountConfiguration> configurations = result.getPromotionRuleConfigurationCount();
        BigDecimal totalDiscountMoney = BigDecimal.ZERO;
        for (DiscountConfiguration configuration1 : configurations) {
            if (configuration1.getDiscountModelType() != ruleItem.getDiscountType()
                    || configuration1.getConfiguration().getPromotionRule().getUid() != ruleItem.getRuleUid()) {
                continue;
            }
            if (configuration1.getConfiguration().isOpenCustomerPassProduct() && configuration1.getDiscountModelType() == DiscountModelType.PROMOTION_COMBO) {
                totalDiscountMoney = totalDiscountMoney.add(getCustomerPassComboDiscountMoney(configuration1));
            } else if (ruleItem.getRuleUid() == 0) {
                totalDiscountMoney = totalDiscountMoney.add(configuration1.getUsedDiscountMoney(ruleItem.getDiscountType()));
            } else {
                totalDiscountMoney = totalDiscountMoney.add(configuration1.getUsedPromotionDiscountMoney());
            }
        }
        return totalDiscountMoney;
    }

    /**
     * Computes the discount of a combo sold as a customer pass product: the total original goods
     * money of the distinct basket items in the combo groups, minus the combo price times the used
     * count. Example: combo price 30 used twice is 60; two items with original money 40 and 35
     * give 75, so the discount is 15.
     */
    private BigDecimal getCustomerPassComboDiscountMoney(DiscountConfiguration configuration1) {
        PromotionComboGroup comboGroup = (PromotionComboGroup) configuration1.getConfiguration();
        BigDecimal totalComboPrice = comboGroup.getComboPrice().multiply(new BigDecimal(configuration1.getUsedCount()));
        BigDecimal totalOriginalPrice = BigDecimal.ZERO;
        List<BasketItem> basketItems = new ArrayList<>();
        for (DiscountCompositeGroup compositeGroup : configuration1.getDiscountCompositeGroups()) {
            for (DiscountComposite composite : compositeGroup.getDiscountComposites()) {
                BasketItem basketItem = composite.getBasketItem();
                // List.contains compares with equals, so a basket item spread over several
                // composites is counted once.
                if (!basketItems.contains(basketItem)) {
                    totalOriginalPrice = totalOriginalPrice.add(basketItem.getTotalOriginalMoney(null, null, SubjectType.Goods));
                    basketItems.add(basketItem);
                }
            }
        }
        // Goes negative when the combo price total exceeds the original money.
        return totalOriginalPrice.subtract(totalComboPrice);
    }

    /**
     * Returns true at the first adjustable handler, in chain order, whose rule type equals the
     * item's type and whose calculateExpected grants the item; later handlers are not tried.
     * Because of the short-circuit &&, calculateExpected runs only on handlers of the matching
     * type.
     */
    private boolean calculateItem(DiscountContext context, DiscountResult result, ExpectedMatchingRuleItem ruleItem) {
        boolean isGrant = false;
        for (DiscountHandler handler : result.getHandlerContext().getAdjustableHandlers()) {
            //                匹配到了
            if (!(handler.getDiscountRule().getDiscountModelType() == ruleItem.getDiscountType()
                    && handler.calculateExpected(result, ruleItem))) {
                continue;
            }

            isGrant = true;
            break;
        }
        return isGrant;
    }

    /**
     * Pairs a selected expected item with the rule of the handler it matched and, for promotion
     * handlers, the promotion configuration; promotion is null for single handlers.
     */
    private class ExpectedRuleBind {

        private ExpectedMatchingRuleItem expectRuleItem;
        private DiscountRule discountRule;
        private PromotionRuleConfiguration promotion;

        public ExpectedRuleBind(ExpectedMatchingRuleItem expectRuleItem, DiscountRule discountRule, PromotionRuleConfiguration promotion) {
            this.expectRuleItem = expectRuleItem;
            this.discountRule = discountRule;
            this.promotion = promotion;
        }

        public ExpectedMatchingRuleItem getExpectRuleItem() {
            return expectRuleItem;
        }

        public void setExpectRuleItem(ExpectedMatchingRuleItem expectRuleItem) {
            this.expectRuleItem = expectRuleItem;
        }

        public DiscountRule getDiscountRule() {
            return discountRule;
        }

        public void setDiscountRule(DiscountRule discountRule) {
            this.discountRule = discountRule;
        }

        public PromotionRuleConfiguration getPromotion() {
            return promotion;
        }

        public void setPromotion(PromotionRuleConfiguration promotion) {
            this.promotion = promotion;
        }
    }

    /**
     * Mutable state shared by every level of the combination recursion: the context and result
     * being modified, the ordered binds, the recorded combinations, the index of the bind in
     * progress and the item list of the combination being built. Each level saves the index and
     * list it entered with and puts them back before trying its next branch.
     */
    private class CombineExpectedRuleCursor {

        private DiscountContext context;
        /**
         * Reset to deep copies of the basket state on each branch rather than replaced.
         */
        private DiscountResult result;

        private List<ExpectedRuleBind> expectedRuleBinds;
        /**
         * Grows whenever the recursion passes the last bind with a non-empty item list;
         * getCombineExpectedRules returns it.
         */
        private List<CombineResult> combineResults = new ArrayList<>();

        private int expectedRuleBindCursor = 0; //处理链游标
        /**
         * Holds an item once per application, so an item applied twice appears twice.
         */
        private List<ExpectedMatchingRuleItem> combineRuleCursor = new ArrayList<>(); //组合爆炸枚举的游标

        public CombineExpectedRuleCursor(DiscountContext context, DiscountResult result, List<ExpectedRuleBind> binds) {
            this.context = context;
            this.result = result;
            this.expectedRuleBinds = binds;
        }

        public DiscountContext getContext() {
            return context;
        }

        public void setContext(DiscountContext context) {
            this.context = context;
        }

        public DiscountResult getResult() {
            return result;
        }

        public void setResult(DiscountResult result) {
            this.result = result;
        }

        public List<ExpectedRuleBind> getExpectedRuleBinds() {
            return expectedRuleBinds;
        }

        public void setExpectedRuleBinds(List<ExpectedRuleBind> expectedRuleBinds) {
            this.expectedRuleBinds = expectedRuleBinds;
        }

        public List<CombineResult> getCombineResults() {
            return combineResults;
        }

        public void setCombineResults(List<CombineResult> combineResults) {
            this.combineResults = combineResults;
        }

        public int getExpectedRuleBindCursor() {
            return expectedRuleBindCursor;
        }

        public void setExpectedRuleBindCursor(int expectedRuleBindCursor) {
            this.expectedRuleBindCursor = expectedRuleBindCursor;
        }

        public List<ExpectedMatchingRuleItem> getCombineRuleCursor() {
            return combineRuleCursor;
        }

        public void setCombineRuleCursor(List<ExpectedMatchingRuleItem> combineRuleCursor) {
            this.combineRuleCursor = combineRuleCursor;
        }

    }
}
