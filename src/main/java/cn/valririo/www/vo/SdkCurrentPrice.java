/*
 * Carries a product price change: the product uid and barcode, the current price and the old
 * price.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkCurrentPrice implements Serializable {
    private long productUid;
    /**
     * Both prices are BigDecimal and null until set. Nothing here checks that they differ or that
     * either is non-negative.
     */
    private BigDecimal currentPrice;
    /**
     * Stored next to productUid with no check that the two refer to the same product.
     */
    private String productBarcode;
    private BigDecimal oldPrice;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(BigDecimal currentPrice) {
        this.currentPrice = currentPrice;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
    }

    public BigDecimal getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(BigDecimal oldPrice) {
        this.oldPrice = oldPrice;
    }
}
