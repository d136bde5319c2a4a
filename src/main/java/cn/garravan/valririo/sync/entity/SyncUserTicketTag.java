/*
 * Plain data holder for one ticket tag in the sync data. It holds the tag's uid, the group uid,
 * the user id, a name, an enable value and a timestamp. Accessors only read or write their fields.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.util.Date;

public class SyncUserTicketTag extends Entity implements Serializable {
    /**
     * Boxed Long, so a tag can have a null group, while the primitive uid defaults to 0.
     */
    private Long groupUid;
    private int userId;
    private long uid;
    private String name;
    private int enable;
    private Date datetime;

    public Long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(Long groupUid) {
        this.groupUid = groupUid;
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

    public Date getDatetime() {
        return datetime;
    }

    /**
     * The Date is stored by reference; changing it afterwards also changes this tag's value.
     */
    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }
}
