/*
 * Request body with a list of pending order uids, a list of TableStatus objects and a ClearTable
 * flag. Nothing here checks that the two lists match.
 */
package cn.valririo.www.hostclient.objects.request;

import cn.valririo.www.hostclient.objects.TableStatus;
import java.util.List;

/**
 * Pending orders paid at checkout (2007)
 */
public class ConfirmPendingOrderRequest {
    private boolean ClearTable;
    private List<Long> PendingOrderUIds;
    /**
     * The plural is spelled TableStatuss, as in LianTaiRequest. Renaming the field changes its key
     * under any field-name serialization.
     */
    private List<TableStatus> TableStatuss;

    /**
     * Read through getClearTable; the class has no is-style accessor.
     */
    public boolean getClearTable() {
        return ClearTable;
    }

    public void setClearTable(boolean clearTable) {
        ClearTable = clearTable;
    }

    public List<Long> getPendingOrderUIds() {
        return PendingOrderUIds;
    }

    public void setPendingOrderUIds(List<Long> pendingOrderUIds) {
        PendingOrderUIds = pendingOrderUIds;
    }

    public List<TableStatus> getTableStatuss() {
        return TableStatuss;
    }

    public void setTableStatuss(List<TableStatus> tableStatuss) {
        TableStatuss = tableStatuss;
    }
}
