/*
 * Serializable row describing one scheduled price change: the product name and barcode, the old
 * sell price, the preset price and an execution time. Prices are BigDecimal for exact money
 * values; executionTime is kept as a plain String, so no format is checked or parsed here.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductPriceScheduleDetailVo implements Serializable {
    private String productName;
    private String productBarcode;
    /**
     * oldSellPrice and presetPrice are independent; nothing here compares them or requires that
     * they differ.
     */
    private BigDecimal oldSellPrice;
    private BigDecimal presetPrice;
    private String executionTime;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
    }

    public BigDecimal getOldSellPrice() {
        return oldSellPrice;
    }

    public void setOldSellPrice(BigDecimal oldSellPrice) {
        this.oldSellPrice = oldSellPrice;
    }

    public BigDecimal getPresetPrice() {
        return presetPrice;
    }

    public void setPresetPrice(BigDecimal presetPrice) {
        this.presetPrice = presetPrice;
    }

    public String getExecutionTime() {
        return executionTime;
    }

    public void setExecutionTime(String executionTime) {
        this.executionTime = executionTime;
    }
}
