/*
 * Holds one group record as mutable fields: a long uid, an int type, a group name with its pinyin
 * string, and an int orderNumber. Values pass through the getters and setters unchanged.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncProductColorSizeGroup extends Entity implements Serializable {
    private long uid;
    private int type;
    private String groupName;
    private String pinyin;
    /**
     * orderNumber is an int, so numeric comparison puts 10 after 9; it reads 0 when never set.
     */
    private int orderNumber;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }
}
