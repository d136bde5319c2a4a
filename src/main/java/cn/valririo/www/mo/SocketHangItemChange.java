/*
 * Carries a change to one item of a hang order: the order and item uids plus price, discount and
 * quantity as BigDecimal, all behind plain getters and setters.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SocketHangItemChange implements Serializable {
    private BigDecimal price;
    /**
     * The uids are boxed Long, so either may be null; unboxing a null one into a long throws
     * NullPointerException.
     */
    private Long hangOrderUid;
    private Long hangOrderItemUid;
    private BigDecimal discount;
    private BigDecimal quantity;

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public Long getHangOrderUid() {
        return hangOrderUid;
    }

    public void setHangOrderUid(Long hangOrderUid) {
        this.hangOrderUid = hangOrderUid;
    }

    public Long getHangOrderItemUid() {
        return hangOrderItemUid;
    }

    public void setHangOrderItemUid(Long hangOrderItemUid) {
        this.hangOrderItemUid = hangOrderItemUid;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }
}
