/*
 * Record of an image for the printer: its name and file path, with an id, a user id, a uid and a
 * datetime string.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkPrinterImage implements Serializable {
    /**
     * Stored as given; nothing here checks that the path exists.
     */
    private String imagePath;
    private String imageName;
    private int id;
    private int userId;
    private long uid;
    private String datetime;

    /**
     * Leaves every field null or 0.
     */
    public SdkPrinterImage() {
    }

    /**
     * Fills all six fields. The argument order (id, userId, uid, imageName, imagePath, datetime)
     * differs from the field declaration order, so callers must pass the name before the path.
     */
    public SdkPrinterImage(int id, int userId, long uid, String imageName, String imagePath, String datetime) {
        this.id = id;
        this.userId = userId;
        this.uid = uid;
        this.imageName = imageName;
        this.imagePath = imagePath;
        this.datetime = datetime;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
}
