/*
 * Carries two ints, a state and an isDirty value, through plain get/set fields. Both default to 0
 * and are not range-checked.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class OrderStateResult implements Serializable {
    private int state;
    private int isDirty;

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
}
