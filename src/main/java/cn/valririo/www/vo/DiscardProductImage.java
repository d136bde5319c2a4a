/*
 * One photo attached to a discard report: the local photo path, a remark and an image URL. The
 * two-argument constructor covers the path and remark.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class DiscardProductImage implements Serializable {
    private String imageUrl;
    private String remark;
    private String discardPhotoPath;

    public DiscardProductImage() {
    }

    /**
     * Only the path and remark are set here; imageUrl stays null until setImageUrl is called.
     */
    public DiscardProductImage(String discardPhotoPath, String remark) {
        this.discardPhotoPath = discardPhotoPath;
        this.remark = remark;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDiscardPhotoPath() {
        return discardPhotoPath;
    }

    public void setDiscardPhotoPath(String discardPhotoPath) {
        this.discardPhotoPath = discardPhotoPath;
    }
}
