/*
 * Mutable serializable bean for one line of a product deposit: product and unit uids, the product
 * name, the quantity deposited and a remark, each read and written directly.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkProductDepositItem implements Serializable {
    private String remark;
    private long productUnitUid;
    private long productUid;
    /**
     * Reads null until set; no positive or nonzero check happens here, so a zero or negative
     * quantity is stored as given.
     */
    private BigDecimal depositQuantity;
    private String productName;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getDepositQuantity() {
        return depositQuantity;
    }

    public void setDepositQuantity(BigDecimal depositQuantity) {
        this.depositQuantity = depositQuantity;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
