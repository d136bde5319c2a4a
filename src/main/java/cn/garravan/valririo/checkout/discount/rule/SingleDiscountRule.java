package cn.garravan.valririo.checkout.discount.rule;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;

import java.util.List;

/**
 * A rule that is applied on its own, once per calculation, to the items it accepts.
 */
public interface SingleDiscountRule extends DiscountRule {

    DiscountCompositeGroup initDiscountCompositeGroup(DiscountContext context);

    List<BasketItem> filterBasketItems(DiscountContext context, DiscountHandlerContext handlerContext, List<BasketItem> basketItems);

    boolean calculate(DiscountContext context, DiscountResult result);
}
