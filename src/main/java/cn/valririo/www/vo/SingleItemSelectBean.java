/*
 * Holds one selectable entry, built either from a resource id with text or from a reason alone.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SingleItemSelectBean implements Serializable {
    private int resId;
    private String text;
    private String reason;

    public SingleItemSelectBean() {
    }

    /**
     * Leaves reason null; suits entries shown by resource and text.
     */
    public SingleItemSelectBean(int resId, String text) {
        this.resId = resId;
        this.text = text;
    }

    /**
     * Leaves resId at 0 and text null.
     */
    public SingleItemSelectBean(String reason) {
        this.reason = reason;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
