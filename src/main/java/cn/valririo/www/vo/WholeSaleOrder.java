/*
 * Gathers the data of one wholesale order: address, name, tel and customer number, payment method
 * and order source as text, amounts as BigDecimal, int codes for stock flow, pay type,
 * refundStauts and online payment, a store account, a warehouse user id, and the list of
 * WholeSaleBasketItem lines. It holds only state; no method checks that totalAmount matches the
 * basket lines or that shippingFee is included in it.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class WholeSaleOrder implements Serializable {
    private String address;
    private String name;
    private String tel;
    private String customerNumber;
    private String paymentMethod;
    /**
     * totalAmount, originalPrice and shippingFee are separate BigDecimal values; none is derived
     * from another inside this class.
     */
    private BigDecimal totalAmount;
    private BigDecimal originalPrice;
    private String comment;
    private String internalRemarks;
    private String orderSource;
    /**
     * The int codes stockFlowType, payType, refundStauts and isOnlinePaymentCompleted read 0 until
     * set; the class defines no constants or range for them.
     */
    private int stockFlowType;
    private int payType;
    private int refundStauts;
    /**
     * An int rather than a boolean, so any value, not only 0 and 1, can be stored.
     */
    private int isOnlinePaymentCompleted;
    /**
     * Each entry is a WholeSaleBasketItem; the list may be null or empty, as nothing here checks
     * it.
     */
    private List<WholeSaleBasketItem> basketItems;
    private String storeAccount;
    private BigDecimal shippingFee;
    /**
     * Has the same int type as the warehouseUserId field of TicketStockFlowDto, and is 0 when
     * unset.
     */
    private int warehouseUserId;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(BigDecimal originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getInternalRemarks() {
        return internalRemarks;
    }

    public void setInternalRemarks(String internalRemarks) {
        this.internalRemarks = internalRemarks;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public int getStockFlowType() {
        return stockFlowType;
    }

    public void setStockFlowType(int stockFlowType) {
        this.stockFlowType = stockFlowType;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getRefundStauts() {
        return refundStauts;
    }

    public void setRefundStauts(int refundStauts) {
        this.refundStauts = refundStauts;
    }

    public int getIsOnlinePaymentCompleted() {
        return isOnlinePaymentCompleted;
    }

    public void setIsOnlinePaymentCompleted(int isOnlinePaymentCompleted) {
        this.isOnlinePaymentCompleted = isOnlinePaymentCompleted;
    }

    public List<WholeSaleBasketItem> getBasketItems() {
        return basketItems;
    }

    /**
     * Keeps the caller's list reference, so adding lines to that list later changes this order.
     */
    public void setBasketItems(List<WholeSaleBasketItem> basketItems) {
        this.basketItems = basketItems;
    }

    public String getStoreAccount() {
        return storeAccount;
    }

    public void setStoreAccount(String storeAccount) {
        this.storeAccount = storeAccount;
    }

    public BigDecimal getShippingFee() {
        return shippingFee;
    }

    public void setShippingFee(BigDecimal shippingFee) {
        this.shippingFee = shippingFee;
    }

    public int getWarehouseUserId() {
        return warehouseUserId;
    }

    public void setWarehouseUserId(int warehouseUserId) {
        this.warehouseUserId = warehouseUserId;
    }
}
