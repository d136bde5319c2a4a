/*
 * Holds one option of a product package as a mutable Serializable bean: ids and an order index as
 * primitives, two timestamps as strings, and the option's product both as a uid and as a nested
 * SdkProduct. Getters and setters read and store each field, and copy() returns a separate
 * instance built by DeepCopier.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkProductPackageOption implements Serializable {
    private int packageUserId;
    private long packageUid;
    private String optionName;
    private int orderIndex;
    /**
     * Kept alongside the nested optionProduct, and neither setter updates the other field, so
     * callers must set both for them to match.
     */
    private long optionProductUid;
    private String createdDatetime;
    private String updatedDatetime;
    private SdkProduct optionProduct;

    public int getPackageUserId() {
        return packageUserId;
    }

    public void setPackageUserId(int packageUserId) {
        this.packageUserId = packageUserId;
    }

    public long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }

    public String getOptionName() {
        return optionName;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public long getOptionProductUid() {
        return optionProductUid;
    }

    public void setOptionProductUid(long optionProductUid) {
        this.optionProductUid = optionProductUid;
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

    public SdkProduct getOptionProduct() {
        return optionProduct;
    }

    public void setOptionProduct(SdkProduct optionProduct) {
        this.optionProduct = optionProduct;
    }
    /**
     * Passes this instance, including the nested optionProduct, to DeepCopier.copy and returns the
     * result typed as this class.
     */
    public SdkProductPackageOption copy() {
        return DeepCopier.copy(this);
    }
}
