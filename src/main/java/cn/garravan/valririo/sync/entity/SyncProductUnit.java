/*
 * Serializable record of a product unit: name, uid, owner user id, enable value and sort position,
 * held in fields with plain accessors.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncProductUnit extends Entity implements Serializable {
    private String name;
    /**
     * uid and userId are primitives and default to 0 when unset, while enable and orderIndex are
     * Integer and default to null.
     */
    private long uid;
    private Integer enable;
    private int userId;
    private Integer orderIndex;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public Integer getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }
}
