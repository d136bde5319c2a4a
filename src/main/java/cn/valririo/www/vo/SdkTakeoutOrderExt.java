/*
 * Carries extra data for one takeout order: an order number, an int state, a dirty flag, an order
 * state held as text and a SdkWaimaiTimes reference. Fields are read and written directly with no
 * checks.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkTakeoutOrderExt implements Serializable {
    private SdkWaimaiTimes waimaiTimes;
    private String orderNo;
    /**
     * state is an int and waimaiOrderState a String; the two are stored separately and nothing
     * keeps them in agreement.
     */
    private int state;
    private int isDirty;
    private String waimaiOrderState;

    public SdkWaimaiTimes getWaimaiTimes() {
        return waimaiTimes;
    }

    public void setWaimaiTimes(SdkWaimaiTimes waimaiTimes) {
        this.waimaiTimes = waimaiTimes;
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

    public int getIsDirty() {
        return isDirty;
    }

    public void setIsDirty(int isDirty) {
        this.isDirty = isDirty;
    }

    public String getWaimaiOrderState() {
        return waimaiOrderState;
    }

    public void setWaimaiOrderState(String waimaiOrderState) {
        this.waimaiOrderState = waimaiOrderState;
    }
}
