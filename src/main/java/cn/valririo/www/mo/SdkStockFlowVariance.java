/*
 * Records, for one product uid, the actual quantity, the actual gift quantity and a list of actual
 * sns, as a serializable bean with one getter and setter per field and no logic.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SdkStockFlowVariance implements Serializable {
    private BigDecimal actualQuantity;
    private BigDecimal actualGiftQuantity;
    private long productUid;
    /**
     * The setter stores the list it is given, not a copy, so the caller and this object share it
     * and later edits on either side show in both.
     */
    private List<String> actualSns;

    public BigDecimal getActualQuantity() {
        return actualQuantity;
    }

    public void setActualQuantity(BigDecimal actualQuantity) {
        this.actualQuantity = actualQuantity;
    }

    public BigDecimal getActualGiftQuantity() {
        return actualGiftQuantity;
    }

    public void setActualGiftQuantity(BigDecimal actualGiftQuantity) {
        this.actualGiftQuantity = actualGiftQuantity;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public List<String> getActualSns() {
        return actualSns;
    }

    public void setActualSns(List<String> actualSns) {
        this.actualSns = actualSns;
    }
}
