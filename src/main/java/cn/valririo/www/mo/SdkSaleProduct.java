/*
 * Carries one product line as plain serializable fields: a uid, a name, an attr string and
 * BigDecimal quantity and amount, each read and written through its own getter and setter with no
 * checks.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkSaleProduct implements Serializable {
    /**
     * Both BigDecimal values start null; compare them with compareTo, since equals also checks
     * scale and treats 1.0 and 1.00 as different.
     */
    private BigDecimal qty;
    private BigDecimal amount;
    private long productUid;
    private String name;
    private String attr;

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAttr() {
        return attr;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }
}
