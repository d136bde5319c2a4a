/*
 * Mutable serializable bean describing one coupon to create for a customer, tying customer, ticket
 * and promotion-coupon uids to a code, a send state and a send count; accessors read and write the
 * fields directly.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class SdkCreateCoupon implements Serializable {
    private long customerUid;
    private int sendState;
    private String code;
    private long ticketUid;
    private long promotionCouponUid;
    /**
     * A short holds at most 32767, so a larger count needs a cast by the caller, which wraps
     * instead of failing: (short) 32768 gives -32768.
     */
    private short sendCnt;

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public long getPromotionCouponUid() {
        return promotionCouponUid;
    }

    public void setPromotionCouponUid(long promotionCouponUid) {
        this.promotionCouponUid = promotionCouponUid;
    }

    public short getSendCnt() {
        return sendCnt;
    }

    public void setSendCnt(short sendCnt) {
        this.sendCnt = sendCnt;
    }
}
