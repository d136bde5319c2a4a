/*
 * A Serializable record of a group purchase order: status and payment codes as ints, consignee
 * name, tel and address, product and gift package names, a quantity and three amounts as
 * BigDecimal. It has plain accessors and no logic.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class GroupPurchaseOrderDetail implements Serializable {
    /**
     * status, payType, payMethodCode and payStatus are bare ints. This class gives their values no
     * meaning, and each reads 0 when it was never set.
     */
    private int status;
    private int userId;
    private long productUid;
    /**
     * The order uid is a String, while productUid and customerUid are longs, so the two kinds of
     * id cannot be compared without a conversion.
     */
    private String uid;
    private String consigneeName;
    private String consigneeTel;
    /**
     * createDatetime is kept as an unparsed string.
     */
    private String createDatetime;
    private int payType;
    /**
     * payMethodCode is an int here, whereas CustomerUpgrade keeps its pay method code as a String.
     */
    private int payMethodCode;
    private int payStatus;
    private String productName;
    private String giftpackageName;
    /**
     * quantity, totalAmount, amount and purchasePrice are stored separately, and nothing here
     * computes one from another. For example, totalAmount is never checked against quantity times
     * amount.
     */
    private BigDecimal quantity;
    private BigDecimal totalAmount;
    private BigDecimal amount;
    private BigDecimal purchasePrice;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getConsigneeName() {
        return consigneeName;
    }

    public void setConsigneeName(String consigneeName) {
        this.consigneeName = consigneeName;
    }

    public String getConsigneeTel() {
        return consigneeTel;
    }

    public void setConsigneeTel(String consigneeTel) {
        this.consigneeTel = consigneeTel;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(int payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getGiftpackageName() {
        return giftpackageName;
    }

    public void setGiftpackageName(String giftpackageName) {
        this.giftpackageName = giftpackageName;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getPurchasePrice() {
        return purchasePrice;
    }

    public void setPurchasePrice(BigDecimal purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    /**
     * These two fields are declared after the accessors but are serialized like every other field.
     * customerUid is a primitive that reads 0 when unset, and consigneeAddress reads null.
     */
    private long customerUid;
    private String consigneeAddress;

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public String getConsigneeAddress() {
        return consigneeAddress;
    }

    public void setConsigneeAddress(String consigneeAddress) {
        this.consigneeAddress = consigneeAddress;
    }
}
