/*
 * Carries the totals of a dining-car handover: amount receivable, online and cash takings, and a
 * gap, each a BigDecimal with a plain getter and setter.
 */
package cn.valririo.www.mo.diningCar;

import java.io.Serializable;
import java.math.BigDecimal;

public class DiningCarHandover implements Serializable {
    /**
     * All four amounts start as null, not zero, so callers must check them before doing
     * arithmetic.
     */
    private BigDecimal totalReceivable;
    private BigDecimal onlinePaymentTotalAmount;
    private BigDecimal cashTotalAmount;
    /**
     * The gap is stored as given; nothing here derives it from the other totals.
     */
    private BigDecimal gap;

    public BigDecimal getTotalReceivable() {
        return totalReceivable;
    }

    public void setTotalReceivable(BigDecimal totalReceivable) {
        this.totalReceivable = totalReceivable;
    }

    public BigDecimal getOnlinePaymentTotalAmount() {
        return onlinePaymentTotalAmount;
    }

    public void setOnlinePaymentTotalAmount(BigDecimal onlinePaymentTotalAmount) {
        this.onlinePaymentTotalAmount = onlinePaymentTotalAmount;
    }

    public BigDecimal getCashTotalAmount() {
        return cashTotalAmount;
    }

    public void setCashTotalAmount(BigDecimal cashTotalAmount) {
        this.cashTotalAmount = cashTotalAmount;
    }

    public BigDecimal getGap() {
        return gap;
    }

    public void setGap(BigDecimal gap) {
        this.gap = gap;
    }
}
