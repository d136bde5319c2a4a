package cn.valririo.www.vo.notification;

import cn.valririo.www.vo.SdkUser;
import java.io.Serializable;
import java.util.List;

public class HistoryStockFlowDTO implements Serializable {
    private SdkUser user;
    private Long syncUid;
    private String syncId;
    private Integer operatorUserId;
    private long id;
    private Integer stockflowTypeNumber;
    private String remarks;
    private String createdDateTime;
    private String confirmed;
    private int toUserId;
    private SdkUser nextStockFlowUser;
    private Integer nextStockFlowUserId;
    private SdkUser fromStockFlowUser;
    private List<StockFlowItemsDTO> stockFlowItems;
    private String varianceConfirmation;

    public SdkUser getUser() {
        return user;
    }

    public void setUser(SdkUser user) {
        this.user = user;
    }

    public Long getSyncUid() {
        return syncUid;
    }

    public void setSyncUid(Long syncUid) {
        this.syncUid = syncUid;
    }

    public String getSyncId() {
        return syncId;
    }

    public void setSyncId(String syncId) {
        this.syncId = syncId;
    }

    public Integer getOperatorUserId() {
        return operatorUserId;
    }

    public void setOperatorUserId(Integer operatorUserId) {
        this.operatorUserId = operatorUserId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Integer getStockflowTypeNumber() {
        return stockflowTypeNumber;
    }

    public void setStockflowTypeNumber(Integer stockflowTypeNumber) {
        this.stockflowTypeNumber = stockflowTypeNumber;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public String getConfirmed() {
        return confirmed;
    }

    public void setConfirmed(String confirmed) {
        this.confirmed = confirmed;
    }

    public int getToUserId() {
        return toUserId;
    }

    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }

    public SdkUser getNextStockFlowUser() {
        return nextStockFlowUser;
    }

    public void setNextStockFlowUser(SdkUser nextStockFlowUser) {
        this.nextStockFlowUser = nextStockFlowUser;
    }

    public Integer getNextStockFlowUserId() {
        return nextStockFlowUserId;
    }

    public void setNextStockFlowUserId(Integer nextStockFlowUserId) {
        this.nextStockFlowUserId = nextStockFlowUserId;
    }

    public SdkUser getFromStockFlowUser() {
        return fromStockFlowUser;
    }

    public void setFromStockFlowUser(SdkUser fromStockFlowUser) {
        this.fromStockFlowUser = fromStockFlowUser;
    }

    public List<StockFlowItemsDTO> getStockFlowItems() {
        return stockFlowItems;
    }

    public void setStockFlowItems(List<StockFlowItemsDTO> stockFlowItems) {
        this.stockFlowItems = stockFlowItems;
    }

    public String getVarianceConfirmation() {
        return varianceConfirmation;
    }

    public void setVarianceConfirmation(String varianceConfirmation) {
        this.varianceConfirmation = varianceConfirmation;
    }

    public static class StockFlowItemsDTO implements Serializable {
    }
}
