/*
 * Applies the customer discount around a promotion calculation when the customer discount is open
 * and the current promotion allows enjoying it. Afterwards it strips the customer discount from
 * items that did not carry it before. A combo promotion is calculated first, and only on success
 * are its matched trgBasketItems given the customer discount. Other promotion types give the
 * customer discount to all remaining basket items first. In every other case the call goes
 * straight to the result's pretreat calculator, whose return is passed back unchanged.
 */
package cn.garravan.valririo.checkout.discount.pretreator.impl;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandler;
import cn.garravan.valririo.checkout.discount.pretreator.DiscountPretreator;
import cn.garravan.valririo.checkout.discount.pretreator.DiscountPretreatorContext;
import cn.garravan.valririo.checkout.discount.rule.CustomerDiscountRule;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionDSLRule;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;

import java.util.ArrayList;
import java.util.List;

public class CustomerDiscountPretreator implements DiscountPretreator {

    /**
     * Resolved once from the first CUSTOMER_DISCOUNT handler in the result's handler context. It
     * is then reused for every later call on this instance, whatever result is passed in.
     */
    private DiscountHandler handler;

    /**
     * Used both to find items that already carry a customer discount and to strip the customer
     * discounts added here.
     */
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

        // The customer discount handler's rule must be a CustomerDiscountRule. When it reports the
        // discount closed, the promotion is calculated with no customer discount work.
        boolean isOpenCustomerDiscount = ((CustomerDiscountRule)getDiscountHandler(discountResult).getDiscountRule()).isOpenCustomerDiscount(discountContext, discountResult);
        if (!isOpenCustomerDiscount) {
            return discountResult.getPretreatCalculator().invoke(discountPretreatorContext, promotionDSLRule);
        }

        if (discountPretreatorContext.getPromotionRule().getPromotionRule().isEnjoyCustomerDiscount()) {
            return doEnjoyCustomer(discountPretreatorContext, promotionDSLRule);
        }

        return discountResult.getPretreatCalculator().invoke(discountPretreatorContext, promotionDSLRule);
    }

    private boolean doEnjoyCustomer(DiscountPretreatorContext discountPretreatorContext, PromotionDSLRule promotionDSLRule) {
        boolean result;
        DiscountResult discountResult = discountPretreatorContext.getDiscountResult();

        // This is the context's live list. The items already carrying a customer discount are
        // noted from it before anything is applied, so the later cleanup can tell old discounts
        // from new ones.
        List<BasketItem> basketItems = discountPretreatorContext.getBasketItems();

        // 记录下所有有会员折扣的菜品
        List<BasketItem> hasCustomerBasketItems = getHasCustomerBasketItems(basketItems);

        // Combo promotions give the customer discount only to the items the promotion matched, and
        // only when it succeeded. Other types discount every remaining basket item first, so the
        // promotion is calculated on top of that discount.
        if (isPromotionCombo(promotionDSLRule)) {
            result = discountResult.getPretreatCalculator().invoke(discountPretreatorContext, promotionDSLRule);

            if (result) {
                triggerPromotion(discountPretreatorContext, discountPretreatorContext.getTrgBasketItems());
            }
        } else {
            triggerPromotion(discountPretreatorContext, discountPretreatorContext.getBasketItems());

            result = discountResult.getPretreatCalculator().invoke(discountPretreatorContext, promotionDSLRule);
        }

        // 移除本次新增的会员折扣
        removeCustomerDiscount(discountPretreatorContext, basketItems, hasCustomerBasketItems);

        return result;
    }

    private boolean isPromotionCombo(PromotionDSLRule promotionDSLRule) {
        DiscountModelType discountModelType = promotionDSLRule.getDiscountModelType();
        if (discountModelType == DiscountModelType.PROMOTION_COMBO) {
            return true;
        }
        return false;
    }

    /**
     * 对指定的订单明细触发会员折扣计算
     * @param discountPretreatorContext
     * @param basketItems 触发方案的订单明细
     */
    public void triggerPromotion(DiscountPretreatorContext discountPretreatorContext, List<BasketItem> basketItems) {

        DiscountResult discountResult = discountPretreatorContext.getDiscountResult();

        // 暂存旧的已计算折扣的购物车明细
        List<BasketItem> tmpBasketItems = discountResult.getDiscountBasketItems();

        // The result is narrowed to just the given items so the customer discount handler
        // calculates only those. It is then reset to the saved list with the given items appended:
        // saved A, B and given B, C give A, B, C.
        discountResult.reset(basketItems, discountResult.getDiscountCompositeGroups());

        // 计算会员折扣
        getDiscountHandler(discountResult).calculate(discountResult);

        // 合并已计算好折扣和未计算折扣的购物车明细
        for (BasketItem basketItem : basketItems) {
            if (!tmpBasketItems.contains(basketItem)) {
                tmpBasketItems.add(basketItem);
            }
        }

        discountResult.reset(tmpBasketItems, discountResult.getDiscountCompositeGroups());
    }

    // 移除原本没有会员折扣的明细上新增的会员折扣
    private void removeCustomerDiscount(DiscountPretreatorContext discountPretreatorContext, List<BasketItem> basketItems, List<BasketItem> hasCustomerBasketItems) {

        // Only items in the given list are visited. Since that is the context's live basketItems
        // list, items moved out to trgBasketItems through moveToTrg are not visited.
        List<DiscountCompositeGroup> removeDiscountCompositeGroups = new ArrayList<>();
        // 原本已有会员折扣的明细保留
        for (BasketItem basketItem: basketItems) {
            if (hasCustomerBasketItems.contains(basketItem)) {
                continue;
            }

            // The groups of the removed composites are gathered so they can also be dropped from
            // the result below.
            removeDiscountCompositeGroups.addAll(basketItem.removeDiscountComposites(customerDiscountModel));
        }

        DiscountResult discountResult = discountPretreatorContext.getDiscountResult();

        // 计算结果清除
        for (DiscountCompositeGroup discountCompositeGroup: removeDiscountCompositeGroups) {
            discountResult.removeDiscountCompositeGroup(discountCompositeGroup);
        }
    }

    private List<BasketItem> getHasCustomerBasketItems(List<BasketItem> basketItems) {
        List<BasketItem> trgBasketItems = new ArrayList<>();

        for (BasketItem basketItem : basketItems) {
            if (basketItem.hasDiscountModel(customerDiscountModel)) {
                trgBasketItems.add(basketItem);
            }
        }

        return trgBasketItems;
    }

}
