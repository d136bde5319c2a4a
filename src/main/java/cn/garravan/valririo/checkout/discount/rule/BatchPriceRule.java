/*
 * Replaces the goods price of basket lines that have a batch number with a batch price from the
 * data provider, looked up by user, discount date, product and batch. calculate filters the
 * result's discount basket items for this model, builds one composite group, and passes each item
 * to tryHandleDiscount, which records one goods-price composite per qualifying item. In check-only
 * mode (isDoCal false) the first qualifying item ends the call with true, and neither composite
 * nor group is recorded. Otherwise the group is added to the result only if at least one item
 * qualified.
 */
package cn.garravan.valririo.checkout.discount.rule;

import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.discount.DiscountRegistrator;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.domain.ProductBatchPrice;
import cn.garravan.valririo.checkout.util.NumberUtil;
import cn.garravan.valririo.checkout.util.StringUtil;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.CalculateType;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.SubjectType;

import java.math.BigDecimal;
import java.util.List;

/**
 * 商品批次价优惠
 */
public class BatchPriceRule implements SingleDiscountRule {

    /**
     * Every instance adds itself to the registrator singleton's rules when constructed.
     */
    public BatchPriceRule() {
        DiscountRegistrator.getInstance().addRule(this);
    }

    @Override
    public DiscountModelType getDiscountModelType() {
        return DiscountModelType.BATCH_PRICE_DISCOUNT;
    }

    @Override
    public DiscountCompositeGroup initDiscountCompositeGroup(DiscountContext discountContext) {
        DiscountModel discountModel = new DiscountModel(getDiscountModelType());
        return new DiscountCompositeGroup(discountModel);
    }

    @Override
    public List<BasketItem> filterBasketItems(DiscountContext discountContext, DiscountHandlerContext handlerContext, List<BasketItem> discountBasketItems) {
        // A fresh group of this model type is built only so the rule filter can decide which items
        // may take it.
        DiscountCompositeGroup discountCompositeGroup = initDiscountCompositeGroup(discountContext);
        return handlerContext.getRuleFilter().basketItemsEnjoyDiscountModel(discountBasketItems, discountCompositeGroup);
    }

    @Override
    public boolean calculate(DiscountContext discountContext, DiscountResult discountResult) {

        List<BasketItem> basketItems = filterBasketItems(discountContext, discountResult.getHandlerContext(), discountResult.getDiscountBasketItems());
        if (basketItems.isEmpty()) {
            return false;
        }

        boolean result = false;

        DiscountCompositeGroup discountCompositeGroup = initDiscountCompositeGroup(discountContext);
        // The group's use count rises by one per calculate call, however many items it covers.
        discountCompositeGroup.addUseCount(1);


        for (BasketItem basketItem : basketItems) {
            if (tryHandleDiscount(discountContext, discountResult, discountCompositeGroup, basketItem)) {
                if (!discountResult.getHandlerContext().isDoCal()) {
                    return true;
                }
                result = true;
            }
        }

        if (result && discountResult.getHandlerContext().isDoCal()) {
            discountResult.addDiscountCompositeGroup(discountCompositeGroup);
        }

        return result;
    }

    private boolean tryHandleDiscount(
            final DiscountContext discountContext,
            final DiscountResult discountResult,
            final DiscountCompositeGroup discountCompositeGroup,
            final BasketItem basketItem) {
        if (StringUtil.isNullOrEmpty(basketItem.getProductBatchNo())) {
            return false;
        }
        // An item that already carries this model is skipped, so a second run does not stack
        // another batch price.
        if (basketItem.hasDiscountModel(discountCompositeGroup.getDiscountModel())) {
            return false;
        }
        ProductBatchPrice productBatchPrice = DataProviderManager.getDataProvider()
                .getProductBatchPrice(discountContext.getUserId(), discountContext.getDiscountDate2(), basketItem.getProductUid(), basketItem.getProductBatchNo());
        if (productBatchPrice == null) {
            return false;
        }
        if (productBatchPrice.getBatchPrice() == null) {
            return false;
        }
        // Past this point the work is arithmetic only. In check-only mode the item qualifies
        // without a composite.
        if (!discountResult.getHandlerContext().isDoCal()) {
            return true;
        }
        BigDecimal basketGoodsMoney = basketItem.getTotalMoney(discountCompositeGroup.getDiscountModel(), null, SubjectType.Goods);
        BigDecimal basketGoodsPrice = basketItem.getTotalPrice(discountCompositeGroup.getDiscountModel(), null, SubjectType.Goods);
        BigDecimal quantity = basketItem.getQuantity();
        BigDecimal unitPrice = productBatchPrice.getBatchPrice();
        // Example: current goods price 12.00, goods money 36.00, quantity 3, batch price 10.00.
        // This gives total 30.00, discount price 2.00, discount money 6.00 and a rate of
        // 10.00/12.00 after rounding. A batch price above the current price yields negative
        // values.
        BigDecimal totalMoney = NumberUtil.getMoneyAfterRound(unitPrice.multiply(quantity));
        BigDecimal discountPrice = basketGoodsPrice.subtract(unitPrice);
        BigDecimal discountMoney = basketGoodsMoney.subtract(totalMoney);
        // A zero current price avoids division by zero by using OneHundred as the rate.
        BigDecimal discountRate = basketGoodsPrice.compareTo(BigDecimal.ZERO) == 0 ? NumberUtil.OneHundred
                : NumberUtil.getRateAfterRound(unitPrice.divide(basketGoodsPrice, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP));
        DiscountComposite discountComposite = new DiscountComposite(discountCompositeGroup, basketItem);
        discountComposite.setDiscountType(DiscountType.BATCH_PRICE_DISCOUNT);
        discountComposite.setCalculateType(CalculateType.Price);
        discountComposite.setSubjectType(SubjectType.Goods);
        discountComposite.setQuantity(quantity);
        discountComposite.setDiscount(discountRate);
        discountComposite.setDiscountPrice(discountPrice);
        discountComposite.setDiscountMoney(discountMoney);
        discountComposite.setCredentialPrice(basketGoodsPrice);
        discountComposite.setCredentialMoney(basketGoodsMoney);
        basketItem.addDiscountComposite(discountComposite);
        return true;
    }
}
