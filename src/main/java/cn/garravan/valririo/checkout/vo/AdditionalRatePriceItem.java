/*
 * A serializable pair of a name and a BigDecimal rate, with no checks on either and no logic
 * beyond getters and setters.
 */
package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class AdditionalRatePriceItem implements Serializable {

    private String name;
    private BigDecimal rate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getRate() {
        return rate;
    }

    public void setRate(BigDecimal rate) {
        this.rate = rate;
    }
}
