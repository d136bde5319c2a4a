/*
 * Plain serializable holder for an order handed to the payment terminal: amounts, order number,
 * payment methods and free-text description fields. It has no logic; every getter returns exactly
 * what was last set, or null.
 */
package cn.valririo.www.hardware.payment_equipment;

import cn.valririo.www.vo.SdkCustomerPayMethod;
import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 支付数据: an order handed to the payment terminal.
 */
public class PayData implements Serializable {
    /**
     * BigDecimal keeps the exact decimal amount. It is null until set.
     */
    private BigDecimal amount;
    private String orderNo;
    private SdkCustomerPayMethod paymentType;
    /**
     * paymentType2 and amount2 form a second pair with the same types as paymentType and amount.
     * Nothing in this class ties the two pairs together or requires both to be set.
     */
    private SdkCustomerPayMethod paymentType2;
    private BigDecimal amount2;
    /**
     * orderDesc and orderInfo are stored as free strings, and no format is imposed here.
     */
    private String orderDesc;
    private String orderInfo;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public SdkCustomerPayMethod getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(SdkCustomerPayMethod paymentType) {
        this.paymentType = paymentType;
    }

    public SdkCustomerPayMethod getPaymentType2() {
        return paymentType2;
    }

    public void setPaymentType2(SdkCustomerPayMethod paymentType2) {
        this.paymentType2 = paymentType2;
    }

    public BigDecimal getAmount2() {
        return amount2;
    }

    public void setAmount2(BigDecimal amount2) {
        this.amount2 = amount2;
    }

    public String getOrderDesc() {
        return orderDesc;
    }

    public void setOrderDesc(String orderDesc) {
        this.orderDesc = orderDesc;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}
