/*
 * Gathers one stock-taking session: the counted items, the cashier and auditor, type codes, start,
 * end, creation and audit timestamps, counts of products still to count, counted or counted as
 * zero, and per-product sales over a time range. All accessors are direct field reads and writes,
 * so none of the counts or the rate is computed from the item lists; each must be set by the
 * caller. Some counts are primitive long and default to 0, while others are nullable Long, so
 * absent and zero can be told apart only for the Long ones.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.List;

public class SdkStockTaking implements Serializable {
    /**
     * Two separate lists of SdkStockTakingItem exist, this one and stockTakingItems; setting one
     * leaves the other unchanged, so code that fills one and reads the other sees null.
     */
    private List<SdkStockTakingItem> sdkStockTakingItems;
    private String remark;
    private long cashierUid;
    private int operateType;
    private int stockTakingType;
    /**
     * Nullable, unlike leaveStockTakingQuantity and realStockTakingQuantity, which read 0 when
     * never set.
     */
    private Long needStockTakingQuantity;
    /**
     * java.sql.Timestamp objects are mutable and are stored and returned by reference, so changing
     * one obtained from a getter also changes this session's time.
     */
    private Timestamp createdDateTime;
    private Timestamp endDatetime;
    private long leaveStockTakingQuantity;
    /**
     * The accessors share this spelling, so callers must use getZeroStockTaingQuantity and
     * setZeroStockTaingQuantity.
     */
    private Long zeroStockTaingQuantity;
    private long realStockTakingQuantity;
    /**
     * Product uids as boxed Long values; nothing stops null entries, and the list is not copied on
     * get or set.
     */
    private List<Long> leaveStockTakingProductUids;
    /**
     * A free-form string; no set of allowed values is checked here.
     */
    private String submitType;
    private long uid;
    /**
     * Primitive long, so a session whose template id was never set reads 0 rather than null.
     */
    private long stocktakingtemplateId;
    private String markName;
    private Timestamp startDatetime;
    private Timestamp auditDatetime;
    private String auditRemark;
    private long auditCashierUid;
    /**
     * Nullable; null means no area was set, while a set value is kept as given.
     */
    private Long areaUid;
    /**
     * A BigDecimal with whatever scale the caller gives; it is not derived from
     * leaveStockTakingQuantity and needStockTakingQuantity here.
     */
    private BigDecimal leaveStockTakingQuantityRate;
    /**
     * Nullable count kept alongside timeRangeProductSellQuantites; its value is not tied to that
     * list's size.
     */
    private Long timeRangeSellProducts;
    private List<SdkStockTakingTimeRangeProductSellQuantity> timeRangeProductSellQuantites;
    private List<SdkStockTakingItem> stockTakingItems;

    public List<SdkStockTakingItem> getSdkStockTakingItems() {
        return sdkStockTakingItems;
    }

    public void setSdkStockTakingItems(List<SdkStockTakingItem> sdkStockTakingItems) {
        this.sdkStockTakingItems = sdkStockTakingItems;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public int getStockTakingType() {
        return stockTakingType;
    }

    public void setStockTakingType(int stockTakingType) {
        this.stockTakingType = stockTakingType;
    }

    public Long getNeedStockTakingQuantity() {
        return needStockTakingQuantity;
    }

    public void setNeedStockTakingQuantity(Long needStockTakingQuantity) {
        this.needStockTakingQuantity = needStockTakingQuantity;
    }

    public Timestamp getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(Timestamp createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public Timestamp getEndDatetime() {
        return endDatetime;
    }

    public void setEndDatetime(Timestamp endDatetime) {
        this.endDatetime = endDatetime;
    }

    public long getLeaveStockTakingQuantity() {
        return leaveStockTakingQuantity;
    }

    public void setLeaveStockTakingQuantity(long leaveStockTakingQuantity) {
        this.leaveStockTakingQuantity = leaveStockTakingQuantity;
    }

    public Long getZeroStockTaingQuantity() {
        return zeroStockTaingQuantity;
    }

    public void setZeroStockTaingQuantity(Long zeroStockTaingQuantity) {
        this.zeroStockTaingQuantity = zeroStockTaingQuantity;
    }

    public long getRealStockTakingQuantity() {
        return realStockTakingQuantity;
    }

    public void setRealStockTakingQuantity(long realStockTakingQuantity) {
        this.realStockTakingQuantity = realStockTakingQuantity;
    }

    public List<Long> getLeaveStockTakingProductUids() {
        return leaveStockTakingProductUids;
    }

    public void setLeaveStockTakingProductUids(List<Long> leaveStockTakingProductUids) {
        this.leaveStockTakingProductUids = leaveStockTakingProductUids;
    }

    public String getSubmitType() {
        return submitType;
    }

    public void setSubmitType(String submitType) {
        this.submitType = submitType;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getStocktakingtemplateId() {
        return stocktakingtemplateId;
    }

    public void setStocktakingtemplateId(long stocktakingtemplateId) {
        this.stocktakingtemplateId = stocktakingtemplateId;
    }

    public String getMarkName() {
        return markName;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    public Timestamp getStartDatetime() {
        return startDatetime;
    }

    public void setStartDatetime(Timestamp startDatetime) {
        this.startDatetime = startDatetime;
    }

    public Timestamp getAuditDatetime() {
        return auditDatetime;
    }

    public void setAuditDatetime(Timestamp auditDatetime) {
        this.auditDatetime = auditDatetime;
    }

    public String getAuditRemark() {
        return auditRemark;
    }

    public void setAuditRemark(String auditRemark) {
        this.auditRemark = auditRemark;
    }

    public long getAuditCashierUid() {
        return auditCashierUid;
    }

    public void setAuditCashierUid(long auditCashierUid) {
        this.auditCashierUid = auditCashierUid;
    }

    public Long getAreaUid() {
        return areaUid;
    }

    public void setAreaUid(Long areaUid) {
        this.areaUid = areaUid;
    }

    public BigDecimal getLeaveStockTakingQuantityRate() {
        return leaveStockTakingQuantityRate;
    }

    public void setLeaveStockTakingQuantityRate(BigDecimal leaveStockTakingQuantityRate) {
        this.leaveStockTakingQuantityRate = leaveStockTakingQuantityRate;
    }

    public Long getTimeRangeSellProducts() {
        return timeRangeSellProducts;
    }

    public void setTimeRangeSellProducts(Long timeRangeSellProducts) {
        this.timeRangeSellProducts = timeRangeSellProducts;
    }

    public List<SdkStockTakingTimeRangeProductSellQuantity> getTimeRangeProductSellQuantites() {
        return timeRangeProductSellQuantites;
    }

    public void setTimeRangeProductSellQuantites(List<SdkStockTakingTimeRangeProductSellQuantity> timeRangeProductSellQuantites) {
        this.timeRangeProductSellQuantites = timeRangeProductSellQuantites;
    }

    public List<SdkStockTakingItem> getStockTakingItems() {
        return stockTakingItems;
    }

    public void setStockTakingItems(List<SdkStockTakingItem> stockTakingItems) {
        this.stockTakingItems = stockTakingItems;
    }
}
