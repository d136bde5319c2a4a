/*
 * A Serializable record of a customer upgrade: the customer and category uids, a paid amount with
 * its pay method code, a datetime string, the cashier uid and a sale guider. It has plain
 * accessors and no logic.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class CustomerUpgrade implements Serializable {
    private long uid;
    private long customerUid;
    /**
     * The amount is stored exactly as given: no rounding or scale is applied here, and it stays
     * null until it is set.
     */
    private BigDecimal upgradePayAmount;
    private String payMethodCode;
    /**
     * The datetime is a free string; nothing here parses or validates it.
     */
    private String datetime;
    private long customerCategoryUid;
    private long cashierUid;
    /**
     * SdkSaleGuider is used from this package without an import. Its run-time object must be
     * Serializable, or serializing this record throws NotSerializableException.
     */
    private SdkSaleGuider guider;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public BigDecimal getUpgradePayAmount() {
        return upgradePayAmount;
    }

    public void setUpgradePayAmount(BigDecimal upgradePayAmount) {
        this.upgradePayAmount = upgradePayAmount;
    }

    public String getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(String payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public long getCustomerCategoryUid() {
        return customerCategoryUid;
    }

    public void setCustomerCategoryUid(long customerCategoryUid) {
        this.customerCategoryUid = customerCategoryUid;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public SdkSaleGuider getGuider() {
        return guider;
    }

    public void setGuider(SdkSaleGuider guider) {
        this.guider = guider;
    }
}
