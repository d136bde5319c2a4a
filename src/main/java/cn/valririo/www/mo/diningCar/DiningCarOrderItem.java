/*
 * One product line of a dining-car order, identified by barcode, name and unit name, with
 * BigDecimal quantities taken, sold and brought back.
 */
package cn.valririo.www.mo.diningCar;

import java.io.Serializable;
import java.math.BigDecimal;

public class DiningCarOrderItem implements Serializable {
    /**
     * The barcode is a string, so leading zeros and non-digit codes survive as given.
     */
    private String productBarcode;
    /**
     * All three quantities are null until set and are not checked against each other; for example,
     * taken need not equal sold plus back here.
     */
    private BigDecimal takeQuantity;
    private BigDecimal sellQuantity;
    private BigDecimal backQuantity;
    private String productName;
    private String productUnitName;

    public String getProductBarcode() {
        return productBarcode;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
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

    public BigDecimal getBackQuantity() {
        return backQuantity;
    }

    public void setBackQuantity(BigDecimal backQuantity) {
        this.backQuantity = backQuantity;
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
}
