/*
 * Holds a product's last buy price and its supplier as mutable fields, with no logic.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class SyncProductPrice extends Entity implements Serializable {
    private int userId;
    private long productUid;
    /**
     * lastBuyPrice is a BigDecimal that stays null until set.
     */
    private BigDecimal lastBuyPrice;
    private long supplierUid;
    /**
     * supplierName is stored beside supplierUid and is not looked up from it, so the two can
     * disagree if only one is updated.
     */
    private String supplierName;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getLastBuyPrice() {
        return lastBuyPrice;
    }

    public void setLastBuyPrice(BigDecimal lastBuyPrice) {
        this.lastBuyPrice = lastBuyPrice;
    }

    public long getSupplierUid() {
        return supplierUid;
    }

    public void setSupplierUid(long supplierUid) {
        this.supplierUid = supplierUid;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }
}
