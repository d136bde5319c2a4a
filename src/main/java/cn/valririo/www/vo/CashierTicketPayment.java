/*
 * Totals one pay method's takings: the summed amount, the SdkCustomerPayMethod it belongs to, and
 * a count of payments.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class CashierTicketPayment implements Serializable {
    /**
     * Null until set; nothing here ties it to count or to the pay method.
     */
    private BigDecimal amount;
    private SdkCustomerPayMethod sdkCustomerPayMethod;
    /**
     * Number of payments taken with this pay method in the shift.
     */
    private int count;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public SdkCustomerPayMethod getSdkCustomerPayMethod() {
        return sdkCustomerPayMethod;
    }

    public void setSdkCustomerPayMethod(SdkCustomerPayMethod sdkCustomerPayMethod) {
        this.sdkCustomerPayMethod = sdkCustomerPayMethod;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
