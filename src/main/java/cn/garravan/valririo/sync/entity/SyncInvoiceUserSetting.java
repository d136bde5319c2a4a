/*
 * Holds one user's invoice settings: enable switches for invoices and third-party order invoices,
 * print type codes for orders and recharges, an amount, a pay method code String, and the record's
 * id, uid and user id. Every field is a boxed type, so each reads null until set, and the class
 * does nothing beyond storing values.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncInvoiceUserSetting extends Entity implements Serializable {
    /**
     * Unboxing a null Integer, as in int x = getInvoiceEnable(), throws NullPointerException, so
     * callers need a null check first.
     */
    private Integer invoiceEnable;
    private Integer placeOrderPrintType;
    private Integer thirdOrderInvoiceEnable;
    private Integer id;
    private Integer userId;
    /**
     * A Long, unlike the primitive long uid in most sibling classes, so an unset uid here is null
     * rather than 0.
     */
    private Long uid;
    private String notAllowPaymethodCode;
    /**
     * An Integer, so only whole-number amounts can be held; this class gives no unit or scale.
     */
    private Integer thirdOrderInoviceAmount;
    private Integer clientCustomerRechargeInvoiceSetting;
    private Integer rechargePrintType;

    public Integer getInvoiceEnable() {
        return invoiceEnable;
    }

    public void setInvoiceEnable(Integer invoiceEnable) {
        this.invoiceEnable = invoiceEnable;
    }

    public Integer getPlaceOrderPrintType() {
        return placeOrderPrintType;
    }

    public void setPlaceOrderPrintType(Integer placeOrderPrintType) {
        this.placeOrderPrintType = placeOrderPrintType;
    }

    public Integer getThirdOrderInvoiceEnable() {
        return thirdOrderInvoiceEnable;
    }

    public void setThirdOrderInvoiceEnable(Integer thirdOrderInvoiceEnable) {
        this.thirdOrderInvoiceEnable = thirdOrderInvoiceEnable;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getNotAllowPaymethodCode() {
        return notAllowPaymethodCode;
    }

    public void setNotAllowPaymethodCode(String notAllowPaymethodCode) {
        this.notAllowPaymethodCode = notAllowPaymethodCode;
    }

    public Integer getThirdOrderInoviceAmount() {
        return thirdOrderInoviceAmount;
    }

    public void setThirdOrderInoviceAmount(Integer thirdOrderInoviceAmount) {
        this.thirdOrderInoviceAmount = thirdOrderInoviceAmount;
    }

    public Integer getClientCustomerRechargeInvoiceSetting() {
        return clientCustomerRechargeInvoiceSetting;
    }

    public void setClientCustomerRechargeInvoiceSetting(Integer clientCustomerRechargeInvoiceSetting) {
        this.clientCustomerRechargeInvoiceSetting = clientCustomerRechargeInvoiceSetting;
    }

    public Integer getRechargePrintType() {
        return rechargePrintType;
    }

    public void setRechargePrintType(Integer rechargePrintType) {
        this.rechargePrintType = rechargePrintType;
    }
}
