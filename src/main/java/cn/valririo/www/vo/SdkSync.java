/*
 * Describes one sync message between users: a type number, the sending and receiving SdkUser, a
 * JSON payload string, a stock-flow id, sent and confirmed flags, numeric user ids, a key and a
 * sync id. The constructors fill different subsets of fields and leave the rest at 0 or null, and
 * every accessor is a plain field read or write. Copies are made with clone, which uses
 * Object.clone and so shares referenced objects between original and copy.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkSync implements Serializable, Cloneable {
    private int syncTypeNumber;
    private String datetime;
    private SdkUser fromSdkUser;
    private String remarks;
    private long uid;
    private long stockFlowId;
    private int hasSent;
    private int confirmed;
    /**
     * The payload is held as raw text; nothing here parses or checks it as JSON.
     */
    private String json;
    private SdkUser toSdkUser;
    /**
     * id and uid are separate numbers with no link enforced between them.
     */
    private long id;
    /**
     * The three user ids use different types: toUserId is int, userId is a nullable Integer and
     * fromUserId is long; none is kept in step with the SdkUser fields.
     */
    private int toUserId;
    private Integer userId;
    private long fromUserId;
    private String key;
    private String syncId;

    public SdkSync() {
    }

    /**
     * Sets only syncId; every other field keeps its default.
     */
    public SdkSync(String syncId) {
        this.syncId = syncId;
    }

    /**
     * Fills eleven fields; toUserId, userId, fromUserId, key and syncId stay at 0 or null.
     */
    public SdkSync(long id, long uid, long stockFlowId, SdkUser fromSdkUser, SdkUser toSdkUser, int syncTypeNumber, String json, String remarks, String datetime, int confirmed, int hasSent) {
        this.id = id;
        this.uid = uid;
        this.stockFlowId = stockFlowId;
        this.fromSdkUser = fromSdkUser;
        this.toSdkUser = toSdkUser;
        this.syncTypeNumber = syncTypeNumber;
        this.json = json;
        this.remarks = remarks;
        this.datetime = datetime;
        this.confirmed = confirmed;
        this.hasSent = hasSent;
    }

    public int getSyncTypeNumber() {
        return syncTypeNumber;
    }

    public void setSyncTypeNumber(int syncTypeNumber) {
        this.syncTypeNumber = syncTypeNumber;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public SdkUser getFromSdkUser() {
        return fromSdkUser;
    }

    public void setFromSdkUser(SdkUser fromSdkUser) {
        this.fromSdkUser = fromSdkUser;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getStockFlowId() {
        return stockFlowId;
    }

    public void setStockFlowId(long stockFlowId) {
        this.stockFlowId = stockFlowId;
    }

    public int getHasSent() {
        return hasSent;
    }

    public void setHasSent(int hasSent) {
        this.hasSent = hasSent;
    }

    public int getConfirmed() {
        return confirmed;
    }

    public void setConfirmed(int confirmed) {
        this.confirmed = confirmed;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public SdkUser getToSdkUser() {
        return toSdkUser;
    }

    public void setToSdkUser(SdkUser toSdkUser) {
        this.toSdkUser = toSdkUser;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getToUserId() {
        return toUserId;
    }

    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public long getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSyncId() {
        return syncId;
    }

    public void setSyncId(String syncId) {
        this.syncId = syncId;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
