/*
 * Carries the basket items of one fee calculation, with amount maps per item and per card. Basket
 * items, shopping cards and prepaid cards each have an amount map and a must-amount map, and
 * basket items also have an ext map. Every map is a HashMap keyed by the object itself, so lookups
 * rely on the key classes' equals and hashCode.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayFeeContext {

    /**
     * Assigned, not copied, by the constructor and the setter, so this is the caller's own list.
     * Unlike the maps, it has no default.
     */
    private List<BasketItem> basketItems;
    /**
     * The maps start empty and nothing in this class fills them. get on an item missing from a map
     * returns null, not zero.
     */
    private Map<BasketItem, BigDecimal> basketItemAmount = new HashMap<>();
    /**
     * Sits beside basketItemAmount for the same keys; nothing here ties the two values together.
     */
    private Map<BasketItem, BigDecimal> basketItemMustAmount = new HashMap<>();
    private Map<BasketItem, BigDecimal> basketItemExt = new HashMap<>();
    private Map<ShoppingCard, BigDecimal> shoppingCardAmount = new HashMap<>();
    private Map<ShoppingCard, BigDecimal> shoppingCardMustAmount = new HashMap<>();
    private Map<PrepaidCard, BigDecimal> prepaidCardAmount = new HashMap<>();
    private Map<PrepaidCard, BigDecimal> prepaidCardMustAmount = new HashMap<>();

    public List<BasketItem> getBasketItems() {
        return basketItems;
    }

    public void setBasketItems(List<BasketItem> basketItems) {
        this.basketItems = basketItems;
    }

    public Map<BasketItem, BigDecimal> getBasketItemAmount() {
        return basketItemAmount;
    }

    public void setBasketItemAmount(Map<BasketItem, BigDecimal> basketItemAmount) {
        this.basketItemAmount = basketItemAmount;
    }

    public Map<BasketItem, BigDecimal> getBasketItemMustAmount() {
        return basketItemMustAmount;
    }

    public void setBasketItemMustAmount(Map<BasketItem, BigDecimal> basketItemMustAmount) {
        this.basketItemMustAmount = basketItemMustAmount;
    }

    public Map<BasketItem, BigDecimal> getBasketItemExt() {
        return basketItemExt;
    }

    public void setBasketItemExt(Map<BasketItem, BigDecimal> basketItemExt) {
        this.basketItemExt = basketItemExt;
    }

    public Map<ShoppingCard, BigDecimal> getShoppingCardAmount() {
        return shoppingCardAmount;
    }

    public void setShoppingCardAmount(Map<ShoppingCard, BigDecimal> shoppingCardAmount) {
        this.shoppingCardAmount = shoppingCardAmount;
    }

    public Map<ShoppingCard, BigDecimal> getShoppingCardMustAmount() {
        return shoppingCardMustAmount;
    }

    public void setShoppingCardMustAmount(Map<ShoppingCard, BigDecimal> shoppingCardMustAmount) {
        this.shoppingCardMustAmount = shoppingCardMustAmount;
    }

    public Map<PrepaidCard, BigDecimal> getPrepaidCardAmount() {
        return prepaidCardAmount;
    }

    public void setPrepaidCardAmount(Map<PrepaidCard, BigDecimal> prepaidCardAmount) {
        this.prepaidCardAmount = prepaidCardAmount;
    }

    public Map<PrepaidCard, BigDecimal> getPrepaidCardMustAmount() {
        return prepaidCardMustAmount;
    }

    public void setPrepaidCardMustAmount(Map<PrepaidCard, BigDecimal> prepaidCardMustAmount) {
        this.prepaidCardMustAmount = prepaidCardMustAmount;
    }

    public PayFeeContext(List<BasketItem> basketItems) {
        this.basketItems = basketItems;
    }
}
