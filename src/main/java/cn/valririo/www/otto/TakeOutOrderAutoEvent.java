/*
 * Reports one take-out order's auto-processing result to listeners, keyed by orderNo, with a state
 * code, message, logistics uid and platform.
 */
package cn.valririo.www.otto;

/**
 * The result of auto-processing one take-out order.
 */
public class TakeOutOrderAutoEvent {
    private String orderNo;
    private int state;
    private String msg;
    /**
     * A boxed Long that is null until set, so unboxing it to long while null throws
     * NullPointerException.
     */
    private Long logisticsOrderUid;
    private String platform;

    public TakeOutOrderAutoEvent() {
    }

    /**
     * Sets only orderNo and state, leaving msg, logisticsOrderUid and platform null. The no-arg
     * constructor also leaves state at 0.
     */
    public TakeOutOrderAutoEvent(String orderNo, int state) {
        this.orderNo = orderNo;
        this.state = state;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Long getLogisticsOrderUid() {
        return logisticsOrderUid;
    }

    public void setLogisticsOrderUid(Long logisticsOrderUid) {
        this.logisticsOrderUid = logisticsOrderUid;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
