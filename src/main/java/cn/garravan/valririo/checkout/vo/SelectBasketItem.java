/*
 * One basket item picked for a promotion or card, with how much of it is used. It also holds the
 * privilege card item id and the credential and discount money for that use. SelectPromotion sums
 * these fields across its selections.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;

public class SelectBasketItem {

    private BasketItem basketItem;
    /**
     * Must be non-null before addUseQuantity is called.
     */
    private BigDecimal useQuantity;
    /**
     * Primitive, so it defaults to 0 when never set. SelectPromotion matches card usage against
     * this value.
     */
    private long customerPrivilegeCardItemId;
    private BigDecimal credentialMoney;
    /**
     * It may stay null. SelectPromotion.getTotalDiscountMoney skips null values.
     */
    private BigDecimal discountMoney;

    public BasketItem getBasketItem() {
        return basketItem;
    }

    public void setBasketItem(BasketItem basketItem) {
        this.basketItem = basketItem;
    }

    public BigDecimal getUseQuantity() {
        return useQuantity;
    }

    public void setUseQuantity(BigDecimal useQuantity) {
        this.useQuantity = useQuantity;
    }

    public long getCustomerPrivilegeCardItemId() {
        return customerPrivilegeCardItemId;
    }

    public void setCustomerPrivilegeCardItemId(long customerPrivilegeCardItemId) {
        this.customerPrivilegeCardItemId = customerPrivilegeCardItemId;
    }

    public BigDecimal getCredentialMoney() {
        return credentialMoney;
    }

    public void setCredentialMoney(BigDecimal credentialMoney) {
        this.credentialMoney = credentialMoney;
    }

    public BigDecimal getDiscountMoney() {
        return discountMoney;
    }

    public void setDiscountMoney(BigDecimal discountMoney) {
        this.discountMoney = discountMoney;
    }

    public void addUseQuantity(BigDecimal quantity) {
        // Throws NullPointerException if useQuantity is still null, as it is after the no-argument
        // constructor.
        useQuantity = useQuantity.add(quantity);
    }

    public SelectBasketItem() {
    }

    public SelectBasketItem(BasketItem basketItem, BigDecimal useQuantity) {
        this.basketItem = basketItem;
        this.useQuantity = useQuantity;
    }
}
