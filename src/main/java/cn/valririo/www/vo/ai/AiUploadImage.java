/*
 * Describes one uploaded image file: its name and save path, a long uid, an int user id, an upload
 * count and a date time held as text.
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;

public class AiUploadImage implements Serializable {
    private String fileName;
    private String savePath;
    private long uid;
    private int userId;
    private int uploadCount;
    /**
     * datetime is an unparsed String, spelled differently from dateTime in AiFreshLog and
     * AiOperateLog.
     */
    private String datetime;

    /**
     * Leaves the strings null and the numbers 0 until the setters run.
     */
    public AiUploadImage() {
    }

    /**
     * Arguments run uid, userId, fileName, savePath, uploadCount, datetime, unlike field order;
     * fileName and savePath are both Strings, so swapping them still compiles.
     */
    public AiUploadImage(long uid, int userId, String fileName, String savePath, int uploadCount, String datetime) {
        this.uid = uid;
        this.userId = userId;
        this.fileName = fileName;
        this.savePath = savePath;
        this.uploadCount = uploadCount;
        this.datetime = datetime;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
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

    public int getUploadCount() {
        return uploadCount;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
}
