/*
 * Carries one payment made against an appointment: the amount, the pay method in three string
 * forms, two order numbers and the payment id, keyed by the appointment's uid. Each field is read
 * and written only through its own getter and setter, with no checks, so any value, including
 * null, is stored as given.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class AppointmentPayment implements Serializable {
    /**
     * BigDecimal keeps the amount exact; it stays null until setAmount is called.
     */
    private BigDecimal amount;
    private String payMethod;
    private String paymentId;
    private String localOrderNo;
    private String externalOrderNo;
    /**
     * A primitive long, so an unset appointment reads as 0 rather than null.
     */
    private long appointmentUid;
    /**
     * Held apart from payMethod and payMethodName; nothing here keeps the three in step.
     */
    private String payMethodCode;
    private String payMethodName;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    public String getExternalOrderNo() {
        return externalOrderNo;
    }

    public void setExternalOrderNo(String externalOrderNo) {
        this.externalOrderNo = externalOrderNo;
    }

    public long getAppointmentUid() {
        return appointmentUid;
    }

    public void setAppointmentUid(long appointmentUid) {
        this.appointmentUid = appointmentUid;
    }

    public String getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(String payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public String getPayMethodName() {
        return payMethodName;
    }

    public void setPayMethodName(String payMethodName) {
        this.payMethodName = payMethodName;
    }
}
