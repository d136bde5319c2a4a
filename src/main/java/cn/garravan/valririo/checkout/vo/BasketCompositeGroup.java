/*
 * Pairs a list of basket items with the discount composite groups their composites point at.
 * BasketItemUtil.deepcopy returns one so that copied items and copied groups stay together. The
 * constructor stores both lists as given, without copying them.
 */
package cn.garravan.valririo.checkout.vo;

import java.util.List;

public class BasketCompositeGroup {

    private List<BasketItem> basketItems;
    private List<DiscountCompositeGroup> discountCompositeGroups;

    public List<BasketItem> getBasketItems() {
        return basketItems;
    }

    public void setBasketItems(List<BasketItem> basketItems) {
        this.basketItems = basketItems;
    }

    public List<DiscountCompositeGroup> getDiscountCompositeGroups() {
        return discountCompositeGroups;
    }

    public void setDiscountCompositeGroups(List<DiscountCompositeGroup> discountCompositeGroups) {
        this.discountCompositeGroups = discountCompositeGroups;
    }

    public BasketCompositeGroup(List<BasketItem> basketItems, List<DiscountCompositeGroup> discountCompositeGroups) {
        this.basketItems = basketItems;
        this.discountCompositeGroups = discountCompositeGroups;
    }
}
