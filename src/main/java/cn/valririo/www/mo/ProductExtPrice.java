/*
 * Carries four original-price amounts for a product as plain BigDecimal properties, each set and
 * read on its own through its getter and setter. No method derives one amount from another, so
 * callers keep the with-tax, without-tax and tax totals consistent themselves.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductExtPrice implements Serializable {
    /**
     * Each amount is null until its setter runs, and each getter returns the same reference that
     * was stored.
     */
    private BigDecimal totalOriginalTaxPrice;
    private BigDecimal originalSellPrice;
    private BigDecimal totalOriginalPriceWithTax;
    private BigDecimal totalOriginalPriceWithoutTax;

    public BigDecimal getTotalOriginalTaxPrice() {
        return totalOriginalTaxPrice;
    }

    public void setTotalOriginalTaxPrice(BigDecimal totalOriginalTaxPrice) {
        this.totalOriginalTaxPrice = totalOriginalTaxPrice;
    }

    public BigDecimal getOriginalSellPrice() {
        return originalSellPrice;
    }

    public void setOriginalSellPrice(BigDecimal originalSellPrice) {
        this.originalSellPrice = originalSellPrice;
    }

    public BigDecimal getTotalOriginalPriceWithTax() {
        return totalOriginalPriceWithTax;
    }

    public void setTotalOriginalPriceWithTax(BigDecimal totalOriginalPriceWithTax) {
        this.totalOriginalPriceWithTax = totalOriginalPriceWithTax;
    }

    public BigDecimal getTotalOriginalPriceWithoutTax() {
        return totalOriginalPriceWithoutTax;
    }

    public void setTotalOriginalPriceWithoutTax(BigDecimal totalOriginalPriceWithoutTax) {
        this.totalOriginalPriceWithoutTax = totalOriginalPriceWithoutTax;
    }
}
