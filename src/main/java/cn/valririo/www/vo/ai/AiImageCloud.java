/*
 * Holds one image record with every field as a String: image id, collecting user id, barcode,
 * created and updated date times, a feature value and a user id.
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;

public class AiImageCloud implements Serializable {
    private String imageId;
    /**
     * collectUserId and userId are separate fields, and both are Strings here, while AiUploadImage
     * and AiCalculateRods keep userId as an int.
     */
    private String collectUserId;
    private String barcode;
    private String createdDatetime;
    private String updatedDatetime;
    /**
     * feature is kept as a single String; any structure inside it is left to whoever reads it.
     */
    private String feature;
    private String userId;

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getCollectUserId() {
        return collectUserId;
    }

    public void setCollectUserId(String collectUserId) {
        this.collectUserId = collectUserId;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
