/*
 * Mutable serializable bean for a product deposit header that links customer, cashier, ticket and
 * its own uid, with a time, a remark and its item lines as SdkProductDepositItem objects.
 * Accessors store and return fields directly.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.List;

public class SdkProductDeposit implements Serializable {
    private long customerUid;
    /**
     * Kept as text with no format check.
     */
    private String depositTime;
    private String remark;
    /**
     * Starts null rather than empty; the setter keeps the caller's list and the getter returns
     * that same list, so adding items through it changes this deposit.
     */
    private List<SdkProductDepositItem> items;
    /**
     * The user ids are ints while the other ids are longs; all of them read 0 until set.
     */
    private int chargeUserId;
    private int customerUserId;
    private long cashierUid;
    private long uid;
    private long ticketUid;

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public String getDepositTime() {
        return depositTime;
    }

    public void setDepositTime(String depositTime) {
        this.depositTime = depositTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<SdkProductDepositItem> getItems() {
        return items;
    }

    public void setItems(List<SdkProductDepositItem> items) {
        this.items = items;
    }

    public int getChargeUserId() {
        return chargeUserId;
    }

    public void setChargeUserId(int chargeUserId) {
        this.chargeUserId = chargeUserId;
    }

    public int getCustomerUserId() {
        return customerUserId;
    }

    public void setCustomerUserId(int customerUserId) {
        this.customerUserId = customerUserId;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }
}
