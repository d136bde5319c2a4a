/*
 * Applies customer point exchange rules, where points and optionally an extra sum of money buy a
 * gift product that is already in the basket. calculate checks the context flags and the point
 * balance, filters the basket lines, loads the rules available to the user and sorts them by the
 * gift line's value minus its add-on money. handleRules, handleRule and handleRuleItem then work
 * through the rules, the rule items and the basket lines in turn, splitting matched quantities off
 * into new lines. The remaining points and exchange count for each rule item live in an
 * ExchangeInfo object, and doExchange records each exchange as a DiscountComposite on its group.
 */
package cn.garravan.valririo.checkout.discount.rule.point;

import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.discount.DiscountRegistrator;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.discount.rule.SingleDiscountRule;
import cn.garravan.valririo.checkout.domain.CustomerPointExchangeRule;
import cn.garravan.valririo.checkout.domain.CustomerPointExchangeRuleItem;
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
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.SubjectType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 计算积分兑换加钱换购规则
 */
public class PointExchangeProductAndMoneyRuleV2 implements SingleDiscountRule {

    /**
     * Every new instance registers itself with the DiscountRegistrator singleton, so building this
     * rule is enough to make it active.
     */
    public PointExchangeProductAndMoneyRuleV2() {
        DiscountRegistrator.getInstance().addRule(this);
    }

    @Override
    public DiscountModelType getDiscountModelType() {
        return DiscountModelType.CUSTOMER_POINT_EXCHANGE_PRODUCT_AND_MONEY;
    }

    @Override
    public DiscountCompositeGroup initDiscountCompositeGroup(final DiscountContext context) {
        // Each call returns a fresh group with its own DiscountModel, so callers that change the
        // group's configuration do not affect one another.
        DiscountModel discountModel = new DiscountModel(getDiscountModelType());
        return new DiscountCompositeGroup(discountModel);
    }

    @Override
    public List<BasketItem> filterBasketItems(DiscountContext context, DiscountHandlerContext handlerContext, List<BasketItem> basketItems) {
        DiscountCompositeGroup tmpGroup = initDiscountCompositeGroup(context);
        // A throwaway group is built only so the filter can tell which lines may take this model
        // type.
        return handlerContext.getRuleFilter().basketItemsEnjoyDiscountModel(basketItems, tmpGroup);
    }

    @Override
    public boolean calculate(DiscountContext context, DiscountResult result) {
        // 是否使用积分
        if (!context.getApplyCustomerPoint()) {
            return false;
        }

        // Both flags must be on: the general point switch and the one for this exchange-plus-money
        // rule.
        if (!context.getApplyPointExchangeProductAndMoneyRule()) {
            return false;
        }

        // 是否有积分
        if (context.getCustomer().getPoint().compareTo(BigDecimal.ZERO) <= 0) {
            return false;
        }

        List<BasketItem> tmpBasketItems = filterBasketItems(context, result.getHandlerContext(), result.getDiscountBasketItems());
        if (tmpBasketItems.isEmpty()) {
            return false;
        }

        // Only the product ids of the filtered lines are sent to the data provider, so the rules
        // it returns can be limited to gifts present in the basket.
        List<Long> productUids = BasketItemUtil.getProductUids(tmpBasketItems);
        List<CustomerPointExchangeRule> customerPointExchangeRules = DataProviderManager.getDataProvider()
                .getCustomerPointExchangeAvailableRules(context.getUserId(), 0, productUids);
        // A null or empty list from the data provider means no discount.
        if (customerPointExchangeRules == null || customerPointExchangeRules.isEmpty()) {
            return false;
        }

        // Sorting must come before handling, because rules are applied in list order and earlier
        // rules use up points and lines first.
        sortRules(customerPointExchangeRules, tmpBasketItems);

        return handleRules(context, result, customerPointExchangeRules, tmpBasketItems);
    }

    private boolean handleRules(DiscountContext context, DiscountResult result, List<CustomerPointExchangeRule> rules, List<BasketItem> tmpBasketItems) {
        // When expected rules exist for this model type, only rules whose uid is in the dict are
        // tried, and each is capped by its expected counts. Otherwise every loaded rule is tried
        // with no expected cap.
        Map<Long, ExpectedMatchingRuleItem> enableRuleItemDict = context.getExpectedRule().getEnableRuleItemDict(getDiscountModelType());
        int expectedRuleCount = enableRuleItemDict.size();
        boolean handleSuccess = false;
        if (expectedRuleCount > 0) {
            for (CustomerPointExchangeRule rule : rules) {
                ExpectedMatchingRuleItem expectedRuleItem = enableRuleItemDict.get(rule.getUid());
                if (expectedRuleItem != null && handleRule(context, result, rule, tmpBasketItems, expectedRuleItem)) {
                    // When the handler context is not calculating, the first matching rule is
                    // enough to answer true. In calculating mode all rules are applied and the
                    // result is true if any exchanged.
                    if (!result.getHandlerContext().isDoCal()) return true;
                    handleSuccess = true;
                }
            }
        } else {
            for (CustomerPointExchangeRule rule : rules) {
                if (handleRule(context, result, rule, tmpBasketItems, null)) {
                    if (!result.getHandlerContext().isDoCal()) return true;
                    handleSuccess = true;
                }
            }
        }
        return handleSuccess;
    }

    private boolean handleRule(DiscountContext context, DiscountResult result, CustomerPointExchangeRule rule, List<BasketItem> basketItems, ExpectedMatchingRuleItem expectedRuleItem) {
        // 剩余积分
        BigDecimal remainCustomerPoint = context.getCustomer().getPoint().subtract(result.getAppliedCustomerPoint());
        // 可积累次数
        Integer stackableTimes = getStackableTimes(rule, expectedRuleItem);
        DiscountCompositeGroup tmpGroup = initDiscountCompositeGroup(context);
        // The rule is stored in the group's configuration so the composites added to this group
        // belong to it.
        tmpGroup.getDiscountModel().getPromotionRuleConfiguration().setCustomerPointExchangeRule(rule);

        boolean isCalculationSuccess = false;
        List<CustomerPointExchangeRuleItem> ruleItems = getRuleItems(rule);
        for (CustomerPointExchangeRuleItem ruleItem : ruleItems) {

            Integer itemStackableTimes = getItemStackableTimes(ruleItem, expectedRuleItem, stackableTimes);
            // Null means no limit, while zero means this item may not be used, for example when an
            // expected sub item for it is missing.
            if (itemStackableTimes != null && itemStackableTimes == 0) {
                continue;
            }

            // Outside calculating mode, the fact that the item is usable answers the question, so
            // it returns before any line is split or the group is added.
            if (!result.getHandlerContext().isDoCal()) return true;

            ExchangeInfo exchangeInfo = new ExchangeInfo(remainCustomerPoint, itemStackableTimes);

            handleRuleItem(result, tmpGroup, rule, ruleItem, basketItems, exchangeInfo);

            if (exchangeInfo.exchanged) {
                isCalculationSuccess = true;
            }

            //更新剩余积分和剩余兑换次数
            remainCustomerPoint = exchangeInfo.getRemainCustomerPoint();
            if ((remainCustomerPoint.compareTo(BigDecimal.ZERO) <= 0)) {
                break;
            }
            if (stackableTimes != null) {
                // Only the exchanges this item actually made are charged to the rule-level count.
                // For example, with 5 stackable, 3 allowed for the item and 1 left unused, the
                // count becomes 5 - (3 - 1) = 3. itemStackableTimes is never null here because
                // stackableTimes is not null.
                stackableTimes = stackableTimes - (itemStackableTimes - exchangeInfo.getRemainExchangeTimes());
                if (stackableTimes <= 0) {
                    break;
                }
            }
        }

        // The group is added even when no item exchanged anything.
        result.addDiscountCompositeGroup(tmpGroup);
        return isCalculationSuccess;

    }

    private void handleRuleItem(DiscountResult result, DiscountCompositeGroup tmpGroup, CustomerPointExchangeRule rule, CustomerPointExchangeRuleItem ruleItem, List<BasketItem> basketItems, ExchangeInfo exchangeInfo) {
        // Lines are scanned from last to first, and the working list is shared with later items
        // and rules.
        for (int i = basketItems.size() - 1; i >= 0; i--) {
            BasketItem basketItem = basketItems.get(i);

            //判断换购商品是否满足换购商品
            if (rule.getGiftUid() == basketItem.getProductUid() && basketItem.getQuantity().compareTo(ruleItem.getGiftQuantity()) >= 0) {
                //可兑换次数
                int exchangeTime = basketItem.getQuantity().divide(ruleItem.getGiftQuantity(), NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP).intValue();
                //判断次数和剩余兑换次数
                if (exchangeInfo.getRemainExchangeTimes() != null && exchangeInfo.getRemainExchangeTimes() < exchangeTime) {
                    exchangeTime = exchangeInfo.getRemainExchangeTimes();
                }
                //判断积分是否足够
                if (ruleItem.getPointToExchange() != null) {
                    //获取可兑换次数,至少剩余积分满足一次兑换
                    int tmpExchangeTime = exchangeInfo.getRemainCustomerPoint().divide(ruleItem.getPointToExchange(), NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP).intValue();
                    exchangeTime = Math.min(exchangeTime, tmpExchangeTime);
                }
                // A count of zero stops the whole scan for this item, not just this line.
                if (exchangeTime <= 0) break;
                // The split-off quantity is the gift quantity times the count, for example 2 x 2 =
                // 4 units.
                BasketItem newbasketItem = BasketItemUtil.splitBasketItem(result, basketItem, ruleItem.getGiftQuantity().multiply(new BigDecimal(exchangeTime)));
                //处理规则明细
                doExchange(result, ruleItem, tmpGroup, newbasketItem, exchangeTime);
                exchangeInfo.exchanged = true;
                // The split line is removed from the working list that later rule items and rules
                // scan.
                basketItems.remove(newbasketItem);
                if (ruleItem.getPointToExchange() != null) {
                    exchangeInfo.setRemainCustomerPoint(exchangeInfo.getRemainCustomerPoint().subtract(ruleItem.getPointToExchange().multiply(new BigDecimal(exchangeTime))));
                }
                if (exchangeInfo.getRemainExchangeTimes() != null) {
                    exchangeInfo.setRemainExchangeTimes(exchangeInfo.getRemainExchangeTimes() - exchangeTime);
                    if (exchangeInfo.getRemainExchangeTimes() <= 0) {
                        break;
                    }
                }
                // The scan stops once the points left are less than one more exchange costs.
                if ((ruleItem.getPointToExchange() != null && ruleItem.getPointToExchange().compareTo(exchangeInfo.getRemainCustomerPoint()) > 0)) {
                    break;
                }
            }
        }
    }

    /**
     * Returns the smaller of the expected count for the item and the rule's count. It returns null
     * only when both are null, which means unlimited.
     */
    private Integer getItemStackableTimes(CustomerPointExchangeRuleItem ruleItem, ExpectedMatchingRuleItem expectedRuleItem, Integer stackableTimes) {
        Integer itemExpectedSubmitCount = getItemExpectedTimes(ruleItem, expectedRuleItem);
        if (itemExpectedSubmitCount != null) {
            if (stackableTimes != null) {
                return Math.min(itemExpectedSubmitCount, stackableTimes);
            }
            return itemExpectedSubmitCount;
        }
        return stackableTimes;
    }

    private Integer getItemExpectedTimes(CustomerPointExchangeRuleItem ruleItem, ExpectedMatchingRuleItem expectedRuleItem) {
        if (expectedRuleItem != null) {
            List<ExpectedMatchingRuleItem> subItems = expectedRuleItem.getSubItems();
            // Sub items name specific rule items. A rule item that is not listed gets 0, so it is
            // skipped. Without sub items, the rule-level match count applies to every item.
            if (subItems.size() > 0) {
                for (ExpectedMatchingRuleItem subItem : subItems) {
                    if (subItem.getRuleUid() == ruleItem.getUid()) {
                        return subItem.getMatchCount();
                    }
                }
                return 0;
            } else {
                return expectedRuleItem.getMatchCount();
            }
        }
        return null;
    }

    private List<CustomerPointExchangeRuleItem> getRuleItems(CustomerPointExchangeRule rule) {
        final List<CustomerPointExchangeRuleItem> items = rule.getItems();
        // A rule with no items is treated as one item built from the rule's own gift quantity,
        // money amount and points.
        if (rule.getItems().size() <= 0) {
            CustomerPointExchangeRuleItem ruleItem = new CustomerPointExchangeRuleItem();
            ruleItem.setGiftQuantity(rule.getGiftQuantity());
            ruleItem.setAmountToExchange(rule.getAmountToExchange());
            ruleItem.setPointToExchange(rule.getPointToExchange());
            List<CustomerPointExchangeRuleItem> list = new ArrayList<>();
            list.add(ruleItem);
            return list;
        }
        return items;
    }


    /**
     * 获取规则可用次数
     */
    private Integer getStackableTimes(CustomerPointExchangeRule rule, ExpectedMatchingRuleItem expectedRuleItem) {
        // The limit is the rule's remaining stock, capped by the per-person limit and the expected
        // match count, with null meaning unlimited. For example, a max of 10 with 7 exchanged
        // gives 3, a person limit of 5 keeps it at 3, and an expected count of 2 lowers it to 2.
        Integer stackableTimes = rule.getMaxQuantity();
        if (stackableTimes != null && rule.getExchangedQuantity() != null) {
            stackableTimes -= rule.getExchangedQuantity();
        }
        if (rule.getExchangePersonLimit() != null) {
            if (stackableTimes != null) {
                stackableTimes = Math.min(stackableTimes, rule.getExchangePersonLimit());
            } else {
                stackableTimes = rule.getExchangePersonLimit();
            }
        }
        if (expectedRuleItem != null && expectedRuleItem.getMatchCount() != null) {
            if (stackableTimes != null) {
                stackableTimes = Math.min(stackableTimes, expectedRuleItem.getMatchCount());
            } else {
                stackableTimes = expectedRuleItem.getMatchCount();
            }
        }
        return stackableTimes;
    }

    private void doExchange(DiscountResult result, CustomerPointExchangeRuleItem ruleItem, DiscountCompositeGroup tmpGroup, BasketItem newbasketItem, int exchangeTime) {
        BigDecimal quantity = newbasketItem.getQuantity();
        BigDecimal total = newbasketItem.getTotalPrice(tmpGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
        // The base is total times quantity. For example, 30 x 2 gives 60.
        BigDecimal discountBasePrice = NumberUtil.getMoneyAfterRound(total.multiply(quantity));
        BigDecimal discountMoney = discountBasePrice;
        DiscountType discountType = DiscountType.CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT;
        //加钱换购
        if (ruleItem.getAmountToExchange() != null && ruleItem.getAmountToExchange().compareTo(BigDecimal.ZERO) != 0) {
            // With an add-on amount of 5 and 2 exchanges, discountMoney is 60 - 10 = 50. Without
            // an amount, or with a zero amount, the whole base is discounted and the type stays as
            // the plain product exchange.
            discountMoney = NumberUtil.getMoneyAfterRound(discountBasePrice.subtract(ruleItem.getAmountToExchange().multiply(new BigDecimal(exchangeTime))));
            discountType = DiscountType.CUSTOMER_POINT_EXCHANGE_MONEY_DISCOUNT;
        }
        //计算明细
        BigDecimal discountPrice = total.
                subtract(NumberUtil.getPriceAfterRound(discountBasePrice.subtract(discountMoney).
                        divide(quantity, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP)));
        //明细折扣
        BigDecimal discount = discountBasePrice.compareTo(BigDecimal.ZERO) == 0 ? NumberUtil.OneHundred :
                NumberUtil.getRateAfterRound((discountBasePrice.subtract(discountMoney).
                        divide(discountBasePrice, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP))
                        .multiply(NumberUtil.OneHundred));

        // The group's use count grows by the number of exchanges, not by the number of units.
        tmpGroup.addUseCount(exchangeTime);

        //记录组规则明细
        DiscountComposite newcomposite = new DiscountComposite(tmpGroup, newbasketItem);
        newcomposite.setDiscountMode(DiscountMode.Enjoy_Promotion);
        newcomposite.setCalculateType(CalculateType.Money);
        newcomposite.setDiscountType(discountType);
        newcomposite.setQuantity(quantity);
        newcomposite.setDiscountPrice(discountPrice);
        newcomposite.setDiscount(discount);
        newcomposite.setDiscountMoney(discountMoney);
        newcomposite.setCredentialMoney(discountBasePrice);
        newcomposite.setCredentialPrice(total);
        // Points spent are pointToExchange times the count, or zero when the item costs no points.
        newcomposite.setCustomerPoint(ruleItem.getPointToExchange() == null ? BigDecimal.ZERO : ruleItem.getPointToExchange().multiply(new BigDecimal(exchangeTime)));
        newcomposite.setMoneyFromCustomerPoint(discountMoney);

        newbasketItem.addDiscountComposite(newcomposite);
    }

    private void sortRules(List<CustomerPointExchangeRule> rules, List<BasketItem> tmpBasketItems) {
        //将customerPointExchangeRules按积分补多少钱降序排序
        //优选积分兑加钱换购最多的
        DiscountModel discountModel = new DiscountModel(getDiscountModelType());
        // Prices are keyed by product uid, so when two lines share a product, the later line's
        // price wins.
        Map<Long, BigDecimal> productPriceDict = new HashMap<>();
        for (BasketItem tmpBasketItem : tmpBasketItems) {
            productPriceDict.put(tmpBasketItem.getProductUid(), tmpBasketItem.getTotalOriginalPrice(discountModel, null, SubjectType.Goods));
        }
        //补价字典，商品总价-积分加钱
        final Map<CustomerPointExchangeRule, BigDecimal> ruleDiscountPrice = new HashMap<>();
        for (CustomerPointExchangeRule rule : rules) {
            // A rule whose gift is not in the basket is valued at zero minus its amount, so it
            // sorts toward the end.
            BigDecimal price = productPriceDict.get(rule.getGiftUid());
            if (price == null) {
                price = BigDecimal.ZERO;
            }

            BigDecimal amountToExchange = rule.getAmountToExchange();
            if (amountToExchange == null) {
                amountToExchange = BigDecimal.ZERO;
            }

            final List<CustomerPointExchangeRuleItem> items = rule.getItems();
            // When a rule has items, only the first item's amount is used for ranking. For
            // example, a 50 gift line with an add-on of 10 scores 40 and ranks ahead of a 30 line
            // with no add-on.
            if (items.size() > 0) {
                BigDecimal firstItemAmountToExchange = items.get(0).getAmountToExchange();
                if (firstItemAmountToExchange == null) {
                    firstItemAmountToExchange = BigDecimal.ZERO;
                }

                ruleDiscountPrice.put(rule, price.subtract(firstItemAmountToExchange));
            } else {
                ruleDiscountPrice.put(rule, price.subtract(amountToExchange));
            }
        }
        // Sorts descending by the value of the gift line minus the add-on money. Rules are applied
        // in this order, and each one uses up points and basket lines.
        Collections.sort(rules, new CustomerPointExchangeRuleComparator(ruleDiscountPrice));
    }

    /**
     * Holds the point and exchange budget for one rule item. Its counters shrink as lines are
     * split, with remainExchangeTimes null meaning unlimited, and exchanged is set once any split
     * happens.
     */
    private class ExchangeInfo {
        BigDecimal remainCustomerPoint;
        Integer remainExchangeTimes;
        boolean exchanged;

        public ExchangeInfo(BigDecimal remainCustomerPoint, Integer remainExchangeTimes) {
            this.remainCustomerPoint = remainCustomerPoint;
            this.remainExchangeTimes = remainExchangeTimes;
        }

        public BigDecimal getRemainCustomerPoint() {
            return remainCustomerPoint;
        }

        public void setRemainCustomerPoint(BigDecimal remainCustomerPoint) {
            this.remainCustomerPoint = remainCustomerPoint;
        }

        public Integer getRemainExchangeTimes() {
            return remainExchangeTimes;
        }

        public void setRemainExchangeTimes(Integer remainExchangeTimes) {
            this.remainExchangeTimes = remainExchangeTimes;
        }
    }

    /**
     * Relies on sortRules putting an entry in the map for every rule in the list before sorting.
     */
    private class CustomerPointExchangeRuleComparator implements Comparator<CustomerPointExchangeRule>{
        private Map<CustomerPointExchangeRule, BigDecimal> ruleDiscountPrice;

        public CustomerPointExchangeRuleComparator(Map<CustomerPointExchangeRule, BigDecimal> ruleDiscountPrice) {
            this.ruleDiscountPrice = ruleDiscountPrice;
        }

        @Override
        public int compare(final CustomerPointExchangeRule o1, final CustomerPointExchangeRule o2) {
            // Comparing o2 to o1 reverses the natural order, so higher values come first.
            return ruleDiscountPrice.get(o2).compareTo(ruleDiscountPrice.get(o1));
        }
    }
}
