/*
 * Records a batch uid with a BigDecimal quantity. The quantity is null until set, while the batch
 * uid defaults to 0.
 */
package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ExpectedMatchingBasketItem implements Serializable {

    private long batchUid;
    private BigDecimal quantity;

    public long getBatchUid() {
        return batchUid;
    }

    public void setBatchUid(long batchUid) {
        this.batchUid = batchUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }
}
