/*
 * Describes an order waiting for allocation: its item lines, the delivery route and the store's
 * sort number on that route, the customer's number and name, and three time values. Every field is
 * a plain property with a getter and setter and no validation.
 */
package cn.valririo.www.mo.sorting;

import java.io.Serializable;
import java.util.List;

public class NeedAllocationOrder implements Serializable {
    private List<NeedAllocationOrderItem> items;
    /**
     * deliveryRouteId is a primitive int, so an order with no route set reads as zero rather than
     * null.
     */
    private int deliveryRouteId;
    /**
     * The sort number is a string, so comparing two orders by it compares text, where for example
     * "10" sorts before "9".
     */
    private String deliveryRouteStoreSortNumber;
    private String customerNumber;
    private String customerName;
    /**
     * All three times are strings in whatever format they arrive; nothing here parses or orders
     * them.
     */
    private String createdDatetime;
    private String specifiedDeliveryTime;
    private String specifiedArriveTime;

    public List<NeedAllocationOrderItem> getItems() {
        return items;
    }

    public void setItems(List<NeedAllocationOrderItem> items) {
        this.items = items;
    }

    public int getDeliveryRouteId() {
        return deliveryRouteId;
    }

    public void setDeliveryRouteId(int deliveryRouteId) {
        this.deliveryRouteId = deliveryRouteId;
    }

    public String getDeliveryRouteStoreSortNumber() {
        return deliveryRouteStoreSortNumber;
    }

    public void setDeliveryRouteStoreSortNumber(String deliveryRouteStoreSortNumber) {
        this.deliveryRouteStoreSortNumber = deliveryRouteStoreSortNumber;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getSpecifiedDeliveryTime() {
        return specifiedDeliveryTime;
    }

    public void setSpecifiedDeliveryTime(String specifiedDeliveryTime) {
        this.specifiedDeliveryTime = specifiedDeliveryTime;
    }

    public String getSpecifiedArriveTime() {
        return specifiedArriveTime;
    }

    public void setSpecifiedArriveTime(String specifiedArriveTime) {
        this.specifiedArriveTime = specifiedArriveTime;
    }
}
