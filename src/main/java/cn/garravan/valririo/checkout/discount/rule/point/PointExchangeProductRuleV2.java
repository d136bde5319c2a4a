/*
 * Applies a points-for-product discount: when a customer has points left after earlier rules,
 * basket items on the customer's point-exchange list are given away in full in return for points.
 * calculate runs guard checks, loads the customer's point rule and exchange products through
 * DataProviderManager, then loops. Each pass drops products the remaining points can no longer
 * buy, picks the product whose exchangeable quantity is worth the most, and splits those units off
 * into discount composites. It then subtracts the points spent. The loop ends when no product or
 * basket item qualifies, and the remaining-point total and the basket item list are shared across
 * passes.
 */
package cn.garravan.valririo.checkout.discount.rule.point;

import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.discount.DiscountRegistrator;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.discount.rule.SingleDiscountRule;
import cn.garravan.valririo.checkout.domain.CustomerPointExchangeProduct;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户积分换购商品规则实现。根据本次购买积分换购商品规则，客户会消费可以兑换积分的商品。
 */
public class PointExchangeProductRuleV2 implements SingleDiscountRule {

    /**
     * Creating an instance registers it with the DiscountRegistrator singleton, so constructing it
     * is enough to make the rule available.
     */
    public PointExchangeProductRuleV2() {
        DiscountRegistrator.getInstance().addRule(this);
    }

    @Override
    public final DiscountModelType getDiscountModelType() {
        return DiscountModelType.CUSTOMER_POINT_EXCHANGE_PRODUCT;
    }

    @Override
    public DiscountCompositeGroup initDiscountCompositeGroup(DiscountContext context) {
        // A new group is built on every call, so the rule keeps no per-checkout state between
        // calls.
        DiscountModel discountModel = new DiscountModel(this.getDiscountModelType());
        return new DiscountCompositeGroup(discountModel);
    }

    /**
     * 过滤符合参与规则的 BasketItem
     *
     * @param context    上下文
     * @param basketItems 实体商品
     * @return 拟参与规则的 BasketItem 列表
     */
    @Override
    public List<BasketItem> filterBasketItems(DiscountContext context, DiscountHandlerContext handlerContext, List<BasketItem> basketItems) {
        // The temporary group only tells the handler's rule filter which discount model is being
        // checked; it is never added to the result.
        DiscountCompositeGroup tempDiscountCompositeGroup = initDiscountCompositeGroup(context);
        return handlerContext.getRuleFilter().basketItemsEnjoyDiscountModel(basketItems, tempDiscountCompositeGroup);
    }

    @Override
    public final boolean calculate(DiscountContext context, DiscountResult discountResult) {
        // The rule runs only when the context asks to apply customer points and the
        // points-for-product-and-money rule is not in use.
        if (!context.getApplyCustomerPoint()) {
            return false;
        }

        if (context.getApplyPointExchangeProductAndMoneyRule()) {
            return false;
        }

        BigDecimal customerPoint = context.getCustomer().getPoint();
        if (customerPoint.compareTo(BigDecimal.ZERO) <= 0) {
            return false;
        }

        // Points already spent by earlier rules in this result are subtracted, for example 500
        // held minus 320 applied leaves 180 to spend here.
        BigDecimal remindCustomerPoint = customerPoint.subtract(discountResult.getAppliedCustomerPoint());
        if (remindCustomerPoint.compareTo(BigDecimal.ZERO) <= 0) {
            return false;
        }

        List<BasketItem> discountBasketItems = filterBasketItems(context, discountResult.getHandlerContext(), discountResult.getDiscountBasketItems());
        if (discountBasketItems.isEmpty()) {
            return false;
        }

        // The rule is looked up by user id and must pass the type and date checks before any
        // exchange products are loaded.
        CustomerPointRule customerPointRule = DataProviderManager.getDataProvider().getCustomerPointRule(context.getUserId());
        if (!enableCustomerPointRule(context, customerPointRule)) {
            return false;
        }

        List<CustomerPointExchangeProduct> customerPointExchangeProducts = DataProviderManager.getDataProvider().getCustomerPointExchangeProducts(customerPointRule.getUid(), BasketItemUtil.getProductUids(discountBasketItems), context.getUserId());
        if (customerPointExchangeProducts.size() <= 0) {
            return false;
        }

        // Products with no per-unit point cost of their own inherit the rule's default before the
        // affordability filter runs.
        setDefaultPointToExchangeOneProduct(customerPointExchangeProducts, customerPointRule.getPointExchangeOneProduct());

        boolean calculated = false;
        while (true) {
            // This runs again on every pass because the remaining points shrink after each
            // exchange, so products that became too expensive drop out and the loop can end.
            removeOutNotMatchCustomerPointExchangeProducts(customerPointExchangeProducts, remindCustomerPoint);
            if (customerPointExchangeProducts.isEmpty()) {
                break;
            }

            ToExchangeItem selectExchangeItem = chooseCustomerPointExchangeProduct(customerPointExchangeProducts, discountBasketItems, remindCustomerPoint);
            if (selectExchangeItem == null) {
                break;
            }

            // When the handler context is not calculating (isDoCal false), finding one
            // exchangeable item is enough to answer true without changing the result.
            if (!discountResult.getHandlerContext().isDoCal()) {
                return true;
            }

            doExchange(selectExchangeItem, discountBasketItems, discountResult);
            // The points deducted are the whole cost of the chosen exchange, so the next pass
            // chooses only from what is still affordable.
            remindCustomerPoint = remindCustomerPoint.subtract(selectExchangeItem.getNeedCustomerPoint());
            calculated = true;
        }

        // True only if at least one exchange was applied in calculation mode.
        return calculated;
    }

    /**
     * 新版，启用积分换购商品。<br/>
     * 如果积分换购规则不存在返回false <br/>
     * 如果积分换购规则未启用返回false<br/>
     * 如果积分换购未启用到期日返回true<br/>
     * 如果积分换购启用到期日，判断购买日期是否满足到期日定义，满足则返回true，否则返回false
     *
     * @param discountContext 折扣上下文
     * @param customerPointRule 客户积分换购商品规则
     * @return true or false
     */
    private boolean enableCustomerPointRule(DiscountContext discountContext, CustomerPointRule customerPointRule) {
        if (customerPointRule == null) {
            return false;
        }

        // Any value other than 1 counts as disabled.
        if (customerPointRule.getEnablePointExchange() != 1) {
            return false;
        }

        // && binds tighter than ||, so the date is checked for type 2, or for type 3 only when
        // point-for-money exchange is not being applied. Every other type is rejected.
        if (customerPointRule.getPointExchangeType() == 2 || discountContext.isApplyPointExchangeMoney() == false && customerPointRule.getPointExchangeType() == 3) {
            if (!enableExchangeDate(discountContext, customerPointRule)) {
                return false;
            }
        } else {
            return false;
        }

        return true;
    }

    private boolean enableExchangeDate(DiscountContext discountContext, CustomerPointRule customerPointRule) {
        Integer enableLimitDate = customerPointRule.getEnableLimitDate();
        String limitDate = customerPointRule.getLimitDate();

        // A missing or zero flag, or an empty limit string, means no date restriction.
        if (enableLimitDate == null || enableLimitDate == 0 || limitDate == null || limitDate.isEmpty()) {
            return true;
        }

        Date discountDate = discountContext.getDiscountDate();
        Integer limitDateType = customerPointRule.getLimitDateType();
        // Type 1 expects "start~end" with both ends inclusive. Type 2 expects a comma list of
        // month days, and type 3 a comma list of weekdays. Any other type yields false.
        if (limitDateType == 1) {
            //日期限制
            String[] startEndDates = limitDate.split("~");
            // A range string that does not split into exactly two parts is treated as
            // unrestricted.
            if (startEndDates.length != 2) {
                return true;
            }

            // Each part is parsed by the Date(String) constructor, which throws
            // IllegalArgumentException on text it cannot parse.
            Date startDate = new Date(startEndDates[0]);
            Date endDate = new Date(startEndDates[1]);

            return discountDate.getTime() >= startDate.getTime() && discountDate.getTime() <= endDate.getTime();
        } else if (limitDateType == 2) {
            //每月限制
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(discountDate);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            // For example "1,15" matches the 1st and the 15th. parseInt throws
            // NumberFormatException on an entry that is not a plain integer, including one with
            // spaces.
            String[] eveEffectDays = limitDate.split(",");
            for (String eveEffectDay : eveEffectDays) {
                if (Integer.parseInt(eveEffectDay) == day) {
                    return true;
                }

            }
        } else if (limitDateType == 3) {
            //每周限制
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(discountDate);
            // DAY_OF_WEEK runs Sunday=1 to Saturday=7 whatever the locale's first weekday. It is
            // shifted to Monday=1 to Sunday=7 to match the configured weekday numbers: Monday 2
            // becomes 1, and Sunday 1 becomes 0 and then 7.
            int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            if (week == 0) {
                week = 7;
            }

            String[] eveEffectWeeks = limitDate.split(",");
            for (String eveEffectWeek : eveEffectWeeks) {
                if (Integer.parseInt(eveEffectWeek) == week) {
                    return true;
                }
            }
        }

        // Reached when no listed day or weekday matched, or when the limit type is not recognised.
        return false;
    }

    private void doExchange(ToExchangeItem selectExchangeItem, List<BasketItem> basketItems, DiscountResult discountResult) {
        // canBeExchangeTimes is the number of units the chooser found affordable for this product
        // across all matching basket items.
        int times = selectExchangeItem.getCanBeExchangeTimes().intValue();
        if (times <= 0) {
            return;
        }

        // Points per unit are the total divided by the unit count at NumberUtil.DefaultDigit
        // scale, for example 200 points over 2 units gives 100.
        BigDecimal customerPoint = selectExchangeItem.getNeedCustomerPoint().divide(new BigDecimal(times), NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP);
        DiscountModel tempDiscountModel = new DiscountModel(this.getDiscountModelType());
        DiscountCompositeGroup tempDiscountCompositeGroup = new DiscountCompositeGroup(tempDiscountModel);
        // All units of this exchange share one group. Walking from the end keeps the lower indices
        // valid when remove takes an item out of the list.
        for (int k = basketItems.size() - 1; k >= 0; k--) {
            BasketItem basketItem = basketItems.get(k);
            if (basketItem.getProductUid() != selectExchangeItem.productUid) {
                continue;
            }

            // Units are taken item by item. With 3 units to place and matching items of quantity 2
            // (last) and 4, the last item gives 2 and the earlier one gives 1, and then the loop
            // stops.
            int connectExchangeTimes = Math.min(times, basketItem.getQuantity().intValue());
            tempDiscountCompositeGroup.addUseCount(connectExchangeTimes);
            BigDecimal basketItemOriginalUnitPrice = basketItem.getTotalPrice(tempDiscountModel, DiscountMode.Enjoy_Promotion, null);
            // The discount money equals the full rounded price of the exchanged units, so these
            // units are charged nothing in money.
            BigDecimal credentialMoney = NumberUtil.getMoneyAfterRound(basketItemOriginalUnitPrice.multiply(new BigDecimal(connectExchangeTimes)));
            // The split isolates exactly the exchanged units, so the composite only covers those
            // units.
            basketItem = BasketItemUtil.splitBasketItem(discountResult, basketItem, new BigDecimal(connectExchangeTimes));
            basketItems.remove(basketItem);

            DiscountComposite discountComposite = new DiscountComposite(tempDiscountCompositeGroup, basketItem);
            discountComposite.setDiscountMode(DiscountMode.Enjoy_Promotion);
            discountComposite.setCalculateType(CalculateType.Discount);
            discountComposite.setDiscountType(DiscountType.CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT);
            discountComposite.setQuantity(new BigDecimal(connectExchangeTimes));
            discountComposite.setDiscountPrice(basketItemOriginalUnitPrice);
            discountComposite.setDiscount(BigDecimal.ZERO);
            discountComposite.setDiscountMoney(credentialMoney);
            discountComposite.setCredentialPrice(basketItemOriginalUnitPrice);
            discountComposite.setCredentialMoney(credentialMoney);
            // The points recorded on each composite are the per-unit cost times that composite's
            // quantity, rounded by NumberUtil.getPointAfterRound.
            discountComposite.setCustomerPoint(NumberUtil.getPointAfterRound(customerPoint.multiply(discountComposite.getQuantity())));
            basketItem.addDiscountComposite(discountComposite);

            times -= connectExchangeTimes;
            if (times <= 0) {
                break;
            }
        }

        // The group is added once, after all splits, carrying the summed use count.
        discountResult.addDiscountCompositeGroup(tempDiscountCompositeGroup);
    }

    /**
     * 选择可以换购的商品，返回可换购价格最高的选项
     */
    private ToExchangeItem chooseCustomerPointExchangeProduct(List<CustomerPointExchangeProduct> customerPointExchangeProducts, List<BasketItem> basketItems, BigDecimal remindCustomerPoint) {
        DiscountModel tempDiscountModel = new DiscountModel(this.getDiscountModelType());
        // Candidates are keyed by product uid, so several basket items of one product add to one
        // running count and point total.
        Map<Long, ToExchangeItem> canExchangeItems = new HashMap<Long, ToExchangeItem>();
        for (CustomerPointExchangeProduct customerPointExchangeProduct : customerPointExchangeProducts) {
            for (BasketItem basketItem : basketItems) {
                if (customerPointExchangeProduct.getProductUid() != basketItem.getProductUid()) {
                    continue;
                }
                // Items with less than one whole unit cannot be exchanged.
                if (basketItem.getQuantity().compareTo(BigDecimal.ONE) < 0) {
                    continue;
                }

                if (canExchangeItems.containsKey(basketItem.getProductUid()) == false) {
                    canExchangeItems.put(basketItem.getProductUid(), new ToExchangeItem(this, basketItem.getProductUid(), BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, customerPointExchangeProduct));
                }
                ToExchangeItem toExchangeItem = canExchangeItems.get(basketItem.getProductUid());

                // Each step tries one more unit. With 100 points per unit, 250 remaining and
                // quantity 3, counts 1 and 2 fit (100 and 200 points) while 3 needs 300 and is
                // skipped. That leaves 2 units for 200 points.
                for (BigDecimal j = BigDecimal.ONE; basketItem.getQuantity().compareTo(j) >= 0; j = j.add(BigDecimal.ONE)) {
                    BigDecimal canBeExchangeTimes = toExchangeItem.getCanBeExchangeTimes().add(BigDecimal.ONE);
                    BigDecimal needCustomerPoint = customerPointExchangeProduct.getPointExchangeOneProduct().multiply(canBeExchangeTimes);
                    if (remindCustomerPoint.compareTo(needCustomerPoint) >= 0) {
                        // The value is this basket item's unit price times the whole running
                        // count, which is later used to rank the candidates.
                        BigDecimal canBeExchangePrice = basketItem.getTotalPrice(tempDiscountModel, DiscountMode.Enjoy_Promotion, null).multiply(canBeExchangeTimes);
                        toExchangeItem.setCanBeExchangePrice(canBeExchangePrice);
                        toExchangeItem.setCanBeExchangeTimes(canBeExchangeTimes);
                        toExchangeItem.setNeedCustomerPoint(needCustomerPoint);
                    }
                }
            }
        }

        if (canExchangeItems.isEmpty()) {
            return null;
        }

        // Ranked by value, highest first; the top entry is the one exchanged.
        List<ToExchangeItem> toExchangeItems = new ArrayList<ToExchangeItem>(canExchangeItems.values());
        sortByToCanBeExchangePriceDesc(toExchangeItems);

        // The list cannot be empty here because the map was checked above.
        return toExchangeItems.get(0);
    }

    /**
     * 对未设置换购所需积分的换购商品设置默认积分数(每次购买可换购商品的所需积分数量)
     *
     * @param pointExchangeOneProduct 积分商品换购规则 - 默认的积分数(每次购买可换购商品的所需积分数量)
     */
    private void setDefaultPointToExchangeOneProduct(List<CustomerPointExchangeProduct> customerPointExchangeProducts, BigDecimal pointExchangeOneProduct) {
        for (int i = customerPointExchangeProducts.size() - 1; i >= 0; i--) {
            CustomerPointExchangeProduct customerPointExchangeProduct = customerPointExchangeProducts.get(i);
            // Null and zero both count as unset. If the rule's default is also null or zero, the
            // affordability filter removes the product later.
            if (customerPointExchangeProduct.getPointExchangeOneProduct() == null || BigDecimal.ZERO.compareTo(customerPointExchangeProduct.getPointExchangeOneProduct()) == 0) {
                customerPointExchangeProduct.setPointExchangeOneProduct(pointExchangeOneProduct);
            }
        }
    }

    /**
     * 移除不可以参与换购的商品
     */
    private void removeOutNotMatchCustomerPointExchangeProducts(List<CustomerPointExchangeProduct> customerPointExchangeProducts, BigDecimal remindCustomerPoint) {
        for (int i = customerPointExchangeProducts.size() - 1; i >= 0; i--) {
            CustomerPointExchangeProduct cpeProduct = customerPointExchangeProducts.get(i);
            // Products are removed if the uid is not positive, the per-unit cost is missing or not
            // positive, or one unit costs more than the points left.
            if (customerPointExchangeProducts == null || cpeProduct.getProductUid() <= 0 || cpeProduct.getPointExchangeOneProduct() == null
                    || BigDecimal.ZERO.compareTo(cpeProduct.getPointExchangeOneProduct()) >= 0 || cpeProduct.getPointExchangeOneProduct().compareTo(remindCustomerPoint) > 0) {
                customerPointExchangeProducts.remove(i);
            }
        }
    }

    private void sortByToCanBeExchangePriceDesc(List<ToExchangeItem> toExchangeItems) {
        // Collections.sort is stable, so candidates of equal value keep the HashMap's iteration
        // order, which is not specified.
        Collections.sort(toExchangeItems, new ByCanBeExchangePriceDesc(this));
    }

    /**
     * A mutable tally for one product during selection: the affordable unit count, the points it
     * needs, and what those units are worth.
     */
    private static class ToExchangeItem {
        private PointExchangeProductRuleV2 owner;

        public long productUid;
        public BigDecimal canBeExchangePrice;
        public BigDecimal canBeExchangeTimes;
        public BigDecimal needCustomerPoint;
        public CustomerPointExchangeProduct customerPointExchangeProduct;

        public ToExchangeItem(PointExchangeProductRuleV2 owner, long productUid, BigDecimal canBeExchangePrice, BigDecimal canBeExchangeTimes, BigDecimal needCustomerPoint, CustomerPointExchangeProduct customerPointExchangeProduct) {
            this.owner = owner;
            this.productUid = productUid;
            this.canBeExchangePrice = canBeExchangePrice;
            this.canBeExchangeTimes = canBeExchangeTimes;
            this.needCustomerPoint = needCustomerPoint;
            this.customerPointExchangeProduct = customerPointExchangeProduct;
        }

        public long getProductUid() {
            return productUid;
        }

        public void setCanBeExchangePrice(BigDecimal canBeExchangePrice) {
            this.canBeExchangePrice = canBeExchangePrice;
        }

        public BigDecimal getCanBeExchangeTimes() {
            return canBeExchangeTimes;
        }

        public void setCanBeExchangeTimes(BigDecimal canBeExchangeTimes) {
            this.canBeExchangeTimes = canBeExchangeTimes;
        }

        public BigDecimal getNeedCustomerPoint() {
            return needCustomerPoint;
        }

        public void setNeedCustomerPoint(BigDecimal needCustomerPoint) {
            this.needCustomerPoint = needCustomerPoint;
        }

        public CustomerPointExchangeProduct getCustomerPointExchangeProduct() {
            return customerPointExchangeProduct;
        }
    }

    private class ByCanBeExchangePriceDesc implements Comparator<ToExchangeItem> {
        private PointExchangeProductRuleV2 owner;

        public ByCanBeExchangePriceDesc(PointExchangeProductRuleV2 owner) {
            this.owner = owner;
        }

        @Override
        public int compare(ToExchangeItem o1, ToExchangeItem o2) {
            // Arguments are compared in reverse order (o2 against o1), which sorts by exchangeable
            // value from highest to lowest.
            return o2.canBeExchangePrice.compareTo(o1.canBeExchangePrice);
        }
    }
}
