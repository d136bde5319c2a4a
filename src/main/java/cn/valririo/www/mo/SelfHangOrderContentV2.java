/*
 * Bundles one PendingOrder with its list of PendingOrderItem objects in a serializable holder;
 * both start null, and the setters keep the references they are given without copying.
 */
package cn.valririo.www.mo;

import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import java.io.Serializable;
import java.util.List;

public class SelfHangOrderContentV2 implements Serializable {
    private PendingOrder order;
    private List<PendingOrderItem> pendingOrderItems;

    public PendingOrder getOrder() {
        return order;
    }

    public void setOrder(PendingOrder order) {
        this.order = order;
    }

    public List<PendingOrderItem> getPendingOrderItems() {
        return pendingOrderItems;
    }

    public void setPendingOrderItems(List<PendingOrderItem> pendingOrderItems) {
        this.pendingOrderItems = pendingOrderItems;
    }
}
