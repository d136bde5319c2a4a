/*
 * Describes a product tag by its uid, its group's uid, a name, a user id and an order index, and
 * offers an empty constructor plus one that fills every field.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkProductTag implements Serializable {
    private long uid;
    private long groupUid;
    private String name;
    private int userId;
    private int orderIndex;

    public SdkProductTag() {
    }

    /**
     * The parameter order differs from the field order. uid and groupUid are both long and come
     * second and last, so passing them swapped compiles without error.
     */
    public SdkProductTag(int userId, long uid, String name, int orderIndex, long groupUid) {
        this.userId = userId;
        this.uid = uid;
        this.name = name;
        this.orderIndex = orderIndex;
        this.groupUid = groupUid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(long groupUid) {
        this.groupUid = groupUid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
