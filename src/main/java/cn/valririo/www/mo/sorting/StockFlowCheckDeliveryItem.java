/*
 * Records a checked purchase quantity for one product of a delivery, with its unit, name, image
 * and the allocation plan it belongs to, and renders that quantity with its unit for display.
 */
package cn.valririo.www.mo.sorting;

import android.text.TextUtils;

import cn.valririo.www.util.NumberUtil2;

import java.math.BigDecimal;

/**
 * 购进数量记录项目
 */
public class StockFlowCheckDeliveryItem {
    /**
     * Primitive id, so an unsaved record reads as 0; the other ids are boxed and may be null.
     */
    private long uid;
    private Long deliveryUid;
    private Long productUid;
    private Long productUnitUid;
    private BigDecimal checkQuantity;
    private String productName;
    private String productUnitName;
    private String imagePath;

    private Long allocationPlanUid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public Long getDeliveryUid() {
        return deliveryUid;
    }

    public void setDeliveryUid(Long deliveryUid) {
        this.deliveryUid = deliveryUid;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public BigDecimal getCheckQuantity() {
        return checkQuantity;
    }

    public void setCheckQuantity(BigDecimal checkQuantity) {
        this.checkQuantity = checkQuantity;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Long getAllocationPlanUid() {
        return allocationPlanUid;
    }

    public void setAllocationPlanUid(Long allocationPlanUid) {
        this.allocationPlanUid = allocationPlanUid;
    }

    /**
     * Formats checkQuantity through NumberUtil2.formatDecimal and appends the unit name directly,
     * with no space, when one is set. A null or empty unit name yields the number alone, so a
     * missing unit never shows up as the text null.
     */
    public String showQtyAndUnit() {
        if (TextUtils.isEmpty(productUnitName)) {
            return NumberUtil2.formatDecimal(checkQuantity);
        } else {
            return NumberUtil2.formatDecimal(checkQuantity) + productUnitName;
        }
    }
}
