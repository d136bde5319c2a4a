/*
 * Holds three codes describing a refund or reversal, and its static factory fills all of them in
 * one call from an order, a ticket uid and a trade type.
 */
package cn.valririo.www.vo.web_order;

import java.io.Serializable;

public class ProductOrderRefundExtra implements Serializable {
    private int orderType;
    private long orderUid;
    private int tradeType;

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public long getOrderUid() {
        return orderUid;
    }

    public void setOrderUid(long orderUid) {
        this.orderUid = orderUid;
    }

    public int getTradeType() {
        return tradeType;
    }

    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
    }
    /** The refund (or reversal) data of online order order, for ticket ticketUid. */
    public static ProductOrderRefundExtra buildProductOrderRefundExtra(ProductOrderAndItems order, long ticketUid, ProductOrderTradeType tradeType) {
        ProductOrderRefundExtra extra = new ProductOrderRefundExtra();
        // The uid comes from ticketUid and not from the order, so a null order still gets a uid.
        extra.setOrderUid(ticketUid);
        // Falls back to 1 when order is null or its business type is 0; an order whose business
        // type is 3 gives 3.
        extra.setOrderType(order != null && order.getBusinessType() != 0 ? order.getBusinessType() : 1);
        // REFUND maps to 1, and REVERSE, or a null tradeType, maps to 2.
        extra.setTradeType(tradeType == ProductOrderTradeType.REFUND ? 1 : 2);
        return extra;
    }
}
