/*
 * Names a quantity of a product in one of its units, by product uid and unit uid.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class StockCost implements Serializable {
    /**
     * BigDecimal keeps fractional quantities exact; it is null until set, while both uids start at
     * 0.
     */
    private BigDecimal productUnitQuantity;
    private long productUid;
    private long productUnitUid;

    public BigDecimal getProductUnitQuantity() {
        return productUnitQuantity;
    }

    public void setProductUnitQuantity(BigDecimal productUnitQuantity) {
        this.productUnitQuantity = productUnitQuantity;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }
}
