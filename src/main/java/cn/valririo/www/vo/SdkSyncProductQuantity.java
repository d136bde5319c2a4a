/*
 * Pairs a count of products as an int with a total quantity as a BigDecimal; the two are set
 * separately and never checked against each other.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkSyncProductQuantity implements Serializable {
    private int productQuantity;
    private BigDecimal totalProductQuantity;

    public int getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(int productQuantity) {
        this.productQuantity = productQuantity;
    }

    public BigDecimal getTotalProductQuantity() {
        return totalProductQuantity;
    }

    public void setTotalProductQuantity(BigDecimal totalProductQuantity) {
        this.totalProductQuantity = totalProductQuantity;
    }
}
