/*
 * Holds one stock-flow record as plain serializable state: the operating company, the receiving
 * and next companies, remarks, the creating cashier, a numeric flow type and its line items. Every
 * accessor reads or writes a single field with no checks, so unset references stay null and unset
 * numbers read 0. A record can point to an earlier record of the same type through preStockFlow,
 * which lets callers walk a chain of flows backwards until they reach a null link.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class SdkStockFlowDetail implements Serializable {
    /**
     * Kept as text; nothing here parses or checks its format.
     */
    private String createdDateTime;
    private String operatorUserCompany;
    /**
     * The list is stored and returned as the same instance, so changes a caller makes through
     * getItems show up in this object.
     */
    private List<SdkStockFlowItemExtVariance> items;
    private int stockflowTypeNumber;
    /**
     * Links to another SdkStockFlowDetail held by reference; a null value ends the chain when a
     * caller walks it.
     */
    private SdkStockFlowDetail preStockFlow;
    private String toUserCompany;
    private String nextStockFlowUserCompany;
    private String remarks;
    private long createByCashierUid;

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public String getOperatorUserCompany() {
        return operatorUserCompany;
    }

    public void setOperatorUserCompany(String operatorUserCompany) {
        this.operatorUserCompany = operatorUserCompany;
    }

    public List<SdkStockFlowItemExtVariance> getItems() {
        return items;
    }

    public void setItems(List<SdkStockFlowItemExtVariance> items) {
        this.items = items;
    }

    public int getStockflowTypeNumber() {
        return stockflowTypeNumber;
    }

    public void setStockflowTypeNumber(int stockflowTypeNumber) {
        this.stockflowTypeNumber = stockflowTypeNumber;
    }

    public SdkStockFlowDetail getPreStockFlow() {
        return preStockFlow;
    }

    public void setPreStockFlow(SdkStockFlowDetail preStockFlow) {
        this.preStockFlow = preStockFlow;
    }

    public String getToUserCompany() {
        return toUserCompany;
    }

    public void setToUserCompany(String toUserCompany) {
        this.toUserCompany = toUserCompany;
    }

    public String getNextStockFlowUserCompany() {
        return nextStockFlowUserCompany;
    }

    public void setNextStockFlowUserCompany(String nextStockFlowUserCompany) {
        this.nextStockFlowUserCompany = nextStockFlowUserCompany;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public long getCreateByCashierUid() {
        return createByCashierUid;
    }

    public void setCreateByCashierUid(long createByCashierUid) {
        this.createByCashierUid = createByCashierUid;
    }
}
