/*
 * Stores one product's submitted count within a plan: counted and base-unit quantities, unit,
 * submitter and plan identifiers, and a list of per-batch count items. Fields are read and written
 * only through plain getters and setters. The batch items carry their own productUid,
 * stockTakingPlanUid and participantUid, and nothing here keeps those equal to this item's values.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class SyncStockTakingPlanStockItem extends Entity implements Serializable {
    private BigDecimal takingStock;
    private long takingStockUnitUid;
    private long productUid;
    /**
     * The setter keeps the caller's list instead of copying it, so later adds or removals on that
     * list are seen through getBatchStockTakingItems; the list is null until set.
     */
    private List<SyncStockTakingPlanProductBatchStockItem> batchStockTakingItems;
    private int userId;
    private long stockTakingPlanUid;
    private long participantUid;
    /**
     * Held apart from takingStock; this class performs no conversion between the counted unit and
     * a base unit.
     */
    private BigDecimal baseUnitStock;
    private Date submitTime;
    private long id;

    public BigDecimal getTakingStock() {
        return takingStock;
    }

    public void setTakingStock(BigDecimal takingStock) {
        this.takingStock = takingStock;
    }

    public long getTakingStockUnitUid() {
        return takingStockUnitUid;
    }

    public void setTakingStockUnitUid(long takingStockUnitUid) {
        this.takingStockUnitUid = takingStockUnitUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public List<SyncStockTakingPlanProductBatchStockItem> getBatchStockTakingItems() {
        return batchStockTakingItems;
    }

    public void setBatchStockTakingItems(List<SyncStockTakingPlanProductBatchStockItem> batchStockTakingItems) {
        this.batchStockTakingItems = batchStockTakingItems;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getStockTakingPlanUid() {
        return stockTakingPlanUid;
    }

    public void setStockTakingPlanUid(long stockTakingPlanUid) {
        this.stockTakingPlanUid = stockTakingPlanUid;
    }

    public long getParticipantUid() {
        return participantUid;
    }

    public void setParticipantUid(long participantUid) {
        this.participantUid = participantUid;
    }

    public BigDecimal getBaseUnitStock() {
        return baseUnitStock;
    }

    public void setBaseUnitStock(BigDecimal baseUnitStock) {
        this.baseUnitStock = baseUnitStock;
    }

    public Date getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(Date submitTime) {
        this.submitTime = submitTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
