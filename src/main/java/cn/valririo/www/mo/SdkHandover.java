/*
 * Mutable serializable bean for one cashier handover: start and end times as text, the cashier
 * uid, a CashierData object, a revolving amount, an id and a status. Accessors store and return
 * fields directly.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkHandover implements Serializable {
    private String endDatetime;
    /**
     * Held by reference; the getter returns the same CashierData object that was set, so changes
     * made to that object are seen through this handover.
     */
    private CashierData cashierData;
    private long cashierUid;
    private BigDecimal revolvingAmount;
    private String startDatetime;
    private long id;

    public String getEndDatetime() {
        return endDatetime;
    }

    public void setEndDatetime(String endDatetime) {
        this.endDatetime = endDatetime;
    }

    public CashierData getCashierData() {
        return cashierData;
    }

    public void setCashierData(CashierData cashierData) {
        this.cashierData = cashierData;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public BigDecimal getRevolvingAmount() {
        return revolvingAmount;
    }

    public void setRevolvingAmount(BigDecimal revolvingAmount) {
        this.revolvingAmount = revolvingAmount;
    }

    public String getStartDatetime() {
        return startDatetime;
    }

    public void setStartDatetime(String startDatetime) {
        this.startDatetime = startDatetime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Declared after the other accessors but is an ordinary instance field like the rest, so it
     * reads 0 until set.
     */
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
