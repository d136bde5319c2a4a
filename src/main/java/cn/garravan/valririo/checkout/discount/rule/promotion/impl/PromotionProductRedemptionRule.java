/*
 * Applies a redemption promotion, in which a fixed set of products is sold together at one
 * redemption price once the rest of the basket reaches a required amount. tryDoPromotion checks
 * that every redemption product is in the basket and that the threshold holds. On a real run it
 * builds one composite group and spreads the gap between the products' original money and the
 * redemption price over them, first across redemption products and then across matching basket
 * lines. Every remaining line is then recorded with no discount. The filter and scope methods
 * limit the candidate basket lines to the rule's redemption products.
 */
package cn.garravan.valririo.checkout.discount.rule.promotion.impl;

import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.discount.DiscountRegistrator;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.discount.pretreator.DiscountPretreatorContext;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionDSLRule;
import cn.garravan.valririo.checkout.domain.PromotionProductRedemption;
import cn.garravan.valririo.checkout.domain.PromotionProductScope;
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
import cn.garravan.valririo.checkout.vo.RedemptionBasketItem;
import cn.garravan.valririo.checkout.vo.SubjectType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 选购特价商品促销规则
 */
public class PromotionProductRedemptionRule extends PromotionDSLRule {

    public PromotionProductRedemptionRule() {
        // Creating an instance registers it with the singleton registrator, so each construction
        // adds the rule there.
        DiscountRegistrator.getInstance().addRule(this);
    }

    @Override
    public DiscountModelType getDiscountModelType() {
        return DiscountModelType.PROMOTION_PRODUCT_REDEMPTION;
    }

    @Override
    public List<PromotionProductRedemption> loadPromotions(Integer storeId, Date time, Long customerId) {
        return DataProviderManager.getDataProvider().getPromotionProductRedemptions(storeId, time, customerId);
    }

    @Override
    public DiscountCompositeGroup initDiscountCompositeGroup(DiscountContext context, PromotionRuleConfiguration ruleConfig, boolean doClone) {
        // With doClone the group's model holds ruleConfig.clone() instead of the shared
        // configuration; filterBasketItems passes false because its group only feeds the filter.
        DiscountModel enjoyDiscount = new DiscountModel(getDiscountModelType(), doClone ? ruleConfig.clone() : ruleConfig);
        return new DiscountCompositeGroup(enjoyDiscount);
    }

    @Override
    public boolean tryDoPromotion(DiscountPretreatorContext context) {
        DiscountContext discountContext = context.getDiscountContext();
        DiscountResult discountResult = context.getDiscountResult();
        PromotionProductRedemption rule = (PromotionProductRedemption) context.getPromotionRule();
        List<BasketItem> basketItems = context.getBasketItems();

        ExpectedMatchingRuleItem expectedRuleItem = context.getExpectedRuleItem();

        // This model is used only to price items for the match check; the group built on a real
        // run gets its own model from initDiscountCompositeGroup.
        DiscountModel enjoyDiscount = new DiscountModel(getDiscountModelType(), rule);
        List<RedemptionBasketItem> rbasketItems = rule.getRedemptionItems();

        boolean allInBasketItems = true;
        BigDecimal totalMoneyOfAllproducts = BigDecimal.ZERO;
        // Sums the rule's own quantity times each product's original unit money, rounding each
        // product's total. The loop stops at the first product not found, so the sum can be
        // partial, but then match is already false.
        for (BasketItem ri : rbasketItems) {
            if (isInBasketItems(basketItems, ri)) {
                BigDecimal unitPrice = ri.getTotalOriginalPrice(enjoyDiscount, null, SubjectType.Goods);
                totalMoneyOfAllproducts = totalMoneyOfAllproducts.add(NumberUtil.getMoneyAfterRound(ri.getQuantity().multiply(unitPrice)));
            } else {
                allInBasketItems = false;
                break;
            }
        }

        // The whole basket's original usable goods money, which the threshold test reduces by the
        // redemption products' money.
        BigDecimal basketMoney = BasketItemUtil.totalOriginalUsableMoney(enjoyDiscount, null, SubjectType.Goods, basketItems);
        boolean isGreaterThenRequireAmount = isGreaterThenRequireAmount(basketMoney, rule, totalMoneyOfAllproducts);
        boolean match = allInBasketItems && isGreaterThenRequireAmount;
        // 匹配成功
        if (match) {
            // When isDoPromotion is false this is only a check: match is still returned and
            // reasons are still recorded, but no group is added to the result.
            if (context.isDoPromotion()) {
                DiscountCompositeGroup group = initDiscountCompositeGroup(discountContext, rule, true);
                // The rule applies once per match, which agrees with getStackableTimes returning
                // 1.
                group.addUseCount(1);

                if (expectedRuleItem != null) {
                    group.addExpectedRuleItem(new ExpectedMatchedRuleItem(expectedRuleItem, 1));
                }

                // 换购商品优惠
                addBasketItemRedemptionDiscounts(context, rbasketItems, group, totalMoneyOfAllproducts);

                // 商品原价
                addBasketItemNormalDiscounts(context, group);

                // Redemption lines are split off and moved first, and the normal step then takes
                // each item's usable quantity as it stands at that point.
                discountResult.addDiscountCompositeGroup(group);
            }
        }

        // Only one reason is recorded: a missing product takes priority over a failed money
        // threshold.
        if (!allInBasketItems) {
            // Basket 中未包含所有 Redemption
            discountResult.getHandlerContext().addPromotionReason(discountResult, new PromotionReason(rule, PromotionReasonType.BasketItem));
        } else {
            // Redemption 金额不满足门槛
            if (!isGreaterThenRequireAmount) {
                discountResult.getHandlerContext().addPromotionReason(discountResult, new PromotionReason(rule, PromotionReasonType.MoneyRequire));
            }
        }
        return match;
    }

    /**
     * 添加未参与优惠的商品明细
     * 
     * @param context
     *            优惠计算上下文
     * @param group
     *            优惠组合
     */
    private void addBasketItemNormalDiscounts(DiscountPretreatorContext context, DiscountCompositeGroup group) {
        // Goes through every remaining basket item from the end and splits off its whole usable
        // quantity into a zero-discount composite. The discount stays at 100, meaning full price,
        // and the credential values equal the line's own price and money.
        DiscountResult discountResult = context.getDiscountResult();
        List<BasketItem> basketItems = context.getBasketItems();
        for (int i = basketItems.size() - 1; i >= 0; i--) {
            BasketItem item = basketItems.get(i);
            BasketItem trg = BasketItemUtil.splitBasketItem(discountResult, item, item.getUsableQuantity());
            // 从BasketItems移入TrgBasketItems
            context.moveToTrg(trg);
            DiscountComposite discountComposite = new DiscountComposite(group, trg);
            discountComposite.setDiscountMode(DiscountMode.Enjoy_Promotion);
            discountComposite.setCalculateType(CalculateType.Money);
            discountComposite.setDiscountType(DiscountType.NONE);
            discountComposite.setQuantity(trg.getQuantity());
            // 单个商品的优惠金额
            discountComposite.setDiscountPrice(BigDecimal.ZERO);
            // 折扣或者折价，这里表示的是折扣
            discountComposite.setDiscount(NumberUtil.OneHundred);
            // 折扣或者折价的具体金额
            discountComposite.setDiscountMoney(BigDecimal.ZERO);

            discountComposite.setCredentialPrice(trg.getTotalPrice(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null));
            discountComposite.setCredentialMoney(trg.getTotalMoney(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null));

            // 明细优惠组合
            trg.addDiscountComposite(discountComposite);
        }
    }

    /**
     * 将优惠金额计算到明细上
     * 
     * @param context
     *            优惠计算上下文
     * @param rbasketItems
     *            换购商品
     * @param group
     *            优惠组合
     * @param totalMoneyOfAllproducts
     *            所有换购商品总金额
     */
    private void addBasketItemRedemptionDiscounts(DiscountPretreatorContext context, List<RedemptionBasketItem> rbasketItems,
                                                  DiscountCompositeGroup group, BigDecimal totalMoneyOfAllproducts) {
        // The total to spread is the products' original money minus the redemption price. For
        // example, 100 minus 60 gives 40.
        BigDecimal discountMoneyTotal = totalMoneyOfAllproducts.subtract(((PromotionProductRedemption) context.getPromotionRule())
                .getRedemptionPrice());
        BigDecimal limit = discountMoneyTotal;
        // Runs from the last product to the first, so index 0 is handled last and takes the
        // leftover amount. With product totals of 70 (index 1) and 30 (index 0) and a total of 40
        // to spread: index 1 gets 40*70/100 = 28, which leaves 12 for index 0. The shares
        // therefore always add up exactly to discountMoneyTotal.
        for (int i = rbasketItems.size() - 1; i >= 0; i--) {
            RedemptionBasketItem item = rbasketItems.get(i);
            BigDecimal discountMoney;
            if (i == 0) {
                discountMoney = limit;
            } else {
                // 按金额比例分摊并取整，最后一个使用余下的金额，避免丢失金额
                BigDecimal itemTotalMoney = NumberUtil.getMoneyAfterRound(item.getQuantity().multiply(item.getTotalOriginalPrice(group.getDiscountModel(), null, SubjectType.Goods)));
                discountMoney = NumberUtil.getMoneyAfterRound(discountMoneyTotal.multiply(itemTotalMoney).divide(totalMoneyOfAllproducts, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP));
                limit = limit.subtract(discountMoney);
            }

            // 以数量为基础，寻找出能够对应上的明细
            addRedemptionDiscountComposites(context, item, group, discountMoney);
        }
    }

    /**
     * 将优惠金额添加组合计算到明细上
     * 
     * @param context
     *            优惠计算上下文
     * @param rbItem
     *            换购商品
     * @param group
     *            优惠组合
     * @param discountMoney
     *            分摊后的该换购商品优惠金额（已取整）
     */
    private void addRedemptionDiscountComposites(DiscountPretreatorContext context, RedemptionBasketItem rbItem,
                                                 DiscountCompositeGroup group, BigDecimal discountMoney) {
        DiscountResult discountResult = context.getDiscountResult();
        List<BasketItem> basketItems = context.getBasketItems();

        // limit counts the redemption quantity still to cover. _discountMoney holds this product's
        // discount not yet assigned to a line.
        BigDecimal limit = rbItem.getQuantity();
        BigDecimal _discountMoney = discountMoney;
        // 从后面开始、符合条件商品的最后面开始，倒序查找
        for (int i = basketItems.size() - 1; i >= 0; i--) {
            BasketItem item = basketItems.get(i);
            if (item.getProductUid() != rbItem.getProductUid()) {
                continue;
            }
            BasketItem trg;
            BigDecimal usableQty = item.getUsableQuantity();
            if (usableQty.compareTo(limit) > 0) {
                usableQty = limit;
            }
            limit = limit.subtract(usableQty);

            BigDecimal __discountMoney;
            // The line that finishes the quantity, or line index 0, takes the remaining money. For
            // example, with a quantity of 3, a discount of 12 and a last matching line with 2
            // usable: that line gets 12*2/3 = 8, and the next matching line takes 1 unit and the
            // remaining 4.
            if (i == 0 || limit.compareTo(BigDecimal.ZERO) <= 0) {
                // 最后一个则直接使用上次余下的优惠金额
                __discountMoney = _discountMoney;
            } else {
                // 按比例算
                __discountMoney = NumberUtil.getMoneyAfterRound(discountMoney.multiply(usableQty).divide(rbItem.getQuantity(), NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP));
                _discountMoney = _discountMoney.subtract(__discountMoney);
            }

            // The split-off part is moved to the target items, so the normal-discount step that
            // follows does not see it again.
            trg = BasketItemUtil.splitBasketItem(discountResult, item, usableQty);
            // 从BasketItems移入TrgBasketItems
            context.moveToTrg(trg);
            BigDecimal price = trg.getTotalPrice(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
            BigDecimal discountPrice = trg.getTotalMoney(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
            // This is the net unit price after the discount: (line money minus line discount)
            // divided by quantity, rounded as a price. The per-unit discount below is the unit
            // price minus this value.
            BigDecimal afterRoundPrice = NumberUtil.getPriceAfterRound(discountPrice.subtract(__discountMoney).divide(usableQty, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP));

            DiscountComposite discountComposite = new DiscountComposite(group, trg);
            discountComposite.setDiscountMode(DiscountMode.Enjoy_Promotion);
            discountComposite.setCalculateType(CalculateType.Money);
            discountComposite.setDiscountType(DiscountType.PROMOTION_PRODUCT_REDEMPTION);
            discountComposite.setQuantity(usableQty);
            // 折扣或者折价，这里表示的是折扣。若行金额为0，则折扣为100%
            discountComposite.setDiscount(
                    discountPrice.compareTo(BigDecimal.ZERO) == 0
                            ? NumberUtil.OneHundred
                            : NumberUtil.getRateAfterRound(NumberUtil.OneHundred.subtract(__discountMoney.divide(discountPrice, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP).multiply(NumberUtil.OneHundred)))
            );
            // 折扣或者折价的具体金额
            discountComposite.setDiscountMoney(__discountMoney);
            // 单个商品的优惠金额
            discountComposite.setDiscountPrice(price.subtract(afterRoundPrice));
            discountComposite.setCredentialPrice(price);
            discountComposite.setCredentialMoney(discountPrice);

            // 明细优惠组合
            trg.addDiscountComposite(discountComposite);
            // Stops once the redemption quantity is covered. If the matching lines run out first,
            // part of the money stays unassigned.
            if (limit.compareTo(BigDecimal.ZERO) <= 0) {
                break;
            }
        }
    }

    private boolean isGreaterThenRequireAmount(BigDecimal originalBasketMoney, PromotionProductRedemption rule,
                                               BigDecimal redemptionAmount) {
        // 被减去促销商品金额后的购物车金额
        BigDecimal basketMoneyWithoutRedemptions = originalBasketMoney.subtract(redemptionAmount);
        // 购物车金额 - 换购商品金额 >= 规则要求的最低购物车金额
        return basketMoneyWithoutRedemptions.compareTo(rule.getRequireTotalAmount()) >= 0;
    }

    /**
     * Called by tryDoPromotion for each redemption product; an empty basket list gives false.
     */
    private boolean isInBasketItems(List<BasketItem> basketItems, BasketItem ritem) {
        for (BasketItem item : basketItems) {
            if (item.getProductUid() == ritem.getProductUid()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void filterPromotionsWithBasket(DiscountContext context, DiscountHandlerContext handlerContext,
                                           List<PromotionRuleConfiguration> configs) {
        // Iterates backwards so that remove(i) does not shift configurations that are still to be
        // visited. A configuration left with no eligible lines is dropped, and a BasketItem reason
        // is recorded for it.
        for (int i = configs.size() - 1; i >= 0; i--) {
            PromotionProductRedemption rule = (PromotionProductRedemption) configs.get(i);
            List<BasketItem> items = filterBasketItems(context, handlerContext, rule, context.getBasket().getBasketItems(), null);
            int itemSize = items.size();
            if (itemSize == 0) {
                handlerContext.addPromotionReason(new PromotionReason(rule, PromotionReasonType.BasketItem));
                configs.remove(i);
            }
        }
    }

    @Override
    public List<BasketItem> filterBasketItems(DiscountContext context, DiscountHandlerContext handlerContext,
                                              PromotionRuleConfiguration ruleConfig, List<BasketItem> basketItems, ExpectedMatchingRuleItem expectedRuleItem) {
        PromotionProductRedemption rule = (PromotionProductRedemption) ruleConfig;
        DiscountCompositeGroup group = initDiscountCompositeGroup(context, rule, false);
        // First keeps the lines the rule filter allows under this group's model, then drops any
        // line whose product uid is not in the rule's redemption list. The removal loop runs from
        // the end for the same reason as in filterPromotionsWithBasket.
        List<BasketItem> enjoyDiscountBasketItems = handlerContext.getRuleFilter().basketItemsEnjoyDiscountModel(basketItems, group);
        // Returns the empty list early, before the rule's product list is built.
        if (enjoyDiscountBasketItems.size() <= 0) {
            return enjoyDiscountBasketItems;
        }
        List<Long> ruleBasketItems = new ArrayList<>();
        for (RedemptionBasketItem ritem : rule.getRedemptionItems()) {
            ruleBasketItems.add(ritem.getProductUid());
        }
        for (int i = enjoyDiscountBasketItems.size() - 1; i >= 0; i--) {
            Long productUid = enjoyDiscountBasketItems.get(i).getProductUid();
            if (!ruleBasketItems.contains(productUid)) {
                enjoyDiscountBasketItems.remove(i);
            }
        }
        return enjoyDiscountBasketItems;
    }

    @Override
    public boolean isInScope(DiscountContext context, PromotionRuleConfiguration ruleConfig, BasketItem item) {
        PromotionProductRedemption rule = (PromotionProductRedemption) ruleConfig;
        // A line is in scope only when its product is one of the rule's redemption items; the
        // rule's other settings are not checked here.
        for (BasketItem ritem : rule.getRedemptionItems()) {
            if (item.getProductUid() == ritem.getProductUid()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public PromotionProductScope getProductScope(DiscountContext context, PromotionRuleConfiguration ruleConfig) {
        PromotionProductRedemption rule = (PromotionProductRedemption) ruleConfig;
        // The scope includes exactly the redemption products' uids, in the rule's order, with any
        // duplicates kept.
        PromotionProductScope scope = new PromotionProductScope(rule);
        for (RedemptionBasketItem ritem : rule.getRedemptionItems()) {
            scope.getIncludeProductUids().add(ritem.getProductUid());
        }
        return scope;
    }

    @Override
    public int getStackableTimes(DiscountContext context, DiscountResult discountResult,
                                 PromotionRuleConfiguration ruleConfig, ExpectedMatchingRuleItem expectedRuleItem) {
        // Returns 1 regardless of its inputs, so the promotion is never stacked within one
        // calculation.
        return 1;
    }

}
