/*
 * Request body carrying a pending order, its items and its table status.
 * KaiTaiAndAddPendingOrderRequest extends it and adds a payment list.
 */
package cn.valririo.www.hostclient.objects.request;

import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.TableStatus;
import java.util.List;

/**
 * Add or modify a pending order on a table (2002, 2015)
 */
public class AddPendingOrderRequest {
    private PendingOrder Order;
    /**
     * The items travel beside the order rather than inside it, so a caller sets both. Each field
     * is null until set.
     */
    private List<PendingOrderItem> OrderItems;
    /**
     * The field has the same name as its type. In expressions inside this class, the simple name
     * TableStatus therefore means the field, while in declarations it still means the type.
     */
    private TableStatus TableStatus;

    public PendingOrder getOrder() {
        return Order;
    }

    public void setOrder(PendingOrder order) {
        Order = order;
    }

    public List<PendingOrderItem> getOrderItems() {
        return OrderItems;
    }

    public void setOrderItems(List<PendingOrderItem> orderItems) {
        OrderItems = orderItems;
    }

    public TableStatus getTableStatus() {
        return TableStatus;
    }

    public void setTableStatus(TableStatus tableStatus) {
        TableStatus = tableStatus;
    }
}
