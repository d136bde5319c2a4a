/*
 * A payment method code with an amount. The code is a plain int, and the amount stays null until
 * set.
 */
package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class Paymethod implements Serializable {

    private int code;
    private BigDecimal amount;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
