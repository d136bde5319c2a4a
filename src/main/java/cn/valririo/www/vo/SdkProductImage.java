/*
 * Describes one product image: its uid, file path, cover and review flags, timestamps, and the
 * product it belongs to. The product is held twice, as an SdkProduct reference and as a separate
 * productUid. Three constructors set different subsets of fields; everything else is plain
 * accessors.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkProductImage implements Serializable {
    private String path;
    /**
     * Kept independently of productUid; nothing here keeps the two in step, so setting one does
     * not update the other.
     */
    private SdkProduct sdkProduct;
    /**
     * An int rather than a boolean, so nothing limits it to two values; isReview is the same.
     */
    private int isCover;
    private long uid;
    private String productName;
    private String barcode;
    private int isReview;
    /**
     * Timestamps are stored as strings with no format check or parsing.
     */
    private String createdDatetime;
    private String updatedDatetime;
    private long productUid;

    public SdkProductImage() {
    }

    /**
     * Sets every field except productUid, which stays 0 even when sdkProduct is given; call
     * setProductUid separately if that value is needed.
     */
    public SdkProductImage(long uid, SdkProduct sdkProduct, String productName, String barcode, String path, int isCover, int isReview, String createdDatetime, String updatedDatetime) {
        this.uid = uid;
        this.sdkProduct = sdkProduct;
        this.productName = productName;
        this.barcode = barcode;
        this.path = path;
        this.isCover = isCover;
        this.isReview = isReview;
        this.createdDatetime = createdDatetime;
        this.updatedDatetime = updatedDatetime;
    }

    /**
     * Sets only uid; path, flags and the product reference stay at their defaults of null or 0.
     */
    public SdkProductImage(long uid) {
        this.uid = uid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public int getIsCover() {
        return isCover;
    }

    public void setIsCover(int isCover) {
        this.isCover = isCover;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public int getIsReview() {
        return isReview;
    }

    public void setIsReview(int isReview) {
        this.isReview = isReview;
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

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }
}
