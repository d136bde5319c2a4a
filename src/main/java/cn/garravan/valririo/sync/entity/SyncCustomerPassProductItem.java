/*
 * Holds one line of a customer's pass product: the product it covers, the owning pass records, and
 * the bought and remaining use counts. All fields are primitives, so every value reads 0 until set
 * and none can be null, unlike the Integer counts on the parent class.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncCustomerPassProductItem extends Entity implements Serializable {
    /**
     * buyAvailableTimes and availableTimes are independent ints; nothing here keeps the remaining
     * count at or below the bought count.
     */
    private int buyAvailableTimes;
    private int availableTimes;
    private int userId;
    private long uid;
    private long passProductUid;
    /**
     * Refers to its parent record by value only; no object reference to that record is held here.
     */
    private long customerPassProductUid;
    private long productUid;

    public int getBuyAvailableTimes() {
        return buyAvailableTimes;
    }

    public void setBuyAvailableTimes(int buyAvailableTimes) {
        this.buyAvailableTimes = buyAvailableTimes;
    }

    public int getAvailableTimes() {
        return availableTimes;
    }

    public void setAvailableTimes(int availableTimes) {
        this.availableTimes = availableTimes;
    }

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

    public long getPassProductUid() {
        return passProductUid;
    }

    public void setPassProductUid(long passProductUid) {
        this.passProductUid = passProductUid;
    }

    public long getCustomerPassProductUid() {
        return customerPassProductUid;
    }

    public void setCustomerPassProductUid(long customerPassProductUid) {
        this.customerPassProductUid = customerPassProductUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }
}
