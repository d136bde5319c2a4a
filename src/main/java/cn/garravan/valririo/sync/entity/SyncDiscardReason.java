/*
 * Holds one discard reason: its text detail, uid, owner user id and an int enable flag, each
 * stored and returned as is.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncDiscardReason extends Entity implements Serializable {
    private String detail;
    private long uid;
    /**
     * An int here, while other classes in this package hold enable as a short.
     */
    private int enable;
    private int userId;

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
