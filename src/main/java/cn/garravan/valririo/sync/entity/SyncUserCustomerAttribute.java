/*
 * Describes one customer attribute setting for a user: key and value strings, required and
 * editable flags, a group code, and ids, with plain accessors.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncUserCustomerAttribute extends Entity implements Serializable {
    private String attributeKey;
    /**
     * isRequire, isEditable and groupType are shorts, so setter calls with int values need a cast,
     * such as setIsRequire((short) 1).
     */
    private short isRequire;
    /**
     * Free text with no check against attributeKey.
     */
    private String attributeValue;
    /**
     * uid is a long and userId an int; both read 0 until set.
     */
    private long uid;
    private int userId;
    private short isEditable;
    private short groupType;

    public String getAttributeKey() {
        return attributeKey;
    }

    public void setAttributeKey(String attributeKey) {
        this.attributeKey = attributeKey;
    }

    public short getIsRequire() {
        return isRequire;
    }

    public void setIsRequire(short isRequire) {
        this.isRequire = isRequire;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public short getIsEditable() {
        return isEditable;
    }

    public void setIsEditable(short isEditable) {
        this.isEditable = isEditable;
    }

    public short getGroupType() {
        return groupType;
    }

    public void setGroupType(short groupType) {
        this.groupType = groupType;
    }
}
