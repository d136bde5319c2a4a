/*
 * Describes one advertisement: a file URL, title, type and range codes, enable value, ordering
 * index, uid and user id, and a created, start and end time. Values pass through plain accessors
 * with no validation.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.util.Date;

public class SyncSecondScreenAD extends Entity implements Serializable {
    private String fileUrl;
    /**
     * adType, enabled, rangeType and orderIndex are ints defaulting to 0; no set of allowed values
     * is enforced here.
     */
    private int adType;
    private int enabled;
    private int rangeType;
    private long uid;
    private int userId;
    private String title;
    private int orderIndex;
    /**
     * The three Date fields store and return the very object the caller passed, and Date is
     * mutable, so changing a returned Date alters this entity's value.
     */
    private Date createdDateTime;
    /**
     * Nothing ties startDateTime to endDateTime; a start after the end, or a null bound, is stored
     * as given.
     */
    private Date startDateTime;
    private Date endDateTime;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public int getRangeType() {
        return rangeType;
    }

    public void setRangeType(int rangeType) {
        this.rangeType = rangeType;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public Date getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(Date createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public Date getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(Date startDateTime) {
        this.startDateTime = startDateTime;
    }

    public Date getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(Date endDateTime) {
        this.endDateTime = endDateTime;
    }
}
