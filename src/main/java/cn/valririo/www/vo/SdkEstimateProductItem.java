/*
 * One product line of an estimate: the product uid, a taking-stock quantity and the unit it is
 * counted in.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkEstimateProductItem implements Serializable {
    private long productUid;
    /**
     * A BigDecimal, null until set, with no sign or scale check.
     */
    private BigDecimal takingStock;
    /**
     * A boxed Long, so the unit can be null, unlike productUid, which defaults to 0.
     */
    private Long takingStockUnitUid;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getTakingStock() {
        return takingStock;
    }

    public void setTakingStock(BigDecimal takingStock) {
        this.takingStock = takingStock;
    }

    public Long getTakingStockUnitUid() {
        return takingStockUnitUid;
    }

    public void setTakingStockUnitUid(Long takingStockUnitUid) {
        this.takingStockUnitUid = takingStockUnitUid;
    }
}
