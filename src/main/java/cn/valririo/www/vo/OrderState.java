/*
 * Groups a list of int order states under a display name, together with an order count, a batch
 * name, a second state list and one more string, all in plain get/set fields.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class OrderState implements Serializable {
    private int orderNum;
    private List<Integer> orderState;
    private String name;
    private String batchName;
    private List<Integer> acceptState;
    private String stayReceiveString;

    /**
     * Leaves both lists and all strings null, with orderNum at 0.
     */
    public OrderState() {
    }

    /** A group of order states shown under one name, e.g. 待受理 for states 0 and 1. */
    public OrderState(List<Integer> orderState, String name) {
        // Stores the caller's list reference rather than a copy, so later changes to that list
        // change this group too. A null or empty list is accepted without checks, and acceptState
        // stays null.
        this.orderState = orderState;
        this.name = name;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public List<Integer> getOrderState() {
        return orderState;
    }

    public void setOrderState(List<Integer> orderState) {
        this.orderState = orderState;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBatchName() {
        return batchName;
    }

    public void setBatchName(String batchName) {
        this.batchName = batchName;
    }

    public List<Integer> getAcceptState() {
        return acceptState;
    }

    public void setAcceptState(List<Integer> acceptState) {
        this.acceptState = acceptState;
    }

    public String getStayReceiveString() {
        return stayReceiveString;
    }

    public void setStayReceiveString(String stayReceiveString) {
        this.stayReceiveString = stayReceiveString;
    }
}
