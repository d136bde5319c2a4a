/*
 * Ties one combo of a promotion to a basket item and the quantity of it used. getTotalMoney gives
 * that quantity's share of the item's money through MatchUtil.share.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.domain.PromotionCombo;

import java.math.BigDecimal;

public class PromotionComboMatch {

    private PromotionCombo combo;
    private BasketItem basketItem;
    private BigDecimal quantity;

    public PromotionCombo getCombo() {
        return combo;
    }

    public void setCombo(PromotionCombo combo) {
        this.combo = combo;
    }

    public BasketItem getBasketItem() {
        return basketItem;
    }

    public void setBasketItem(BasketItem basketItem) {
        this.basketItem = basketItem;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public void addQuantity(BigDecimal count) {
        // quantity must be non-null before this call; the constructor accepts null.
        quantity = quantity.add(count);
    }

    public PromotionComboMatch(PromotionCombo combo, BasketItem basketItem, BigDecimal quantity) {
        this.combo = combo;
        this.basketItem = basketItem;
        this.quantity = quantity;
    }

    public BigDecimal getTotalMoney(DiscountModel model, DiscountMode mode, SubjectType subjectType) {
        // Example: item money 9.00 for quantity 3 and a matched quantity of 2 give 6.00.
        return MatchUtil.share(basketItem, quantity, model, mode, subjectType);
    }
}
