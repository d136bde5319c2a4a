/*
 * A serializable holder of a basket's item list. The list starts empty rather than null and is
 * returned directly, so callers change it in place.
 */
package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Basket implements Serializable {

    private List<BasketItem> basketItems = new ArrayList<>();

    public List<BasketItem> getBasketItems() {
        return basketItems;
    }

    public void setBasketItems(List<BasketItem> basketItems) {
        this.basketItems = basketItems;
    }
}
