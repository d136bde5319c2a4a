/*
 * Holds one customer tag: its uid, display name, the uid of its tag group, the owner user id and a
 * sort position.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncCustomerTag extends Entity implements Serializable {
    private long uid;
    private String name;
    /**
     * Refers to a tag group by its uid value only; no group object is held.
     */
    private long groupUid;
    private int userId;
    /**
     * An int here, whereas the tag group's own orderIndex is a short.
     */
    private int orderIndex;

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

    public long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(long groupUid) {
        this.groupUid = groupUid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }
}
