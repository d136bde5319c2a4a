/*
 * Holds one detail line of a client operation log: product, customer and unit uids, the quantity
 * and amounts, colour and size, a flavour name and amount, and a guider name. clientOperateLogUid
 * is a second uid held beside the line's own uid, and every value is set from outside with no
 * checks.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ClientOperateDetailLog implements Serializable {
    /**
     * Guider and flavour are stored by name, not by uid, so a stored line keeps whatever name it
     * was given.
     */
    private String flavorName;
    private String guiderName;
    private long uid;
    private long clientOperateLogUid;
    private long customerUid;
    private long productUid;
    /**
     * Quantity and both amounts are BigDecimal, exact and null until set; nothing here multiplies
     * quantity by a price or adds flavorAmount into totalAmount.
     */
    private BigDecimal quantity;
    /**
     * Colour and size are free strings; no set of allowed values is enforced here.
     */
    private String color;
    private String size;
    private long unitUid;
    private BigDecimal flavorAmount;
    private BigDecimal totalAmount;

    public String getFlavorName() {
        return flavorName;
    }

    public void setFlavorName(String flavorName) {
        this.flavorName = flavorName;
    }

    public String getGuiderName() {
        return guiderName;
    }

    public void setGuiderName(String guiderName) {
        this.guiderName = guiderName;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getClientOperateLogUid() {
        return clientOperateLogUid;
    }

    public void setClientOperateLogUid(long clientOperateLogUid) {
        this.clientOperateLogUid = clientOperateLogUid;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public long getUnitUid() {
        return unitUid;
    }

    public void setUnitUid(long unitUid) {
        this.unitUid = unitUid;
    }

    public BigDecimal getFlavorAmount() {
        return flavorAmount;
    }

    public void setFlavorAmount(BigDecimal flavorAmount) {
        this.flavorAmount = flavorAmount;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }
}
