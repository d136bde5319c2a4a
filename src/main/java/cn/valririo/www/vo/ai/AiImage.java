/*
 * Links an image id to a barcode with a long update time.
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;

public class AiImage implements Serializable {
    private String imageId;
    private String barcode;
    private long updateTime;

    /**
     * Leaves imageId and barcode null and updateTime 0.
     */
    public AiImage() {
    }

    /**
     * Parameter order is barcode, then imageId, which differs from field order, so swapping the
     * two String arguments still compiles.
     */
    public AiImage(String barcode, String imageId, long updateTime) {
        this.barcode = barcode;
        this.imageId = imageId;
        this.updateTime = updateTime;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
