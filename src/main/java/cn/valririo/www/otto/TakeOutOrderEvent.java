/*
 * Carries take-out order changes to listeners as a type code, an untyped payload and four separate
 * order lists: a full list plus the inserted, updated and cancelled ones. Nothing here checks that
 * the lists agree or overlap.
 */
package cn.valririo.www.otto;

/**
 * New, updated and cancelled take-out orders.
 */
public class TakeOutOrderEvent {
    private int type;
    /**
     * Any object, which a listener must cast to whatever the poster stored.
     */
    private Object data;
    /**
     * Each list is null until its setter is called, and a poster may fill only some of them, so a
     * listener should check before iterating.
     */
    private java.util.List<cn.valririo.www.vo.web_order.ProductOrderAndItems> productOrderAndItemsList;
    private java.util.List<cn.valririo.www.vo.web_order.ProductOrderAndItems> insertOrderList;
    private java.util.List<cn.valririo.www.vo.web_order.ProductOrderAndItems> updateOrderList;
    private java.util.List<cn.valririo.www.vo.web_order.ProductOrderAndItems> cancelOrderList;

    public TakeOutOrderEvent() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public java.util.List<cn.valririo.www.vo.web_order.ProductOrderAndItems> getProductOrderAndItemsList() {
        return productOrderAndItemsList;
    }

    /**
     * Stores the passed list itself, not a copy, so later changes by the poster are visible to
     * listeners holding this event. The other three list setters behave the same way.
     */
    public void setProductOrderAndItemsList(java.util.List<cn.valririo.www.vo.web_order.ProductOrderAndItems> productOrderAndItemsList) {
        this.productOrderAndItemsList = productOrderAndItemsList;
    }

    public java.util.List<cn.valririo.www.vo.web_order.ProductOrderAndItems> getInsertOrderList() {
        return insertOrderList;
    }

    public void setInsertOrderList(java.util.List<cn.valririo.www.vo.web_order.ProductOrderAndItems> insertOrderList) {
        this.insertOrderList = insertOrderList;
    }

    public java.util.List<cn.valririo.www.vo.web_order.ProductOrderAndItems> getUpdateOrderList() {
        return updateOrderList;
    }

    public void setUpdateOrderList(java.util.List<cn.valririo.www.vo.web_order.ProductOrderAndItems> updateOrderList) {
        this.updateOrderList = updateOrderList;
    }

    public java.util.List<cn.valririo.www.vo.web_order.ProductOrderAndItems> getCancelOrderList() {
        return cancelOrderList;
    }

    public void setCancelOrderList(java.util.List<cn.valririo.www.vo.web_order.ProductOrderAndItems> cancelOrderList) {
        this.cancelOrderList = cancelOrderList;
    }
}
