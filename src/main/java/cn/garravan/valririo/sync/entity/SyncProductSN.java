/*
 * Holds an sn string together with its product, user, state and two timestamp strings as mutable
 * fields. Every field is a reference type, so a new instance has all six set to null.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncProductSN extends Entity implements Serializable {
    private String sn;
    private Long productUid;
    private Integer userId;
    /**
     * Unboxing getState(), getUserId() or getProductUid() into a primitive throws
     * NullPointerException while the value is still null.
     */
    private Integer state;
    /**
     * Timestamps are kept as unparsed strings.
     */
    private String createDateTime;
    private String sysUpdateTime;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(String createDateTime) {
        this.createDateTime = createDateTime;
    }

    public String getSysUpdateTime() {
        return sysUpdateTime;
    }

    public void setSysUpdateTime(String sysUpdateTime) {
        this.sysUpdateTime = sysUpdateTime;
    }
}
