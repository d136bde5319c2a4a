/*
 * Plain serializable data holder for a system broadcast record; every getter and setter reads or
 * writes its field with no checks or conversion.
 */
package cn.valririo.www.entity;

import java.io.Serializable;

/**
 * All fields are primitives or Strings, so the whole object serializes with Java's default
 * mechanism.
 */
public class SystemBroadcast implements Serializable {
    private long uid;
    private int userId;
    private int typeNumber;
    private String title;
    private String content;
    /**
     * createTime and updateTime are kept as text, and nothing in this class parses them.
     */
    private String createTime;
    private String updateTime;
    /**
     * getBroadcastingTtimes and setBroadcastingTtimes use the field name as spelled; renaming the
     * field alone would change its default serialized form without changing them.
     */
    private int broadcastingTtimes;
    private long broadcastDuration;
    private int status;
    /**
     * hasPlay is an int rather than a boolean, so any int value can be stored in it.
     */
    private int hasPlay;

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

    public int getTypeNumber() {
        return typeNumber;
    }

    public void setTypeNumber(int typeNumber) {
        this.typeNumber = typeNumber;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getBroadcastingTtimes() {
        return broadcastingTtimes;
    }

    public void setBroadcastingTtimes(int broadcastingTtimes) {
        this.broadcastingTtimes = broadcastingTtimes;
    }

    public long getBroadcastDuration() {
        return broadcastDuration;
    }

    public void setBroadcastDuration(long broadcastDuration) {
        this.broadcastDuration = broadcastDuration;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getHasPlay() {
        return hasPlay;
    }

    public void setHasPlay(int hasPlay) {
        this.hasPlay = hasPlay;
    }
}
