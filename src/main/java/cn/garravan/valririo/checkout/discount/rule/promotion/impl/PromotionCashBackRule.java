/*
 * Applies the cash-back promotion as the final step of the pretreat chain. The data provider
 * supplies the configurations; filterPromotionsWithBasket drops those with no usable selected
 * item; and filterBasketItems narrows items first by the discount-model filter, then by the
 * product selection rule. tryDoPromotion counts how many times the threshold is met and deducts
 * backAmount once per time, capped at the usable total. The deduction is spread across the items
 * in proportion to their usable money. Each item is split at its usable quantity, moved to the
 * target list and given a money composite, all in one group added to the result. Selection rules
 * are loaded on first use and cached on the configuration object.
 */
package cn.garravan.valririo.checkout.discount.rule.promotion.impl;

import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.discount.DiscountRegistrator;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.discount.pretreator.DiscountPretreatorContext;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionDSLRule;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionProductSelectionFilter;
import cn.garravan.valririo.checkout.domain.PromotionCashBack;
import cn.garravan.valririo.checkout.domain.PromotionProductScope;
import cn.garravan.valririo.checkout.domain.PromotionProductSelectionRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.util.BasketItemUtil;
import cn.garravan.valririo.checkout.util.NumberUtil;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.CalculateType;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountMode;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.ExpectedMatchedRuleItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.PromotionReason;
import cn.garravan.valririo.checkout.vo.PromotionReasonType;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 消费返现: every full requireAmount spent on the selected products takes backAmount off them, up
 * to stackableQuantity times (once when not set).
 */
public class PromotionCashBackRule extends PromotionDSLRule {

    public PromotionCashBackRule() {
        super();
        DiscountRegistrator.getInstance().addRule(this);
    }

    @Override
    public DiscountModelType getDiscountModelType() {
        return DiscountModelType.PROMOTION_CASH_BACK;
    }

    @Override
    public List<PromotionCashBack> loadPromotions(Integer userId, Date date, Long couponUid) {
        return DataProviderManager.getDataProvider().getPromotionCashBacks(userId, date, couponUid);
    }

    @Override
    public DiscountCompositeGroup initDiscountCompositeGroup(DiscountContext ctx, PromotionRuleConfiguration configuration, boolean actualUsage) {
        // Actual usage gives the group's model its own clone of the configuration; filtering
        // passes the shared object, because that group is thrown away after the check.
        DiscountModel discountModel = new DiscountModel(getDiscountModelType(), actualUsage ? configuration.clone() : configuration);
        DiscountCompositeGroup group = new DiscountCompositeGroup(discountModel);
        // Promotions that also allow the customer discount record CUSTOMER_DISCOUNT as a model
        // combined with this one in the group.
        if (configuration.getPromotionRule().isEnjoyCustomerDiscount()) {
            group.addCombinedDiscountModel(new DiscountModel(DiscountModelType.CUSTOMER_DISCOUNT));
        }
        return group;
    }

    @Override
    public boolean tryDoPromotion(DiscountPretreatorContext ctx) {
        PromotionCashBack promotion = (PromotionCashBack) ctx.getPromotionRule();
        List<BasketItem> items = ctx.getBasketItems();
        DiscountModel model = new DiscountModel(getDiscountModelType(), promotion);
        BigDecimal totalMoney = BasketItemUtil.totalUsableMoney(model, DiscountMode.Enjoy_Promotion, null, items);
        int times = getMatchTimes(promotion, totalMoney, ctx.getStackableTimes());
        if (times <= 0) {
            // Missing the threshold even once is recorded on the handler context as a
            // money-requirement reason for this result before false is returned.
            ctx.getDiscountResult().getHandlerContext().addPromotionReason(ctx.getDiscountResult(), new PromotionReason(promotion, PromotionReasonType.MoneyRequire));
            return false;
        }
        // When the chain is only testing, reaching the threshold is enough; nothing is split,
        // moved or recorded.
        if (!ctx.isDoPromotion()) {
            return true;
        }
        DiscountCompositeGroup group = initDiscountCompositeGroup(ctx.getDiscountContext(), promotion, true);
        group.addUseCount(times);
        if (ctx.getExpectedRuleItem() != null) {
            group.addExpectedRuleItem(new ExpectedMatchedRuleItem(ctx.getExpectedRuleItem(), times));
        }
        // Example: back 10 matched 3 times on items worth 25 of usable money gives min(30, 25) =
        // 25, so the deduction never exceeds the money it comes from.
        BigDecimal allDeductMoney = promotion.getBackAmount().multiply(new BigDecimal(times)).min(totalMoney);
        BigDecimal restMoney = allDeductMoney;
        // Items are walked from last to first. Every item except the first gets its rounded
        // proportional share, and the first gets the remainder, so the shares add up exactly to
        // allDeductMoney. Example: 25 spread over items of 10 and 15 gives 15 to the last item and
        // 10 to the first.
        for (int i = items.size() - 1; i >= 0; i--) {
            BasketItem item = items.get(i);
            BigDecimal deductMoney = restMoney;
            if (i != 0) {
                BigDecimal itemMoney = item.getTotalUsableMoney(model, DiscountMode.Enjoy_Promotion, null);
                deductMoney = totalMoney.compareTo(BigDecimal.ZERO) == 0 ? BigDecimal.ZERO
                        : NumberUtil.getMoneyAfterRound(allDeductMoney.multiply(itemMoney).divide(totalMoney, NumberUtil.DefaultDigit, RoundingMode.HALF_UP));
            }
            restMoney = restMoney.subtract(deductMoney);
            // Each item is split at its whole usable quantity, and the split part moves to the
            // target list and carries the composite. Unlike the points rule, an item with a zero
            // share still gets a composite.
            BasketItem trgItem = BasketItemUtil.splitBasketItem(ctx.getDiscountResult(), item, item.getUsableQuantity());
            ctx.moveToTrg(trgItem);
            addComposite(group, trgItem, deductMoney);
        }
        ctx.getDiscountResult().addDiscountCompositeGroup(group);
        return true;
    }

    /**
     * How many times the required amount is reached, within the stackable quantity and the times
     * still available.
     */
    private int getMatchTimes(PromotionCashBack promotion, BigDecimal totalMoney, int availableTimes) {
        // Missing amounts, or money below the required amount, give zero times.
        if (promotion.getRequireAmount() == null || promotion.getBackAmount() == null || totalMoney.compareTo(promotion.getRequireAmount()) < 0) {
            return 0;
        }
        // A non-positive requireAmount matches once. Otherwise times is the floor of total over
        // require (250 with require 100 gives 2), then capped by the stackable quantity (1 when
        // unset or non-positive) and by availableTimes.
        int times = promotion.getRequireAmount().compareTo(BigDecimal.ZERO) <= 0 ? 1
                : totalMoney.divide(promotion.getRequireAmount(), 0, RoundingMode.DOWN).intValue();
        int stackable = promotion.getStackableQuantity() == null || promotion.getStackableQuantity() <= 0 ? 1 : promotion.getStackableQuantity();
        return Math.min(Math.min(times, stackable), availableTimes);
    }

    private void addComposite(DiscountCompositeGroup group, BasketItem item, BigDecimal deductMoney) {
        BigDecimal credentialPrice = item.getTotalPrice(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
        BigDecimal credentialMoney = item.getTotalMoney(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
        // afterPrice is the per-unit price left after the deduction, so the discount price below
        // is the per-unit amount taken off. Example: money 30 for 3 units at price 10, less 6,
        // gives an afterPrice of 8 and a discount price of 2.
        BigDecimal afterPrice = NumberUtil.getPriceAfterRound(credentialMoney.subtract(deductMoney).divide(item.getQuantity(), NumberUtil.DefaultDigit, RoundingMode.HALF_UP));
        DiscountComposite composite = new DiscountComposite(group, item);
        composite.setDiscountMode(DiscountMode.Enjoy_Promotion);
        composite.setCalculateType(CalculateType.Money);
        composite.setDiscountType(DiscountType.PROMOTION_CASH_BACK);
        composite.setQuantity(item.getQuantity());
        // Zero credential money gives a rate of 100 and avoids dividing by zero. Otherwise the
        // rate is the percent kept: 6 off 30 gives 80.
        composite.setDiscount(credentialMoney.compareTo(BigDecimal.ZERO) == 0 ? NumberUtil.OneHundred
                : NumberUtil.getRateAfterRound(NumberUtil.OneHundred.subtract(deductMoney.multiply(NumberUtil.OneHundred).divide(credentialMoney, NumberUtil.DefaultDigit, RoundingMode.HALF_UP))));
        composite.setDiscountMoney(deductMoney);
        composite.setDiscountPrice(credentialPrice.subtract(afterPrice));
        composite.setCredentialPrice(credentialPrice);
        composite.setCredentialMoney(credentialMoney);
        item.addDiscountComposite(composite);
    }

    @Override
    public void filterPromotionsWithBasket(DiscountContext ctx, DiscountHandlerContext handlerContext, List<PromotionRuleConfiguration> list) {
        // The loop runs backwards so that removing an entry does not shift the entries still to be
        // visited.
        for (int i = list.size() - 1; i >= 0; i--) {
            PromotionCashBack promotion = (PromotionCashBack) list.get(i);
            // Each promotion is tested against the whole basket with no expected rule item; a
            // rejected promotion gets a basket-item reason on the handler context.
            if (filterBasketItems(ctx, handlerContext, promotion, ctx.getBasket().getBasketItems(), null).isEmpty()) {
                handlerContext.addPromotionReason(new PromotionReason(promotion, PromotionReasonType.BasketItem));
                list.remove(i);
            }
        }
    }

    @Override
    public List<BasketItem> filterBasketItems(DiscountContext ctx, DiscountHandlerContext hctx, PromotionRuleConfiguration configuration, List<BasketItem> items, ExpectedMatchingRuleItem eitem) {
        PromotionCashBack promotion = (PromotionCashBack) configuration;
        DiscountCompositeGroup group = initDiscountCompositeGroup(ctx, promotion, false);
        List<BasketItem> usable = hctx.getRuleFilter().basketItemsEnjoyDiscountModel(items, group);
        // The selection rule is not loaded when no item can take this discount model.
        if (usable.isEmpty()) {
            return usable;
        }
        return PromotionProductSelectionFilter.filter(usable, getSelectionRule(ctx, promotion));
    }

    @Override
    public boolean isInScope(DiscountContext ctx, PromotionRuleConfiguration configuration, BasketItem item) {
        // An item is in scope when the selection filter keeps it as a one-item list; the
        // discount-model filter is not applied here.
        return !PromotionProductSelectionFilter.filter(Collections.singletonList(item), getSelectionRule(ctx, (PromotionCashBack) configuration)).isEmpty();
    }

    @Override
    public PromotionProductScope getProductScope(DiscountContext ctx, PromotionRuleConfiguration configuration) {
        PromotionProductScope scope = new PromotionProductScope(configuration);
        PromotionProductSelectionFilter.buildProductScope(scope, getSelectionRule(ctx, (PromotionCashBack) configuration));
        return scope;
    }

    @Override
    public int getStackableTimes(DiscountContext ctx, DiscountResult result, PromotionRuleConfiguration configuration, ExpectedMatchingRuleItem eitem) {
        Integer stackable = ((PromotionCashBack) configuration).getStackableQuantity();
        // The fallback to 1 for an unset or non-positive quantity matches the stackable cap in
        // getMatchTimes.
        return stackable == null || stackable <= 0 ? 1 : stackable;
    }

    private PromotionProductSelectionRule getSelectionRule(DiscountContext ctx, PromotionCashBack promotion) {
        // The first call fetches the selection rule by uid and stores it on the configuration, so
        // later calls on the same object reuse it.
        if (promotion.getPromotionProductSelectionRule() == null) {
            promotion.setPromotionProductSelectionRule(DataProviderManager.getDataProvider().getPromotionProductSelectionRule(promotion.getPromotionProductSelectionRuleUid(), ctx.getUserId()));
        }
        return promotion.getPromotionProductSelectionRule();
    }
}
