/*
 * Holds one notification: title and message text, created and end times as strings, a print-notify
 * flag, a status code, and both a long id and a long uid. Accessors only read and assign; nothing
 * here compares the times or interprets the status.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncNotification extends Entity implements Serializable {
    private int userId;
    private long uid;
    private String title;
    private String message;
    /**
     * Times are kept as String, so no format is enforced, and comparing them as text gives time
     * order only when every value uses the same fixed-width format.
     */
    private String createdDatetime;
    private String endDatetime;
    /**
     * clientPrintNotify and status are short, so callers pass casts such as (short) 0.
     */
    private short clientPrintNotify;
    private long id;
    private short status;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getEndDatetime() {
        return endDatetime;
    }

    public void setEndDatetime(String endDatetime) {
        this.endDatetime = endDatetime;
    }

    public short getClientPrintNotify() {
        return clientPrintNotify;
    }

    public void setClientPrintNotify(short clientPrintNotify) {
        this.clientPrintNotify = clientPrintNotify;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public short getStatus() {
        return status;
    }

    public void setStatus(short status) {
        this.status = status;
    }
}
