/*
 * Pays part of the bill with customer points, on the items that may still take this discount
 * model. It first checks that the context asks for the exchange and the customer has a positive
 * uid, then loads the customer point rule from the data provider. The money is capped by the item
 * total, or by a percentage of it, and the points by the balance and the per-use cap; only whole
 * exchange units are then turned into money. When the handler context is not calculating, it stops
 * once at least one unit fits. Otherwise it spreads the money and points over the items as
 * composites and adds one group to the result.
 */
package cn.garravan.valririo.checkout.discount.rule.point;

import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.discount.DiscountRegistrator;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.discount.rule.SingleDiscountRule;
import cn.garravan.valririo.checkout.domain.CustomerPointRule;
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

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * 积分抵现: the customer's points pay part of the bill at the point rule's rate
 * (pointExchangeAmount points for amountToExchange money), at most maxPercentage of the money
 * when amountExchangeMode is 2, and at most maxExchangePointOnce points.
 */
public class PointExchangeMoneyRule implements SingleDiscountRule {

    public PointExchangeMoneyRule() {
        DiscountRegistrator.getInstance().addRule(this);
    }

    @Override
    public DiscountModelType getDiscountModelType() {
        return DiscountModelType.CUSTOMER_POINT_EXCHANGE_MONEY;
    }

    @Override
    public DiscountCompositeGroup initDiscountCompositeGroup(DiscountContext context) {
        return new DiscountCompositeGroup(new DiscountModel(getDiscountModelType()));
    }

    @Override
    public List<BasketItem> filterBasketItems(DiscountContext context, DiscountHandlerContext handlerContext, List<BasketItem> basketItems) {
        // A fresh group is built on each call, so only its model type decides which items may
        // still enjoy this discount.
        return handlerContext.getRuleFilter().basketItemsEnjoyDiscountModel(basketItems, initDiscountCompositeGroup(context));
    }

    @Override
    public boolean calculate(DiscountContext context, DiscountResult result) {
        // applyCustomerPoint asks what the points would pay (DiscountOptimization.getApplyingCustomerPoint)
        if (!(context.isApplyPointExchangeMoney() || context.getApplyCustomerPoint()) || context.getCustomer().getUid() <= 0) {
            return false;
        }
        CustomerPointRule rule = DataProviderManager.getDataProvider().getCustomerPointRule(context.getUserId());
        // A missing rule, a disabled exchange, the product-exchange type, or a non-positive rate
        // on either side means no exchange. The positive checks also keep the later divisions by
        // these amounts from dividing by zero.
        if (rule == null || rule.getEnablePointExchange() != 1 || rule.getPointExchangeType() == CustomerPointRule.POINT_EXCHANGE_TYPE_PRODUCT
                || !isPositive(rule.getPointExchangeAmount()) || !isPositive(rule.getAmountToExchange())) {
            return false;
        }
        List<BasketItem> items = filterBasketItems(context, result.getHandlerContext(), result.getDiscountBasketItems());
        DiscountCompositeGroup group = initDiscountCompositeGroup(context);
        BigDecimal totalMoney = BasketItemUtil.totalMoney(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null, items);
        BigDecimal maxMoney = totalMoney;
        // Mode 2 caps the money at maxPercentage percent of the total, rounded down before money
        // rounding; for example, a total of 85 at 30 percent gives 25.5.
        if (rule.getAmountExchangeMode() != null && rule.getAmountExchangeMode() == 2 && rule.getMaxPercentage() != null) {
            maxMoney = NumberUtil.getMoneyAfterRound(totalMoney.multiply(rule.getMaxPercentage()).divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit, RoundingMode.DOWN));
        }
        BigDecimal points = context.getCustomer().getPoint();
        // A positive per-use cap limits the points that can be spent; a null or non-positive cap
        // leaves the whole balance available.
        if (rule.getMaxExchangePointOnce() != null && isPositive(rule.getMaxExchangePointOnce())) {
            points = points.min(rule.getMaxExchangePointOnce());
        }
        // whole exchange units only
        BigDecimal units = points.divide(rule.getPointExchangeAmount(), 0, RoundingMode.DOWN);
        // Example: at 100 points for 1 money, with 350 points and maxMoney 2.5, units = min(3, 2)
        // = 2, which gives 2 money for 200 points.
        BigDecimal maxUnits = maxMoney.divide(rule.getAmountToExchange(), 0, RoundingMode.DOWN);
        units = units.min(maxUnits);
        if (units.compareTo(BigDecimal.ZERO) <= 0) {
            return false;
        }
        // When the handler context is not calculating, true only reports that the exchange would
        // apply; no group or composite is built.
        if (!result.getHandlerContext().isDoCal()) {
            return true;
        }
        BigDecimal allMoney = NumberUtil.getMoneyAfterRound(units.multiply(rule.getAmountToExchange()));
        BigDecimal allPoints = units.multiply(rule.getPointExchangeAmount());
        BigDecimal restMoney = allMoney;
        BigDecimal restPoints = allPoints;
        group.addUseCount(1);
        // Items are walked from last to first. Each item except the first takes money in
        // proportion to its own money over the total, and points in proportion to that money; the
        // first item takes whatever remains, so the shares add up exactly to allMoney and
        // allPoints. Example: 2 money and 200 points over items of 30 and 70 (total 100) give the
        // last item 1.4 money and 140 points, and the first 0.6 money and 60 points.
        for (int i = items.size() - 1; i >= 0; i--) {
            BasketItem item = items.get(i);
            BigDecimal itemMoney = item.getTotalMoney(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
            BigDecimal money = restMoney;
            BigDecimal point = restPoints;
            if (i != 0) {
                money = totalMoney.compareTo(BigDecimal.ZERO) == 0 ? BigDecimal.ZERO
                        : NumberUtil.getMoneyAfterRound(allMoney.multiply(itemMoney).divide(totalMoney, NumberUtil.DefaultDigit, RoundingMode.HALF_UP));
                point = NumberUtil.getPointAfterRound(allPoints.multiply(money).divide(allMoney, NumberUtil.DefaultDigit, RoundingMode.HALF_UP));
            }
            restMoney = restMoney.subtract(money);
            restPoints = restPoints.subtract(point);
            // An item whose share rounds to zero gets no composite, but that zero has already been
            // subtracted from the remainder.
            if (money.compareTo(BigDecimal.ZERO) == 0) {
                continue;
            }
            BigDecimal credentialPrice = item.getTotalPrice(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
            DiscountComposite composite = new DiscountComposite(group, item);
            composite.setDiscountMode(DiscountMode.Enjoy_Promotion);
            composite.setCalculateType(CalculateType.Money);
            composite.setDiscountType(DiscountType.CUSTOMER_POINT_EXCHANGE_MONEY_DISCOUNT);
            composite.setQuantity(item.getQuantity());
            // The discount is stored as the percent of the item's money left after the deduction:
            // 0.6 taken off 30 gives 100 - 2 = 98.
            composite.setDiscount(NumberUtil.getRateAfterRound(NumberUtil.OneHundred.subtract(money.multiply(NumberUtil.OneHundred).divide(itemMoney, NumberUtil.DefaultDigit, RoundingMode.HALF_UP))));
            composite.setDiscountMoney(money);
            // The per-unit discount price is the item's money share divided by its quantity.
            composite.setDiscountPrice(NumberUtil.getPriceAfterRound(money.divide(item.getQuantity(), NumberUtil.DefaultDigit, RoundingMode.HALF_UP)));
            composite.setCredentialPrice(credentialPrice);
            composite.setCredentialMoney(itemMoney);
            composite.setCustomerPoint(point);
            composite.setMoneyFromCustomerPoint(money);
            item.addDiscountComposite(composite);
        }
        result.addDiscountCompositeGroup(group);
        return true;
    }

    private static boolean isPositive(BigDecimal value) {
        return value != null && value.compareTo(BigDecimal.ZERO) > 0;
    }
}
