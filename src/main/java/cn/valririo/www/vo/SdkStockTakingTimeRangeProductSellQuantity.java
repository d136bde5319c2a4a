/*
 * Holds one product's sales figures over a time range for stock taking: sold, refunded,
 * reversed-sale and reversed-refund quantities and a total. Each getter returns the stored
 * BigDecimal as is.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkStockTakingTimeRangeProductSellQuantity implements Serializable {
    private long productUid;
    /**
     * Any of the quantities is null when unset, which callers must check before BigDecimal
     * arithmetic.
     */
    private BigDecimal sellQuantity;
    private BigDecimal refundQuantity;
    private BigDecimal reverseSellQuantity;
    private BigDecimal reverseRefundQuantity;
    /**
     * Stored, not calculated: setting the four quantities does not change totalSales, so a caller
     * that updates them must set this as well.
     */
    private BigDecimal totalSales;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getSellQuantity() {
        return sellQuantity;
    }

    public void setSellQuantity(BigDecimal sellQuantity) {
        this.sellQuantity = sellQuantity;
    }

    public BigDecimal getRefundQuantity() {
        return refundQuantity;
    }

    public void setRefundQuantity(BigDecimal refundQuantity) {
        this.refundQuantity = refundQuantity;
    }

    public BigDecimal getReverseSellQuantity() {
        return reverseSellQuantity;
    }

    public void setReverseSellQuantity(BigDecimal reverseSellQuantity) {
        this.reverseSellQuantity = reverseSellQuantity;
    }

    public BigDecimal getReverseRefundQuantity() {
        return reverseRefundQuantity;
    }

    public void setReverseRefundQuantity(BigDecimal reverseRefundQuantity) {
        this.reverseRefundQuantity = reverseRefundQuantity;
    }

    public BigDecimal getTotalSales() {
        return totalSales;
    }

    public void setTotalSales(BigDecimal totalSales) {
        this.totalSales = totalSales;
    }
}
