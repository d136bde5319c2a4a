/*
 * Applies a tiered (gradient) promotion. Each promotion holds tier items with a require value, and
 * the basket's usable money or quantity is tested against them. sortPromotions orders every
 * promotion's tiers from the highest require value down, so the first tier reached in
 * tryDoPromotionSingle is the best one. When the pretreator context is actually doing the
 * promotion, addProductDiscount splits the matched basket items into target items and attaches one
 * discount composite to each, by percentage, by prorated deduction or by special price. Product
 * selection and count-scope rules are loaded on first use and cached on the promotion object.
 */
package cn.garravan.valririo.checkout.discount.rule.promotion.impl;

import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.discount.DiscountRegistrator;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.discount.pretreator.DiscountPretreatorContext;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionDSLRule;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionProductSelectionFilter;
import cn.garravan.valririo.checkout.domain.PromotionGradientDiscount;
import cn.garravan.valririo.checkout.domain.PromotionGradientDiscountItem;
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
import cn.garravan.valririo.checkout.vo.SubjectType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rule for promotions of model type PROMOTION_GRADIENT_DISCOUNT; several methods cast the incoming
 * rule configuration to PromotionGradientDiscount, so they expect only that configuration type.
 */
public class PromotionGradientDiscountRule extends PromotionDSLRule {

    public PromotionGradientDiscountRule() {
        super();
        // Each constructed instance adds itself to the singleton registrator; this is the only
        // wiring done here.
        DiscountRegistrator.getInstance().addRule(this);
    }
    @Override
    public DiscountModelType getDiscountModelType() {
        return DiscountModelType.PROMOTION_GRADIENT_DISCOUNT;
    }

    @Override
    public List<PromotionGradientDiscount> loadPromotions(Integer shopUid, Date dateTime, Long promotionUid) {
        // Delegates to the globally configured data provider and passes the shop, time and
        // promotion uid through unchanged.
        return DataProviderManager.getDataProvider().getPromotionGradientDiscounts(shopUid, dateTime, promotionUid);
    }

    @Override
    public DiscountCompositeGroup initDiscountCompositeGroup(DiscountContext discountContext, PromotionRuleConfiguration promotionRule, boolean cloneRule) {
        // With cloneRule true the model gets its own copy of the configuration; addProductDiscount
        // passes true for groups stored in the result, and filterBasketItems passes false for a
        // throwaway group.
        DiscountModel discountModel = new DiscountModel(getDiscountModelType(), cloneRule ? promotionRule.clone() : promotionRule);
        DiscountCompositeGroup discountCompositeGroup = new DiscountCompositeGroup(discountModel);
        // A promotion that allows customer discount marks CUSTOMER_DISCOUNT as a model this group
        // combines with, which affects the eligibility filtering in filterBasketItems.
        if (promotionRule.getPromotionRule().isEnjoyCustomerDiscount()) {
            DiscountModel customerDiscountModel = new DiscountModel(DiscountModelType.CUSTOMER_DISCOUNT);
            discountCompositeGroup.addCombinedDiscountModel(customerDiscountModel);
        }
        return discountCompositeGroup;
    }
    @Override
    public boolean tryDoPromotion(DiscountPretreatorContext pretreatorContext) {
        PromotionGradientDiscount promotion = (PromotionGradientDiscount) pretreatorContext.getPromotionRule();
        List<BasketItem> usableBasketItems = pretreatorContext.getBasketItems();
        DiscountContext discountContext = pretreatorContext.getDiscountContext();
        DiscountResult discountResult = pretreatorContext.getDiscountResult();
        // True once any evaluation reaches a tier; it stays true even if later product groups
        // fail.
        boolean success = false;
        // 同一商品分组分别计算
        if (promotion.getLimitSameProduct() == 1)
        {
            // Basket items are bucketed by productUid, so each product must reach a tier on its
            // own. HashMap iteration means the groups are visited in no defined order.
            Map<Long, List<BasketItem>> productGroups = new HashMap<Long, List<BasketItem>>();
            {
                for (BasketItem basketItem : usableBasketItems)
                {
                    long productUid = basketItem.getProductUid();
                    List<BasketItem> productBasketItems = productGroups.get(productUid);
                    if (productBasketItems == null)
                    {
                        productBasketItems = new ArrayList<BasketItem>();
                        productGroups.put(productUid, productBasketItems);
                    }
                    productBasketItems.add(basketItem);
                }
            }
            for (List<BasketItem> productBasketItems : productGroups.values())
            {
                // Each group may match a different tier, and each successful group gets its own
                // composite group when the promotion is applied.
                boolean successSingle = tryDoPromotionSingle(pretreatorContext, productBasketItems);
                if (successSingle)
                {
                    success = true;
                }
                else
                {
                    // A group that reaches no tier is skipped, so the remaining groups are still
                    // tried.
                    continue;
                }
                // When only probing (not applying), one successful group is enough to answer, so
                // the loop stops; when applying, every group is processed.
                if (!pretreatorContext.isDoPromotion())
                {
                    break;
                }
            }
        }
        else
        {
            success = tryDoPromotionSingle(pretreatorContext, usableBasketItems);
        }

        // A reason is recorded only when neither the whole basket nor any product group reached a
        // tier.
        if (!success)
        {
            addPromotionReason(discountContext, discountResult, promotion);
        }

        return success;
    }

    private void addPromotionReason(DiscountContext discountContext, DiscountResult discountResult, PromotionGradientDiscount promotion) {
        // Criteria 1 means a money requirement; any other value is reported as a basket-item
        // shortfall.
        if (promotion.getDiscountCriteria() == 1)
        {
            discountResult.getHandlerContext().addPromotionReason(discountResult, new PromotionReason(promotion, PromotionReasonType.MoneyRequire));
        }
        else
        {
            discountResult.getHandlerContext().addPromotionReason(discountResult, new PromotionReason(promotion, PromotionReasonType.BasketItem));
        }
    }

    /**
     * Returns on the first tier whose require value is reached. With tiers sorted 300, 200, 100
     * and a total of 250, tier 300 fails, tier 200 matches, and tier 100 is never looked at. A
     * criteria other than 0 or 1 always yields false.
     */
    private boolean tryDoPromotionSingle(DiscountPretreatorContext pretreatorContext, List<BasketItem> usableBasketItems) {
        PromotionGradientDiscount promotion = (PromotionGradientDiscount) pretreatorContext.getPromotionRule();
        // 当前购物篮内的金额是否达到档次值
        if (promotion.getDiscountCriteria() == 1)
        {
            DiscountModel discountModel = new DiscountModel(getDiscountModelType(), promotion);
            // The sum counts only money still usable under Enjoy_Promotion for this model, not the
            // raw basket total.
            BigDecimal totalMoney = BasketItemUtil.totalUsableMoney(discountModel, DiscountMode.Enjoy_Promotion, null, usableBasketItems);
            for (PromotionGradientDiscountItem item : promotion.getPromotionGradientDiscountItems())
            {
                if (totalMoney.compareTo(item.getRequireValue()) >= 0)
                {
                    // When only probing, the basket and result are left untouched and only the
                    // match is reported.
                    if (pretreatorContext.isDoPromotion())
                    {
                        addProductDiscount(pretreatorContext, item, usableBasketItems);
                    }
                    return true;
                }
            }
        }
        // 当前购物篮内的数量是否达到档次值
        else if (promotion.getDiscountCriteria() == 0)
        {
            // 如果计算数量的是计数范围
            BigDecimal totalQuantity = getTotalQuantityForRequire(pretreatorContext, promotion, usableBasketItems);
            for (PromotionGradientDiscountItem item : promotion.getPromotionGradientDiscountItems())
            {
                if (totalQuantity.compareTo(item.getRequireValue()) >= 0)
                {
                    if (pretreatorContext.isDoPromotion())
                    {
                        // 给购物篮项添加折扣明细记录
                        addProductDiscount(pretreatorContext, item, usableBasketItems);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * With the count scope open, the quantity counted can include basket items outside the
     * discounted set, but the discount is still applied only to usableBasketItems.
     */
    private BigDecimal getTotalQuantityForRequire(DiscountPretreatorContext pretreatorContext, PromotionGradientDiscount promotion, List<BasketItem> usableBasketItems) {
        BigDecimal totalQuantity;
        if (promotion.isOpenCountScope())
        {
            PromotionProductSelectionRule countScopeSelectionRule = getCountScopeSelectionRule(pretreatorContext.getDiscountContext(), promotion);
            // 这里有可能比满足条件里的商品少
            List<BasketItem> countScopeBasketItems = PromotionProductSelectionFilter.filter(pretreatorContext.getDiscountResult().getDiscountBasketItems(), countScopeSelectionRule);
            // 把需要满足条件的商品也加入到计数范围中
            for (BasketItem it : usableBasketItems)
            {
                // Membership uses BasketItem equality, so a usable item already in the scope is
                // not counted twice.
                if (!countScopeBasketItems.contains(it))
                {
                    countScopeBasketItems.add(it);
                }
            }
            // This branch sums total quantity over the union, while the branch without a count
            // scope sums only usable quantity.
            totalQuantity = BasketItemUtil.getBasketTotalQuantity(countScopeBasketItems);
        }
        else
        {
            totalQuantity = BasketItemUtil.getBasketTotalUsableQuantity(usableBasketItems);
        }
        return totalQuantity;
    }

    private void addProductDiscount(DiscountPretreatorContext pretreatorContext, PromotionGradientDiscountItem item, List<BasketItem> usableBasketItems) {
        DiscountContext discountContext = pretreatorContext.getDiscountContext();
        DiscountResult discountResult = pretreatorContext.getDiscountResult();
        PromotionGradientDiscount promotion = (PromotionGradientDiscount) pretreatorContext.getPromotionRule();
        ExpectedMatchingRuleItem expectedRuleItem = pretreatorContext.getExpectedRuleItem();

        // A fresh group with a cloned rule is created for every application, so each matched
        // product group gets separate bookkeeping.
        DiscountCompositeGroup discountCompositeGroup = initDiscountCompositeGroup(discountContext, promotion, true);
        // One use per application, matching the stackable-times value of 1.
        discountCompositeGroup.addUseCount(1);
        if (expectedRuleItem != null)
        {
            discountCompositeGroup.addExpectedRuleItem(new ExpectedMatchedRuleItem(expectedRuleItem, 1));
        }

        // 根据折扣方式（打折扣、直接抵扣等）类型进行不同的分类
        if (promotion.getDiscountMethod() == 0)
        {
            // 打折扣
            for (int j = usableBasketItems.size() - 1; j >= 0; j--)
            {
                BasketItem usableBasketItem = usableBasketItems.get(j);
                BasketItem trgBasketItem = BasketItemUtil.splitBasketItem(discountResult, usableBasketItem, usableBasketItem.getUsableQuantity());
                pretreatorContext.moveToTrg(trgBasketItem);
                addDiscountPriceDiscountComposites(item, discountCompositeGroup, trgBasketItem);
            }
        }
        else if (promotion.getDiscountMethod() == 1)
        {
            // 直接抵扣
            BigDecimal totalMoney = BasketItemUtil.totalUsableMoney(discountCompositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null, usableBasketItems);
            BigDecimal allDeductMoney = item.getDeductAmount();
            // The deduction cannot exceed what the items are worth: deduct 50 on items totalling
            // 30 gives 30.
            if (totalMoney.compareTo(allDeductMoney) < 0)
            {
                allDeductMoney = totalMoney;
            }
            BigDecimal deductMoney = allDeductMoney;
            // Items from the last down to index 1 get a prorated share and index 0 gets whatever
            // remains, so the shares add up to exactly allDeductMoney despite rounding. Example:
            // deduct 20 over items worth 30, 30, 40 (total 100) gives index 2 a share of 8
            // (remaining 12), index 1 a share of 6 (remaining 6), and index 0 the last 6.
            for (int j = usableBasketItems.size() - 1; j >= 0; j--)
            {
                BigDecimal nextDeductMoney = deductMoney;
                BasketItem usableBasketItem = usableBasketItems.get(j);
                if (j != 0)
                {
                    // The item's share is based on its usable money read before the split below.
                    BigDecimal basketItemTotalMoney = usableBasketItem.getTotalUsableMoney(discountCompositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
                    // A zero total would make the division fail; the cap above has already set
                    // allDeductMoney to zero, so every share is zero.
                    if (totalMoney.compareTo(BigDecimal.ZERO) == 0)
                    {
                        deductMoney = BigDecimal.ZERO;
                    }
                    else
                    {
                        deductMoney = NumberUtil.getMoneyAfterRound(allDeductMoney.multiply(basketItemTotalMoney).divide(totalMoney, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP));
                    }
                    nextDeductMoney = nextDeductMoney.subtract(deductMoney);
                }

                BasketItem trgBasketItem = BasketItemUtil.splitBasketItem(discountResult, usableBasketItem, usableBasketItem.getUsableQuantity());
                pretreatorContext.moveToTrg(trgBasketItem);
                addDeductAmountDiscountComposites(discountCompositeGroup, trgBasketItem, deductMoney);
                // Carries the remainder to the next, lower index; at index 0 nothing is
                // subtracted, so it receives the full remainder.
                deductMoney = nextDeductMoney;
            }
        }
        else if (promotion.getDiscountMethod() == 2)
        {
            // 特价
            for (int j = usableBasketItems.size() - 1; j >= 0; j--)
            {
                BasketItem usableBasketItem = usableBasketItems.get(j);
                BasketItem trgBasketItem = BasketItemUtil.splitBasketItem(discountResult, usableBasketItem, usableBasketItem.getUsableQuantity());
                pretreatorContext.moveToTrg(trgBasketItem);
                addSpecialPriceDiscountComposites(promotion, item, discountCompositeGroup, trgBasketItem);
            }
        }

        // The group is added to the result only after all its composites are attached.
        discountResult.addDiscountCompositeGroup(discountCompositeGroup);
    }

    /**
     * The tier's discount is a percentage of the current promotion price. Price 20 with discount
     * 85 gives 17, so discountPrice is 3; with quantity 3 and credential money 60, the new money
     * is 51 and discountMoney is 9.
     */
    private void addDiscountPriceDiscountComposites(PromotionGradientDiscountItem promotionItem, DiscountCompositeGroup discountCompositeGroup, BasketItem trgBasketItem) {
        BigDecimal credentialPrice = trgBasketItem.getTotalPrice(discountCompositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
        BigDecimal credentialMoney = trgBasketItem.getTotalMoney(discountCompositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
        BigDecimal discountPrice = credentialPrice.multiply(promotionItem.getDiscount()).divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP);
        BigDecimal afterDiscountPrice = NumberUtil.getPriceAfterRound(discountPrice);
        // Money is recomputed from the rounded unit price times quantity rather than from
        // credentialMoney, so the money saved matches the per-unit price.
        BigDecimal afterDiscountMoney = NumberUtil.getMoneyAfterRound(afterDiscountPrice.multiply(trgBasketItem.getQuantity()));
        DiscountComposite discountComposite = new DiscountComposite(discountCompositeGroup, trgBasketItem);
        discountComposite.setDiscountMode(DiscountMode.Enjoy_Promotion);
        discountComposite.setCalculateType(CalculateType.Discount);
        discountComposite.setDiscountType(DiscountType.PROMOTION_GRADIENT_DISCOUNT);
        discountComposite.setQuantity(trgBasketItem.getQuantity());
        discountComposite.setDiscount(promotionItem.getDiscount());
        discountComposite.setDiscountPrice(credentialPrice.subtract(afterDiscountPrice));//折扣金额
        discountComposite.setDiscountMoney(credentialMoney.subtract(afterDiscountMoney));//折扣金额
        discountComposite.setCredentialPrice(credentialPrice);//凭证金额
        discountComposite.setCredentialMoney(credentialMoney);//凭证金额
        trgBasketItem.addDiscountComposite(discountComposite);
    }

    /**
     * Records a fixed money deduction and derives an equivalent rate and per-unit price from it.
     */
    private void addDeductAmountDiscountComposites(DiscountCompositeGroup discountCompositeGroup, BasketItem trgBasketItem, BigDecimal deductMoney) {
        BigDecimal credentialPrice = trgBasketItem.getTotalPrice(discountCompositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
        BigDecimal credentialMoney = trgBasketItem.getTotalMoney(discountCompositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
        DiscountComposite discountComposite = new DiscountComposite(discountCompositeGroup, trgBasketItem);
        discountComposite.setDiscountMode(DiscountMode.Enjoy_Promotion);
        discountComposite.setCalculateType(CalculateType.Money);
        discountComposite.setDiscountType(DiscountType.PROMOTION_GRADIENT_DISCOUNT);
        discountComposite.setQuantity(trgBasketItem.getQuantity());
        discountComposite.setDiscountMoney(deductMoney);
        // The rate is 100 minus the deducted share: deducting 6 from money 30 gives 100 − 20 = 80.
        // Zero credential money gives 100 so nothing is divided by zero.
        BigDecimal discount = credentialMoney.compareTo(BigDecimal.ZERO) == 0 ? NumberUtil.OneHundred : NumberUtil
                .getRateAfterRound(NumberUtil.OneHundred.subtract(deductMoney.divide(credentialMoney,
                        NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP).multiply(NumberUtil.OneHundred)));
        discountComposite.setDiscount(discount);
        BigDecimal afterDiscountMoney = credentialMoney.subtract(deductMoney);
        // Per-unit price after deduction: money 30 over 3 units minus 6 gives 24 / 3 = 8, so with
        // credential price 10 the discount price is 2.
        BigDecimal afterDiscountPrice = NumberUtil.getPriceAfterRound(afterDiscountMoney.divide(
                trgBasketItem.getQuantity(), NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP));
        discountComposite.setDiscountPrice(credentialPrice.subtract(afterDiscountPrice));//折扣金额
        discountComposite.setCredentialPrice(credentialPrice);//凭证金额
        discountComposite.setCredentialMoney(credentialMoney);//凭证金额
        trgBasketItem.addDiscountComposite(discountComposite);
    }

    /**
     * Unlike the other two methods, the credential values here are read with no discount mode and
     * SubjectType.Goods.
     */
    private void addSpecialPriceDiscountComposites(PromotionGradientDiscount promotion, PromotionGradientDiscountItem item, DiscountCompositeGroup discountCompositeGroup, BasketItem trgBasketItem) {
        BigDecimal credentialPrice = trgBasketItem.getTotalPrice(discountCompositeGroup.getDiscountModel(), null, SubjectType.Goods);
        BigDecimal credentialMoney = trgBasketItem.getTotalMoney(discountCompositeGroup.getDiscountModel(), null, SubjectType.Goods);
        BigDecimal totalOriginalPrice = trgBasketItem.getTotalOriginalPrice(discountCompositeGroup.getDiscountModel(), null, SubjectType.Goods);
        BigDecimal discount;
        // A zero original price gives rate 100 so the division is skipped.
        if (totalOriginalPrice.compareTo(BigDecimal.ZERO) == 0)
        {
            discount = NumberUtil.OneHundred;
        }
        else
        {
            BigDecimal discountPrice = item.getSpecialAmount();
            // The rate is the special amount as a share of the original price: special 8 over
            // original 10 gives 80.
            discount = NumberUtil.getRateAfterRound(discountPrice.divide(
                    totalOriginalPrice, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP).multiply(NumberUtil.OneHundred));
        }
        BigDecimal discountPrice;
        BigDecimal discountMoney;
        // An item that already carries discounts gets the rate applied to its current credential
        // price (credential 9 at rate 80 gives 7.2) instead of being set to the special amount
        // outright.
        if (trgBasketItem.hasAnyDiscountModel())
        {
            // 如果之前已经有了折扣记录，因为要根据折扣设置打的折扣，所以要乘以折扣
            discountPrice = credentialPrice.multiply(discount).divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP);
            discountPrice = NumberUtil.getPriceAfterRound(discountPrice);
            discountMoney = NumberUtil.getMoneyAfterRound(discountPrice.multiply(trgBasketItem.getQuantity()));
        }
        else
        {
            // With no earlier discounts, the target unit price is the special amount itself.
            discountPrice = item.getSpecialAmount();
            discountMoney = NumberUtil.getMoneyAfterRound(discountPrice.multiply(trgBasketItem.getQuantity()));
        }
        DiscountComposite discountComposite = new DiscountComposite(discountCompositeGroup, trgBasketItem);
        discountComposite.setDiscountMode(DiscountMode.Enjoy_Promotion);
        discountComposite.setSubjectType(SubjectType.Goods);
        discountComposite.setCalculateType(CalculateType.Price);
        discountComposite.setDiscountType(DiscountType.PROMOTION_GRADIENT_DISCOUNT);
        discountComposite.setQuantity(trgBasketItem.getQuantity());
        discountComposite.setDiscount(discount);
        discountComposite.setDiscountPrice(credentialPrice.subtract(discountPrice));//折扣金额
        discountComposite.setDiscountMoney(credentialMoney.subtract(discountMoney));//折扣金额
        discountComposite.setCredentialPrice(credentialPrice);//凭证金额
        discountComposite.setCredentialMoney(credentialMoney);//凭证金额
        trgBasketItem.addDiscountComposite(discountComposite);
    }

    @Override
    public void sortPromotions(DiscountContext discountContext, DiscountHandlerContext pretreatorContext, List<PromotionRuleConfiguration> promotions) {
        super.sortPromotions(discountContext, pretreatorContext, promotions);
        for (PromotionRuleConfiguration rule : promotions)
        {
            PromotionGradientDiscount promotion = (PromotionGradientDiscount) rule;
            List<PromotionGradientDiscountItem> promotionItems = promotion.getPromotionGradientDiscountItems();
            Collections.sort(promotionItems, new PromotionGradientDiscountItemComparator(discountContext));
        }
    }

    /**
     * Orders tiers by descending require value; compare reads only the two require values, not the
     * stored context.
     */
    private class PromotionGradientDiscountItemComparator implements Comparator<PromotionGradientDiscountItem> {

        private DiscountContext context;

        public PromotionGradientDiscountItemComparator(DiscountContext context) {
            super();
            this.context = context;
        }

        @Override
        public int compare(PromotionGradientDiscountItem o1, PromotionGradientDiscountItem o2) {
            BigDecimal require1 = o1.getRequireValue();
            BigDecimal require2 = o2.getRequireValue();
            // Arguments are reversed to get descending order: 300 sorts before 100.
            return require2.compareTo(require1);
        }
    }

    @Override
    public void filterPromotionsWithBasket(DiscountContext discountContext, DiscountHandlerContext pretreatorContext, List<PromotionRuleConfiguration> promotions) {
        // Walking backwards lets remove(i) drop a promotion without shifting entries not yet
        // visited.
        for (int i = promotions.size() - 1; i >= 0; i--)
        {
            PromotionGradientDiscount promotion = (PromotionGradientDiscount) promotions.get(i);
            // Each promotion is checked against the whole basket with no expected rule item.
            List<BasketItem> filteredBasketItems = filterBasketItems(discountContext, pretreatorContext, promotion, discountContext.getBasket().getBasketItems(), null);
            if (filteredBasketItems.size() == 0)
            {
                // A promotion with no eligible item is removed and the removal is explained with a
                // basket-item reason.
                pretreatorContext.addPromotionReason(new PromotionReason(promotion, PromotionReasonType.BasketItem));
                promotions.remove(i);
            }
        }
    }

    @Override
    public List<BasketItem> filterBasketItems(DiscountContext discountContext, DiscountHandlerContext pretreatorContext, PromotionRuleConfiguration promotion, List<BasketItem> basketItems, ExpectedMatchingRuleItem expectedRuleItem) {
        PromotionGradientDiscount filterSiteDiscount = (PromotionGradientDiscount) promotion;
        // The group is used only to ask the rule filter which items can take this model, so the
        // rule is not cloned.
        DiscountCompositeGroup discountCompositeGroup = initDiscountCompositeGroup(discountContext, filterSiteDiscount, false);
        List<BasketItem> newUsableBasketItems = pretreatorContext.getRuleFilter().basketItemsEnjoyDiscountModel(basketItems, discountCompositeGroup);
        // Returning early on an empty list avoids loading the product selection rule.
        if (newUsableBasketItems.size() <= 0)
        {
            return newUsableBasketItems;
        }
        newUsableBasketItems = PromotionProductSelectionFilter.filter(newUsableBasketItems, getPromotionProductSelectionRule(discountContext, filterSiteDiscount));
        return newUsableBasketItems;
    }

    @Override
    public boolean isInScope(DiscountContext context, PromotionRuleConfiguration promotion, BasketItem basketItem) {
        PromotionProductSelectionRule productSelectionRule = getPromotionProductSelectionRule(context, (PromotionGradientDiscount) promotion);
        // The single item is wrapped in a list so the same filter used for whole baskets decides
        // scope.
        return PromotionProductSelectionFilter.filter(Collections.singletonList(basketItem), productSelectionRule).size() > 0;
    }

    @Override
    public PromotionProductScope getProductScope(DiscountContext discountContext, PromotionRuleConfiguration promotionRule) {
        PromotionGradientDiscount promotion = (PromotionGradientDiscount) promotionRule;
        // Scope is built from the promotion's product selection rule, loaded on demand.
        PromotionProductScope scope = new PromotionProductScope(promotion);
        PromotionProductSelectionFilter.buildProductScope(scope, getPromotionProductSelectionRule(discountContext, promotion));
        return scope;
    }

    /**
     * Loads the count-scope rule by its uid and the context's user id on first use and stores it
     * on the promotion. Once stored, it is returned whatever the user id of later contexts.
     */
    private PromotionProductSelectionRule getCountScopeSelectionRule(DiscountContext discountContext, PromotionGradientDiscount promotion) {
        if (promotion.getCountScopeSelectionRule() == null)
        {
            promotion.setCountScopeSelectionRule(DataProviderManager.getDataProvider().getPromotionProductSelectionRule(promotion.getCountScopeSelectionRuleUid(), discountContext.getUserId()));
        }
        return promotion.getCountScopeSelectionRule();
    }

    /**
     * Same caching as the count-scope rule, but for the main product selection rule, shared by
     * filtering, scope checks and scope building.
     */
    private PromotionProductSelectionRule getPromotionProductSelectionRule(DiscountContext discountContext, PromotionGradientDiscount promotion) {
        if (promotion.getPromotionProductSelectionRule() == null)
        {
            promotion.setPromotionProductSelectionRule(DataProviderManager.getDataProvider().getPromotionProductSelectionRule(promotion.getPromotionProductSelectionRuleUid(), discountContext.getUserId()));
        }
        return promotion.getPromotionProductSelectionRule();
    }

    @Override
    public int getStackableTimes(DiscountContext discountContext, DiscountResult pretreatorContext, PromotionRuleConfiguration promotion, ExpectedMatchingRuleItem expectedRuleItem) {
        // The value is 1 regardless of the arguments, matching the single use and the
        // expected-item count of 1 recorded in addProductDiscount.
        return 1;
    }
}
