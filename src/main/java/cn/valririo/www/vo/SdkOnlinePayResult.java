/*
 * Result of an online payment: a status code, the pay method, local and external order numbers,
 * the amounts received, a coupon fee, discount detail and a voucher list. Each field sits next to
 * its getter and setter. The class holds data only and does no arithmetic between the amounts.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.util.List;
import cn.valririo.www.mo.SdkDiscountDetail;
import java.io.Serializable;

public class SdkOnlinePayResult implements Serializable {
    /**
     * payStatus is a bare int; this class names none of its values.
     */
    private int payStatus;

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    private String paymethod;

    public String getPaymethod() {
        return paymethod;
    }

    public void setPaymethod(String paymethod) {
        this.paymethod = paymethod;
    }

    private BigDecimal couponFee;

    public BigDecimal getCouponFee() {
        return couponFee;
    }

    public void setCouponFee(BigDecimal couponFee) {
        this.couponFee = couponFee;
    }

    /**
     * localOrderNo and externalOrderNo are set independently, and nothing here links or checks
     * them against each other.
     */
    private String localOrderNo;

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    private String externalOrderNo;

    public String getExternalOrderNo() {
        return externalOrderNo;
    }

    public void setExternalOrderNo(String externalOrderNo) {
        this.externalOrderNo = externalOrderNo;
    }

    /**
     * receiptAmount and thirdPartReceiptAmount are separate BigDecimal values, each null until
     * set; neither is derived from the other or from couponFee.
     */
    private BigDecimal receiptAmount;

    public BigDecimal getReceiptAmount() {
        return receiptAmount;
    }

    public void setReceiptAmount(BigDecimal receiptAmount) {
        this.receiptAmount = receiptAmount;
    }

    private BigDecimal thirdPartReceiptAmount;

    public BigDecimal getThirdPartReceiptAmount() {
        return thirdPartReceiptAmount;
    }

    public void setThirdPartReceiptAmount(BigDecimal thirdPartReceiptAmount) {
        this.thirdPartReceiptAmount = thirdPartReceiptAmount;
    }

    private SdkDiscountDetail discountDetail;

    public SdkDiscountDetail getDiscountDetail() {
        return discountDetail;
    }

    public void setDiscountDetail(SdkDiscountDetail discountDetail) {
        this.discountDetail = discountDetail;
    }

    /**
     * The getter hands back the stored list itself, so callers share it; null until set.
     */
    private List<VoucherInfo> voucherInfos;

    public List<VoucherInfo> getVoucherInfos() {
        return voucherInfos;
    }

    public void setVoucherInfos(List<VoucherInfo> voucherInfos) {
        this.voucherInfos = voucherInfos;
    }
}
