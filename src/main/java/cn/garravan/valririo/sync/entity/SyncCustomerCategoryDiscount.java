/*
 * A serializable entity setting a discount for one customer category on one product category, each
 * named by uid, under a user id. Primitive fields read 0 until set; the discount reads null.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class SyncCustomerCategoryDiscount extends Entity implements Serializable {
    private int userId;
    private long uid;
    private long customerCategoryUid;
    /**
     * A user id of the product category's own, separate from userId; the two fields can hold
     * different values.
     */
    private int productCategoryUserId;
    private long productCategoryUid;
    /**
     * Null until set; its scale is whatever the sender gives, and nothing here bounds its range.
     */
    private BigDecimal discount;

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

    public long getCustomerCategoryUid() {
        return customerCategoryUid;
    }

    public void setCustomerCategoryUid(long customerCategoryUid) {
        this.customerCategoryUid = customerCategoryUid;
    }

    public int getProductCategoryUserId() {
        return productCategoryUserId;
    }

    public void setProductCategoryUserId(int productCategoryUserId) {
        this.productCategoryUserId = productCategoryUserId;
    }

    public long getProductCategoryUid() {
        return productCategoryUid;
    }

    public void setProductCategoryUid(long productCategoryUid) {
        this.productCategoryUid = productCategoryUid;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }
}
