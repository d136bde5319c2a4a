/*
 * Describes one line of a wholesale basket: the product uid and name, a quantity and manual sell
 * price as BigDecimal, a unit, chosen tag uids and a comment. Instances sit in the basketItems
 * list of WholeSaleOrder.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class WholeSaleBasketItem implements Serializable {
    /**
     * BigDecimal keeps the price exact; it is null until set, and nothing here multiplies it by
     * quantity.
     */
    private BigDecimal manualSellPrice;
    private String unit;
    private List<Long> selectedProductTagUids;
    /**
     * A primitive long, so an unset uid reads 0 rather than null.
     */
    private long productUid;
    /**
     * BigDecimal, so fractional quantities such as 2.5 stay exact.
     */
    private BigDecimal quantity;
    private String productName;
    private String comment;

    public BigDecimal getManualSellPrice() {
        return manualSellPrice;
    }

    public void setManualSellPrice(BigDecimal manualSellPrice) {
        this.manualSellPrice = manualSellPrice;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public List<Long> getSelectedProductTagUids() {
        return selectedProductTagUids;
    }

    /**
     * Stores the caller's list itself, so later edits to that list change this item.
     */
    public void setSelectedProductTagUids(List<Long> selectedProductTagUids) {
        this.selectedProductTagUids = selectedProductTagUids;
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

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
