/*
 * Mutable serializable bean pairing a product uid with a stock amount and a buy price, read and
 * written through plain accessors.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkCaseProductResponse implements Serializable {
    private long productUid;
    /**
     * Both decimal fields read null until set, so callers doing arithmetic on them must handle
     * that case first.
     */
    private BigDecimal stock;
    private BigDecimal buyPrice;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getStock() {
        return stock;
    }

    public void setStock(BigDecimal stock) {
        this.stock = stock;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }
}
