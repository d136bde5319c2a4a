/*
 * Describes one line of a product request: a product uid, names, and a quantity and prices held as
 * BigDecimal so amounts keep their exact decimal scale. Every field is set and read through plain
 * accessors, with no checks and no derived values.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkProductRequestItem implements Serializable {
    /**
     * BigDecimal equals also compares scale, so 2.0 and 2.00 are unequal; compare quantities with
     * compareTo.
     */
    private BigDecimal quantity;
    private String productUnitName;
    private String productName;
    private BigDecimal productBuyPrice;
    /**
     * A primitive long, so an unset uid reads 0, whereas productUnitUid below is a Long that stays
     * null when no unit is given.
     */
    private long productUid;
    private Long productUnitUid;
    private BigDecimal productUnitPrice;

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public BigDecimal getProductBuyPrice() {
        return productBuyPrice;
    }

    public void setProductBuyPrice(BigDecimal productBuyPrice) {
        this.productBuyPrice = productBuyPrice;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public BigDecimal getProductUnitPrice() {
        return productUnitPrice;
    }

    public void setProductUnitPrice(BigDecimal productUnitPrice) {
        this.productUnitPrice = productUnitPrice;
    }
}
