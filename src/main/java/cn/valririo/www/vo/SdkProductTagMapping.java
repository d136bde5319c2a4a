/*
 * Links a product uid to a product tag uid for one user and keeps the creation time as a string.
 * Instances are built empty or through the all-field constructor.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkProductTagMapping implements Serializable {
    private long productTagUid;
    private long productUid;
    private int userId;
    private String createdDateTime;

    public SdkProductTagMapping() {
    }

    /**
     * productUid and productTagUid are adjacent long parameters, so swapping them compiles and
     * stores each id in the other's field.
     */
    public SdkProductTagMapping(int userId, long productUid, long productTagUid, String createdDateTime) {
        this.userId = userId;
        this.productUid = productUid;
        this.productTagUid = productTagUid;
        this.createdDateTime = createdDateTime;
    }

    public long getProductTagUid() {
        return productTagUid;
    }

    public void setProductTagUid(long productTagUid) {
        this.productTagUid = productTagUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }
}
