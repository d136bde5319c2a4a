/*
 * Holds a barcode, product name and sell price, all as strings, with plain accessors.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkProductGuess implements Serializable {
    private String barcode;
    private String productName;
    /**
     * A String, not a BigDecimal; no parsing or format check happens here.
     */
    private String sellPrice;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }
}
