/*
 * Carries one product batch as mutable fields: identifiers, three BigDecimal quantities, three
 * java.util.Date values and int flags. Getters return the stored objects and setters keep the
 * references they are given, so nothing is copied or validated. No method relates the quantity
 * fields to each other.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class SyncProductBatch extends Entity implements Serializable {
    private String batchNo;
    private long productUid;
    /**
     * currentStock, stock and defectiveQuantity are set independently and nothing here keeps them
     * consistent, so a caller that updates one must update the others itself.
     */
    private BigDecimal currentStock;
    /**
     * Date is mutable and the getter hands out the stored instance, so calling setTime on the
     * result also changes this batch's expiryDate; the same applies to productionDate and
     * datetime.
     */
    private Date expiryDate;
    private Date productionDate;
    private long uid;
    private int userId;
    /**
     * stockFlowItemId is an int while the other references are longs, so it cannot hold values
     * above 2147483647.
     */
    private int stockFlowItemId;
    private long supplierUid;
    private String remarks;
    private Date datetime;
    private int addType;
    /**
     * enabled and addType accept any int; no set of allowed values is enforced.
     */
    private int enabled;
    /**
     * BigDecimal equals is scale-sensitive: 1.0 and 1.00 are unequal under equals but give 0 under
     * compareTo, so use compareTo when comparing quantities.
     */
    private BigDecimal defectiveQuantity;
    private BigDecimal stock;

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getCurrentStock() {
        return currentStock;
    }

    public void setCurrentStock(BigDecimal currentStock) {
        this.currentStock = currentStock;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    public Date getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(Date productionDate) {
        this.productionDate = productionDate;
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

    public int getStockFlowItemId() {
        return stockFlowItemId;
    }

    public void setStockFlowItemId(int stockFlowItemId) {
        this.stockFlowItemId = stockFlowItemId;
    }

    public long getSupplierUid() {
        return supplierUid;
    }

    public void setSupplierUid(long supplierUid) {
        this.supplierUid = supplierUid;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public Date getDatetime() {
        return datetime;
    }

    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }

    public int getAddType() {
        return addType;
    }

    public void setAddType(int addType) {
        this.addType = addType;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public BigDecimal getDefectiveQuantity() {
        return defectiveQuantity;
    }

    public void setDefectiveQuantity(BigDecimal defectiveQuantity) {
        this.defectiveQuantity = defectiveQuantity;
    }

    public BigDecimal getStock() {
        return stock;
    }

    public void setStock(BigDecimal stock) {
        this.stock = stock;
    }
}
