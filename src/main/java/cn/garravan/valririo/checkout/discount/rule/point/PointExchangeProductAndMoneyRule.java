/*
 * Applies a promotion in which a customer trades points plus a fixed money amount per unit for
 * matching basket items. calculate checks context switches, the customer's point balance and the
 * filtered basket items. It then walks the user's exchange configs and the bind items of each
 * selected rule item, spending a running local point balance. doBasketItemDiscounts splits basket
 * items of the matched batch until the matched quantity is covered.
 * buildBasketItemDiscountComposite attaches a money composite and a points composite to each split
 * item.
 */
package cn.garravan.valririo.checkout.discount.rule.point;

import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.discount.DiscountRegistrator;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.discount.rule.SingleDiscountRule;
import cn.garravan.valririo.checkout.domain.CustomerPointExchangeProductAndMoney;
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
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBasketItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBindItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * 积分换指定商品或加钱活动
 */
public class PointExchangeProductAndMoneyRule implements SingleDiscountRule {

    /**
     * Each new instance adds itself to the DiscountRegistrator singleton, so constructing one
     * registers it.
     */
    public PointExchangeProductAndMoneyRule() {
        DiscountRegistrator.getInstance().addRule(this);
    }

    @Override
    public DiscountModelType getDiscountModelType() {
        return DiscountModelType.CUSTOMER_POINT_EXCHANGE_PRODUCT_AND_MONEY;
    }

    /**
     * Each call returns a new group around a new DiscountModel of this rule's type, so every
     * applied bind item in calculate gets its own group.
     */
    @Override
    public DiscountCompositeGroup initDiscountCompositeGroup(DiscountContext context) {
        DiscountModel discountModel = new DiscountModel(getDiscountModelType());
        return new DiscountCompositeGroup(discountModel);
    }

    @Override
    public List<BasketItem> filterBasketItems(DiscountContext context, DiscountHandlerContext handlerContext, List<BasketItem> source) {
        // The group is built only so the handler's rule filter can test which source items may
        // enjoy this model type; it is not added to the result.
        final DiscountCompositeGroup tempGroup = initDiscountCompositeGroup(context);
        return handlerContext.getRuleFilter().basketItemsEnjoyDiscountModel(source, tempGroup);
    }

    @Override
    public boolean calculate(DiscountContext context, DiscountResult result) {
        // Becomes true once a bind item is applied in calculating mode; if nothing applies, false
        // is returned.
        boolean ok = false;
        // Both context switches must be on and the balance must be strictly positive, otherwise
        // the rule does nothing and returns false.
        if (!context.getApplyCustomerPoint()) {
            return false;
        }
        if (!context.getApplyPointExchangeProductAndMoneyRule()) {
            return false;
        }
        BigDecimal userPoint = context.getCustomer().getPoint();
        if (userPoint.compareTo(BigDecimal.ZERO) <= 0) {
            return false;
        }
        List<BasketItem> filterItems = this.filterBasketItems(context, result.getHandlerContext(), result.getDiscountBasketItems());
        if (filterItems.isEmpty()) {
            return false;
        }
        // Configs are looked up per user; a null or empty list leaves ok false.
        List<CustomerPointExchangeProductAndMoney> ruleConfigs = DataProviderManager.getDataProvider().getCustomerPointExchangeProductAndMoney(context.getUserId());
        if (ruleConfigs != null && !ruleConfigs.isEmpty()) {
            for (CustomerPointExchangeProductAndMoney ruleConfig : ruleConfigs) {
                // The discount date must fall within begin and end, inclusive at both ends.
                if (ruleConfig.getBeginDateTime().compareTo(context.getDiscountDate()) > 0) {
                    continue;
                }
                if (ruleConfig.getEndDateTime().compareTo(context.getDiscountDate()) < 0) {
                    continue;
                }
                // A null or empty category list places no restriction; otherwise the customer's
                // category must be listed.
                if (ruleConfig.getCustomerCategoryUids() != null && ruleConfig.getCustomerCategoryUids().size() > 0
                        && !ruleConfig.getCustomerCategoryUids().contains(context.getCustomer().getCustomerCategoryUid())) {
                    continue;
                }
                // Only configs whose exchange rule uid maps to a rule item that the expected rule
                // marks as selected go on.
                ExpectedMatchingRuleItem matchedRuleItem = context.getExpectedRule().matchRuleItem(getDiscountModelType(), ruleConfig.getPointExchangeRuleUid());
                if (matchedRuleItem == null) {
                    continue;
                }
                if (!matchedRuleItem.getSelected()) {
                    continue;
                }
                for (ExpectedMatchingBindItem matchedRuleBindItem : matchedRuleItem.getBindItems()) {
                    // A bind item is skipped unless it contains items among the filtered ones.
                    if (!matchedRuleBindItem.containBasketItems(filterItems)) {
                        continue;
                    }
                    // Outside calculating mode the first usable bind item answers the check, and
                    // true is returned without changing the result.
                    if (!result.getHandlerContext().isDoCal()) {
                        return true;
                    }
                    ok = true;
                    // The group records the config's exchange rule uid, a use count of 1 and the
                    // expected rule item with count 1.
                    DiscountCompositeGroup compositeGroup = initDiscountCompositeGroup(context);
                    compositeGroup.getDiscountModel().getPromotionRuleConfiguration().getCustomerPointExchangeRule().setUid(ruleConfig.getPointExchangeRuleUid());
                    compositeGroup.addUseCount(1);
                    compositeGroup.addExpectedRuleItem(new ExpectedMatchedRuleItem(matchedRuleItem, 1));
                    for (ExpectedMatchingBasketItem matchedRuleBasketItem : matchedRuleBindItem.getBasketItems().getDatas()) {
                        // Each matched item is exchanged only if the remaining balance covers
                        // requirePoint for its whole quantity, and that amount is then deducted.
                        BigDecimal requireItemPoint = NumberUtil.getPointAfterRound(ruleConfig.getRequirePoint().multiply(matchedRuleBasketItem.getQuantity()));
                        // Example: balance 100 and requirePoint 30; an item of quantity 2 needs
                        // 60, which is at most 100, so it is applied and the balance drops to 40.
                        // A following item of quantity 2 needs 60, which exceeds 40, so it is
                        // skipped whole rather than partly. The balance carries over to later bind
                        // items and configs in the same call.
                        if (requireItemPoint.compareTo(userPoint) <= 0) {
                            doBasketItemDiscounts(matchedRuleBasketItem, ruleConfig, result, filterItems, compositeGroup);
                            userPoint = userPoint.subtract(requireItemPoint);
                        }
                    }
                    // The group is added even if no basket item passed the point check.
                    result.addDiscountCompositeGroup(compositeGroup);
                }
            }
        }
        return ok;
    }

    /**
     * 展开参与的购物项与规则实体
     */
    private void doBasketItemDiscounts(ExpectedMatchingBasketItem matchedRuleBasketItem, CustomerPointExchangeProductAndMoney ruleConfig, DiscountResult result, List<BasketItem> filterItems, DiscountCompositeGroup compositeGroup) {

        // Walking from the end leaves the indices still to be visited unchanged when an element is
        // removed during the loop.
        BigDecimal remainQuantity = matchedRuleBasketItem.getQuantity();
        for (int i = filterItems.size() - 1; i >= 0; i--) {
            BasketItem basketItem = filterItems.get(i);
            // Only items of the matched item's batch are consumed.
            if (basketItem.getBatchUid() == matchedRuleBasketItem.getBatchUid()) {
                BasketItem newBasketItem = buildBasketItemDiscountComposite(basketItem, remainQuantity, ruleConfig, result, compositeGroup);
                filterItems.remove(newBasketItem);
                remainQuantity = remainQuantity.subtract(newBasketItem.getQuantity());
                // Example: matched quantity 3 and two same-batch items of 2 each; the first split
                // takes 2, leaving 1, the next takes 1, leaving 0, and the loop stops.
                if (remainQuantity != null && remainQuantity.compareTo(BigDecimal.ZERO) <= 0) {
                    break;
                }
            }
        }
    }

    private BasketItem buildBasketItemDiscountComposite(BasketItem leftBasketItem, BigDecimal limitQuantity, CustomerPointExchangeProductAndMoney ruleConfig, DiscountResult result, DiscountCompositeGroup compositeGroup) {
        // The quantity taken is capped at what this basket item holds.
        if (limitQuantity != null && limitQuantity.compareTo(leftBasketItem.getQuantity()) > 0) {
            limitQuantity = leftBasketItem.getQuantity();
        }
        // The split-off item of limitQuantity units is the one that receives both composites and
        // is returned.
        BasketItem newBasketItem = BasketItemUtil.splitBasketItem(result, leftBasketItem, limitQuantity);

        // 插入积分扣抵组件
        BigDecimal orgPrice = newBasketItem.getTotalPrice(compositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
        BigDecimal orgTotalPrice = NumberUtil.getMoneyAfterRound(orgPrice.multiply(limitQuantity));
        BigDecimal requireTotalMoney = NumberUtil.getMoneyAfterRound(ruleConfig.getRequireMoney().multiply(limitQuantity));
        DiscountComposite moneyComposite = new DiscountComposite(compositeGroup, newBasketItem);
        moneyComposite.setDiscountMode(DiscountMode.Enjoy_Promotion);
        moneyComposite.setCalculateType(CalculateType.Money);
        moneyComposite.setDiscountType(DiscountType.CUSTOMER_POINT_EXCHANGE_MONEY_DISCOUNT);
        moneyComposite.setQuantity(limitQuantity);
        // Example: orgPrice 20, quantity 2 and requireMoney 5 give orgTotalPrice 40 and
        // requireTotalMoney 10, so the discount is 10/40 × 100 = 25. discountMoney is 30 and
        // discountPrice is 15. A zero original total gives 100 and avoids dividing by zero.
        moneyComposite.setDiscount(orgTotalPrice.compareTo(BigDecimal.ZERO) == 0 ? NumberUtil.OneHundred : NumberUtil.getRateAfterRound(requireTotalMoney.divide(orgTotalPrice, NumberUtil.DefaultDigit, RoundingMode.HALF_UP).multiply(NumberUtil.OneHundred)));
        moneyComposite.setDiscountMoney(orgTotalPrice.subtract(requireTotalMoney));
        moneyComposite.setDiscountPrice(orgPrice.subtract(ruleConfig.getRequireMoney()));
        moneyComposite.setCredentialPrice(orgPrice);
        moneyComposite.setCredentialMoney(orgTotalPrice);
        // The part of the price covered by points equals the money discount, 30 in the example
        // above.
        moneyComposite.setMoneyFromCustomerPoint(moneyComposite.getDiscountMoney());
        newBasketItem.addDiscountComposite(moneyComposite);

        // 插入积分换商品组件
        DiscountComposite productComposite = new DiscountComposite(compositeGroup, newBasketItem);
        productComposite.setDiscountMode(DiscountMode.Enjoy_Promotion);
        productComposite.setCalculateType(CalculateType.Money);
        productComposite.setDiscountType(DiscountType.CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT);
        productComposite.setQuantity(limitQuantity);
        productComposite.setDiscount(NumberUtil.OneHundred);
        productComposite.setDiscountPrice(BigDecimal.ZERO);
        productComposite.setDiscountMoney(BigDecimal.ZERO);
        productComposite.setCredentialPrice(orgPrice);
        productComposite.setCredentialMoney(orgTotalPrice);
        productComposite.setCustomerPoint(NumberUtil.getPointAfterRound(ruleConfig.getRequirePoint().multiply(limitQuantity)));
        newBasketItem.addDiscountComposite(productComposite);
        return newBasketItem;
    }
}
