/*
 * A log record: a message with a level, optional extra data, a time string, an id and an upload
 * count.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkLog implements Serializable {
    private String time;
    private String logData;
    /**
     * Starts at 0 and changes only through setUploadCount; nothing here increments it.
     */
    private int uploadCount;
    private int level;
    private long id;
    private String msg;

    public SdkLog() {
    }

    /**
     * Sets only the message and level; id, time, logData and uploadCount stay 0 or null until a
     * caller sets them.
     */
    public SdkLog(String msg, int level) {
        this.msg = msg;
        this.level = level;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLogData() {
        return logData;
    }

    public void setLogData(String logData) {
        this.logData = logData;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
