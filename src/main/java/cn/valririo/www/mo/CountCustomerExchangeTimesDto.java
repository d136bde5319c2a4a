/*
 * Serializable carrier of four exchange figures: quantity already exchanged, maximum quantity, a
 * customer's exchange quantity and a person-limit value. Nothing here compares them. All four
 * start null and each setter stores its argument unchanged.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class CountCustomerExchangeTimesDto implements Serializable {
    private BigDecimal exchangedQuantity;
    private BigDecimal maxQuantity;
    private BigDecimal customerExchangeQuantity;
    /**
     * Kept as a String, unlike the three BigDecimal quantities, so any numeric use needs parsing
     * by the caller.
     */
    private String exchangePersonLimit;

    public BigDecimal getExchangedQuantity() {
        return exchangedQuantity;
    }

    public void setExchangedQuantity(BigDecimal exchangedQuantity) {
        this.exchangedQuantity = exchangedQuantity;
    }

    public BigDecimal getMaxQuantity() {
        return maxQuantity;
    }

    public void setMaxQuantity(BigDecimal maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    public BigDecimal getCustomerExchangeQuantity() {
        return customerExchangeQuantity;
    }

    public void setCustomerExchangeQuantity(BigDecimal customerExchangeQuantity) {
        this.customerExchangeQuantity = customerExchangeQuantity;
    }

    public String getExchangePersonLimit() {
        return exchangePersonLimit;
    }

    public void setExchangePersonLimit(String exchangePersonLimit) {
        this.exchangePersonLimit = exchangePersonLimit;
    }
}
