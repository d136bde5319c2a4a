package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkStockFlowVariance implements Serializable {
    private BigDecimal actualQuantity;
    private BigDecimal actualGiftQuantity;
    private String productUid;
    private String actualSns;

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

    public String getProductUid() {
        return productUid;
    }

    public void setProductUid(String productUid) {
        this.productUid = productUid;
    }

    public String getActualSns() {
        return actualSns;
    }

    public void setActualSns(String actualSns) {
        this.actualSns = actualSns;
    }
}
