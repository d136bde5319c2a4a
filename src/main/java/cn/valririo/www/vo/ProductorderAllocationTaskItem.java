/*
 * Serializable line of an allocation task: it ties an order item, productOrderItemId, to a task
 * through productorderallocationtaskUid. It also records allocated, refunded and error quantities,
 * an error amount, a stock position and a weigh-refund flag. The quantities and the amount are
 * BigDecimal and null until set, while the ids are primitives that default to 0. The class keeps
 * no rules between fields; for example, refundQuantity is not checked against allocationQuantity.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductorderAllocationTaskItem implements Serializable {
    private long id;
    private int userId;
    /**
     * Holds the uid of a ProductorderAllocationTask as a plain long rather than an object
     * reference, so the task is found by matching uids.
     */
    private long productorderallocationtaskUid;
    /**
     * The order item id is a String, unlike the long task uid above, so the two keys need
     * different handling.
     */
    private String productOrderItemId;
    private String remarks;
    private BigDecimal allocationQuantity;
    private BigDecimal refundQuantity;
    private BigDecimal errorQuantity;
    /**
     * Unit uid that errorQuantity is measured in, kept apart from the quantity itself; it defaults
     * to 0 when unset.
     */
    private long errorQuantityUnitUid;
    private BigDecimal errorAmount;
    private String stockPosition;
    /**
     * An int flag rather than a boolean; any value is accepted, and 0 is the default.
     */
    private int isWeighRefund;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getProductorderallocationtaskUid() {
        return productorderallocationtaskUid;
    }

    public void setProductorderallocationtaskUid(long productorderallocationtaskUid) {
        this.productorderallocationtaskUid = productorderallocationtaskUid;
    }

    public String getProductOrderItemId() {
        return productOrderItemId;
    }

    public void setProductOrderItemId(String productOrderItemId) {
        this.productOrderItemId = productOrderItemId;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public BigDecimal getAllocationQuantity() {
        return allocationQuantity;
    }

    public void setAllocationQuantity(BigDecimal allocationQuantity) {
        this.allocationQuantity = allocationQuantity;
    }

    public BigDecimal getRefundQuantity() {
        return refundQuantity;
    }

    public void setRefundQuantity(BigDecimal refundQuantity) {
        this.refundQuantity = refundQuantity;
    }

    public BigDecimal getErrorQuantity() {
        return errorQuantity;
    }

    public void setErrorQuantity(BigDecimal errorQuantity) {
        this.errorQuantity = errorQuantity;
    }

    public long getErrorQuantityUnitUid() {
        return errorQuantityUnitUid;
    }

    public void setErrorQuantityUnitUid(long errorQuantityUnitUid) {
        this.errorQuantityUnitUid = errorQuantityUnitUid;
    }

    public BigDecimal getErrorAmount() {
        return errorAmount;
    }

    public void setErrorAmount(BigDecimal errorAmount) {
        this.errorAmount = errorAmount;
    }

    public String getStockPosition() {
        return stockPosition;
    }

    public void setStockPosition(String stockPosition) {
        this.stockPosition = stockPosition;
    }

    public int getIsWeighRefund() {
        return isWeighRefund;
    }

    public void setIsWeighRefund(int isWeighRefund) {
        this.isWeighRefund = isWeighRefund;
    }
}
