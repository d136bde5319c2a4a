/*
 * Describes a product tag group with a user id, uid, name, a short group type, a short order index
 * and a boolean selection flag, each behind a plain accessor.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkProductTagGroup implements Serializable {
    private int userId;
    private long uid;
    private String name;
    private short groupType;
    private short orderIndex;
    private boolean isSelect;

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

    public short getGroupType() {
        return groupType;
    }

    public void setGroupType(short groupType) {
        this.groupType = groupType;
    }

    public short getOrderIndex() {
        return orderIndex;
    }

    /**
     * Takes a short, so an int value needs a cast, as in setOrderIndex((short) 3).
     */
    public void setOrderIndex(short orderIndex) {
        this.orderIndex = orderIndex;
    }

    /**
     * Because the getter is named getIsSelect, JavaBeans introspection reports the property as
     * isSelect, not select.
     */
    public boolean getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
