/*
 * Pairs a shopping card with the money taken from it.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;

public class SelectShoppingCard {

    private ShoppingCard shoppingCard;
    /**
     * Added as is by SelectPromotion.getUseMoneyInShoppingCard, so it must be non-null there.
     */
    private BigDecimal useMoney;

    public ShoppingCard getShoppingCard() {
        return shoppingCard;
    }

    public void setShoppingCard(ShoppingCard shoppingCard) {
        this.shoppingCard = shoppingCard;
    }

    public BigDecimal getUseMoney() {
        return useMoney;
    }

    public void setUseMoney(BigDecimal useMoney) {
        this.useMoney = useMoney;
    }

    public SelectShoppingCard(ShoppingCard shoppingCard, BigDecimal useMoney) {
        this.shoppingCard = shoppingCard;
        this.useMoney = useMoney;
    }
}
