/*
 * Pairs an int index with an int colorRes in a serializable bean; both read 0 until their setters
 * run.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class SupplierColor implements Serializable {
    private int index;
    private int colorRes;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getColorRes() {
        return colorRes;
    }

    public void setColorRes(int colorRes) {
        this.colorRes = colorRes;
    }
}
