/*
 * Carries the keys of one online-paid bill: an int order type, the customer, ticket and order
 * uids, and an sn string. The numbers start at 0 and sn starts at null; nothing checks that the
 * uids agree with each other.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class OnlinePayBillInfo implements Serializable {
    private int orderType;
    private long customerUid;
    private long ticketUid;
    private long orderUid;

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public long getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public long getOrderUid() {
        return orderUid;
    }

    public void setOrderUid(long orderUid) {
        this.orderUid = orderUid;
    }

    /**
     * A normal field even though it sits after the methods; serialization includes it like the
     * rest.
     */
    private String sn;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
