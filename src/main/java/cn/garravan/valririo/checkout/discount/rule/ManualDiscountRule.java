/*
 * Applies a per-item manual discount rate or manual unit price to basket items, and each new
 * instance registers itself with the shared DiscountRegistrator singleton. calculate passes the
 * result's basket items through the handler context's rule filter, using a group for the
 * MANUAL_DISCOUNT model, and then walks the kept items from last to first. For each item with
 * either manual flag on, tryAddManualDiscount builds a DiscountComposite and attaches it to that
 * item. In check-only mode the first qualifying item ends the call with true and no group is
 * added. Otherwise every item is processed and the group goes into the result.
 */
package cn.garravan.valririo.checkout.discount.rule;

import cn.garravan.valririo.checkout.discount.DiscountRegistrator;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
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
 * 手动折扣
 */
public class ManualDiscountRule implements SingleDiscountRule {

    /**
     * Every construction calls addRule on the registrator singleton, so creating an instance has
     * the side effect of registering it.
     */
    public ManualDiscountRule() {
        //注册到规则
        DiscountRegistrator.getInstance().addRule(this);
    }

    @Override
    public DiscountModelType getDiscountModelType() {
        return DiscountModelType.MANUAL_DISCOUNT;
    }

    @Override
    public DiscountCompositeGroup initDiscountCompositeGroup(DiscountContext context) {
        // Each call builds a new model and group, so the group used for filtering and the group
        // that collects composites in calculate are separate objects.
        DiscountModel discountModel = new DiscountModel(getDiscountModelType());
        return new DiscountCompositeGroup(discountModel);
    }

    /**
     * 过滤商品
     *
     * @param context
     * @param handlerContext
     * @param products
     * @return
     */
    @Override
    public List<BasketItem> filterBasketItems(DiscountContext context, DiscountHandlerContext handlerContext, List<BasketItem> products) {
        // This group only tells the filter which discount model to check items against and is
        // discarded after the call.
        DiscountCompositeGroup group = initDiscountCompositeGroup(context);
        return handlerContext.getRuleFilter().basketItemsEnjoyDiscountModel(products, group);
    }

    @Override
    public boolean calculate(DiscountContext context, DiscountResult result) {
        //筛选优惠规则商品
        List<BasketItem> basketItems = filterBasketItems(context, result.getHandlerContext(), result.getDiscountBasketItems());
        // With no eligible items the call returns false before any group is created or added to
        // the result.
        if (basketItems.isEmpty()) {
            return false;
        }
        boolean isFitRule = false;
        // A second fresh group collects every composite made in this call; it is not the one used
        // inside filterBasketItems.
        DiscountCompositeGroup group = initDiscountCompositeGroup(context);
        // The use count is raised once per call, before it is known whether any item qualifies.
        group.addUseCount(1);
        for (int i = basketItems.size() - 1; i >= 0; i--) {
            BasketItem basketItem = basketItems.get(i);
            if (tryAddManualDiscount(result, basketItem, group)) {
                //判断是否需要计算
                if (!result.getHandlerContext().isDoCal()) {
                    //只要有一个适合优惠规则的商品，就直接返回
                    return true;
                } else {
                    // In calculation mode the loop keeps going so that every qualifying item gets
                    // its own composite.
                    isFitRule = true;
                }
            }
        }
        // This runs even when no item qualified, so the result can receive a group that has no
        // composites.
        result.addDiscountCompositeGroup(group);
        return isFitRule;
    }

    private boolean tryAddManualDiscount(DiscountResult result, BasketItem basketItem, DiscountCompositeGroup group) {
        // An item with neither flag is skipped; if both flags are on, the manual discount branch
        // below takes precedence over the manual price.
        if (!basketItem.isOpenManualDiscount() && !basketItem.isOpenManualPrice()) {
            return false;
        }
        //判断是否需要计算
        if (!result.getHandlerContext().isDoCal()) {
            // In check-only mode the item counts as fitting without computing prices or attaching
            // anything to it.
            return true;
        }
        //商品原价
        BigDecimal basketItemProductPrice = basketItem.getTotalPrice(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
        BigDecimal basketItemProductMoney = basketItem.getTotalMoney(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
        //商品折扣后单价
        BigDecimal discountItemProductPrice;
        //手动折扣
        BigDecimal discount;
        CalculateType calculateType;
        //判断是否有手动折扣
        if (basketItem.isOpenManualDiscount()) {
            //手动折扣后的单价
            discountItemProductPrice = basketItem.getManualDiscount().multiply(basketItemProductPrice).divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit, RoundingMode.HALF_UP);
            discountItemProductPrice = NumberUtil.getPriceAfterRound(discountItemProductPrice);
            discount = basketItem.getManualDiscount();
            calculateType = CalculateType.Discount;
        } else {
            // The manual price is used as the new unit price and the rate is derived back from it,
            // e.g. 18.00 against 24.00 gives 18.00 × 100 / 24.00 = 75; a zero original price gives
            // a rate of zero instead of dividing by zero.
            discountItemProductPrice = basketItem.getManualPrice();
            discount = basketItemProductPrice.compareTo(BigDecimal.ZERO) == 0 ? BigDecimal.ZERO :
                    NumberUtil.getRateAfterRound(discountItemProductPrice.multiply(NumberUtil.OneHundred).divide(basketItemProductPrice, NumberUtil.DefaultDigit, RoundingMode.HALF_UP));
            calculateType = CalculateType.Money;
        }
        //手动折扣后总金额
        BigDecimal discountTotalMoney = NumberUtil.getMoneyAfterRound(discountItemProductPrice.multiply(basketItem.getQuantity()));
        //保存折扣项
        DiscountComposite composite = new DiscountComposite(group, basketItem);
        composite.setDiscountMode(DiscountMode.Enjoy_Promotion);
        composite.setCalculateType(calculateType);
        composite.setDiscountType(DiscountType.ITEM_MANUAL_DISCOUNT);
        composite.setQuantity(basketItem.getQuantity());
        composite.setDiscount(discount);
        // Discount price is the per-unit reduction and discount money is the total reduction, e.g.
        // price 25.00 to 20.00 with quantity 3 and total 75.00 gives 5.00 and 75.00 − 60.00 =
        // 15.00.
        composite.setDiscountPrice(basketItemProductPrice.subtract(discountItemProductPrice));
        composite.setDiscountMoney(basketItemProductMoney.subtract(discountTotalMoney));
        // The credential money and price are the original total and unit price, as in the other
        // rules.
        composite.setCredentialMoney(basketItemProductMoney);
        composite.setCredentialPrice(basketItemProductPrice);
        // The composite is stored on the basket item itself; the group is reached only through the
        // composite's reference to it.
        basketItem.addDiscountComposite(composite);
        return true;
    }
}
