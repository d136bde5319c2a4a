/*
 * Carries online order changes to listeners as a type code, an untyped payload, a full order list,
 * and separate inserted and cancelled lists. Nothing relates the lists to each other.
 */
package cn.valririo.www.otto;

/**
 * Online orders received or changed.
 */
public class WebOrderEvent {
    private int type;
    private Object data;
    /**
     * All three lists are null until set, and a poster may fill only some, so a listener should
     * check each before iterating.
     */
    private java.util.List<cn.valririo.www.vo.web_order.ProductOrderAndItems> productOrderAndItems;
    private java.util.List<cn.valririo.www.vo.web_order.ProductOrderAndItems> insertOrderList;
    private java.util.List<cn.valririo.www.vo.web_order.ProductOrderAndItems> cancelOrderList;

    public WebOrderEvent() {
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

    public java.util.List<cn.valririo.www.vo.web_order.ProductOrderAndItems> getProductOrderAndItems() {
        return productOrderAndItems;
    }

    /**
     * Keeps the passed list itself, not a copy, so later changes by the poster reach listeners
     * holding this event. The other list setters do the same.
     */
    public void setProductOrderAndItems(java.util.List<cn.valririo.www.vo.web_order.ProductOrderAndItems> productOrderAndItems) {
        this.productOrderAndItems = productOrderAndItems;
    }

    public java.util.List<cn.valririo.www.vo.web_order.ProductOrderAndItems> getInsertOrderList() {
        return insertOrderList;
    }

    public void setInsertOrderList(java.util.List<cn.valririo.www.vo.web_order.ProductOrderAndItems> insertOrderList) {
        this.insertOrderList = insertOrderList;
    }

    public java.util.List<cn.valririo.www.vo.web_order.ProductOrderAndItems> getCancelOrderList() {
        return cancelOrderList;
    }

    public void setCancelOrderList(java.util.List<cn.valririo.www.vo.web_order.ProductOrderAndItems> cancelOrderList) {
        this.cancelOrderList = cancelOrderList;
    }
}
