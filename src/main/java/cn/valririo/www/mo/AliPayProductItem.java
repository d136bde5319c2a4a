/*
 * Serializable line item with barcode, name, remark and description text, plus quantity, price and
 * amount held as BigDecimal for exact decimals.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class AliPayProductItem implements Serializable {
    /**
     * A String, so leading zeros in a barcode are kept.
     */
    private String barcode;
    private String name;
    private BigDecimal quantity;
    private String remark;
    private String itemDesc;
    private BigDecimal price;
    /**
     * Stored as given, not computed: for quantity 2 and price 3.50, amount holds 7.00 only if the
     * caller sets it so.
     */
    private BigDecimal amount;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public void setItemDesc(String itemDesc) {
        this.itemDesc = itemDesc;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
