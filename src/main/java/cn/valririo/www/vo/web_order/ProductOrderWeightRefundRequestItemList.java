/*
 * Names one order item by id together with the total amount to refund for it, and Productorder
 * holds a list of these.
 */
package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductOrderWeightRefundRequestItemList implements Serializable {
    /**
     * Primitive long, so an unset item id reads as 0.
     */
    private long productOrderItemId;
    /**
     * Null until set, and no sign or scale is checked.
     */
    private BigDecimal refundTotalAmount;

    public long getProductOrderItemId() {
        return productOrderItemId;
    }

    public void setProductOrderItemId(long productOrderItemId) {
        this.productOrderItemId = productOrderItemId;
    }

    public BigDecimal getRefundTotalAmount() {
        return refundTotalAmount;
    }

    public void setRefundTotalAmount(BigDecimal refundTotalAmount) {
        this.refundTotalAmount = refundTotalAmount;
    }
}
