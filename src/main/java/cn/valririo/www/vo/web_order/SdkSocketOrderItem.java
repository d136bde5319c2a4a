/*
 * Describes one order line: product identity, price, quantity, discounts and totals, customer
 * pricing, promotion and package links, and attributes, each with a plain getter and setter. No
 * field is derived from another, so productTotalAmount, productTotalProfit and productDiscount
 * agree with price and quantity only when callers set them that way. Uid fields are primitive
 * longs and read as 0 when unset, while BigDecimal, String and List fields read as null.
 */
package cn.valririo.www.vo.web_order;

import cn.garravan.valririo.checkout.domain.SceneMarketingRule;
import cn.valririo.www.vo.SdkProductAttribute;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SdkSocketOrderItem implements Serializable {
    /**
     * A primitive long, so an unset line id reads as 0.
     */
    private long id;
    private String productName;
    private String productBarcode;
    private long productUid;
    /**
     * Price, quantity and totals are separate fields, so for price 2.50 and quantity 3 nothing
     * here sets a total of 7.50.
     */
    private BigDecimal productPrice;
    /**
     * A BigDecimal, so fractional quantities such as 0.75 are kept exactly.
     */
    private BigDecimal productQuantity;
    private BigDecimal productDiscount;
    private BigDecimal productTotalAmount;
    private BigDecimal productTotalProfit;
    /**
     * The getter is getIsCustomerDiscount rather than isCustomerDiscount, so bean tools name the
     * property isCustomerDiscount. It is false on a new instance.
     */
    private boolean isCustomerDiscount;
    /**
     * customerDiscount and customerPrice are stored separately from productDiscount and
     * productPrice, and neither pair updates the other.
     */
    private BigDecimal customerDiscount;
    private BigDecimal customerPrice;
    /**
     * A primitive long, so a line with no promotion rule reads as 0.
     */
    private long promotionRuleUid;
    /**
     * It has the same getIs accessor pattern as isCustomerDiscount, and it is false on a new
     * instance.
     */
    private boolean isCustomerPoint;
    /**
     * The buy price is stored apart from the sell prices, and productTotalProfit is not computed
     * from it here.
     */
    private BigDecimal productBuyPrice;
    /**
     * A single string, and no splitting into separate types happens here.
     */
    private String discountTypes;
    /**
     * eshopSellPrice and productEShopSellPrice are independent BigDecimal fields, and setting one
     * leaves the other null or unchanged.
     */
    private BigDecimal eshopSellPrice;
    private BigDecimal productEShopSellPrice;
    /**
     * Stored and returned by reference, and null until set.
     */
    private List<SdkProductAttribute> sdkProductAttributes;
    /**
     * Text, stored apart from the numeric packageUid and productPackageUid.
     */
    private String packageNo;
    /**
     * A primitive long, so 0 when no uid was applied.
     */
    private long appliedCustomerPassProductUid;
    /**
     * Held as a String, and it is not parsed into a structured rule here.
     */
    private String sceneMarketingRule;
    private String comment;
    /**
     * A BigDecimal, so package counts may be fractional, and it is null when unset.
     */
    private BigDecimal packageCount;
    /**
     * packageComboGroupUid, packageUid and productPackageUid are primitive longs that read as 0
     * when unset, and nothing here links them.
     */
    private long packageComboGroupUid;
    private long packageUid;
    private long productPackageUid;
    /**
     * A BigDecimal that is null when unset, and it is not checked against productQuantity.
     */
    private BigDecimal takeAwayNum;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(BigDecimal productPrice) {
        this.productPrice = productPrice;
    }

    public BigDecimal getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(BigDecimal productQuantity) {
        this.productQuantity = productQuantity;
    }

    public BigDecimal getProductDiscount() {
        return productDiscount;
    }

    public void setProductDiscount(BigDecimal productDiscount) {
        this.productDiscount = productDiscount;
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

    /**
     * Returns the primitive flag, and it cannot be null.
     */
    public boolean getIsCustomerDiscount() {
        return isCustomerDiscount;
    }

    public void setIsCustomerDiscount(boolean isCustomerDiscount) {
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

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public boolean getIsCustomerPoint() {
        return isCustomerPoint;
    }

    public void setIsCustomerPoint(boolean isCustomerPoint) {
        this.isCustomerPoint = isCustomerPoint;
    }

    public BigDecimal getProductBuyPrice() {
        return productBuyPrice;
    }

    public void setProductBuyPrice(BigDecimal productBuyPrice) {
        this.productBuyPrice = productBuyPrice;
    }

    public String getDiscountTypes() {
        return discountTypes;
    }

    public void setDiscountTypes(String discountTypes) {
        this.discountTypes = discountTypes;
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

    public List<SdkProductAttribute> getSdkProductAttributes() {
        return sdkProductAttributes;
    }

    public void setSdkProductAttributes(List<SdkProductAttribute> sdkProductAttributes) {
        this.sdkProductAttributes = sdkProductAttributes;
    }

    public String getPackageNo() {
        return packageNo;
    }

    public void setPackageNo(String packageNo) {
        this.packageNo = packageNo;
    }

    public long getAppliedCustomerPassProductUid() {
        return appliedCustomerPassProductUid;
    }

    public void setAppliedCustomerPassProductUid(long appliedCustomerPassProductUid) {
        this.appliedCustomerPassProductUid = appliedCustomerPassProductUid;
    }

    public String getSceneMarketingRule() {
        return sceneMarketingRule;
    }

    public void setSceneMarketingRule(String sceneMarketingRule) {
        this.sceneMarketingRule = sceneMarketingRule;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public BigDecimal getPackageCount() {
        return packageCount;
    }

    public void setPackageCount(BigDecimal packageCount) {
        this.packageCount = packageCount;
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

    public long getProductPackageUid() {
        return productPackageUid;
    }

    public void setProductPackageUid(long productPackageUid) {
        this.productPackageUid = productPackageUid;
    }

    public BigDecimal getTakeAwayNum() {
        return takeAwayNum;
    }

    public void setTakeAwayNum(BigDecimal takeAwayNum) {
        this.takeAwayNum = takeAwayNum;
    }
}
