/*
 * Describes one payment on an order: a method code and name, an amount and a coupon fee, two card
 * uids, an after-payment balance, a list of subsidy amounts and a time string. Every field is a
 * plain get/set pair with no checks.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class OrderPayInfo implements Serializable {
    private int payMethodCode;
    /**
     * The three BigDecimal fields keep money exact but are null until set. Arithmetic on an unset
     * one throws NullPointerException.
     */
    private BigDecimal payAmount;
    private String payMethodName;
    private BigDecimal couponFee;
    /**
     * Both card uids are longs that default to 0. A value of 0 therefore stands for both an unset
     * uid and an explicit 0.
     */
    private long shoppingCardUid;
    private long prePayCardUid;
    private BigDecimal afterPayBalance;
    /**
     * subsidys is null until set. No total of it is kept here or checked against payAmount.
     */
    private List<SubsidyAmount> subsidys;
    private String datetime;

    public int getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(int payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(BigDecimal payAmount) {
        this.payAmount = payAmount;
    }

    public String getPayMethodName() {
        return payMethodName;
    }

    public void setPayMethodName(String payMethodName) {
        this.payMethodName = payMethodName;
    }

    public BigDecimal getCouponFee() {
        return couponFee;
    }

    public void setCouponFee(BigDecimal couponFee) {
        this.couponFee = couponFee;
    }

    public long getShoppingCardUid() {
        return shoppingCardUid;
    }

    public void setShoppingCardUid(long shoppingCardUid) {
        this.shoppingCardUid = shoppingCardUid;
    }

    public long getPrePayCardUid() {
        return prePayCardUid;
    }

    public void setPrePayCardUid(long prePayCardUid) {
        this.prePayCardUid = prePayCardUid;
    }

    public BigDecimal getAfterPayBalance() {
        return afterPayBalance;
    }

    public void setAfterPayBalance(BigDecimal afterPayBalance) {
        this.afterPayBalance = afterPayBalance;
    }

    public List<SubsidyAmount> getSubsidys() {
        return subsidys;
    }

    public void setSubsidys(List<SubsidyAmount> subsidys) {
        this.subsidys = subsidys;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
}
