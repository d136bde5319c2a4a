/*
 * Per-product totals: the product's uid and name with a total quantity and a total amount. The
 * class does no summing; the totals are stored exactly as set.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkHistoryProductSummary implements Serializable {
    private long productUid;
    private String productName;
    /**
     * Both totals are BigDecimal and null until set, so readers must check for null before doing
     * arithmetic.
     */
    private BigDecimal totalQuantity;
    private BigDecimal totalAmount;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public BigDecimal getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(BigDecimal totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }
}
