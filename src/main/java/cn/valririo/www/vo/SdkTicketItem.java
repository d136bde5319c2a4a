/*
 * Carries one line of a ticket: the product sold, its quantity, prices, discounts and totals, plus
 * guiders, promotion rule, reminders, batch, package and traceability data, and links back to the
 * ticket and to other items. Most members are plain getters and setters with no checks, and the
 * class itself never derives totals from price and quantity, so callers set each value. Some data
 * are reachable two ways: getProduct and getSdkProduct share one field, while rule and
 * sdkPromotionRule, guiders and sdkGuiders, and uid and ticketItemUid are separate fields that the
 * constructors fill in different combinations. clone gives a shallow copy of a line.
 */
package cn.valririo.www.vo;

import cn.valririo.www.mo.MatchSceneMarketingRule;
import cn.valririo.www.mo.ProductExtPrice;
import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.mo.SdkNextConsumptionReminder;
import cn.valririo.www.mo.SdkSaleGuider;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SdkTicketItem implements Serializable, Cloneable {
    /**
     * Backing field for both getSdkProduct/setSdkProduct and getProduct/setProduct, so a change
     * made through one pair shows through the other.
     */
    private SdkProduct sdkProduct;
    /**
     * Set by callers or the long constructor; nothing in this class computes it from sellPrice,
     * quantity or discount.
     */
    private BigDecimal totalAmount;
    private BigDecimal totalProfit;
    /**
     * Read only through getSdkPromotionRule; it is a different field from rule, which the long
     * constructor fills, so setting one leaves the other unchanged.
     */
    private SdkPromotionRule sdkPromotionRule;
    private List<SdkProductAttribute> sdkProductAttributes;
    private List<String> discountTypes;
    /**
     * Declared as ArrayList rather than List, so the setter accepts only ArrayList instances and
     * the getter hands back the same list object.
     */
    private ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList;
    private List<String> productSns;
    private List<ProductBatchCost> batchCosts;
    /**
     * Stored as an int and 0 until set; the same holds for isNoCode, isCustomerDiscount,
     * isCustomerPoint, disableMergeAndSplit and caseProductDiningMode.
     */
    private int isNewlyProduct;
    private int isNoCode;
    /**
     * Separate from the single ticketItemNextConsumptionReminder field; neither is derived from or
     * kept in step with the other.
     */
    private List<SdkNextConsumptionReminder> ticketItemNextConsumptionReminders;
    /**
     * Back reference to the owning ticket; a clone keeps pointing at the same ticket object.
     */
    private SdkTicket sdkTicket;
    private long promotionPassProductUid;
    /**
     * Null until set when the no-argument or one-argument constructor is used, so arithmetic on it
     * must wait until a value is stored.
     */
    private BigDecimal quantity;
    private String name;
    /**
     * Filled by both the one-argument and the long constructor; ticketItemUid is filled only by
     * the one-argument constructor and its own setter.
     */
    private long uid;
    /**
     * A list separate from guiders; the long constructor fills guiders and leaves this one null.
     */
    private List<SdkGuider> sdkGuiders;
    private List<SdkDiscountDetail> discountDetails;
    private BigDecimal discount;
    private String remarks;
    private SdkCustomerPassProductCost sdkCustomerPassProductCost;
    private BigDecimal oldQty;
    private long kitchenOrderItemUid;
    private BigDecimal taxFee;
    private BigDecimal serviceFee;
    private long packageUid;
    private List<SdkSaleGuider> sdkSaleGuiders;
    /**
     * Stored as given; no method here relates it to sellPrice or quantity.
     */
    private BigDecimal sellAmount;
    private int disableMergeAndSplit;
    /**
     * Null until setOldTotalAmount is called, which makes getOldTotalAmount fall back to
     * totalAmount.
     */
    private BigDecimal oldTotalAmount;
    /**
     * Defaults to false; because its getter is named isHasRefund, bean-style tools that derive
     * property names from getters see it as hasRefund.
     */
    private boolean hasRefund;
    /**
     * 0 until set, like the other long references to related records such as kitchenOrderItemUid,
     * packageUid and productOrderItemId.
     */
    private long originalTicketItemUid;
    private long productOrderItemId;
    private BigDecimal sellPrice;
    private BigDecimal buyPrice;
    private int isCustomerDiscount;
    private int isCustomerPoint;
    /**
     * Kept as text; nothing here parses it or combines it with shelfLife.
     */
    private String productionDate;
    private int shelfLife;
    private SdkTicketCycleProduct sdkTicketCycleProduct;
    private ProductExtPrice productExtPrice;
    private BigDecimal depositQuantity;
    private SdkProductPackageOption productPackageOption;
    /**
     * Stored independently of sellPrice and discount; no method here computes it.
     */
    private BigDecimal discountedSellPrice;
    private String cartId;
    private int caseProductDiningMode;
    private List<String> productTraceAbilityCodes;
    private long groupUId;
    private long groupBatchUId;
    private TicketItemPackage ticketItemPackage;
    /**
     * Set by the long constructor or its setter; customerDiscount and isCustomerDiscount are
     * likewise stored side by side without any check that they agree.
     */
    private BigDecimal customerPrice;
    private BigDecimal customerDiscount;
    private String productAttribute1;
    private String productAttribute2;
    private SdkNextConsumptionReminder ticketItemNextConsumptionReminder;
    private BigDecimal takeAwayNum;
    /**
     * Stored independently of sdkProduct; nothing in this class copies the product's id into it.
     */
    private long productUid;
    /**
     * Set alongside uid only by the one-argument constructor; the long constructor leaves it at 0.
     */
    private long ticketItemUid;
    /**
     * Filled by the long constructor, unlike sdkGuiders, which it leaves null.
     */
    private List<SdkGuider> guiders;
    /**
     * Filled by the long constructor and read through getRule; sdkPromotionRule is a separate
     * field.
     */
    private SdkPromotionRule rule;

    /**
     * Leaves every reference field null and every numeric field 0, so each BigDecimal and list
     * getter returns null until its setter is called.
     */
    public SdkTicketItem() {
    }

    public SdkTicketItem(long ticketItemUid) {
        // Both ids get the same value; e.g. new SdkTicketItem(42) gives getUid() and
        // getTicketItemUid() both equal to 42.
        this.uid = this.ticketItemUid = ticketItemUid;
    }

    public SdkTicketItem(long uid, SdkTicket sdkTicket, List<SdkGuider> guiders, SdkProduct product, SdkPromotionRule rule, String name, BigDecimal buyPrice, BigDecimal sellPrice, BigDecimal customerPrice, BigDecimal quantity, BigDecimal discount, BigDecimal customerDiscount, BigDecimal totalAmount, BigDecimal totalProfit, int isCustomerDiscount, String productAttribute1, String productAttribute2) {
        // Values are stored as given, with no null checks or arithmetic. product goes to
        // sdkProduct, guiders to guiders and rule to rule, while sdkGuiders, sdkPromotionRule and
        // ticketItemUid stay unset.
        this.uid = uid;
        this.sdkTicket = sdkTicket;
        this.guiders = guiders;
        this.sdkProduct = product;
        this.rule = rule;
        this.name = name;
        this.buyPrice = buyPrice;
        this.sellPrice = sellPrice;
        this.customerPrice = customerPrice;
        this.quantity = quantity;
        this.discount = discount;
        this.customerDiscount = customerDiscount;
        this.totalAmount = totalAmount;
        this.totalProfit = totalProfit;
        this.isCustomerDiscount = isCustomerDiscount;
        this.productAttribute1 = productAttribute1;
        this.productAttribute2 = productAttribute2;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getTotalProfit() {
        return totalProfit;
    }

    public void setTotalProfit(BigDecimal totalProfit) {
        this.totalProfit = totalProfit;
    }

    public SdkPromotionRule getSdkPromotionRule() {
        return sdkPromotionRule;
    }

    public void setSdkPromotionRule(SdkPromotionRule sdkPromotionRule) {
        this.sdkPromotionRule = sdkPromotionRule;
    }

    public List<SdkProductAttribute> getSdkProductAttributes() {
        // Returns the stored list itself rather than a copy, so a caller that adds to or removes
        // from it changes this item; the same holds for the other list getters.
        return sdkProductAttributes;
    }

    public void setSdkProductAttributes(List<SdkProductAttribute> sdkProductAttributes) {
        this.sdkProductAttributes = sdkProductAttributes;
    }

    public List<String> getDiscountTypes() {
        return discountTypes;
    }

    public void setDiscountTypes(List<String> discountTypes) {
        this.discountTypes = discountTypes;
    }

    public ArrayList<MatchSceneMarketingRule> getMatchSceneMarketingRuleList() {
        return matchSceneMarketingRuleList;
    }

    public void setMatchSceneMarketingRuleList(ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList) {
        this.matchSceneMarketingRuleList = matchSceneMarketingRuleList;
    }

    public List<String> getProductSns() {
        return productSns;
    }

    public void setProductSns(List<String> productSns) {
        this.productSns = productSns;
    }

    public List<ProductBatchCost> getBatchCosts() {
        return batchCosts;
    }

    public void setBatchCosts(List<ProductBatchCost> batchCosts) {
        this.batchCosts = batchCosts;
    }

    public int getIsNewlyProduct() {
        return isNewlyProduct;
    }

    public void setIsNewlyProduct(int isNewlyProduct) {
        this.isNewlyProduct = isNewlyProduct;
    }

    public int getIsNoCode() {
        return isNoCode;
    }

    public void setIsNoCode(int isNoCode) {
        this.isNoCode = isNoCode;
    }

    public List<SdkNextConsumptionReminder> getTicketItemNextConsumptionReminders() {
        return ticketItemNextConsumptionReminders;
    }

    public void setTicketItemNextConsumptionReminders(List<SdkNextConsumptionReminder> ticketItemNextConsumptionReminders) {
        this.ticketItemNextConsumptionReminders = ticketItemNextConsumptionReminders;
    }

    public SdkTicket getSdkTicket() {
        return sdkTicket;
    }

    public void setSdkTicket(SdkTicket sdkTicket) {
        this.sdkTicket = sdkTicket;
    }

    public long getPromotionPassProductUid() {
        return promotionPassProductUid;
    }

    public void setPromotionPassProductUid(long promotionPassProductUid) {
        this.promotionPassProductUid = promotionPassProductUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public List<SdkGuider> getSdkGuiders() {
        return sdkGuiders;
    }

    public void setSdkGuiders(List<SdkGuider> sdkGuiders) {
        this.sdkGuiders = sdkGuiders;
    }

    public List<SdkDiscountDetail> getDiscountDetails() {
        return discountDetails;
    }

    public void setDiscountDetails(List<SdkDiscountDetail> discountDetails) {
        this.discountDetails = discountDetails;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public SdkCustomerPassProductCost getSdkCustomerPassProductCost() {
        return sdkCustomerPassProductCost;
    }

    public void setSdkCustomerPassProductCost(SdkCustomerPassProductCost sdkCustomerPassProductCost) {
        this.sdkCustomerPassProductCost = sdkCustomerPassProductCost;
    }

    public BigDecimal getOldQty() {
        return oldQty;
    }

    public void setOldQty(BigDecimal oldQty) {
        this.oldQty = oldQty;
    }

    public long getKitchenOrderItemUid() {
        return kitchenOrderItemUid;
    }

    public void setKitchenOrderItemUid(long kitchenOrderItemUid) {
        this.kitchenOrderItemUid = kitchenOrderItemUid;
    }

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }

    public List<SdkSaleGuider> getSdkSaleGuiders() {
        return sdkSaleGuiders;
    }

    public void setSdkSaleGuiders(List<SdkSaleGuider> sdkSaleGuiders) {
        this.sdkSaleGuiders = sdkSaleGuiders;
    }

    public BigDecimal getSellAmount() {
        return sellAmount;
    }

    public void setSellAmount(BigDecimal sellAmount) {
        this.sellAmount = sellAmount;
    }

    public int getDisableMergeAndSplit() {
        return disableMergeAndSplit;
    }

    public void setDisableMergeAndSplit(int disableMergeAndSplit) {
        this.disableMergeAndSplit = disableMergeAndSplit;
    }

    /** The item's own total before refunds were netted into it; an item read as stored has its total. */
    public BigDecimal getOldTotalAmount() {
        // Example: with totalAmount 30 and oldTotalAmount never set this returns 30; after
        // setOldTotalAmount(50) it returns 50 even if totalAmount later changes, and setting it
        // back to null restores the fallback.
        return oldTotalAmount == null ? totalAmount : oldTotalAmount;
    }

    public void setOldTotalAmount(BigDecimal oldTotalAmount) {
        this.oldTotalAmount = oldTotalAmount;
    }

    public boolean isHasRefund() {
        return hasRefund;
    }

    public void setHasRefund(boolean hasRefund) {
        this.hasRefund = hasRefund;
    }

    public long getOriginalTicketItemUid() {
        return originalTicketItemUid;
    }

    public void setOriginalTicketItemUid(long originalTicketItemUid) {
        this.originalTicketItemUid = originalTicketItemUid;
    }

    public long getProductOrderItemId() {
        return productOrderItemId;
    }

    public void setProductOrderItemId(long productOrderItemId) {
        this.productOrderItemId = productOrderItemId;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public int getIsCustomerDiscount() {
        return isCustomerDiscount;
    }

    public void setIsCustomerDiscount(int isCustomerDiscount) {
        this.isCustomerDiscount = isCustomerDiscount;
    }

    public int getIsCustomerPoint() {
        return isCustomerPoint;
    }

    public void setIsCustomerPoint(int isCustomerPoint) {
        this.isCustomerPoint = isCustomerPoint;
    }

    public String getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(String productionDate) {
        this.productionDate = productionDate;
    }

    public int getShelfLife() {
        return shelfLife;
    }

    public void setShelfLife(int shelfLife) {
        this.shelfLife = shelfLife;
    }

    public SdkTicketCycleProduct getSdkTicketCycleProduct() {
        return sdkTicketCycleProduct;
    }

    public void setSdkTicketCycleProduct(SdkTicketCycleProduct sdkTicketCycleProduct) {
        this.sdkTicketCycleProduct = sdkTicketCycleProduct;
    }

    public ProductExtPrice getProductExtPrice() {
        return productExtPrice;
    }

    public void setProductExtPrice(ProductExtPrice productExtPrice) {
        this.productExtPrice = productExtPrice;
    }

    public BigDecimal getDepositQuantity() {
        return depositQuantity;
    }

    public void setDepositQuantity(BigDecimal depositQuantity) {
        this.depositQuantity = depositQuantity;
    }

    public SdkProductPackageOption getProductPackageOption() {
        return productPackageOption;
    }

    public void setProductPackageOption(SdkProductPackageOption productPackageOption) {
        this.productPackageOption = productPackageOption;
    }

    public BigDecimal getDiscountedSellPrice() {
        return discountedSellPrice;
    }

    public void setDiscountedSellPrice(BigDecimal discountedSellPrice) {
        this.discountedSellPrice = discountedSellPrice;
    }

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public int getCaseProductDiningMode() {
        return caseProductDiningMode;
    }

    public void setCaseProductDiningMode(int caseProductDiningMode) {
        this.caseProductDiningMode = caseProductDiningMode;
    }

    public List<String> getProductTraceAbilityCodes() {
        return productTraceAbilityCodes;
    }

    public void setProductTraceAbilityCodes(List<String> productTraceAbilityCodes) {
        this.productTraceAbilityCodes = productTraceAbilityCodes;
    }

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

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }

    public BigDecimal getCustomerDiscount() {
        return customerDiscount;
    }

    public void setCustomerDiscount(BigDecimal customerDiscount) {
        this.customerDiscount = customerDiscount;
    }

    public String getProductAttribute1() {
        return productAttribute1;
    }

    public void setProductAttribute1(String productAttribute1) {
        this.productAttribute1 = productAttribute1;
    }

    public String getProductAttribute2() {
        return productAttribute2;
    }

    public void setProductAttribute2(String productAttribute2) {
        this.productAttribute2 = productAttribute2;
    }

    public SdkNextConsumptionReminder getTicketItemNextConsumptionReminder() {
        return ticketItemNextConsumptionReminder;
    }

    public void setTicketItemNextConsumptionReminder(SdkNextConsumptionReminder ticketItemNextConsumptionReminder) {
        this.ticketItemNextConsumptionReminder = ticketItemNextConsumptionReminder;
    }

    public BigDecimal getTakeAwayNum() {
        return takeAwayNum;
    }

    public void setTakeAwayNum(BigDecimal takeAwayNum) {
        this.takeAwayNum = takeAwayNum;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public long getTicketItemUid() {
        return ticketItemUid;
    }

    public void setTicketItemUid(long ticketItemUid) {
        this.ticketItemUid = ticketItemUid;
    }

    public List<SdkGuider> getGuiders() {
        return guiders;
    }

    public void setGuiders(List<SdkGuider> guiders) {
        this.guiders = guiders;
    }

    public SdkProduct getProduct() {
        // Same field as getSdkProduct.
        return sdkProduct;
    }

    public void setProduct(SdkProduct product) {
        // Writes the same field as setSdkProduct.
        this.sdkProduct = product;
    }

    public SdkPromotionRule getRule() {
        // Reads rule, not sdkPromotionRule.
        return rule;
    }

    public void setRule(SdkPromotionRule rule) {
        this.rule = rule;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies each field by reference. The copy therefore shares its lists,
        // ticket, product and other objects with the original: replacing a field on the copy
        // leaves the original alone, but adding to a shared list such as productSns changes both.
        // BigDecimal and String values are immutable, so sharing them has no effect. Since the
        // class implements Cloneable, the declared exception is not thrown here.
        return super.clone();
    }
}
