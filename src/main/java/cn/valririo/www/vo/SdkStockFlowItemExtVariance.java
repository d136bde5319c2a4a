/*
 * Describes a stock-flow line as held in SdkStockFlowDetail.items: product identity, buy and sell
 * prices, the stock change, a unit uid with a unit quantity, remarks and a customer-discount flag.
 * Every method reads or writes one field directly with no derived values, so quantities such as
 * unitQuantity and updateStock are independent and nothing keeps them consistent. Unset BigDecimal
 * fields are null, so callers doing arithmetic must handle null before calling add or multiply.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkStockFlowItemExtVariance implements Serializable {
    private long productUid;
    private String barcode;
    private BigDecimal buyPrice;
    private long categoryUid;
    private String productName;
    private BigDecimal sellPrice;
    private BigDecimal updateStock;
    private String remarks;
    /**
     * Refers to a product unit by uid, where SdkStockFlowItem keeps only a unit name; an unset
     * value reads 0.
     */
    private long productUnitUid;
    private BigDecimal unitQuantity;
    /**
     * BigDecimal here, while SdkStockFlowItem holds a field of the same name as a String.
     */
    private BigDecimal sellPrice2;
    /**
     * Stored as an int with no range check.
     */
    private int isCustomerDiscount;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public BigDecimal getUpdateStock() {
        return updateStock;
    }

    public void setUpdateStock(BigDecimal updateStock) {
        this.updateStock = updateStock;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public BigDecimal getUnitQuantity() {
        return unitQuantity;
    }

    public void setUnitQuantity(BigDecimal unitQuantity) {
        this.unitQuantity = unitQuantity;
    }

    public BigDecimal getSellPrice2() {
        return sellPrice2;
    }

    public void setSellPrice2(BigDecimal sellPrice2) {
        this.sellPrice2 = sellPrice2;
    }

    public int getIsCustomerDiscount() {
        return isCustomerDiscount;
    }

    public void setIsCustomerDiscount(int isCustomerDiscount) {
        this.isCustomerDiscount = isCustomerDiscount;
    }
}
