/*
 * Describes one line of a web order: the product's uid, name, barcode and unit, its quantity,
 * several prices and discount amounts, refund and takeaway figures, package and promotion uids,
 * box fee data and a list of takeaway sub-items. All methods are plain field accessors with no
 * checks or derived values, so totals such as productTotalAmount are whatever the filler stored
 * and are never recomputed from quantity and price here. ProductOrderAddItem.fromProductOrderItem
 * reads a subset of these fields to build a delivery request item, and ProductOrderInfo and
 * ProductOrderAndItems hold lists of Item.
 */
package cn.valririo.www.vo.web_order;

import cn.valririo.www.vo.ItemAttribute;
import cn.valririo.www.vo.TicketItemPackage;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class Item implements Serializable {
    private String productName;
    /**
     * BigDecimal, so quantities need not be whole numbers; null until set.
     */
    private BigDecimal productQuantity;
    private List<ItemAttribute> attributes;
    /**
     * An int, so an unset state reads 0.
     */
    private int state;
    private String productBarcode;
    /**
     * Stored on its own; nothing here checks it against productQuantity.
     */
    private BigDecimal refundQuantity;
    private String comment;
    private long productUid;
    private BigDecimal productBuyPrice;
    private BigDecimal customerPrice;
    /**
     * A primitive boolean that reads false when unset; its accessors are getIsCustomerDiscount and
     * setIsCustomerDiscount, so JavaBeans naming yields a property called isCustomerDiscount, and
     * renaming either accessor changes that property name.
     */
    private boolean isCustomerDiscount;
    /**
     * Read through a get-prefixed getter, which JavaBeans naming accepts for booleans, giving the
     * property customerPoint.
     */
    private boolean customerPoint;
    /**
     * id and orderId are Long and read null until assigned, unlike the primitive uid fields below.
     */
    private Long id;
    private BigDecimal productTotalAmount;
    /**
     * manualDiscount, customerDiscount and productDiscount are separate stored amounts; no method
     * here applies them to a price or total.
     */
    private BigDecimal manualDiscount;
    private String unit;
    private Long orderId;
    /**
     * discountTypes and sceneMarketingRule are kept as single strings; nothing here splits or
     * parses them.
     */
    private String discountTypes;
    private String sceneMarketingRule;
    /**
     * groupUId and the other long-typed uid fields (groupBatchUId, appliedCustomerPassProductUid,
     * packageComboGroupUid, packageUid, promotionRuleUid, productPackageUid) read 0 when never
     * set, so 0 is the only absent marker they can carry.
     */
    private long groupUId;
    private long groupBatchUId;
    private TicketItemPackage ticketItemPackage;
    private String cartId;
    /**
     * BigDecimal and null until set; nothing here ties it to the takeaway sub-item list.
     */
    private BigDecimal takeAwayNum;
    private long appliedCustomerPassProductUid;
    /**
     * Like the other list fields, stored and returned by reference, not copied, and null until
     * set.
     */
    private List<String> productSns;
    private BigDecimal customerDiscount;
    private BigDecimal productDiscount;
    private BigDecimal productTotalProfit;
    private String packageNo;
    /**
     * eshopSellPrice, productEShopSellPrice and productSellPrice are independent values;
     * fromProductOrderItem reads only productSellPrice, falling back to productPrice when it is
     * null, and never reads the two e-shop prices.
     */
    private BigDecimal eshopSellPrice;
    private BigDecimal productEShopSellPrice;
    private BigDecimal productSellPrice;
    /**
     * Sub-lines of this item, each a ProductOrderItemTakeawaySubItem with its own quantity, prices
     * and totals; no sum across them is kept here.
     */
    private List<ProductOrderItemTakeawaySubItem> orderItemTakeawaySubItems;
    private long packageComboGroupUid;
    private long packageUid;
    private BigDecimal packageCount;
    /**
     * The fallback price fromProductOrderItem uses when productSellPrice is null; if both are null
     * the built item's price is null.
     */
    private BigDecimal productPrice;
    private long promotionRuleUid;
    /**
     * boxNum and boxPrice are copied as they stand into ProductOrderAddItem by
     * fromProductOrderItem; boxNum reads 0 and boxPrice null when unset.
     */
    private int boxNum;
    private BigDecimal boxPrice;
    /**
     * An int flag rather than a boolean; fromProductOrderItem does not read it and takes
     * isNeedPackage from its own argument instead.
     */
    private int isNeedPackage;
    private long productPackageUid;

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

    public List<ItemAttribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<ItemAttribute> attributes) {
        this.attributes = attributes;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
    }

    public BigDecimal getRefundQuantity() {
        return refundQuantity;
    }

    public void setRefundQuantity(BigDecimal refundQuantity) {
        this.refundQuantity = refundQuantity;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getProductBuyPrice() {
        return productBuyPrice;
    }

    public void setProductBuyPrice(BigDecimal productBuyPrice) {
        this.productBuyPrice = productBuyPrice;
    }

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }

    public boolean getIsCustomerDiscount() {
        return isCustomerDiscount;
    }

    public void setIsCustomerDiscount(boolean isCustomerDiscount) {
        this.isCustomerDiscount = isCustomerDiscount;
    }

    public boolean getCustomerPoint() {
        return customerPoint;
    }

    public void setCustomerPoint(boolean customerPoint) {
        this.customerPoint = customerPoint;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Stored total, not computed: changing productQuantity or a price later leaves this value as
     * it was.
     */
    public BigDecimal getProductTotalAmount() {
        return productTotalAmount;
    }

    public void setProductTotalAmount(BigDecimal productTotalAmount) {
        this.productTotalAmount = productTotalAmount;
    }

    public BigDecimal getManualDiscount() {
        return manualDiscount;
    }

    public void setManualDiscount(BigDecimal manualDiscount) {
        this.manualDiscount = manualDiscount;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public String getDiscountTypes() {
        return discountTypes;
    }

    public void setDiscountTypes(String discountTypes) {
        this.discountTypes = discountTypes;
    }

    public String getSceneMarketingRule() {
        return sceneMarketingRule;
    }

    public void setSceneMarketingRule(String sceneMarketingRule) {
        this.sceneMarketingRule = sceneMarketingRule;
    }

    /**
     * Getter and setter spell UId with a capital I, so JavaBeans naming yields the property
     * groupUId, matching the field.
     */
    public long getGroupUId() {
        return groupUId;
    }

    public void setGroupUId(long groupUId) {
        this.groupUId = groupUId;
    }

    public long getGroupBatchUId() {
        return groupBatchUId;
    }

    public void setGroupBatchUId(long groupBatchUId) {
        this.groupBatchUId = groupBatchUId;
    }

    public TicketItemPackage getTicketItemPackage() {
        return ticketItemPackage;
    }

    public void setTicketItemPackage(TicketItemPackage ticketItemPackage) {
        this.ticketItemPackage = ticketItemPackage;
    }

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public BigDecimal getTakeAwayNum() {
        return takeAwayNum;
    }

    public void setTakeAwayNum(BigDecimal takeAwayNum) {
        this.takeAwayNum = takeAwayNum;
    }

    public long getAppliedCustomerPassProductUid() {
        return appliedCustomerPassProductUid;
    }

    public void setAppliedCustomerPassProductUid(long appliedCustomerPassProductUid) {
        this.appliedCustomerPassProductUid = appliedCustomerPassProductUid;
    }

    public List<String> getProductSns() {
        return productSns;
    }

    public void setProductSns(List<String> productSns) {
        this.productSns = productSns;
    }

    public BigDecimal getCustomerDiscount() {
        return customerDiscount;
    }

    public void setCustomerDiscount(BigDecimal customerDiscount) {
        this.customerDiscount = customerDiscount;
    }

    public BigDecimal getProductDiscount() {
        return productDiscount;
    }

    public void setProductDiscount(BigDecimal productDiscount) {
        this.productDiscount = productDiscount;
    }

    public BigDecimal getProductTotalProfit() {
        return productTotalProfit;
    }

    public void setProductTotalProfit(BigDecimal productTotalProfit) {
        this.productTotalProfit = productTotalProfit;
    }

    public String getPackageNo() {
        return packageNo;
    }

    public void setPackageNo(String packageNo) {
        this.packageNo = packageNo;
    }

    public BigDecimal getEshopSellPrice() {
        return eshopSellPrice;
    }

    public void setEshopSellPrice(BigDecimal eshopSellPrice) {
        this.eshopSellPrice = eshopSellPrice;
    }

    public BigDecimal getProductEShopSellPrice() {
        return productEShopSellPrice;
    }

    public void setProductEShopSellPrice(BigDecimal productEShopSellPrice) {
        this.productEShopSellPrice = productEShopSellPrice;
    }

    public BigDecimal getProductSellPrice() {
        return productSellPrice;
    }

    public void setProductSellPrice(BigDecimal productSellPrice) {
        this.productSellPrice = productSellPrice;
    }

    public List<ProductOrderItemTakeawaySubItem> getOrderItemTakeawaySubItems() {
        return orderItemTakeawaySubItems;
    }

    public void setOrderItemTakeawaySubItems(List<ProductOrderItemTakeawaySubItem> orderItemTakeawaySubItems) {
        this.orderItemTakeawaySubItems = orderItemTakeawaySubItems;
    }

    public long getPackageComboGroupUid() {
        return packageComboGroupUid;
    }

    public void setPackageComboGroupUid(long packageComboGroupUid) {
        this.packageComboGroupUid = packageComboGroupUid;
    }

    public long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }

    public BigDecimal getPackageCount() {
        return packageCount;
    }

    public void setPackageCount(BigDecimal packageCount) {
        this.packageCount = packageCount;
    }

    public BigDecimal getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(BigDecimal productPrice) {
        this.productPrice = productPrice;
    }

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public int getBoxNum() {
        return boxNum;
    }

    public void setBoxNum(int boxNum) {
        this.boxNum = boxNum;
    }

    public BigDecimal getBoxPrice() {
        return boxPrice;
    }

    public void setBoxPrice(BigDecimal boxPrice) {
        this.boxPrice = boxPrice;
    }

    public int getIsNeedPackage() {
        return isNeedPackage;
    }

    public void setIsNeedPackage(int isNeedPackage) {
        this.isNeedPackage = isNeedPackage;
    }

    public long getProductPackageUid() {
        return productPackageUid;
    }

    public void setProductPackageUid(long productPackageUid) {
        this.productPackageUid = productPackageUid;
    }

    public static class Attribute implements Serializable {
    }
}
