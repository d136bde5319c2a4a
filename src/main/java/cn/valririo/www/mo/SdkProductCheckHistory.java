/*
 * Mutable serializable bean recording a check state for one category uid at a datetime kept as
 * text; the state is a bare int and reads 0 until set.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class SdkProductCheckHistory implements Serializable {
    private long categoryUid;
    private int state;
    private String datetime;

    public long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
}
