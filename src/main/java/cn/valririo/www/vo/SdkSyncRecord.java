/*
 * Stores one sync record: a key, id, uid, source and target user ids, a numeric state and two date
 * strings. Accessors only read and write fields, so state values and date formats are not checked.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkSyncRecord implements Serializable {
    private String key;
    private long id;
    private long uid;
    /**
     * Both user ids are long here, while SdkSync keeps toUserId as int, so moving a value from
     * this record into SdkSync needs a cast that keeps only the low 32 bits.
     */
    private long toUserId;
    private long userId;
    private int state;
    private String datetime;
    private String createDate;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getToUserId() {
        return toUserId;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
