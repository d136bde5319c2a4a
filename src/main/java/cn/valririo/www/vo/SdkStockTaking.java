package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SdkStockTaking implements Serializable {
    private List<SdkStockTakingItem> sdkStockTakingItems;
    private String remark;
    private long cashierUid;
    private int operateType;
    private int stockTakingType;
    private long needStockTakingQuantity;
    private String createdDateTime;
    private String endDatetime;
    private long leaveStockTakingQuantity;
    private long zeroStockTaingQuantity;
    private long realStockTakingQuantity;
    private List<Long> leaveStockTakingProductUids;
    private String submitType;
    private long uid;
    private long stocktakingtemplateId;
    private String markName;
    private String startDatetime;
    private String auditDatetime;
    private String auditRemark;
    private long auditCashierUid;
    private long areaUid;
    private BigDecimal leaveStockTakingQuantityRate;
    private String timeRangeSellProducts;
    private String timeRangeProductSellQuantites;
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

    public long getNeedStockTakingQuantity() {
        return needStockTakingQuantity;
    }

    public void setNeedStockTakingQuantity(long needStockTakingQuantity) {
        this.needStockTakingQuantity = needStockTakingQuantity;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public String getEndDatetime() {
        return endDatetime;
    }

    public void setEndDatetime(String endDatetime) {
        this.endDatetime = endDatetime;
    }

    public long getLeaveStockTakingQuantity() {
        return leaveStockTakingQuantity;
    }

    public void setLeaveStockTakingQuantity(long leaveStockTakingQuantity) {
        this.leaveStockTakingQuantity = leaveStockTakingQuantity;
    }

    public long getZeroStockTaingQuantity() {
        return zeroStockTaingQuantity;
    }

    public void setZeroStockTaingQuantity(long zeroStockTaingQuantity) {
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

    public String getStartDatetime() {
        return startDatetime;
    }

    public void setStartDatetime(String startDatetime) {
        this.startDatetime = startDatetime;
    }

    public String getAuditDatetime() {
        return auditDatetime;
    }

    public void setAuditDatetime(String auditDatetime) {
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

    public long getAreaUid() {
        return areaUid;
    }

    public void setAreaUid(long areaUid) {
        this.areaUid = areaUid;
    }

    public BigDecimal getLeaveStockTakingQuantityRate() {
        return leaveStockTakingQuantityRate;
    }

    public void setLeaveStockTakingQuantityRate(BigDecimal leaveStockTakingQuantityRate) {
        this.leaveStockTakingQuantityRate = leaveStockTakingQuantityRate;
    }

    public String getTimeRangeSellProducts() {
        return timeRangeSellProducts;
    }

    public void setTimeRangeSellProducts(String timeRangeSellProducts) {
        this.timeRangeSellProducts = timeRangeSellProducts;
    }

    public String getTimeRangeProductSellQuantites() {
        return timeRangeProductSellQuantites;
    }

    public void setTimeRangeProductSellQuantites(String timeRangeProductSellQuantites) {
        this.timeRangeProductSellQuantites = timeRangeProductSellQuantites;
    }

    public List<SdkStockTakingItem> getStockTakingItems() {
        return stockTakingItems;
    }

    public void setStockTakingItems(List<SdkStockTakingItem> stockTakingItems) {
        this.stockTakingItems = stockTakingItems;
    }
}
