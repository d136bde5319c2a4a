/*
 * Describes one product line of a refund: the product uid, name, quantity and amount.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ClientRefundProductOrderItemInfoDTO implements Serializable {
    private long productUid;
    private String productName;
    private BigDecimal quantity;
    private BigDecimal amount;

    /**
     * Leaves productUid at 0 and the other fields null, for filling through setters.
     */
    public ClientRefundProductOrderItemInfoDTO() {
    }

    /**
     * Fills all four fields at once: (12, "Tea", 2, 7.00) gives product 12 with quantity 2 and
     * amount 7.00, stored as given with no check that either number is positive.
     */
    public ClientRefundProductOrderItemInfoDTO(long productUid, String productName, BigDecimal quantity, BigDecimal amount) {
        this.productUid = productUid;
        this.productName = productName;
        this.quantity = quantity;
        this.amount = amount;
    }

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

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
