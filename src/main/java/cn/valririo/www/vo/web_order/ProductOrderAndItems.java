package cn.valririo.www.vo.web_order;

import cn.valririo.www.vo.OrderPayInfo;
import java.io.Serializable;
import java.util.List;
import java.util.Objects;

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

    /** The same order (its id, as the order table keys it), whichever copy holds it. */
    @Override
    public boolean equals(Object o) {
        return o instanceof ProductOrderAndItems && Objects.equals(getId(), ((ProductOrderAndItems) o).getId());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getId());
    }
}
