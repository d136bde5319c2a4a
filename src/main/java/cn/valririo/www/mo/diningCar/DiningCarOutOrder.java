/*
 * Pairs an order number with the item lines of a dining-car out-order as a serializable bean; the
 * item list is held by reference and is null until set.
 */
package cn.valririo.www.mo.diningCar;

import java.io.Serializable;
import java.util.List;

public class DiningCarOutOrder implements Serializable {
    private String orderNo;
    private List<DiningCarOutOrderItem> items;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public List<DiningCarOutOrderItem> getItems() {
        return items;
    }

    public void setItems(List<DiningCarOutOrderItem> items) {
        this.items = items;
    }
}
