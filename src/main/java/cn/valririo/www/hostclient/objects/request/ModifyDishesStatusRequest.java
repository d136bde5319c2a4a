/*
 * Request body naming a table status and a pending order, each with its row version, plus the uids
 * of the order's items and one DishesStatus. A single status is sent for the whole item list.
 */
package cn.valririo.www.hostclient.objects.request;

import cn.valririo.www.hostclient.objects.DishesStatus;
import java.util.List;

/**
 * Set the dishes status of pending order items (2003)
 */
public class ModifyDishesStatusRequest {
    private long TableStatusUid;
    private long TableStatusRowVersion;
    private long PendingOrderUid;
    private long PendingOrderRowVersion;
    /**
     * A null or empty list names no items, and this class checks neither case.
     */
    private List<Long> PendingOrderItemUids;
    /**
     * Under Gson, the SerializedName values on DishesStatus make this field serialize as a quoted
     * number, for example "2" for UrgentProduction, rather than as the constant name.
     */
    private DishesStatus DishesStatus;

    public long getTableStatusUid() {
        return TableStatusUid;
    }

    public void setTableStatusUid(long tableStatusUid) {
        TableStatusUid = tableStatusUid;
    }

    public long getTableStatusRowVersion() {
        return TableStatusRowVersion;
    }

    public void setTableStatusRowVersion(long tableStatusRowVersion) {
        TableStatusRowVersion = tableStatusRowVersion;
    }

    public long getPendingOrderUid() {
        return PendingOrderUid;
    }

    public void setPendingOrderUid(long pendingOrderUid) {
        PendingOrderUid = pendingOrderUid;
    }

    public long getPendingOrderRowVersion() {
        return PendingOrderRowVersion;
    }

    public void setPendingOrderRowVersion(long pendingOrderRowVersion) {
        PendingOrderRowVersion = pendingOrderRowVersion;
    }

    public List<Long> getPendingOrderItemUids() {
        return PendingOrderItemUids;
    }

    public void setPendingOrderItemUids(List<Long> pendingOrderItemUids) {
        PendingOrderItemUids = pendingOrderItemUids;
    }

    public DishesStatus getDishesStatus() {
        return DishesStatus;
    }

    public void setDishesStatus(DishesStatus dishesStatus) {
        DishesStatus = dishesStatus;
    }
}
