/*
 * Carries the outcome of using customer points: the points used, the money they take off, the
 * largest allowed values of both, and the basket items involved. Unlike the other classes here, it
 * does not implement Serializable.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CustomerPointUseResult {

    /**
     * Every money and point field starts at zero, so a result where no points were used reads as
     * zero, not null.
     */
    private BigDecimal usePoint = BigDecimal.ZERO;
    private BigDecimal deductMoney = BigDecimal.ZERO;
    private BigDecimal maxUsePoint = BigDecimal.ZERO;
    private BigDecimal maxDeductMoney = BigDecimal.ZERO;
    /**
     * Starts as an empty list, so getBasketItems returns a list that can be added to directly;
     * setBasketItems keeps the caller's list itself.
     */
    private List<BasketItem> basketItems = new ArrayList<>();

    public BigDecimal getUsePoint() {
        return usePoint;
    }

    public void setUsePoint(BigDecimal usePoint) {
        this.usePoint = usePoint;
    }

    public BigDecimal getDeductMoney() {
        return deductMoney;
    }

    public void setDeductMoney(BigDecimal deductMoney) {
        this.deductMoney = deductMoney;
    }

    public BigDecimal getMaxUsePoint() {
        return maxUsePoint;
    }

    public void setMaxUsePoint(BigDecimal maxUsePoint) {
        this.maxUsePoint = maxUsePoint;
    }

    public BigDecimal getMaxDeductMoney() {
        return maxDeductMoney;
    }

    public void setMaxDeductMoney(BigDecimal maxDeductMoney) {
        this.maxDeductMoney = maxDeductMoney;
    }

    public List<BasketItem> getBasketItems() {
        return basketItems;
    }

    public void setBasketItems(List<BasketItem> basketItems) {
        this.basketItems = basketItems;
    }
}
