/*
 * Mutable serializable bean for one deposit history entry: the cashier and product as embedded
 * objects plus their uids, the time as text, a deposit type code, a quantity and a remark.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import java.io.Serializable;
import java.math.BigDecimal;

public class SdkProductDepositHistory implements Serializable {
    /**
     * The embedded SdkCashier and SdkProduct and the separate cashierUid and productUid are set
     * independently, so nothing here keeps each object and its uid in agreement.
     */
    private SdkCashier sdkCashier;
    private String depositTime;
    private SdkProduct sdkProduct;
    /**
     * A bare int code that reads 0 until set; the quantity beside it reads null until set and its
     * sign is not checked.
     */
    private int depositType;
    private BigDecimal depositQuantity;
    private String remark;
    private long productUid;
    private long cashierUid;

    public SdkCashier getSdkCashier() {
        return sdkCashier;
    }

    public void setSdkCashier(SdkCashier sdkCashier) {
        this.sdkCashier = sdkCashier;
    }

    public String getDepositTime() {
        return depositTime;
    }

    public void setDepositTime(String depositTime) {
        this.depositTime = depositTime;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public int getDepositType() {
        return depositType;
    }

    public void setDepositType(int depositType) {
        this.depositType = depositType;
    }

    public BigDecimal getDepositQuantity() {
        return depositQuantity;
    }

    public void setDepositQuantity(BigDecimal depositQuantity) {
        this.depositQuantity = depositQuantity;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }
}
