/*
 * Describes one payment toward a ticket: the pay method's name and code, the amount, and flags and
 * references for coupon and online payment handling. getTicketPayment builds an instance from a
 * customer pay method and an amount, and sameType later matches a payment back to a pay method by
 * comparing their codes. Every other member stores whatever callers set, without checks.
 */
package cn.valririo.www.vo;

import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponResponseDTO;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SdkTicketPayment implements Serializable {
    private String payMethod;
    /**
     * Null until set; getTicketPayment stores whatever amount it is given, null included.
     */
    private BigDecimal amount;
    /**
     * Boxed so it can be null when no code is known; sameType then returns false for every pay
     * method.
     */
    private Integer payMethodCode;
    /**
     * The boolean flags default to false and are set only through their setters; getTicketPayment
     * fills only generalOpenPay among them.
     */
    private boolean coupon;
    private boolean abcJiaxingScan;
    /**
     * Null until set; the getter returns the stored list itself.
     */
    private List<ConsumeCouponResponseDTO> consumeCoupons;
    private boolean oldOnlinePay;
    private String name;
    private CashCouponPaySummary cashCouponPaySummary;
    private boolean generalOpenPay;
    private boolean generalBlindBoxPrepayment;
    private boolean generalFacePay;
    private boolean wxOrAliPay;
    private String localOrderNo;
    private boolean needDeductWxCouponFee;
    /**
     * Null until set and stored independently of amount; nothing here subtracts it from anything.
     */
    private BigDecimal couponFee;
    private String externalOrderNo;
    private BigDecimal paySellingPrice;
    private int isValririoPay;

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public Integer getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(Integer payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    /** The payment was made with this pay method: same pay method code. */
    public boolean sameType(SdkCustomerPayMethod payMethod) {
        // A null argument or a null own code gives false instead of an exception. Integer.equals
        // compares by value, so equal codes held in distinct boxed objects still match, where ==
        // could fail for values outside the boxed cache; e.g. code 300 on both sides returns true.
        return payMethod != null && payMethodCode != null && payMethodCode.equals(payMethod.getCode());
    }

    public boolean isCoupon() {
        return coupon;
    }

    public void setCoupon(boolean coupon) {
        this.coupon = coupon;
    }

    public boolean isAbcJiaxingScan() {
        return abcJiaxingScan;
    }

    public void setAbcJiaxingScan(boolean abcJiaxingScan) {
        this.abcJiaxingScan = abcJiaxingScan;
    }

    public List<ConsumeCouponResponseDTO> getConsumeCoupons() {
        return consumeCoupons;
    }

    public void setConsumeCoupons(List<ConsumeCouponResponseDTO> consumeCoupons) {
        this.consumeCoupons = consumeCoupons;
    }

    public boolean isOldOnlinePay() {
        return oldOnlinePay;
    }

    public void setOldOnlinePay(boolean oldOnlinePay) {
        this.oldOnlinePay = oldOnlinePay;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CashCouponPaySummary getCashCouponPaySummary() {
        return cashCouponPaySummary;
    }

    public void setCashCouponPaySummary(CashCouponPaySummary cashCouponPaySummary) {
        this.cashCouponPaySummary = cashCouponPaySummary;
    }

    public boolean isGeneralOpenPay() {
        return generalOpenPay;
    }

    public void setGeneralOpenPay(boolean generalOpenPay) {
        this.generalOpenPay = generalOpenPay;
    }

    public boolean isGeneralBlindBoxPrepayment() {
        return generalBlindBoxPrepayment;
    }

    public void setGeneralBlindBoxPrepayment(boolean generalBlindBoxPrepayment) {
        this.generalBlindBoxPrepayment = generalBlindBoxPrepayment;
    }

    public boolean isGeneralFacePay() {
        return generalFacePay;
    }

    public void setGeneralFacePay(boolean generalFacePay) {
        this.generalFacePay = generalFacePay;
    }

    public boolean isWxOrAliPay() {
        return wxOrAliPay;
    }

    public void setWxOrAliPay(boolean wxOrAliPay) {
        this.wxOrAliPay = wxOrAliPay;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    public boolean isNeedDeductWxCouponFee() {
        return needDeductWxCouponFee;
    }

    public void setNeedDeductWxCouponFee(boolean needDeductWxCouponFee) {
        this.needDeductWxCouponFee = needDeductWxCouponFee;
    }

    public BigDecimal getCouponFee() {
        return couponFee;
    }

    public void setCouponFee(BigDecimal couponFee) {
        this.couponFee = couponFee;
    }

    public String getExternalOrderNo() {
        return externalOrderNo;
    }

    public void setExternalOrderNo(String externalOrderNo) {
        this.externalOrderNo = externalOrderNo;
    }

    public BigDecimal getPaySellingPrice() {
        return paySellingPrice;
    }

    public void setPaySellingPrice(BigDecimal paySellingPrice) {
        this.paySellingPrice = paySellingPrice;
    }

    public int getIsValririoPay() {
        return isValririoPay;
    }

    public void setIsValririoPay(int isValririoPay) {
        this.isValririoPay = isValririoPay;
    }
    /** A payment of amount with payMethod. */
    public static SdkTicketPayment getTicketPayment(SdkCustomerPayMethod payMethod, BigDecimal amount) {
        // payMethod must not be null, because its getters are called at once. Only the name, code,
        // display name, general-open-pay flag and amount are copied; the other flags stay false
        // and the other references null, so callers set them afterwards.
        SdkTicketPayment payment = new SdkTicketPayment();
        payment.setPayMethod(payMethod.getName());
        payment.setPayMethodCode(payMethod.getCode());
        payment.setName(payMethod.getDisplayName());
        payment.setGeneralOpenPay(payMethod.isGeneralOpenPay());
        payment.setAmount(amount);
        return payment;
    }
}
