/*
 * Groups the pictures of one barcode: the barcode, its SdkProduct, a list of AiPictureDetail
 * entries and a long update time.
 */
package cn.valririo.www.vo.ai;

import cn.valririo.www.mo.AiPictureDetail;
import cn.valririo.www.vo.SdkProduct;
import java.io.Serializable;
import java.util.List;

public class AiPictures implements Serializable {
    private String barcode;
    private SdkProduct sdkProduct;
    private List<AiPictureDetail> pictures;
    private long updateTime;

    /**
     * Leaves the references null and updateTime 0 until the setters fill them.
     */
    public AiPictures() {
    }

    /**
     * Arguments come in the order barcode, pictures, sdkProduct, updateTime, not in field order;
     * each is stored as given, the list included, without copying.
     */
    public AiPictures(String barcode, List<AiPictureDetail> pictures, SdkProduct sdkProduct, long updateTime) {
        this.barcode = barcode;
        this.pictures = pictures;
        this.sdkProduct = sdkProduct;
        this.updateTime = updateTime;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public List<AiPictureDetail> getPictures() {
        return pictures;
    }

    public void setPictures(List<AiPictureDetail> pictures) {
        this.pictures = pictures;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
