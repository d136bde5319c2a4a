/*
 * Keeps a promotion that does not allow the customer discount only when it beats the customer
 * discount on the same items. After the promotion is calculated, its matched items are
 * deep-copied, except those whose last matching plan opens coupon card stacking. The copies are
 * stripped of the promotion and run through the customer discount handler. If that customer
 * discount exceeds the promotion's discount on the real items, the promotion is removed, the items
 * move back to basketItems and the call returns false. When the customer discount is closed or the
 * promotion allows it, the call just delegates to the pretreat calculator.
 */
package cn.garravan.valririo.checkout.discount.pretreator.impl;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandler;
import cn.garravan.valririo.checkout.discount.pretreator.DiscountPretreator;
import cn.garravan.valririo.checkout.discount.pretreator.DiscountPretreatorContext;
import cn.garravan.valririo.checkout.discount.rule.CustomerDiscountRule;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionDSLRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.util.BasketItemUtil;
import cn.garravan.valririo.checkout.vo.BasketCompositeGroup;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CustomerPromotionPretreator implements DiscountPretreator {

    /**
     * Resolved once from the first CUSTOMER_DISCOUNT handler in the result's handler context, then
     * reused by this instance for every later call.
     */
    private DiscountHandler handler;

    private DiscountModel customerDiscountModel = new DiscountModel(DiscountModelType.CUSTOMER_DISCOUNT);

    public DiscountHandler getDiscountHandler(DiscountResult discountResult) {
        if (handler != null) {
            return handler;
        }

        handler = discountResult.getHandlerContext().getDiscountHandlers(DiscountModelType.CUSTOMER_DISCOUNT).get(0);
        return handler;
    }

    @Override
    public boolean invoke(DiscountPretreatorContext discountPretreatorContext, PromotionDSLRule promotionDSLRule) {

        DiscountContext discountContext = discountPretreatorContext.getDiscountContext();
        DiscountResult discountResult = discountPretreatorContext.getDiscountResult();

        boolean isOpenCustomerDiscount = ((CustomerDiscountRule)getDiscountHandler(discountResult).getDiscountRule()).isOpenCustomerDiscount(discountContext, discountResult);
        if (!isOpenCustomerDiscount) {
            return discountResult.getPretreatCalculator().invoke(discountPretreatorContext, promotionDSLRule);
        }

        // Only promotions that do not allow the customer discount need comparing; those that allow
        // it are calculated as they are.
        if (!discountPretreatorContext.getPromotionRule().getPromotionRule().isEnjoyCustomerDiscount()) {
            return doNotEnjoyCustomer(discountPretreatorContext, promotionDSLRule);
        }

        return discountResult.getPretreatCalculator().invoke(discountPretreatorContext, promotionDSLRule);
    }

    private boolean doNotEnjoyCustomer(DiscountPretreatorContext discountPretreatorContext, PromotionDSLRule promotionDSLRule) {
        boolean result;
        // The promotion is calculated first so that trgBasketItems and its discount composites
        // exist to compare against.
        result = discountPretreatorContext.getDiscountResult().getPretreatCalculator().invoke(discountPretreatorContext, promotionDSLRule);

        // 方案计算失败则直接返回
        if (!result) {
            return result;
        }

        // With no comparable items left, the successful promotion stands.
        List<BasketItem> trgBasketItems = getTrgBasketItems(discountPretreatorContext);
        if (trgBasketItems.size() <= 0) {
            return result;
        }

        List<BasketItem> customerDiscountBasketItems = doCustomerDiscount(discountPretreatorContext, trgBasketItems);
        if (customerDiscountBasketItems.size() <= 0) {
            return result;
        }

        boolean isRemove = compareOptimal(discountPretreatorContext, trgBasketItems, customerDiscountBasketItems);

        // compareOptimal returning true means the promotion was undone, so the run is reported as
        // failed.
        return !isRemove;
    }

    private List<BasketItem> getTrgBasketItems(DiscountPretreatorContext discountPretreatorContext) {
        DiscountModel discountModel = discountPretreatorContext.getDiscountCompositeGroup().getDiscountModel();

        List<BasketItem> trgBasketItems = discountPretreatorContext.getTrgBasketItems();

        // The current group's model is shared, so its match type is switched to 2 only for this
        // scan and set back before returning.
        int originMatchType = discountModel.getMatchType();
        discountModel.setMatchType(2);

        List<BasketItem> basketItems = new ArrayList<>();

        // 跳过匹配方案开启了优惠券叠加的购物车明细
        for (BasketItem basketItem: trgBasketItems) {
            List<DiscountComposite> discountComposites = basketItem.getDiscountComposites();

            DiscountModel couponCardDiscountModel;

            PromotionRuleConfiguration promotionRuleConfiguration = null;

            // 从后往前查找最后一个匹配的方案
            for (int i = discountComposites.size() -1; i >= 0; i--) {
                DiscountComposite discountComposite = discountComposites.get(i);
                couponCardDiscountModel = discountComposite.getDiscountCompositeGroup().getDiscountModel();
                if (couponCardDiscountModel.isMatch(discountModel)) {
                    promotionRuleConfiguration = couponCardDiscountModel.getPromotionRuleConfiguration();
                    break;
                }
            }

            // Items with no matching composite, or whose matched configuration does not open
            // coupon card stacking, are compared. The rest keep the promotion untouched.
            if (promotionRuleConfiguration == null || !promotionRuleConfiguration.isOpenCouponCard()) {
                basketItems.add(basketItem);
            }
        }

        discountModel.setMatchType(originMatchType);
        return basketItems;
    }

    private boolean compareOptimal(DiscountPretreatorContext discountPretreatorContext, List<BasketItem> notCustomerDiscountBasketItems, List<BasketItem> customerDiscountBasketItems) {
        boolean isPass = false;
        DiscountModel discountModel = discountPretreatorContext.getDiscountCompositeGroup().getDiscountModel();

        // 获取会员折扣金额，如果为0则不管
        BigDecimal customerDiscountMoney = getDiscountComposite(customerDiscountBasketItems, customerDiscountModel);
        // A zero customer discount never displaces the promotion.
        if (customerDiscountMoney.compareTo(BigDecimal.ZERO) == 0) {
            return isPass;
        }

        // 获取当前方案优惠金额
        BigDecimal leadCurrentDiscountModelMoney = getDiscountComposite(notCustomerDiscountBasketItems, discountModel);

        // 如果会员折扣金额不大于当前方案优惠金额，也不管
        if (customerDiscountMoney.compareTo(leadCurrentDiscountModelMoney) <= 0) {
            // Ties keep the promotion: customer 10 against promotion 10 keeps it, while customer
            // 12 against 10 removes it.
            return isPass;
        }

        // 清除当前方案优惠，将商品移回原购物车明细
        List<DiscountCompositeGroup> discountCompositeGroups = new ArrayList<>();
        for (BasketItem basketItem : notCustomerDiscountBasketItems) {
            // Removal happens on the real items, not on the copies. moveToOrg also puts each
            // item's quantity back into its usable quantity.
            List<DiscountCompositeGroup> removeDiscountCompositeGroups = basketItem.removeDiscountComposites(discountModel);

            discountPretreatorContext.moveToOrg(basketItem);
            discountCompositeGroups.addAll(removeDiscountCompositeGroups);
        }

        DiscountResult discountResult = discountPretreatorContext.getDiscountResult();
        // The groups returned by the removal are also dropped from the result so that it no longer
        // holds them.
        for (DiscountCompositeGroup discountCompositeGroup : discountCompositeGroups) {
            discountResult.removeDiscountCompositeGroup(discountCompositeGroup);
        }

        isPass = true;

        return isPass;
    }

    private List<BasketItem> doCustomerDiscount(DiscountPretreatorContext discountPretreatorContext, List<BasketItem> notCustomerDiscountBasketItems) {
        DiscountModel discountModel = discountPretreatorContext.getDiscountCompositeGroup().getDiscountModel();
        DiscountResult discountResult = discountPretreatorContext.getDiscountResult();
        DiscountContext discountContext = discountPretreatorContext.getDiscountContext();

        // Saved before the resets so the result can be put back afterwards; the customer discount
        // here is only a trial computed on copies.
        List<BasketItem> beforeBasketItems = discountResult.getDiscountBasketItems();
        List<DiscountCompositeGroup> beforeDiscountCompositeGroups = discountResult.getDiscountCompositeGroups();

        // Working on a deep copy keeps the trial customer discount off the real items and their
        // composites.
        BasketCompositeGroup basketCompositeGroup = BasketItemUtil.deepcopy(notCustomerDiscountBasketItems);

        // 将购物车明细复制出来，清除当前方案
        List<DiscountCompositeGroup> removeDiscountCompositeGroups = new ArrayList<>();
        for (BasketItem basketItem: basketCompositeGroup.getBasketItems()) {
            removeDiscountCompositeGroups.addAll(basketItem.removeDiscountComposites(discountModel));
        }

        // 移除已无优惠划分的方案组
        for (DiscountCompositeGroup discountCompositeGroup: removeDiscountCompositeGroups) {
            // A group left with no composites after the removal is taken out of the copied group
            // list before the handler runs.
            if (discountCompositeGroup.getDiscountComposites().isEmpty()) {
                basketCompositeGroup.getDiscountCompositeGroups().remove(discountCompositeGroup);
            }
        }

        discountResult.reset(basketCompositeGroup.getBasketItems(), basketCompositeGroup.getDiscountCompositeGroups());
        // 会员折扣计算
        getDiscountHandler(discountResult).calculate(discountResult);

        // Restores the result to the items and groups it held before the trial; the discounted
        // copies are returned to the caller instead.
        discountResult.reset(beforeBasketItems, beforeDiscountCompositeGroups);

        return basketCompositeGroup.getBasketItems();
    }

    /**
     * Sums the discount money of every composite whose group model matches the given model under
     * match type 2, counting each matching composite on an item. Composites of 3 and 2 on one item
     * and 4 on another give 9. The given model's match type is restored before returning.
     */
    private BigDecimal getDiscountComposite(List<BasketItem> basketItems, DiscountModel discountModel) {
        int originMatchType = discountModel.getMatchType();

        discountModel.setMatchType(2);

        BigDecimal customerDiscountMoney = BigDecimal.ZERO;
        // 累加匹配该方案的优惠金额
        for (BasketItem basketItem : basketItems) {
            List<DiscountComposite> discountComposites = basketItem.getDiscountComposites();
            for (DiscountComposite discountComposite : discountComposites) {
                DiscountModel currentModel = discountComposite.getDiscountCompositeGroup().getDiscountModel();
                if (!currentModel.isMatch(discountModel)) {
                    continue;
                }
                customerDiscountMoney = customerDiscountMoney.add(discountComposite.getDiscountMoney());
            }
        }

        discountModel.setMatchType(originMatchType);
        return customerDiscountMoney;
    }

}
