/*
 * Describes a combo category for one user, with uid, name, enable value, display order and two
 * timestamps, each read and written through a plain accessor pair.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncPromotionComboCategory extends Entity implements Serializable {
    private int userId;
    private long uid;
    private String name;
    /**
     * enable and displayOrder are ints that start at 0 and accept any value.
     */
    private int enable;
    private int displayOrder;
    /**
     * Both timestamps are kept as raw Strings; nothing here parses or checks their format, so
     * comparing them as times is left to the caller.
     */
    private String createdDatetime;
    private String updatedDatetime;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }
}
