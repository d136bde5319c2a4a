/*
 * Holds one tag group: uid, name, a required flag, a group type code, the owner user id and a sort
 * position, each with a direct getter and setter.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncCustomerTagGroup extends Entity implements Serializable {
    private long uid;
    /**
     * May be null; no length or emptiness check is made.
     */
    private String name;
    /**
     * isRequired, groupType and orderIndex are short, so callers pass a cast such as (short) 1,
     * and an int outside -32768..32767 wraps.
     */
    private short isRequired;
    private short groupType;
    private int userId;
    private short orderIndex;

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

    public short getIsRequired() {
        return isRequired;
    }

    public void setIsRequired(short isRequired) {
        this.isRequired = isRequired;
    }

    public short getGroupType() {
        return groupType;
    }

    public void setGroupType(short groupType) {
        this.groupType = groupType;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public short getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(short orderIndex) {
        this.orderIndex = orderIndex;
    }
}
