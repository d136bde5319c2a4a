/*
 * Describes a quantity adjustment for one product: the adjusted quantity, a sub quantity with a
 * hasSub flag, the product unit by uid and name, a batch number, an update time as text and an
 * auto flag. The eight-argument constructor fills every field except batchNo, which only
 * setBatchNo assigns. The no-argument constructor leaves objects null, numbers 0 and flags false.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductSellAdjust implements Serializable {
    private BigDecimal adjustQty;
    private String productUnitName;
    private String batchNo;
    private long productUid;
    private BigDecimal subQty;
    private boolean hasSub;
    private String updateDatetime;
    private boolean auto;
    /**
     * Boxed Long, unlike productUid, so it can hold null when no unit uid is given.
     */
    private Long productUnitUid;

    public ProductSellAdjust() {
    }

    /**
     * The argument order differs from the field order: subQty comes before adjustQty, and swapping
     * these two BigDecimal arguments still compiles.
     */
    public ProductSellAdjust(long productUid, BigDecimal subQty, BigDecimal adjustQty, boolean hasSub, Long productUnitUid, String productUnitName, String updateDatetime, boolean auto) {
        this.productUid = productUid;
        this.subQty = subQty;
        this.adjustQty = adjustQty;
        this.hasSub = hasSub;
        this.productUnitUid = productUnitUid;
        this.productUnitName = productUnitName;
        this.updateDatetime = updateDatetime;
        this.auto = auto;
    }

    public BigDecimal getAdjustQty() {
        return adjustQty;
    }

    public void setAdjustQty(BigDecimal adjustQty) {
        this.adjustQty = adjustQty;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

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

    public BigDecimal getSubQty() {
        return subQty;
    }

    public void setSubQty(BigDecimal subQty) {
        this.subQty = subQty;
    }

    /**
     * Uses the get prefix on a boolean, which JavaBeans introspection accepts, so the property is
     * still named hasSub.
     */
    public boolean getHasSub() {
        return hasSub;
    }

    public void setHasSub(boolean hasSub) {
        this.hasSub = hasSub;
    }

    public String getUpdateDatetime() {
        return updateDatetime;
    }

    public void setUpdateDatetime(String updateDatetime) {
        this.updateDatetime = updateDatetime;
    }

    public boolean isAuto() {
        return auto;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }
}
