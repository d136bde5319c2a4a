/*
 * Pairs a SyncProductBatch with two BigDecimal quantities, qty and originalQty, through plain
 * accessors.
 */
package cn.valririo.www.vo;

import cn.garravan.valririo.sync.entity.SyncProductBatch;
import java.io.Serializable;
import java.math.BigDecimal;

public class SdkProductBatch implements Serializable {
    private BigDecimal qty;
    private SyncProductBatch productBatch;
    private BigDecimal originalQty;

    /**
     * Leaves all three fields null.
     */
    public SdkProductBatch() {
    }

    /**
     * Sets the batch and qty only; originalQty stays null until setOriginalQty is called, so
     * readers must allow for null.
     */
    public SdkProductBatch(SyncProductBatch productBatch, BigDecimal qty) {
        this.productBatch = productBatch;
        this.qty = qty;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public SyncProductBatch getProductBatch() {
        return productBatch;
    }

    public void setProductBatch(SyncProductBatch productBatch) {
        this.productBatch = productBatch;
    }

    public BigDecimal getOriginalQty() {
        return originalQty;
    }

    public void setOriginalQty(BigDecimal originalQty) {
        this.originalQty = originalQty;
    }
}
