/*
 * Bundles one PendingOrder with its item list and payment list, plus two flags.
 * PrintReceiptRequest carries a list of these bundles. Every field starts null or false and is
 * only stored and returned, so the lists are not kept in step with the order here.
 */
package cn.valririo.www.hostclient.objects;

import java.io.Serializable;
import java.util.List;

/**
 * A pending order with its items and payments
 */
public class PendingOrderExtend implements Serializable {
    private static final long serialVersionUID = -2291853308421709734L;

    private PendingOrder Order;
    private List<PendingOrderItem> OrderItems;
    private List<PendingOrderPayment> Payments;
    /**
     * Both flags default to false. Nothing here ties them to the contents of the lists.
     */
    private boolean IsIncUpdate;
    private boolean IsUpdateSimple;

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

    public List<PendingOrderPayment> getPayments() {
        return Payments;
    }

    public void setPayments(List<PendingOrderPayment> payments) {
        Payments = payments;
    }

    public boolean isIncUpdate() {
        return IsIncUpdate;
    }

    public void setIncUpdate(boolean incUpdate) {
        IsIncUpdate = incUpdate;
    }

    public boolean isUpdateSimple() {
        return IsUpdateSimple;
    }

    public void setUpdateSimple(boolean updateSimple) {
        IsUpdateSimple = updateSimple;
    }
}
