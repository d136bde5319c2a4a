/*
 * Holds one takeaway sub-line of an order item: its ids, product identity, comment, prices,
 * quantity, totals and discount data. Every accessor reads or writes one field directly with no
 * checks. The e-shop sell price has two getter and setter pairs that share the eShopSellPrice
 * field, so whichever pair a caller or a bean tool uses, both read the same value.
 */
package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductOrderItemTakeawaySubItem implements Serializable {
    /**
     * id is a primitive that reads 0 when unset, while productOrderId is a Long that reads null.
     */
    private long id;
    private Long productOrderId;
    private String productName;
    private long productUid;
    private String productBarcode;
    private String comment;
    /**
     * Backs both accessor pairs below; by JavaBeans naming, geteShopSellPrice gives a property
     * eShopSellPrice and getEShopSellPrice a property EShopSellPrice, two names for this one
     * field.
     */
    private BigDecimal eShopSellPrice;
    private BigDecimal productEShopSellPrice;
    private BigDecimal productBuyPrice;
    /**
     * Totals and profit are stored values; nothing here recomputes them from quantity and prices.
     */
    private BigDecimal productTotalAmount;
    private BigDecimal productTotalProfit;
    private BigDecimal productQuantity;
    private BigDecimal manualDiscount;
    /**
     * Kept as one string; no splitting or parsing happens here.
     */
    private String discountTypes;
    /**
     * A String, unlike the Long productOrderId, so it is kept as text with no numeric conversion
     * here.
     */
    private String productOrderItemId;
    private BigDecimal productSellPrice;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Long getProductOrderId() {
        return productOrderId;
    }

    public void setProductOrderId(Long productOrderId) {
        this.productOrderId = productOrderId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Lower-case e after get, matching the field name; writes through seteShopSellPrice are seen
     * by getEShopSellPrice too.
     */
    public BigDecimal geteShopSellPrice() {
        return eShopSellPrice;
    }

    public void seteShopSellPrice(BigDecimal eShopSellPrice) {
        this.eShopSellPrice = eShopSellPrice;
    }

    /**
     * Second getter over the same field; removing either pair drops the property name that bean
     * tools derive from it.
     */
    public BigDecimal getEShopSellPrice() {
        return eShopSellPrice;
    }

    public void setEShopSellPrice(BigDecimal eShopSellPrice) {
        this.eShopSellPrice = eShopSellPrice;
    }

    public BigDecimal getProductEShopSellPrice() {
        return productEShopSellPrice;
    }

    public void setProductEShopSellPrice(BigDecimal productEShopSellPrice) {
        this.productEShopSellPrice = productEShopSellPrice;
    }

    public BigDecimal getProductBuyPrice() {
        return productBuyPrice;
    }

    public void setProductBuyPrice(BigDecimal productBuyPrice) {
        this.productBuyPrice = productBuyPrice;
    }

    public BigDecimal getProductTotalAmount() {
        return productTotalAmount;
    }

    public void setProductTotalAmount(BigDecimal productTotalAmount) {
        this.productTotalAmount = productTotalAmount;
    }

    public BigDecimal getProductTotalProfit() {
        return productTotalProfit;
    }

    public void setProductTotalProfit(BigDecimal productTotalProfit) {
        this.productTotalProfit = productTotalProfit;
    }

    public BigDecimal getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(BigDecimal productQuantity) {
        this.productQuantity = productQuantity;
    }

    public BigDecimal getManualDiscount() {
        return manualDiscount;
    }

    public void setManualDiscount(BigDecimal manualDiscount) {
        this.manualDiscount = manualDiscount;
    }

    public String getDiscountTypes() {
        return discountTypes;
    }

    public void setDiscountTypes(String discountTypes) {
        this.discountTypes = discountTypes;
    }

    public String getProductOrderItemId() {
        return productOrderItemId;
    }

    public void setProductOrderItemId(String productOrderItemId) {
        this.productOrderItemId = productOrderItemId;
    }

    public BigDecimal getProductSellPrice() {
        return productSellPrice;
    }

    public void setProductSellPrice(BigDecimal productSellPrice) {
        this.productSellPrice = productSellPrice;
    }
}
