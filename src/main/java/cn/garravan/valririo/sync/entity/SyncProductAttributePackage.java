/*
 * Holds an attribute package record as plain mutable fields with getters and setters. Most fields
 * are primitives that default to 0 or strings that default to null, while enjoyDiscount and userId
 * are boxed Integers that stay null until set.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncProductAttributePackage extends Entity implements Serializable {
    private long uid;
    private String packageDisplayName;
    private String packageName;
    private int packageType;
    /**
     * Because this is an Integer, unboxing getEnjoyDiscount() into an int throws
     * NullPointerException if it was never set; the same holds for userId.
     */
    private Integer enjoyDiscount;
    /**
     * sortValue is text, so when compared as a String, "10" orders before "9".
     */
    private String sortValue;
    private Integer userId;
    private String remark;
    /**
     * maxTastes takes any int, including 0 or negative values; no bound is checked.
     */
    private int maxTastes;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getPackageDisplayName() {
        return packageDisplayName;
    }

    public void setPackageDisplayName(String packageDisplayName) {
        this.packageDisplayName = packageDisplayName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getPackageType() {
        return packageType;
    }

    public void setPackageType(int packageType) {
        this.packageType = packageType;
    }

    public Integer getEnjoyDiscount() {
        return enjoyDiscount;
    }

    public void setEnjoyDiscount(Integer enjoyDiscount) {
        this.enjoyDiscount = enjoyDiscount;
    }

    public String getSortValue() {
        return sortValue;
    }

    public void setSortValue(String sortValue) {
        this.sortValue = sortValue;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getMaxTastes() {
        return maxTastes;
    }

    public void setMaxTastes(int maxTastes) {
        this.maxTastes = maxTastes;
    }
}
