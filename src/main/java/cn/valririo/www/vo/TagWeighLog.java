/*
 * Captures one weighing or tag operation as a flat record: the operation type, device and cashier,
 * the product with its barcode, category and unit, the quantity and total amount, a remark,
 * operation and update times, and upload bookkeeping in sentState and uploadCount. Each referenced
 * entity is stored both as a uid and as a name, so the record carries display text next to each
 * identifier. All members are plain getters and setters with no checks or derived values.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class TagWeighLog implements Serializable {
    private long uid;
    /**
     * operateType and sentState are ints without constants here; the callers define their values.
     */
    private int operateType;
    private String deviceName;
    /**
     * Each uid here and below is a primitive long, so an unset one reads as 0, while the matching
     * name strings read as null.
     */
    private long cashierUid;
    private String cashierName;
    private long productUid;
    private String productName;
    private String productBarcode;
    private long categoryUid;
    private String categoryName;
    private long unitUid;
    private String unitName;
    /**
     * Quantity and total are BigDecimal and null until set; nothing links totalAmount to quantity,
     * so neither setter recomputes the other.
     */
    private BigDecimal quantity;
    private BigDecimal totalAmount;
    private String remark;
    /**
     * Operation and update times are strings in whatever format the caller writes.
     */
    private String operateDateTime;
    private String updateDateTime;
    private int sentState;
    /**
     * A plain counter with no increment method; callers read it, add to it and set it back
     * themselves.
     */
    private int uploadCount;
    /**
     * Kept as a string, unlike the numeric uids.
     */
    private String weightSn;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public String getCashierName() {
        return cashierName;
    }

    public void setCashierName(String cashierName) {
        this.cashierName = cashierName;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public long getUnitUid() {
        return unitUid;
    }

    public void setUnitUid(long unitUid) {
        this.unitUid = unitUid;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOperateDateTime() {
        return operateDateTime;
    }

    public void setOperateDateTime(String operateDateTime) {
        this.operateDateTime = operateDateTime;
    }

    public String getUpdateDateTime() {
        return updateDateTime;
    }

    public void setUpdateDateTime(String updateDateTime) {
        this.updateDateTime = updateDateTime;
    }

    public int getSentState() {
        return sentState;
    }

    public void setSentState(int sentState) {
        this.sentState = sentState;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }

    public String getWeightSn() {
        return weightSn;
    }

    public void setWeightSn(String weightSn) {
        this.weightSn = weightSn;
    }
}
