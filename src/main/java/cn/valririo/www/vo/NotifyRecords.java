/*
 * Holds one notification record as twelve plain get/set fields covering ids, message type and
 * content, flags, dates and device data. Nothing is validated or derived, and each setter stores
 * its argument as given.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class NotifyRecords implements Serializable {
    /**
     * The id, both user ids and clientType are longs that default to 0. An unset value therefore
     * reads as 0.
     */
    private long id;
    private int messageType;
    private long fromUserId;
    private long toUserId;
    /**
     * fetched, hasSubTable and isNotify are ints rather than booleans, so any int is accepted.
     * This class gives no meaning to particular values.
     */
    private int fetched;
    /**
     * Both dates are Strings, with no parsing or format check here.
     */
    private String fetchDate;
    private String insertDate;
    private String messageContent;
    private int hasSubTable;
    private long clientType;
    private int isNotify;
    private String deviceUid;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public long getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public long getToUserId() {
        return toUserId;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }

    public int getFetched() {
        return fetched;
    }

    public void setFetched(int fetched) {
        this.fetched = fetched;
    }

    public String getFetchDate() {
        return fetchDate;
    }

    public void setFetchDate(String fetchDate) {
        this.fetchDate = fetchDate;
    }

    public String getInsertDate() {
        return insertDate;
    }

    public void setInsertDate(String insertDate) {
        this.insertDate = insertDate;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public int getHasSubTable() {
        return hasSubTable;
    }

    public void setHasSubTable(int hasSubTable) {
        this.hasSubTable = hasSubTable;
    }

    public long getClientType() {
        return clientType;
    }

    public void setClientType(long clientType) {
        this.clientType = clientType;
    }

    public int getIsNotify() {
        return isNotify;
    }

    public void setIsNotify(int isNotify) {
        this.isNotify = isNotify;
    }

    public String getDeviceUid() {
        return deviceUid;
    }

    public void setDeviceUid(String deviceUid) {
        this.deviceUid = deviceUid;
    }
}
