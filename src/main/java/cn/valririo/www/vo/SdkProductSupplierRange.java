/*
 * Records one supplier range entry for a product: user, product and supplier ids, a source type,
 * last and current buy prices as BigDecimal, a default marker and two time strings. An instance
 * can be built empty and filled through setters, or filled at once by the all-field constructor.
 * Neither path checks or converts any value.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkProductSupplierRange implements Serializable {
    private int userId;
    private long productUid;
    private long supplierUid;
    private int sourceType;
    private BigDecimal lastBuyPrice;
    private BigDecimal buyPrice;
    /**
     * An int rather than a boolean, so any int value is stored as given.
     */
    private int isDefault;
    /**
     * Time values are plain strings, and no format is parsed or enforced here.
     */
    private String dateTime;
    private String sysUpdateTime;

    public SdkProductSupplierRange() {
    }

    /**
     * Assigns every field in parameter order. productUid and supplierUid are both long,
     * lastBuyPrice and buyPrice are both BigDecimal, and dateTime and sysUpdateTime are both
     * String, so passing either member of such a pair in the other's place still compiles and
     * stores each value in the wrong field.
     */
    public SdkProductSupplierRange(int userId, long productUid, long supplierUid, int sourceType, BigDecimal lastBuyPrice, BigDecimal buyPrice, int isDefault, String dateTime, String sysUpdateTime) {
        this.userId = userId;
        this.productUid = productUid;
        this.supplierUid = supplierUid;
        this.sourceType = sourceType;
        this.lastBuyPrice = lastBuyPrice;
        this.buyPrice = buyPrice;
        this.isDefault = isDefault;
        this.dateTime = dateTime;
        this.sysUpdateTime = sysUpdateTime;
    }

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

    public long getSupplierUid() {
        return supplierUid;
    }

    public void setSupplierUid(long supplierUid) {
        this.supplierUid = supplierUid;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public BigDecimal getLastBuyPrice() {
        return lastBuyPrice;
    }

    public void setLastBuyPrice(BigDecimal lastBuyPrice) {
        this.lastBuyPrice = lastBuyPrice;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getSysUpdateTime() {
        return sysUpdateTime;
    }

    public void setSysUpdateTime(String sysUpdateTime) {
        this.sysUpdateTime = sysUpdateTime;
    }
}
