/*
 * Holds one reason entry: its text, its ids, an enable value, a type and the time of its last
 * update kept as text, with plain getters and setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkUserOperationReason implements Serializable {
    private String detail;
    /**
     * id and uid are both long and independent of each other.
     */
    private long id;
    private int userId;
    private long uid;
    /**
     * enable and type are plain ints, 0 until set; this class gives no meaning to their values.
     */
    private int enable;
    private int type;
    /**
     * Kept as text and not parsed here.
     */
    private String updateDatetime;

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUpdateDatetime() {
        return updateDatetime;
    }

    public void setUpdateDatetime(String updateDatetime) {
        this.updateDatetime = updateDatetime;
    }
}
