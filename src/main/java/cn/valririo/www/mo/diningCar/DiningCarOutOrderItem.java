/*
 * One line of a dining-car out-order: a product name, the quantity taken and the unit name for
 * that quantity.
 */
package cn.valririo.www.mo.diningCar;

import java.io.Serializable;
import java.math.BigDecimal;

public class DiningCarOutOrderItem implements Serializable {
    private String productName;
    private BigDecimal takeQuantity;
    /**
     * The unit name belongs to takeQuantity, so both should be set together when the taken
     * quantity changes unit.
     */
    private String takeQuantityProductUnitName;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public BigDecimal getTakeQuantity() {
        return takeQuantity;
    }

    public void setTakeQuantity(BigDecimal takeQuantity) {
        this.takeQuantity = takeQuantity;
    }

    public String getTakeQuantityProductUnitName() {
        return takeQuantityProductUnitName;
    }

    public void setTakeQuantityProductUnitName(String takeQuantityProductUnitName) {
        this.takeQuantityProductUnitName = takeQuantityProductUnitName;
    }
}
