/*
 * Pairs an amount the cashier typed with the amount receivable, tagged by an int type whose values
 * the code does not define.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class CashierInputAmount implements Serializable {
    private int type;
    private BigDecimal inputAmount;
    private BigDecimal receivableAmount;

    public CashierInputAmount() {
    }

    /**
     * Stores both amounts as given; it does not compare them, compute change or reject null.
     */
    public CashierInputAmount(int type, BigDecimal inputAmount, BigDecimal receivableAmount) {
        this.type = type;
        this.inputAmount = inputAmount;
        this.receivableAmount = receivableAmount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public BigDecimal getInputAmount() {
        return inputAmount;
    }

    public void setInputAmount(BigDecimal inputAmount) {
        this.inputAmount = inputAmount;
    }

    public BigDecimal getReceivableAmount() {
        return receivableAmount;
    }

    public void setReceivableAmount(BigDecimal receivableAmount) {
        this.receivableAmount = receivableAmount;
    }
}
