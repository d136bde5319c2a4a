/*
 * Bundles the receipt uids to delete with a boolean, isNotKitchenPrint, in one serializable
 * object.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.List;

public class HangOrderDel implements Serializable {
    private boolean isNotKitchenPrint;
    private List<Long> deleteReceiptUids;

    /**
     * The getter is named getIsNotKitchenPrint rather than isNotKitchenPrint, and the value is
     * false when never set.
     */
    public boolean getIsNotKitchenPrint() {
        return isNotKitchenPrint;
    }

    public void setIsNotKitchenPrint(boolean isNotKitchenPrint) {
        this.isNotKitchenPrint = isNotKitchenPrint;
    }

    public List<Long> getDeleteReceiptUids() {
        return deleteReceiptUids;
    }

    public void setDeleteReceiptUids(List<Long> deleteReceiptUids) {
        this.deleteReceiptUids = deleteReceiptUids;
    }
}
