/*
 * Plain data holder for one ticket tag group in the sync data. It holds the group's uid, user id,
 * name, required value, group type and order index. Accessors only read or write their fields.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncUserTicketTagGroup extends Entity implements Serializable {
    private long uid;
    /**
     * The flags and index are shorts, so callers passing int values must cast. A cast wraps
     * anything outside -32768 to 32767; for example, 40000 becomes -25536.
     */
    private short isRequired;
    private int userId;
    private String name;
    private short groupType;
    private short orderIndex;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public short getIsRequired() {
        return isRequired;
    }

    public void setIsRequired(short isRequired) {
        this.isRequired = isRequired;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public short getGroupType() {
        return groupType;
    }

    public void setGroupType(short groupType) {
        this.groupType = groupType;
    }

    public short getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(short orderIndex) {
        this.orderIndex = orderIndex;
    }
}
