/*
 * Holds one item of a pass product: the product uid, the number of times included, the owning pass
 * product uid, the item's uid and owner, and created and updated times as text.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncPassProductItem extends Entity implements Serializable {
    private long productUid;
    /**
     * A plain int count with no bounds check; 0 is both the unset value and a valid count.
     */
    private int times;
    private long uid;
    private int userId;
    private long passProductUid;
    /**
     * Times are kept as String and never parsed here, while the customer pass product class uses
     * Date and Timestamp.
     */
    private String createdDatetime;
    private String updatedDatetime;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getPassProductUid() {
        return passProductUid;
    }

    public void setPassProductUid(long passProductUid) {
        this.passProductUid = passProductUid;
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
}
