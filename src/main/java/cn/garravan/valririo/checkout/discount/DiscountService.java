/*
 * Computes checkout discounts through one shared instance, enriching a DiscountContext and then
 * running registered discount handlers over it. calculateDiscount calls calculateDiscountForInner,
 * which builds a handler context, fills in coupons, cards, tax rates, rounding mode, batch splits
 * and package part rules in attachBeforeCalculate, runs the handlers in three phases in
 * calculateWithRules, and finishes with merge, tax and final calculators in attachAfterCalculate;
 * it then logs whatever result exists. getOptimalCoupons reuses the same enrichment and
 * temporarily swaps the context's expected rule items to pick the coupon combination with the
 * largest coupon discount. The DiscountContext is mutated in place throughout, and the money
 * rounding mode is held in a thread-local.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandler;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.discount.pretreator.ExpectDiscountContext;
import cn.garravan.valririo.checkout.discount.pretreator.impl.CustomerPromotionPretreator;
import cn.garravan.valririo.checkout.discount.pretreator.impl.ExpectDiscountPretreator;
import cn.garravan.valririo.checkout.discount.rule.CustomerPassProductDiscountRule;
import cn.garravan.valririo.checkout.discount.rule.CustomerPointExchangeCalculator;
import cn.garravan.valririo.checkout.discount.rule.DiscountRule;
import cn.garravan.valririo.checkout.domain.CashCouponRule;
import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.checkout.domain.ProductAttrPackPartRule;
import cn.garravan.valririo.checkout.domain.PromotionCoupon;
import cn.garravan.valririo.checkout.domain.PromotionRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.domain.ShoppingCardRule;
import cn.garravan.valririo.checkout.util.DatetimeUtil;
import cn.garravan.valririo.checkout.util.NumberUtil;
import cn.garravan.valririo.checkout.vo.AdditionalPriceItem;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.CashCoupon;
import cn.garravan.valririo.checkout.vo.CombineResult;
import cn.garravan.valririo.checkout.vo.Coupon;
import cn.garravan.valririo.checkout.vo.CustomerPointUseResult;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCard;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCardItem;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountSwitch;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRule;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.NormalBasketItem;
import cn.garravan.valririo.checkout.vo.ProductBatchCostVo;
import cn.garravan.valririo.checkout.vo.ShoppingCard;
import cn.garravan.valririo.checkout.vo.StopCalculateException;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DiscountService {
    /**
     * Eagerly created single instance; the private constructor below keeps it the only one, and it
     * holds no fields of its own.
     */
    private static DiscountService instance = new DiscountService();

    private DiscountService() {
    }

    public static DiscountService getInstance() {
        return instance;
    }

    /**
     * The three methods below pass straight through to the DiscountSelector singleton and add no
     * logic here.
     */
    public void exchangeDiscountRules(DiscountContext context) {
        DiscountSelector.getInstance().exchangeDiscountRules(context);
    }

    public void setEffectDiscountRules(DiscountContext context) {
        DiscountSelector.getInstance().setEffectDiscountRules(context);
    }

    public ExpectedMatchingRule getEnableDiscountRules(DiscountContext context) {
        return DiscountSelector.getInstance().getEnableDiscountRules(context);
    }

    public CustomerPointUseResult getCustomerPointUseResult(DiscountModelType type, DiscountContext context) {
        // Passes the model type and context unchanged to the calculator singleton.
        return CustomerPointExchangeCalculator.getInstance().getCustomerPointUseResult(type, context);
        /**
         * 会员积分抵现金金额计算
         */
    }

    public List<PromotionRule> getAvailablePromotionRules(int ruleType, Date couponUseDateTime) {
        // 去掉时间部分，只保留日期
        String starTime = DatetimeUtil.parseDateToDateString(couponUseDateTime);
        try {
            couponUseDateTime = DatetimeUtil.parseDateStringToDate(starTime);
        } catch (ParseException e) {
            // Format errors are rethrown unchecked, so callers see a RuntimeException wrapping the
            // ParseException.
            throw new RuntimeException(e);
        }
        // The third argument is null, so rules are chosen by type and the truncated date only.
        return DataProviderManager.getDataProvider().getPromotionRules(ruleType, couponUseDateTime, null);
    }

    /**
     * Returns the subset of the context's coupons whose promotion rules form the combination with
     * the highest used-coupon discount, or an empty list when no combination is found.
     */
    public List<Coupon> getOptimalCoupons(DiscountContext context) {
        // 填充优惠券信息
        attachBeforeCalculate(context);

        List<ExpectedMatchingRuleItem> disabledDiscountRuleItems = new ArrayList<>();
        // 保存原有的期望优惠规则
        List<ExpectedMatchingRuleItem> expectedRuleItems = context.getExpectedRule().getExpectedRuleItems();
        // 获取强制期望规则
        DiscountExpectation.getInstance().addPromotionCouponForceExpecting(context, disabledDiscountRuleItems);
        // Forced items go in first, and each original expected item is then added only if
        // addIfNotMatch accepts it, so forced expectations are present for the combination search.
        context.getExpectedRule().setExpectedRuleItems(disabledDiscountRuleItems);
        for (ExpectedMatchingRuleItem expectedRuleItem : expectedRuleItems) {
            context.getExpectedRule().addIfNotMatch(expectedRuleItem);
        }
        // The search runs against the swapped expected items; the original list is put back right
        // after, before any early return.
        List<CombineResult> combineResultList = DiscountSelector.getInstance().getCombineExpectedRules(context);
        // 恢复期望优惠券规则
        context.getExpectedRule().setExpectedRuleItems(expectedRuleItems);
        List<Coupon> resultCoupons = new ArrayList<>();
        if (combineResultList.size() <= 0) {
            return resultCoupons;
        }
        // 选择使用优惠券后优惠最多的组合
        CombineResult bestCombine = null;
        // Keeps the first maximum: with discounts 5, 8, 8 the strict less-than comparison leaves
        // the first 8 chosen.
        for (CombineResult combineResult : combineResultList) {
            if (bestCombine == null) {
                bestCombine = combineResult;
            } else if (bestCombine.getUsedCouponDiscountMoney().compareTo(combineResult.getUsedCouponDiscountMoney()) < 0) {
                bestCombine = combineResult;
            }
        }
        List<ExpectedMatchingRuleItem> bestExpectedRuleItems = bestCombine.getExpectedItems();
        // May hold the same rule uid more than once; each occurrence lets one more coupon with
        // that rule be picked.
        List<Long> uidList = new ArrayList<>(bestExpectedRuleItems.size());
        for (ExpectedMatchingRuleItem expectedRuleItem : bestExpectedRuleItems) {
            uidList.add(expectedRuleItem.getRuleUid());
        }
        for (Coupon coupon : context.getDiscountCredential().getCoupons()) {
            PromotionCoupon promotionCoupon = coupon.getPromotionCoupon();
            // Coupons whose promotion coupon was not attached by attachBeforeCalculate cannot be
            // matched and are skipped.
            if (promotionCoupon == null) {
                continue;
            }
            PromotionRule promotionRule = promotionCoupon.getPromotionRule();
            if (promotionRule == null) {
                continue;
            }
            long promotionRuleUid = promotionRule.getUid();
            if (!uidList.contains(promotionRuleUid)) {
                continue;
            }
            // The primitive long is boxed here, so this removes one matching uid value rather than
            // an element at an index.
            uidList.remove(promotionRuleUid);
            resultCoupons.add(coupon);
            // Stops scanning once every uid of the best combination has a coupon.
            if (uidList.size() == 0) {
                break;
            }
        }
        return resultCoupons;
    }


    /**
     * 计算优惠，并在结束后记录日志
     */
    public DiscountResult calculateDiscount(DiscountContext context) {
        // Stays null if the calculation throws, so the finally block logs the context with a null
        // result.
        DiscountResult discountResult = null;
        try {
            discountResult = calculateDiscountForInner(context);
            return discountResult;
        } finally {
            // Runs on success and on any exception, including StopCalculateException.
            logData(context, discountResult);
        }
    }

    public DiscountResult calculateDiscountForInner(DiscountContext context) {
        DiscountHandlerContext handlerContext = DiscountRegistrator.getInstance().initDiscountHandlerContext(context);
        // An empty basket returns a bare result without enrichment, handler set-up or final
        // calculators.
        if (context.getBasket().getBasketItems().isEmpty()) {//购物篮项为空
            return new DiscountResult(context, handlerContext);
        }
        // 填充优惠券信息
        attachBeforeCalculate(context);
        //如果取消计算
        if (context.isStopCalculate()) {
            throw new StopCalculateException();
        }
        // Normal promotion handlers are set up only after the context has been enriched and the
        // stop flag checked.
        handlerContext.initNormalPromotionHandlers(context);
        DiscountResult result = calculateWithRules(context, handlerContext);
        //如果取消计算
        if (context.isStopCalculate()) {
            throw new StopCalculateException();
        }
        // Merge, tax and final calculations run only when handler calculation completed without a
        // stop request.
        attachAfterCalculate(context, result);
        return result;
    }

    private void logData(DiscountContext context, DiscountResult result){
        // Logging happens only when the switch enables it for this user and customer pair.
        if (DiscountSwitch.isLog(context.getUserId(), context.getCustomer().getUid())){
            // 计算失败时没有结果
            if (result != null) {
                result.getUnusedCouponReasons();
            }
            DataProviderManager.getDataProvider().logData(context.getUserId(), context.getCustomer().getUid(), context, result);
        }
    }

    /**
     * 计算优惠
     */
    public DiscountResult calculateWithRules(DiscountContext context
            , DiscountHandlerContext handlerContext) {
        //优惠计算的结果实体类
        DiscountResult result = new DiscountResult(context, handlerContext);
        // 让其它特殊优惠先设置优惠折扣金额
        List<DiscountHandler> beforeAdjustableHandlers = handlerContext.getBeforeAdjustableHandlers();
        for (DiscountHandler handler : beforeAdjustableHandlers) {
            if (context.isStopCalculate()) {
                throw new StopCalculateException();
            }
            handler.calculate(result);
        }

        List<DiscountHandler> adjustableHandlers = handlerContext.getAdjustableHandlers();
        // The adjustable phase, including the expected-rule swap and pretreator registration, is
        // skipped entirely when no adjustable handlers exist.
        if (adjustableHandlers.size() > 0) {
            // 保存整体期望优惠券
            List<ExpectedMatchingRuleItem> expectedRuleItems = context.getExpectedRule().getExpectedRuleItems();
            DiscountExpectation discountExpectation = DiscountExpectation.getInstance();
            // 获取强制期望优惠
            ExpectDiscountContext forceExpectContext = discountExpectation.getForceExpectContext(context, result);
            // The forced expectations are the key set of the force context's map, which replaces
            // the expected items for the duration of this phase.
            context.getExpectedRule().setExpectedRuleItems(new ArrayList(forceExpectContext.getExpectedRuleItems().keySet()));
            // 设置原始的整体期望优惠券
            for (ExpectedMatchingRuleItem expectedRuleItem : expectedRuleItems) {

                context.getExpectedRule().addIfNotMatch(expectedRuleItem);
            }
            // 添加预处理器
            CustomerPromotionPretreator customerPromotionPretreator = new CustomerPromotionPretreator();
            // Customer promotion pretreatment is inserted at position 0 and the expectation
            // pretreator at 1, fixing their order ahead of anything already registered.
            result.getPretreatCalculator().addDiscountPretreator(0, customerPromotionPretreator);
            ExpectDiscountPretreator expectDiscountPretreator = new ExpectDiscountPretreator(forceExpectContext);
            result.getPretreatCalculator().addDiscountPretreator(1, expectDiscountPretreator);
            for (DiscountHandler handler : adjustableHandlers) {
                if (context.isStopCalculate()) {
                    throw new StopCalculateException();
                }
                handler.calculate(result);
            }
            // Restores the caller's expected items so the swap is not visible after this phase
            // completes.
            context.getExpectedRule().setExpectedRuleItems(expectedRuleItems);
        }

        List<DiscountHandler> afterAdjustableHandlers = handlerContext.getAfterAdjustableHandlers();
        for (DiscountHandler handler : afterAdjustableHandlers) {
            if (context.isStopCalculate()) {
                throw new StopCalculateException();
            }
            handler.calculate(result);
        }
        return result;
    }

    /**
     * Order matters: merge or split first, then cache enabling, then reason removal over the final
     * discounted items, then tax, and the final discount calculator last so it sees tax figures.
     */
    public void attachAfterCalculate(DiscountContext context, DiscountResult result) {
        // 合并与拆分订单项组合信息
        result.mergeOrSplit();
        // 设置可以使用缓存
        result.setOpenCache(true);
        // 移除已生效促销的原因
        handlerPromotionReason(context, result);
        // 税费计算器
        TaxCalculator taxCalculator = new TaxCalculator(context, result);
        taxCalculator.calculate();
        //优惠最终计算
        FinaDiscountCalculator finaDiscountCalculator = new FinaDiscountCalculator(context, result);
        finaDiscountCalculator.calculate();
    }

    /**
     * Mutates the context in place and is called both by getOptimalCoupons and by the main
     * calculation, and a repeated call does not split basket items again because batch cost lists
     * are cleared after the first split.
     */
    public void attachBeforeCalculate(DiscountContext context) {
        // 设置金额舍入方式
        attachMoneyRoundType(context);
        // 设置税率
        attachTaxFeeRate(context);
        // 设置优惠券信息
        attachPromotionCoupons(context);
        // 设置购物卡信息
        attachShoppingCards(context);
        // 设置客户特权卡片
        attachCustomerPrivilegeCards(context);
        // 设置现金代金券相关信息
        attachCashCoupons(context);
        // 设置相关的BasketItem相关信息
        attachBasketItem(context);
        // 设置附加项套餐分组规则
        attachAttrPackPartRules(context);
    }

    /**
     * 设置附加项套餐分组规则
     */
    private void attachAttrPackPartRules(DiscountContext context) {
        // First pass collects distinct package uids from discount-eligible additional items with a
        // positive uid, so the provider is queried once for all of them.
        List<Long> packageUids = new ArrayList<>();
        List<BasketItem> basketItems = context.getBasket().getBasketItems();
        for (BasketItem basketItem : basketItems) {
            if (!(basketItem instanceof NormalBasketItem)) {
                continue;
            }
            NormalBasketItem normalBasketItem = (NormalBasketItem) basketItem;
            List<AdditionalPriceItem> additionalPriceItems = normalBasketItem.getAdditionalPriceItems();
            for (AdditionalPriceItem additionalPriceItem : additionalPriceItems) {
                long packageUid = additionalPriceItem.getPackageUid();
                if (packageUid <= 0) {
                    continue;
                }
                if (!additionalPriceItem.isEnjoyDiscount()) {
                    continue;
                }
                if (!packageUids.contains(packageUid)) {
                    packageUids.add(packageUid);
                }
            }
        }
        // No eligible package uid means no provider call.
        if (packageUids.size() <= 0) {
            return;
        }
        List<ProductAttrPackPartRule> productAttrPackPartRules =
                DataProviderManager.getDataProvider().getProductAttrPackPartRules(context.getUserId(), packageUids);
        if (productAttrPackPartRules.size() <= 0) {
            return;
        }
        Map<Long, ProductAttrPackPartRule> productAttrPackPartRuleMap = new HashMap<>();
        for (ProductAttrPackPartRule productAttrPackPartRule : productAttrPackPartRules) {
            // Keyed by package uid; if the provider returns two rules for one package, the later
            // one wins.
            productAttrPackPartRuleMap.put(productAttrPackPartRule.getPackageUid(), productAttrPackPartRule);
        }
        for (BasketItem basketItem : basketItems) {
            if (!(basketItem instanceof NormalBasketItem)) {
                continue;
            }
            NormalBasketItem normalBasketItem = (NormalBasketItem) basketItem;
            List<AdditionalPriceItem> additionalPriceItems = normalBasketItem.getAdditionalPriceItems();
            for (AdditionalPriceItem additionalPriceItem : additionalPriceItems) {
                long packageUid = additionalPriceItem.getPackageUid();
                if (packageUid <= 0) {
                    continue;
                }
                if (!additionalPriceItem.isEnjoyDiscount()) {
                    continue;
                }
                ProductAttrPackPartRule productAttrPackPartRule = productAttrPackPartRuleMap.get(packageUid);
                // Additional items without a matching rule keep whatever part rule they already
                // had.
                if (productAttrPackPartRule != null) {
                    additionalPriceItem.setPartRule(productAttrPackPartRule);
                }
            }
        }
    }

    private void attachMoneyRoundType(DiscountContext context) {
        // Stored per thread, so later NumberUtil rounding on this same thread uses this user's
        // rounding type.
        NumberUtil.roundingTypeTl.set(DiscountSwitch.getMoneyRoundingType(context.getUserId()));
    }

    /**
     * Removes the recorded reason for every promotion configuration that actually produced a
     * discount composite, leaving reasons only for promotions that did not apply.
     */
    private void handlerPromotionReason(DiscountContext context, DiscountResult result) {
        List<BasketItem> discountBasketItems = result.getDiscountBasketItems();
        for (BasketItem basketItem : discountBasketItems) {
            List<DiscountComposite> discountComposites = basketItem.getDiscountComposites();
            for (DiscountComposite discountComposite : discountComposites) {
                PromotionRuleConfiguration promotionRuleConfiguration =
                        discountComposite.getDiscountCompositeGroup().getDiscountModel().getPromotionRuleConfiguration();
                result.getHandlerContext().removePromotionReason(promotionRuleConfiguration);
            }
        }
    }

    private void attachTaxFeeRate(DiscountContext context) {
        BigDecimal taxFeeRate = context.getTaxFeeRate();
        // A null or zero context rate leaves items and the tax-included flag untouched.
        if (taxFeeRate == null || taxFeeRate.compareTo(BigDecimal.ZERO) == 0) {
            return;
        }
        List<BasketItem> basketItems = context.getBasket().getBasketItems();
        if (basketItems.isEmpty()) {
            return;
        }
        // The first basket item alone decides whether the whole context is treated as
        // tax-included; the flag is only ever set to true here.
        if (basketItems.get(0).getSellPriceContainsTaxFee()) {
            context.setContainsTaxFee(true);
        }
        for (BasketItem basketItem : basketItems) {
            // Items with their own rate keep it: with a context rate of 0.06, an item already at
            // 0.13 stays 0.13 and an item with none gets 0.06.
            if (basketItem.getTaxFeeRate() == null) {
                basketItem.setTaxFeeRate(taxFeeRate);
            }
        }
    }


    private void attachPromotionCoupons(DiscountContext context) {
        List<Long> promotionCouponUidList = new ArrayList<>();
        for (Coupon coupon : context.getDiscountCredential().getCoupons()) {
            // Uids are collected as given, including duplicates, and passed on to
            // getPromotionCoupons.
            promotionCouponUidList.add(coupon.getPromotionCouponUid());
        }
        if (promotionCouponUidList.size() <= 0) {
            return;
        }
        //根据id获取优惠券
        List<PromotionCoupon> promotionCoupons = getPromotionCoupons(context, promotionCouponUidList);

        Map<Long, PromotionCoupon> promotionCouponMap = new HashMap<>();
        for (PromotionCoupon promotionCoupon : promotionCoupons) {
            promotionCouponMap.put(promotionCoupon.getUid(), promotionCoupon);
        }
        for (Coupon coupon : context.getDiscountCredential().getCoupons()) {
            PromotionCoupon promotionCoupon = promotionCouponMap.get(coupon.getPromotionCouponUid());
            // Coupons with no fetched match keep their previous promotion coupon rather than being
            // removed.
            if (promotionCoupon != null) {
                coupon.setPromotionCoupon(promotionCoupon);
            }
        }
    }

    private void attachShoppingCards(DiscountContext context) {
        List<Long> shoppingCardRuleUidList = new ArrayList<>();
        for (ShoppingCard shoppingCard : context.getDiscountCredential().getShoppingCards()) {
            shoppingCardRuleUidList.add(shoppingCard.getShoppingCardRuleUid());
        }
        if (shoppingCardRuleUidList.size() <= 0) {
            return;
        }
        // Fetches every shopping card rule valid on the discount date, not only the requested
        // uids, then matches locally.
        List<ShoppingCardRule> shoppingCardRules = DataProviderManager.getDataProvider().
                getShoppingCardRules(context.getUserId(), context.getDiscountDate2(), null);

        Map<Long, ShoppingCardRule> shoppingCardRuleMap = new HashMap<>();
        for (ShoppingCardRule shoppingCardRule : shoppingCardRules) {
            shoppingCardRuleMap.put(shoppingCardRule.getUid(), shoppingCardRule);
        }
        List<ShoppingCard> shoppingCards = context.getDiscountCredential().getShoppingCards();
        // Iterates backwards so removing a card does not shift unvisited cards.
        for (int i = shoppingCards.size() - 1; i >= 0; i--) {
            ShoppingCard shoppingCard = shoppingCards.get(i);
            ShoppingCardRule shoppingCardRule = shoppingCardRuleMap.get(shoppingCard.getShoppingCardRuleUid());
            if (shoppingCardRule != null) {
                shoppingCard.setShoppingCardRule(shoppingCardRule);
            } else {
                // Cards whose rule is not found are dropped from the credential list, unlike
                // coupons and cash coupons.
                shoppingCards.remove(shoppingCard);
            }
        }
    }

    private void attachCustomerPrivilegeCards(DiscountContext context) {
        List<CustomerPrivilegeCard> customerPrivilegeCards = context.getDiscountCredential().getCustomerPrivilegeCards();
        if (customerPrivilegeCards.size() <= 0) {
            return;
        }
        // Walks cards and items backwards so that removing item j by index never skips an
        // unvisited item.
        for (int i = customerPrivilegeCards.size() - 1; i >= 0; i--) {
            CustomerPrivilegeCard customerPrivilegeCard = customerPrivilegeCards.get(i);
            List<CustomerPrivilegeCardItem> items = customerPrivilegeCard.getItems();
            for (int j = items.size() - 1; j >= 0; j--) {
                CustomerPrivilegeCardItem customerPrivilegeCardItem = items.get(j);
                // A target rule uid of 0 means the item is left as is; any other uid costs one
                // provider query per item.
                if (customerPrivilegeCardItem.getTargetRuleUid() != 0) {
                    List<PromotionRule> promotionRules = DataProviderManager.getDataProvider().
                            getPromotionRules(context.getUserId(), null, customerPrivilegeCardItem.getTargetRuleUid());
                    if (promotionRules == null || promotionRules.size() == 0) {
                        // Items whose target rule cannot be found are removed, while a card left
                        // with no items is kept.
                        items.remove(j);
                    } else {
                        // When several rules come back, only the first is attached.
                        customerPrivilegeCardItem.setPromotionRule(promotionRules.get(0));
                    }
                }
            }
        }
    }

    private void attachCashCoupons(DiscountContext context) {
        List<Long> cashCouponRuleUidList = new ArrayList<>();
        for (CashCoupon cashCoupon : context.getDiscountCredential().getCashCoupons()) {
            cashCouponRuleUidList.add(cashCoupon.getCashCouponRuleUid());
        }
        if (cashCouponRuleUidList.size() <= 0) {
            return;
        }
        // Like shopping cards, all rules valid on the discount date are fetched and matched
        // locally, but cash coupons without a match stay in the list.
        List<CashCouponRule> cashCouponRules = DataProviderManager.getDataProvider().getCashCouponRules(context.getUserId(), context.getDiscountDate2(), null);
        Map<Long, CashCouponRule> cashCouponRuleMap = new HashMap<>();
        for (CashCouponRule cashCouponRule : cashCouponRules) {
            cashCouponRuleMap.put(cashCouponRule.getUid(), cashCouponRule);
        }
        for (CashCoupon cashCoupon : context.getDiscountCredential().getCashCoupons()) {
            CashCouponRule cashCouponRule = cashCouponRuleMap.get(cashCoupon.getCashCouponRuleUid());
            if (cashCouponRule != null) {
                cashCoupon.setCashCouponRule(cashCouponRule);
            }
        }
    }

    private void attachBasketItem(DiscountContext context) {
        // Builds a new list where each original item is directly followed by the items split from
        // it, keeping basket order.
        List<BasketItem> newBasketItem = new ArrayList<>();
        List<BasketItem> basketItems = context.getBasket().getBasketItems();
        for (BasketItem basketItem : basketItems) {
            // Discount state is initialised before splitting, so split-off items are created from
            // an already initialised item.
            basketItem.initDiscounted();
            newBasketItem.add(basketItem);
            List<BasketItem> batchNewBasketItems = attachProductBatchCosts(basketItem);
            if (batchNewBasketItems.size() > 0) {
                newBasketItem.addAll(batchNewBasketItems);
            }
        }
        context.getBasket().setBasketItems(newBasketItem);
    }

    /**
     * Walks the batch costs in order and splits off one new item per batch whose quantity is below
     * the item's current quantity, giving each new item that batch number. The first batch whose
     * quantity covers the item's current quantity is assigned to the original and ends the walk:
     * with quantity 2 and a first batch of 5, nothing is split and the item takes that batch
     * number. If no batch covers it, the original gets no batch number here.
     */
    private List<BasketItem> attachProductBatchCosts(BasketItem basketItem) {
        if (basketItem.getProductBatchCosts().size() <= 0) {
            return new ArrayList<>();
        }
        List<BasketItem> newBasketItems = new ArrayList<>();
        for (ProductBatchCostVo productBatchCostVo : basketItem.getProductBatchCosts()) {
            // The item's quantity is re-read each round, so whatever splitByQuantity leaves on the
            // original decides when a batch covers the rest.
            if (productBatchCostVo.getQuantity().compareTo(basketItem.getQuantity()) >= 0) {
                basketItem.setProductBatchNo(productBatchCostVo.getBatchNo());
                break;
            }
            BasketItem newBasketItem = basketItem.splitByQuantity(productBatchCostVo.getQuantity());
            // Split-off items get an empty batch list so they are never split again.
            newBasketItem.setProductBatchCosts(new ArrayList<>());
            newBasketItem.setProductBatchNo(productBatchCostVo.getBatchNo());
            newBasketItems.add(newBasketItem);
        }
        // Clearing the original's batch list makes later calls return no new items.
        basketItem.setProductBatchCosts(new ArrayList<>());
        return newBasketItems;
    }

    /**
     * Uses the first handler registered for pass products whose rule is a
     * CustomerPassProductDiscountRule; an empty list is returned when none is.
     */
    public List<PassProduct> getAvailablePassProducts(DiscountContext context) {
        DiscountRegistrator registrator = DiscountRegistrator.getInstance();
        List<DiscountHandler> discountHandlers = registrator.getDiscountHandlers(context, DiscountModelType.CUSTOMER_PASS_PRODUCT_DISCOUNT);
        for (DiscountHandler discountHandler : discountHandlers) {
            DiscountRule discountRule = discountHandler.getDiscountRule();
            if (discountRule instanceof CustomerPassProductDiscountRule) {
                return ((CustomerPassProductDiscountRule) discountRule).getAvailablePassProducts(context);
            }
        }
        return new ArrayList<>();
    }

    /**
     * Fetches all promotion coupons valid on the discount date, then fetches by uid any requested
     * coupon missing from that batch, appending to the same list, which must therefore be mutable.
     */
    public List<PromotionCoupon> getPromotionCoupons(DiscountContext context, List<Long> promotionCouponUidList) {
        List<PromotionCoupon> promotionCoupons = DataProviderManager.getDataProvider().getPromotionCoupons(context.getUserId(), context.getDiscountDate2(), null);
        List<Long> promotionCouponUidList2 = new ArrayList<>();
        for (PromotionCoupon promotionCoupon : promotionCoupons) {
            long uid = promotionCoupon.getUid();
            if (!promotionCouponUidList2.contains(uid)) {
                promotionCouponUidList2.add(uid);
            }
        }
        for (long promotionCouponUid : promotionCouponUidList) {
            if (promotionCouponUidList2.contains(promotionCouponUid)) {
                continue;
            }
            promotionCoupons.addAll(DataProviderManager.getDataProvider().getPromotionCoupons(context.getUserId(), null, promotionCouponUid));
            // The uid is recorded even when the fetch found nothing, so a uid requested twice is
            // queried only once.
            promotionCouponUidList2.add(promotionCouponUid);
        }
        return promotionCoupons;
    }
}
