/*
 * Request body for a table change that also carries the resulting order: the table status before
 * and after, the pending order, its items and its payments. It holds the same order, items and
 * payments trio as KaiTaiAndAddPendingOrderRequest, but names the item list Items and shares no
 * base class with it.
 */
package cn.valririo.www.hostclient.objects.request;

import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.PendingOrderPayment;
import cn.valririo.www.hostclient.objects.TableStatus;
import java.util.List;

/**
 * Change table and rewrite the merged pending order (2010)
 */
public class HuanTaiAndModifyPendingOrderRequest {
    /**
     * PreTable and Table are whole TableStatus objects rather than uids, so both table states
     * travel in one request.
     */
    private TableStatus PreTable;
    private TableStatus Table;
    private PendingOrder Order;
    /**
     * Named Items here, while AddPendingOrderRequest uses OrderItems for the same kind of list.
     */
    private List<PendingOrderItem> Items;
    private List<PendingOrderPayment> Payments;

    public TableStatus getPreTable() {
        return PreTable;
    }

    public void setPreTable(TableStatus preTable) {
        PreTable = preTable;
    }

    public TableStatus getTable() {
        return Table;
    }

    public void setTable(TableStatus table) {
        Table = table;
    }

    public PendingOrder getOrder() {
        return Order;
    }

    public void setOrder(PendingOrder order) {
        Order = order;
    }

    public List<PendingOrderItem> getItems() {
        return Items;
    }

    public void setItems(List<PendingOrderItem> items) {
        Items = items;
    }

    public List<PendingOrderPayment> getPayments() {
        return Payments;
    }

    public void setPayments(List<PendingOrderPayment> payments) {
        Payments = payments;
    }
}
