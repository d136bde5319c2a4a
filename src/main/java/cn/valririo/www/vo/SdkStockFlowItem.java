/*
 * Carries one product line of a stock flow: product identity (uid, name, barcode, category,
 * supplier, unit name), a stock change amount, several prices and two date strings. Accessors are
 * plain field reads and writes, so the object applies no rounding, sign or range rule to any
 * amount; a negative or null BigDecimal is stored as given. Money and quantity fields are
 * BigDecimal, so values keep their exact decimal scale rather than passing through binary floating
 * point.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkStockFlowItem implements Serializable {
    private long productUid;
    private String productName;
    private String barcode;
    /**
     * Stored without sign or scale checks; what a positive or negative value means is left to the
     * code that sets and reads it.
     */
    private BigDecimal updateStock;
    private BigDecimal sellPrice;
    /**
     * Unlike the other prices this one is a String, so copying it to or from
     * SdkStockFlowItemExtVariance, where the same name is a BigDecimal, needs an explicit
     * conversion such as new BigDecimal("12.50").
     */
    private String sellPrice2;
    private BigDecimal buyPrice;
    private BigDecimal customerPrice;
    private long categoryUid;
    private long supplierUid;
    /**
     * An int rather than a boolean, so any value can be stored; the class does not limit it to 0
     * or 1.
     */
    private int isCustomerDiscount;
    /**
     * Both dates are plain strings; nothing here parses them, so invalid or empty text is accepted
     * as is.
     */
    private String productionDate;
    private String expiryDate;
    private String productUnitName;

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

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public BigDecimal getUpdateStock() {
        return updateStock;
    }

    public void setUpdateStock(BigDecimal updateStock) {
        this.updateStock = updateStock;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public String getSellPrice2() {
        return sellPrice2;
    }

    public void setSellPrice2(String sellPrice2) {
        this.sellPrice2 = sellPrice2;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public long getSupplierUid() {
        return supplierUid;
    }

    public void setSupplierUid(long supplierUid) {
        this.supplierUid = supplierUid;
    }

    public int getIsCustomerDiscount() {
        return isCustomerDiscount;
    }

    public void setIsCustomerDiscount(int isCustomerDiscount) {
        this.isCustomerDiscount = isCustomerDiscount;
    }

    public String getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(String productionDate) {
        this.productionDate = productionDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }
}
