/*
 * Records the count for one product in a stock taking: the product uid, counted and new stock, the
 * unit used, a zero-check flag, a rest marker, an operate type and optional batch lines. Accessors
 * only store and return fields, so no stock difference is computed here. Batch lines use
 * SyncStockTakingPlanProductBatchStockItem from the sync entity package, which ties this object to
 * that type.
 */
package cn.valririo.www.vo;

import cn.garravan.valririo.sync.entity.SyncStockTakingPlanProductBatchStockItem;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SdkStockTakingItem implements Serializable {
    private long productUid;
    private String remark;
    /**
     * Nullable unit uid; productUnitName is a separate field and is not looked up from it.
     */
    private Long takingStockUnitUid;
    private String productUnitName;
    private BigDecimal newStock;
    /**
     * Nothing here relates takingStock to newStock; each is set separately and either can be null.
     */
    private BigDecimal takingStock;
    private int isZeroCheck;
    /**
     * Boxed Integer, so unlike the int flags it can be null when never set.
     */
    private Integer stockRest;
    private int operateType;
    /**
     * Kept by reference and null when no batch lines were set.
     */
    private List<SyncStockTakingPlanProductBatchStockItem> batchItems;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Long getTakingStockUnitUid() {
        return takingStockUnitUid;
    }

    public void setTakingStockUnitUid(Long takingStockUnitUid) {
        this.takingStockUnitUid = takingStockUnitUid;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public BigDecimal getNewStock() {
        return newStock;
    }

    public void setNewStock(BigDecimal newStock) {
        this.newStock = newStock;
    }

    public BigDecimal getTakingStock() {
        return takingStock;
    }

    public void setTakingStock(BigDecimal takingStock) {
        this.takingStock = takingStock;
    }

    public int getIsZeroCheck() {
        return isZeroCheck;
    }

    public void setIsZeroCheck(int isZeroCheck) {
        this.isZeroCheck = isZeroCheck;
    }

    public Integer getStockRest() {
        return stockRest;
    }

    public void setStockRest(Integer stockRest) {
        this.stockRest = stockRest;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public List<SyncStockTakingPlanProductBatchStockItem> getBatchItems() {
        return batchItems;
    }

    public void setBatchItems(List<SyncStockTakingPlanProductBatchStockItem> batchItems) {
        this.batchItems = batchItems;
    }
}
