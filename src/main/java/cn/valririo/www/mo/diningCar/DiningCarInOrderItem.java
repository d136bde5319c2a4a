/*
 * Describes one product line of a dining-car in-order: its name, its unit name and three
 * BigDecimal quantities for what was taken, sold and brought back, each with a plain getter and
 * setter.
 */
package cn.valririo.www.mo.diningCar;

import java.io.Serializable;
import java.math.BigDecimal;

public class DiningCarInOrderItem implements Serializable {
    private String productName;
    /**
     * Quantities are null until set, and no rule here ties taken, sold and back together, so any
     * balance between them is up to callers.
     */
    private BigDecimal backQuantity;
    private String productUnitName;
    private BigDecimal takeQuantity;
    private BigDecimal sellQuantity;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public BigDecimal getBackQuantity() {
        return backQuantity;
    }

    public void setBackQuantity(BigDecimal backQuantity) {
        this.backQuantity = backQuantity;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public BigDecimal getTakeQuantity() {
        return takeQuantity;
    }

    public void setTakeQuantity(BigDecimal takeQuantity) {
        this.takeQuantity = takeQuantity;
    }

    public BigDecimal getSellQuantity() {
        return sellQuantity;
    }

    public void setSellQuantity(BigDecimal sellQuantity) {
        this.sellQuantity = sellQuantity;
    }
}
