/*
 * Holds the reply that loads tables and pending orders into the client. It has lists of table
 * statuses, pending orders and pending order items, a list of uids to delete for each of those
 * three kinds, and a list of self-service order numbers. There are only getters and setters, and
 * nothing links the lists to each other. Every list stays null until it is set, so a reader must
 * check each one before iterating.
 */
package cn.valririo.www.hostclient.objects;

import java.util.List;

/**
 * The scene (tables and pending orders) the host sends after login; full or changes since the client's scene time
 */
public class InitSceneResponseModel {
    /**
     * IsFullData tells a reader how to treat the lists below. A fresh instance reports false.
     */
    private boolean IsFullData;
    private List<TableStatus> TableStatuses;
    /**
     * Deletions carry only long uids, while additions carry whole objects. A reply can therefore
     * remove rows without resending them.
     */
    private List<Long> DeleteTableStatusUIds;
    private List<PendingOrder> PendingOrders;
    private List<Long> DeletePendingOrderUIds;
    private List<PendingOrderItem> PendingOrderItems;
    private List<Long> DeletePendingOrderItemUIds;
    /**
     * Unlike the other lists, this one holds strings rather than long uids.
     */
    private List<String> SelfServiceOrderNos;

    public boolean isFullData() {
        return IsFullData;
    }

    public void setFullData(boolean fullData) {
        IsFullData = fullData;
    }

    public List<TableStatus> getTableStatuses() {
        return TableStatuses;
    }

    public void setTableStatuses(List<TableStatus> tableStatuses) {
        TableStatuses = tableStatuses;
    }

    public List<Long> getDeleteTableStatusUIds() {
        return DeleteTableStatusUIds;
    }

    public void setDeleteTableStatusUIds(List<Long> deleteTableStatusUIds) {
        DeleteTableStatusUIds = deleteTableStatusUIds;
    }

    public List<PendingOrder> getPendingOrders() {
        return PendingOrders;
    }

    public void setPendingOrders(List<PendingOrder> pendingOrders) {
        PendingOrders = pendingOrders;
    }

    public List<Long> getDeletePendingOrderUIds() {
        return DeletePendingOrderUIds;
    }

    public void setDeletePendingOrderUIds(List<Long> deletePendingOrderUIds) {
        DeletePendingOrderUIds = deletePendingOrderUIds;
    }

    public List<PendingOrderItem> getPendingOrderItems() {
        return PendingOrderItems;
    }

    public void setPendingOrderItems(List<PendingOrderItem> pendingOrderItems) {
        PendingOrderItems = pendingOrderItems;
    }

    public List<Long> getDeletePendingOrderItemUIds() {
        return DeletePendingOrderItemUIds;
    }

    public void setDeletePendingOrderItemUIds(List<Long> deletePendingOrderItemUIds) {
        DeletePendingOrderItemUIds = deletePendingOrderItemUIds;
    }

    public List<String> getSelfServiceOrderNos() {
        return SelfServiceOrderNos;
    }

    public void setSelfServiceOrderNos(List<String> selfServiceOrderNos) {
        SelfServiceOrderNos = selfServiceOrderNos;
    }
}
