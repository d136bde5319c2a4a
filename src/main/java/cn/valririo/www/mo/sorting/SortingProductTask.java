/*
 * A product to be sorted, with its uid, name, quantity and unit; two tasks count as equal when
 * their productUid values match.
 */
package cn.valririo.www.mo.sorting;

import java.io.Serializable;
import java.math.BigDecimal;

public class SortingProductTask implements Serializable {
    private Long productUid;
    private String productName;
    private BigDecimal qty;
    private String unitName;

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    /**
     * Equality ignores name, qty and unitName, so a set keeps one task per product, and two tasks
     * with null uids are equal.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof SortingProductTask && java.util.Objects.equals(productUid, ((SortingProductTask) o).productUid);
    }

    /**
     * Hashes the uid alone to stay consistent with equals; a null uid hashes to zero.
     */
    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(productUid);
    }
}
