/*
 * Holds one package record as mutable fields: ids, a name, int settings and two timestamp strings,
 * all passed through the getters and setters unchanged.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncProductPackage extends Entity implements Serializable {
    private int userId;
    private long uid;
    private String name;
    private int enable;
    /**
     * Bean introspection derives property names from the accessors, so these appear as
     * createdDateTime and updatedDatetime, with Time capitalized differently; any mapping by name
     * must match each one exactly.
     */
    private String createdDateTime;
    private String updatedDatetime;
    private int packageType;
    /**
     * bindProductNum is an int count stored as given; nothing here checks it against a list of
     * products or rejects negatives.
     */
    private int bindProductNum;
    /**
     * fixedCharge is an int, so it holds no fractional part, and a value like 9.5 cannot be
     * stored.
     */
    private int fixedCharge;
    /**
     * modeWay is free text, with no fixed set of values enforced here.
     */
    private String modeWay;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }

    public int getPackageType() {
        return packageType;
    }

    public void setPackageType(int packageType) {
        this.packageType = packageType;
    }

    public int getBindProductNum() {
        return bindProductNum;
    }

    public void setBindProductNum(int bindProductNum) {
        this.bindProductNum = bindProductNum;
    }

    public int getFixedCharge() {
        return fixedCharge;
    }

    public void setFixedCharge(int fixedCharge) {
        this.fixedCharge = fixedCharge;
    }

    public String getModeWay() {
        return modeWay;
    }

    public void setModeWay(String modeWay) {
        this.modeWay = modeWay;
    }
}
