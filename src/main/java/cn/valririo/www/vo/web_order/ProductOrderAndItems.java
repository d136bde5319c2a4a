package cn.valririo.www.vo.web_order;

import cn.valririo.www.vo.OrderPayInfo;
import java.io.Serializable;
import java.util.List;

/** A web order with its items and payments; the order's own fields are Productorder's. */
public class ProductOrderAndItems extends Productorder implements Serializable {
    private List<Item> orderItems;

    private List<OrderPayInfo> orderPayinfos;

    public List<Item> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<Item> orderItems) {
        this.orderItems = orderItems;
    }

    public List<OrderPayInfo> getOrderPayinfos() {
        return orderPayinfos;
    }

    public void setOrderPayinfos(List<OrderPayInfo> orderPayinfos) {
        this.orderPayinfos = orderPayinfos;
    }
}
