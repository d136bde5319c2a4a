/*
 * Applies member pricing to goods lines, either as a fixed customer price or as a percentage
 * customer discount, depending on item flags. calculate proceeds only for a customer with uid
 * above 0 and discounts enabled, and only if no expected rule item for this model is deselected.
 * It then filters the result's discount basket items, tests each with enableCustomerDiscount and
 * records one composite per item through doDiscount. In check-only mode the first qualifying item
 * stops the loop. The composite group is added to the result whenever the loop is reached, even if
 * no item qualified.
 */
package cn.garravan.valririo.checkout.discount.rule;

import cn.garravan.valririo.checkout.discount.DiscountRegistrator;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.util.NumberUtil;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.CalculateType;
import cn.garravan.valririo.checkout.vo.Customer;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountMode;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.SalesMode;
import cn.garravan.valririo.checkout.vo.SubjectType;

import java.math.BigDecimal;
import java.util.List;

/**
 * 会员折扣优惠
 */
public class CustomerDiscountRule implements SingleDiscountRule {

    /**
     * Every instance adds itself to the registrator singleton's rules when constructed.
     */
    public CustomerDiscountRule() {
        DiscountRegistrator.getInstance().addRule(this);
    }

    @Override
    public DiscountModelType getDiscountModelType() {
        return DiscountModelType.CUSTOMER_DISCOUNT;
    }

    @Override
    public DiscountCompositeGroup initDiscountCompositeGroup(DiscountContext discountContext) {
        DiscountModel discountModel = new DiscountModel(getDiscountModelType());
        return new DiscountCompositeGroup(discountModel);
    }

    @Override
    public List<BasketItem> filterBasketItems(DiscountContext discountContext, DiscountHandlerContext handlerContext, List<BasketItem> discountBasketItems) {
        // A fresh group of this model type is built only so the rule filter can choose the
        // eligible items.
        DiscountCompositeGroup discountCompositeGroup = initDiscountCompositeGroup(discountContext);
        return handlerContext.getRuleFilter().basketItemsEnjoyDiscountModel(discountBasketItems, discountCompositeGroup);
    }

    @Override
    public boolean calculate(DiscountContext discountContext, DiscountResult discountResult) {

        if (!isOpenCustomerDiscount(discountContext, discountResult)) {
            return false;
        }

        List<BasketItem> basketItems = filterBasketItems(discountContext, discountResult.getHandlerContext(), discountResult.getDiscountBasketItems());
        if (basketItems.size() <= 0) {
            return false;
        }

        boolean result = false;
        DiscountCompositeGroup discountCompositeGroup = initDiscountCompositeGroup(discountContext);
        // The use count rises by one per calculate call, independent of the number of items
        // discounted.
        discountCompositeGroup.addUseCount(1);
        DiscountHandlerContext handlerContext = discountResult.getHandlerContext();
        // Items are visited from last to first, so in check-only mode the last eligible item in
        // the list decides.
        for (int i = basketItems.size() - 1; i >= 0; i--) {
            BasketItem basketItem = basketItems.get(i);
            if (enableCustomerDiscount(discountContext, handlerContext, basketItem)) {
                if (!discountResult.getHandlerContext().isDoCal()) {
                    result = true;
                    break;
                }
                doDiscount(discountResult, basketItem, discountCompositeGroup);
                result = true;
            }
        }
        discountResult.addDiscountCompositeGroup(discountCompositeGroup);
        return result;
    }

    /**
     * Covers the whole item quantity in Enjoy_Promotion mode. Callers must ensure the goods price
     * is positive, as enableCustomerDiscount does, because the customer-price branch divides by
     * it.
     */
    public void doDiscount(DiscountResult discountResult, BasketItem basketItem, DiscountCompositeGroup discountCompositeGroup) {
        DiscountComposite discountComposite = new DiscountComposite(discountCompositeGroup, basketItem);
        discountComposite.setDiscountType(DiscountType.CUSTOMER_DISCOUNT);
        discountComposite.setDiscountMode(DiscountMode.Enjoy_Promotion);
        discountComposite.setQuantity(basketItem.getQuantity());

        // Customer-price form, stored with the rate as a percentage. Example: goods price 50.00,
        // goods money 100.00, quantity 2, customer price 40.00. This gives discount price 10.00,
        // rate 40/50×100 = 80, and discount money 100.00 − 80.00 = 20.00.
        if (basketItem.isOpenCustomerPrice()) {
            discountComposite.setCalculateType(CalculateType.Price);
            discountComposite.setSubjectType(SubjectType.Goods);
            BigDecimal goodsPrice = basketItem.getTotalPrice(discountCompositeGroup.getDiscountModel(), null, SubjectType.Goods);
            BigDecimal goodsMoney = basketItem.getTotalMoney(discountCompositeGroup.getDiscountModel(), null, SubjectType.Goods);
            discountComposite.setDiscountPrice(goodsPrice.subtract(basketItem.getCustomerPrice()));
            discountComposite.setDiscount(NumberUtil.getRateAfterRound(basketItem.getCustomerPrice()
                    .divide(goodsPrice, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP).multiply(NumberUtil.OneHundred)));
            discountComposite.setDiscountMoney(goodsMoney.subtract(NumberUtil.getMoneyAfterRound(basketItem.getCustomerPrice()
                    .multiply(discountComposite.getQuantity()))));
            discountComposite.setCredentialPrice(goodsPrice);
            discountComposite.setCredentialMoney(goodsMoney);
        } else {
            discountComposite.setCalculateType(CalculateType.Discount);
            // The base is the total over Enjoy_Promotion composites. The customer discount is a
            // percentage, divided by 100 at DefaultDigit places.
            BigDecimal goodsPrice = basketItem.getTotalPrice(discountCompositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
            BigDecimal goodsMoney = basketItem.getTotalMoney(discountCompositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
            BigDecimal promitionPrice = goodsPrice.multiply(
                    basketItem.getCustomerDiscount().divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP)
            );
            // Example: price 20.00 at discount 85 becomes 17.00 after price rounding. With
            // quantity 3 the money is 51.00, so goods money of 60.00 gives discount money 9.00 and
            // discount price 3.00.
            promitionPrice = NumberUtil.getPriceAfterRound(promitionPrice);
            BigDecimal promotionMoney = promitionPrice.multiply(discountComposite.getQuantity());
            promotionMoney = NumberUtil.getMoneyAfterRound(promotionMoney);
            discountComposite.setDiscount(basketItem.getCustomerDiscount());
            discountComposite.setDiscountPrice(goodsPrice.subtract(promitionPrice));
            discountComposite.setDiscountMoney(goodsMoney.subtract(promotionMoney));
            discountComposite.setCredentialPrice(goodsPrice);
            discountComposite.setCredentialMoney(goodsMoney);
        }

        basketItem.addDiscountComposite(discountComposite);
    }

    /**
     * An item qualifies only when customer discount or customer price is open and its original
     * goods price is positive. The model is rebuilt here because filterBasketItems and doDiscount
     * use a separate group instance.
     */
    public boolean enableCustomerDiscount(DiscountContext discountContext, DiscountHandlerContext handlerContext, BasketItem basketItem) {
        if (basketItem.isOpenCustomerDiscount() || basketItem.isOpenCustomerPrice()) {
            DiscountModel discountModel = new DiscountModel(getDiscountModelType());
            BigDecimal orgPrice = basketItem.getTotalOriginalPrice(discountModel, null, SubjectType.Goods);
            if (orgPrice.compareTo(BigDecimal.ZERO) <= 0) {
                return false;
            }
            // 批发模式下，原价低于会员价时不享受会员价
            if (discountContext.getSalesMode() == SalesMode.wholesale
                    && basketItem.isOpenCustomerPrice()
                    && orgPrice.compareTo(basketItem.getCustomerPrice()) < 0) {
                return false;
            }
            // When both flags are set, the customer-price path decides, the same as in doDiscount.
            // The current goods price must be positive and above the customer price, unless every
            // existing composite allows going below it.
            if (basketItem.isOpenCustomerPrice()) {
                BigDecimal price = basketItem.getTotalPrice(discountModel, null, SubjectType.Goods);
                if (price.compareTo(BigDecimal.ZERO) <= 0) {
                    return false;
                }
                // 是否执行低于个性定价的优惠
                if (price.compareTo(basketItem.getCustomerPrice()) > 0 || isExeLowerCustomerPrice(basketItem)) {
                    return true;
                }
                return false;
            } else {
                // In discount form, only positive money over the Enjoy_Promotion composites is
                // required.
                BigDecimal price = basketItem.getTotalMoney(discountModel, DiscountMode.Enjoy_Promotion, null);
                if (price.compareTo(BigDecimal.ZERO) <= 0) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true only when each composite already on the item belongs to a group that allows
     * execution below the customer price. An item with no composites returns true.
     */
    private boolean isExeLowerCustomerPrice(BasketItem basketItem) {
        List<DiscountComposite> compositeList = basketItem.getDiscountComposites();
        for (DiscountComposite composite : compositeList) {
            if (!composite.getDiscountCompositeGroup().isExeLowerCustomerPrice()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The expected rule is looked up with rule uid 0 for this model type. If no item is found
     * there is no preference and the discount is allowed; an item that is present but not selected
     * blocks it.
     */
    public boolean isOpenCustomerDiscount(DiscountContext discountContext, DiscountResult discountResult) {
        Customer customer = discountContext.getCustomer();
        if (customer.getUid() <= 0) {
            return false;
        }
        if (!customer.isEnableDiscount()) {
            return false;
        }
        ExpectedMatchingRuleItem discountRuleItem = discountContext.getExpectedRule().matchRuleItem(getDiscountModelType(), 0L);
        if (discountRuleItem == null) {
            return true;
        } else if (!discountRuleItem.getSelected()) {
            return false;
        } else {
            return true;
        }
    }
}
