/*
 * Holds one price record as mutable fields: a BigDecimal price with baseQuantity and minQuantity,
 * identifiers for product, category and customer, and an int salable flag. It keeps both an int id
 * and a long uid.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class SyncProductCustomerPrice extends Entity implements Serializable {
    /**
     * price, baseQuantity and minQuantity start as null; nothing checks that they are positive or
     * that minQuantity relates to baseQuantity.
     */
    private BigDecimal price;
    private long productUid;
    private BigDecimal baseQuantity;
    private BigDecimal minQuantity;
    private int id;
    private long uid;
    private int userId;
    /**
     * customerUserId is an int and customerUid a long; both are set independently, and nothing
     * here ties one to the other.
     */
    private int customerUserId;
    /**
     * categoryUid and productUid are both stored, and the class itself never prefers one over the
     * other.
     */
    private long categoryUid;
    private long customerUid;
    /**
     * salable accepts any int with no range check.
     */
    private int salable;

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getBaseQuantity() {
        return baseQuantity;
    }

    public void setBaseQuantity(BigDecimal baseQuantity) {
        this.baseQuantity = baseQuantity;
    }

    public BigDecimal getMinQuantity() {
        return minQuantity;
    }

    public void setMinQuantity(BigDecimal minQuantity) {
        this.minQuantity = minQuantity;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public int getCustomerUserId() {
        return customerUserId;
    }

    public void setCustomerUserId(int customerUserId) {
        this.customerUserId = customerUserId;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public int getSalable() {
        return salable;
    }

    public void setSalable(int salable) {
        this.salable = salable;
    }
}
