/*
 * Describes one batch line of a stock adjustment: batch number, old, new and counted stock, the
 * counted unit, an operation code, and numeric links to the adjustment and its item. Fields are
 * set and read only through plain accessors that perform no checks.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class SyncStockTakingProductBatchItem extends Entity implements Serializable {
    private BigDecimal newStock;
    /**
     * Declared as long here, while SyncStockTakingItemAdjust stores stockTakingId as a String.
     */
    private long stockTakingId;
    private long stockTakingItemId;
    private long productUid;
    private String productBatchNo;
    /**
     * The stock amounts are BigDecimal and may be null; no method here relates oldStock, newStock
     * and takingStock.
     */
    private BigDecimal oldStock;
    private BigDecimal takingStock;
    /**
     * takingStockUnitUid and operateType are boxed, so they stay null until set, whereas the
     * primitive ids above read 0.
     */
    private Long takingStockUnitUid;
    private Integer operateType;

    public BigDecimal getNewStock() {
        return newStock;
    }

    public void setNewStock(BigDecimal newStock) {
        this.newStock = newStock;
    }

    public long getStockTakingId() {
        return stockTakingId;
    }

    public void setStockTakingId(long stockTakingId) {
        this.stockTakingId = stockTakingId;
    }

    public long getStockTakingItemId() {
        return stockTakingItemId;
    }

    public void setStockTakingItemId(long stockTakingItemId) {
        this.stockTakingItemId = stockTakingItemId;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getProductBatchNo() {
        return productBatchNo;
    }

    public void setProductBatchNo(String productBatchNo) {
        this.productBatchNo = productBatchNo;
    }

    public BigDecimal getOldStock() {
        return oldStock;
    }

    public void setOldStock(BigDecimal oldStock) {
        this.oldStock = oldStock;
    }

    public BigDecimal getTakingStock() {
        return takingStock;
    }

    public void setTakingStock(BigDecimal takingStock) {
        this.takingStock = takingStock;
    }

    public Long getTakingStockUnitUid() {
        return takingStockUnitUid;
    }

    public void setTakingStockUnitUid(Long takingStockUnitUid) {
        this.takingStockUnitUid = takingStockUnitUid;
    }

    public Integer getOperateType() {
        return operateType;
    }

    public void setOperateType(Integer operateType) {
        this.operateType = operateType;
    }
}
