/*
 * Summarises one dining-car order: money receivable and received, split into cash and online
 * payment, a gap, and the product lines in items. Each field is a plain bean property with no
 * derivation, so totals such as totalReceipts or gap hold whatever the caller or deserializer put
 * there.
 */
package cn.valririo.www.mo.diningCar;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class DiningCarOrder implements Serializable {
    private BigDecimal totalReceivable;
    private BigDecimal cashTotalAmount;
    private BigDecimal onlinePaymentTotalAmount;
    private BigDecimal totalReceipts;
    private BigDecimal gap;
    /**
     * The item list is kept by reference and is null when never set, so callers iterating it
     * should check first.
     */
    private List<DiningCarOrderItem> items;

    public BigDecimal getTotalReceivable() {
        return totalReceivable;
    }

    public void setTotalReceivable(BigDecimal totalReceivable) {
        this.totalReceivable = totalReceivable;
    }

    public BigDecimal getCashTotalAmount() {
        return cashTotalAmount;
    }

    public void setCashTotalAmount(BigDecimal cashTotalAmount) {
        this.cashTotalAmount = cashTotalAmount;
    }

    public BigDecimal getOnlinePaymentTotalAmount() {
        return onlinePaymentTotalAmount;
    }

    public void setOnlinePaymentTotalAmount(BigDecimal onlinePaymentTotalAmount) {
        this.onlinePaymentTotalAmount = onlinePaymentTotalAmount;
    }

    public BigDecimal getTotalReceipts() {
        return totalReceipts;
    }

    public void setTotalReceipts(BigDecimal totalReceipts) {
        this.totalReceipts = totalReceipts;
    }

    public BigDecimal getGap() {
        return gap;
    }

    public void setGap(BigDecimal gap) {
        this.gap = gap;
    }

    public List<DiningCarOrderItem> getItems() {
        return items;
    }

    public void setItems(List<DiningCarOrderItem> items) {
        this.items = items;
    }
}
