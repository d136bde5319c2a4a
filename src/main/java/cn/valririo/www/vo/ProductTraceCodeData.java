/*
 * Serializable selection state for product tracing: an int flowType and three SdkUser picks named
 * for associated, out-stock and in-stock stores. Each pick is an independent reference that may
 * stay null; nothing here ties which picks are needed to flowType.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class ProductTraceCodeData implements Serializable {
    /**
     * Plain int code; this class enforces no range or meaning on it.
     */
    private int flowType;
    private SdkUser associatedStoreSelected;
    private SdkUser outStockStoreSelected;
    private SdkUser enterStockStoreSelected;

    public int getFlowType() {
        return flowType;
    }

    public void setFlowType(int flowType) {
        this.flowType = flowType;
    }

    public SdkUser getAssociatedStoreSelected() {
        return associatedStoreSelected;
    }

    public void setAssociatedStoreSelected(SdkUser associatedStoreSelected) {
        this.associatedStoreSelected = associatedStoreSelected;
    }

    public SdkUser getOutStockStoreSelected() {
        return outStockStoreSelected;
    }

    public void setOutStockStoreSelected(SdkUser outStockStoreSelected) {
        this.outStockStoreSelected = outStockStoreSelected;
    }

    public SdkUser getEnterStockStoreSelected() {
        return enterStockStoreSelected;
    }

    public void setEnterStockStoreSelected(SdkUser enterStockStoreSelected) {
        this.enterStockStoreSelected = enterStockStoreSelected;
    }
}
