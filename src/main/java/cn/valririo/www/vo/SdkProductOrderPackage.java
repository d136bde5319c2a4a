/*
 * Holds one product line of an order package: quantity, buy, sell and customer prices, discounts,
 * points, refund figures, state and package details, as serializable accessors. Its one piece of
 * logic builds an SdkTicketAddItem from a subset of these fields, renaming several on the way. The
 * remaining fields stay behind on this object. The eShopSellPrice field has two accessor pairs
 * that read and write the same value.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkProductOrderPackage implements Serializable {
    private BigDecimal productTotalAmount;
    private int userId;
    private int productOrderId;
    private String orderNo;
    private long productUid;
    private String productName;
    private BigDecimal productQuantity;
    /**
     * Reached through both geteShopSellPrice/seteShopSellPrice and
     * getEShopSellPrice/setEShopSellPrice. All four touch this one field, so a write through
     * either setter is seen by both getters.
     */
    private BigDecimal eShopSellPrice;
    private BigDecimal productBuyPrice;
    private BigDecimal productSellPrice;
    private BigDecimal productTotalProfit;
    private BigDecimal productDiscount;
    /**
     * Kept as an int and passed unchanged to the ticket item; nothing limits its values.
     */
    private int isCustomerDiscount;
    private BigDecimal customerDiscount;
    private BigDecimal customerPrice;
    /**
     * Not copied into the ticket item, and neither is usedPoint.
     */
    private boolean customerPoint;
    private BigDecimal usedPoint;
    /**
     * A free-form string copied verbatim to the ticket item; its content is not parsed here.
     */
    private String discountTypes;
    private int packageUserId;
    private long packageUid;
    private String packageOptionName;
    private int state;
    /**
     * Refund fields and state stay on this object only; the ticket conversion ignores them.
     */
    private BigDecimal refundQuantity;
    private int refundState;
    private String comment;

    public BigDecimal getProductTotalAmount() {
        return productTotalAmount;
    }

    public void setProductTotalAmount(BigDecimal productTotalAmount) {
        this.productTotalAmount = productTotalAmount;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getProductOrderId() {
        return productOrderId;
    }

    public void setProductOrderId(int productOrderId) {
        this.productOrderId = productOrderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public BigDecimal getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(BigDecimal productQuantity) {
        this.productQuantity = productQuantity;
    }

    public BigDecimal geteShopSellPrice() {
        return eShopSellPrice;
    }

    public void seteShopSellPrice(BigDecimal eShopSellPrice) {
        this.eShopSellPrice = eShopSellPrice;
    }

    public BigDecimal getEShopSellPrice() {
        return eShopSellPrice;
    }

    public void setEShopSellPrice(BigDecimal eShopSellPrice) {
        this.eShopSellPrice = eShopSellPrice;
    }

    public BigDecimal getProductBuyPrice() {
        return productBuyPrice;
    }

    public void setProductBuyPrice(BigDecimal productBuyPrice) {
        this.productBuyPrice = productBuyPrice;
    }

    public BigDecimal getProductSellPrice() {
        return productSellPrice;
    }

    public void setProductSellPrice(BigDecimal productSellPrice) {
        this.productSellPrice = productSellPrice;
    }

    public BigDecimal getProductTotalProfit() {
        return productTotalProfit;
    }

    public void setProductTotalProfit(BigDecimal productTotalProfit) {
        this.productTotalProfit = productTotalProfit;
    }

    public BigDecimal getProductDiscount() {
        return productDiscount;
    }

    public void setProductDiscount(BigDecimal productDiscount) {
        this.productDiscount = productDiscount;
    }

    public int getIsCustomerDiscount() {
        return isCustomerDiscount;
    }

    public void setIsCustomerDiscount(int isCustomerDiscount) {
        this.isCustomerDiscount = isCustomerDiscount;
    }

    public BigDecimal getCustomerDiscount() {
        return customerDiscount;
    }

    public void setCustomerDiscount(BigDecimal customerDiscount) {
        this.customerDiscount = customerDiscount;
    }

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }

    public boolean isCustomerPoint() {
        return customerPoint;
    }

    public void setCustomerPoint(boolean customerPoint) {
        this.customerPoint = customerPoint;
    }

    public BigDecimal getUsedPoint() {
        return usedPoint;
    }

    public void setUsedPoint(BigDecimal usedPoint) {
        this.usedPoint = usedPoint;
    }

    public String getDiscountTypes() {
        return discountTypes;
    }

    public void setDiscountTypes(String discountTypes) {
        this.discountTypes = discountTypes;
    }

    public int getPackageUserId() {
        return packageUserId;
    }

    public void setPackageUserId(int packageUserId) {
        this.packageUserId = packageUserId;
    }

    public long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }

    public String getPackageOptionName() {
        return packageOptionName;
    }

    public void setPackageOptionName(String packageOptionName) {
        this.packageOptionName = packageOptionName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public BigDecimal getRefundQuantity() {
        return refundQuantity;
    }

    public void setRefundQuantity(BigDecimal refundQuantity) {
        this.refundQuantity = refundQuantity;
    }

    public int getRefundState() {
        return refundState;
    }

    public void setRefundState(int refundState) {
        this.refundState = refundState;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
    /** The ticket upload item of this online-order package line. */
    public SdkTicketAddItem SdkProductOrderPackage2SdkTicketAddItem() {
        // Starts from a fresh item, so any item field not set below keeps whatever the
        // SdkTicketAddItem no-arg constructor leaves in it.
        SdkTicketAddItem item = new SdkTicketAddItem();
        // Of the 25 fields, 12 are copied below. Left out: userId, productOrderId, orderNo,
        // eShopSellPrice, productTotalProfit, customerPoint, usedPoint, packageUserId,
        // packageOptionName, state, refundQuantity, refundState and comment.
        item.setProductUid(productUid);
        // productName lands in the item's name field; likewise, quantity, total amount and
        // discount drop the product prefix below.
        item.setName(productName);
        // Each BigDecimal is passed by reference; because BigDecimal is immutable, sharing one
        // between this object and the item cannot let either side change the other's amount.
        item.setBuyPrice(productBuyPrice);
        item.setSellPrice(productSellPrice);
        // Null amounts are passed through as null; nothing here defaults them to zero.
        item.setCustomerPrice(customerPrice);
        item.setIsCustomerDiscount(isCustomerDiscount);
        item.setQuantity(productQuantity);
        item.setTotalAmount(productTotalAmount);
        item.setDiscount(productDiscount);
        item.setCustomerDiscount(customerDiscount);
        item.setDiscountTypes(discountTypes);
        // The long uid becomes decimal text, so 1234 becomes "1234"; an unset uid of 0 becomes
        // "0", never null or empty.
        item.setPackageUid(String.valueOf(packageUid));
        // The item is built fresh on each call and gets values, not this object, so later changes
        // here do not reach it.
        return item;
    }
}
