/*
 * Pairs a product uid with the quantity checked for it, as one entry of the item list in
 * SdkCheckDelivery.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkCheckDeliveryItem implements Serializable {
    private long productUid;
    /**
     * BigDecimal, so fractional quantities are kept exactly. It is null until set.
     */
    private BigDecimal checkQuantity;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getCheckQuantity() {
        return checkQuantity;
    }

    public void setCheckQuantity(BigDecimal checkQuantity) {
        this.checkQuantity = checkQuantity;
    }
}
