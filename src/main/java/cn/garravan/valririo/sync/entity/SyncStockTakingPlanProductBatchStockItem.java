/*
 * Holds one per-batch stock count submitted under a plan: the batch number, the old, new,
 * previous-new and base-unit stock amounts, the counted quantity with its unit, and codes for
 * adjustment and operation type. Each field has only a plain getter and setter, so no value is
 * derived from another, and nothing ties the batch to its plan beyond the stored
 * stockTakingPlanUid and participantUid.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class SyncStockTakingPlanProductBatchStockItem extends Entity implements Serializable {
    private BigDecimal newStock;
    private BigDecimal baseUnitStock;
    private long participantUid;
    /**
     * takingStockUnitUid is a boxed Long and adjustType a boxed Integer, so both can be null while
     * the other numeric ids are primitives defaulting to 0; assigning a null result to a long or
     * int throws NullPointerException.
     */
    private Long takingStockUnitUid;
    private BigDecimal takingStock;
    private Integer adjustType;
    private long stockTakingPlanUid;
    private long id;
    private long productUid;
    private String productBatchNo;
    private Date submitTime;
    /**
     * oldStock, newStock and preNewStock are independent BigDecimals; setting oldStock to 5 and
     * newStock to 7 leaves preNewStock null, because nothing here computes one from another.
     */
    private BigDecimal oldStock;
    private BigDecimal preNewStock;
    /**
     * Primitive int, so it reads 0 when unset, unlike the nullable adjustType.
     */
    private int operateType;

    public BigDecimal getNewStock() {
        return newStock;
    }

    public void setNewStock(BigDecimal newStock) {
        this.newStock = newStock;
    }

    public BigDecimal getBaseUnitStock() {
        return baseUnitStock;
    }

    public void setBaseUnitStock(BigDecimal baseUnitStock) {
        this.baseUnitStock = baseUnitStock;
    }

    public long getParticipantUid() {
        return participantUid;
    }

    public void setParticipantUid(long participantUid) {
        this.participantUid = participantUid;
    }

    public Long getTakingStockUnitUid() {
        return takingStockUnitUid;
    }

    public void setTakingStockUnitUid(Long takingStockUnitUid) {
        this.takingStockUnitUid = takingStockUnitUid;
    }

    public BigDecimal getTakingStock() {
        return takingStock;
    }

    public void setTakingStock(BigDecimal takingStock) {
        this.takingStock = takingStock;
    }

    public Integer getAdjustType() {
        return adjustType;
    }

    public void setAdjustType(Integer adjustType) {
        this.adjustType = adjustType;
    }

    public long getStockTakingPlanUid() {
        return stockTakingPlanUid;
    }

    public void setStockTakingPlanUid(long stockTakingPlanUid) {
        this.stockTakingPlanUid = stockTakingPlanUid;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public Date getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(Date submitTime) {
        this.submitTime = submitTime;
    }

    public BigDecimal getOldStock() {
        return oldStock;
    }

    public void setOldStock(BigDecimal oldStock) {
        this.oldStock = oldStock;
    }

    public BigDecimal getPreNewStock() {
        return preNewStock;
    }

    public void setPreNewStock(BigDecimal preNewStock) {
        this.preNewStock = preNewStock;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }
}
