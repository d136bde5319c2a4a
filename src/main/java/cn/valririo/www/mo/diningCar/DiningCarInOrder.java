/*
 * Pairs an order number with the item updates of a dining-car in-order, as a serializable bean
 * with plain accessors.
 */
package cn.valririo.www.mo.diningCar;

import java.io.Serializable;
import java.util.List;

public class DiningCarInOrder implements Serializable {
    private String orderNo;
    private List<DiningCarInOrderItem> updateItems;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public List<DiningCarInOrderItem> getUpdateItems() {
        return updateItems;
    }

    public void setUpdateItems(List<DiningCarInOrderItem> updateItems) {
        // The list is stored by reference, so later changes by the caller show through the getter.
        this.updateItems = updateItems;
    }
}
