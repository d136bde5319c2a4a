/*
 * Describes one product line of a ticket as a mutable, Serializable bean: product uid and name,
 * prices, quantity and amounts, discount and promotion data, attributes, sale guiders, serial and
 * traceability codes, and batch costs. SdkTicketAdd holds these in its ticketItems and
 * ticketPackageItems lists, and each item in turn holds a list of SdkTicketAddItemAttribute. Every
 * accessor reads or replaces one field directly, so nothing here multiplies quantity by price or
 * checks that totalAmount, sellAmount and totalProfit agree.
 */
package cn.valririo.www.vo;

import cn.valririo.www.mo.MatchSceneMarketingRule;
import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.mo.SdkNextConsumptionReminder;
import cn.valririo.www.mo.SdkSaleGuider;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * With the implicit constructor every list, array and BigDecimal starts null and the long and int
 * fields start at 0, so quantity and the prices must be set before any arithmetic on them.
 */
public class SdkTicketAddItem implements Serializable {
    /**
     * Primitive long, so an item whose product was never set reports 0; productOrderItemId and
     * promotionPassProductUid behave the same way.
     */
    private long productUid;
    private String name;
    private BigDecimal buyPrice;
    private BigDecimal sellPrice;
    private BigDecimal customerPrice;
    private int isCustomerDiscount;
    /**
     * BigDecimal allows fractional quantities such as 0.5; multiplying 0.5 by a sellPrice of 12.00
     * gives 6.000, whose scale is the sum of both scales, so callers that compare such amounts
     * should use compareTo rather than equals.
     */
    private BigDecimal quantity;
    private BigDecimal totalAmount;
    /**
     * Each element is an SdkTicketAddItemAttribute; the list is held by reference and null until
     * set.
     */
    private List<SdkTicketAddItemAttribute> ticketItemAttributes;
    private BigDecimal discount;
    private BigDecimal customerDiscount;
    private BigDecimal totalProfit;
    private long promotionRuleUid;
    /**
     * productAttribute1 and productAttribute2 are free strings stored apart from
     * ticketItemAttributes; neither is filled from that list here.
     */
    private String productAttribute1;
    private String productAttribute2;
    private TicketItemRemark remark;
    /**
     * A single String beside the discountDetails list; no parsing or check ties the two together.
     */
    private String discountTypes;
    private List<SdkDiscountDetail> discountDetails;
    private long promotionPassProductUid;
    /**
     * Unlike the long uids around it, packageUid is a String, so it can be null or empty.
     */
    private String packageUid;
    private List<SdkSaleGuider> sdkSaleGuiders;
    /**
     * Typed as ArrayList rather than List, so the setter accepts only an ArrayList and a caller
     * holding another List implementation must copy it into one first.
     */
    private ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList;
    /**
     * A single reminder kept beside the ticketItemNextConsumptionReminders list; neither is filled
     * from the other here.
     */
    private SdkNextConsumptionReminder ticketItemNextConsumptionReminder;
    private long productOrderItemId;
    private SdkTicketCycleProduct sdkTicketCycleProduct;
    /**
     * productSns and productTraceAbilityCodes are separate string lists; this class does not check
     * their sizes against quantity.
     */
    private List<String> productSns;
    private List<ProductBatchCost> batchCosts;
    private List<SdkNextConsumptionReminder> ticketItemNextConsumptionReminders;
    private int isNewlyProduct;
    /**
     * sellAmount is stored apart from totalAmount; setting one leaves the other unchanged.
     */
    private BigDecimal sellAmount;
    private SdkCustomerPassProductCost sdkcustomerPassProductCost;
    /**
     * An array of boxed Long, so individual entries can be null; the getter hands back the same
     * array, so writing an element through it changes this item, and it is kept apart from the
     * sdkSaleGuiders list.
     */
    private Long[] guiderUidList;
    /**
     * Defaults to 0 and accepts any int without a range check.
     */
    private int diningMode;
    private List<String> productTraceAbilityCodes;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }

    public int getIsCustomerDiscount() {
        return isCustomerDiscount;
    }

    public void setIsCustomerDiscount(int isCustomerDiscount) {
        this.isCustomerDiscount = isCustomerDiscount;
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

    public List<SdkTicketAddItemAttribute> getTicketItemAttributes() {
        return ticketItemAttributes;
    }

    public void setTicketItemAttributes(List<SdkTicketAddItemAttribute> ticketItemAttributes) {
        this.ticketItemAttributes = ticketItemAttributes;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getCustomerDiscount() {
        return customerDiscount;
    }

    public void setCustomerDiscount(BigDecimal customerDiscount) {
        this.customerDiscount = customerDiscount;
    }

    public BigDecimal getTotalProfit() {
        return totalProfit;
    }

    public void setTotalProfit(BigDecimal totalProfit) {
        this.totalProfit = totalProfit;
    }

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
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

    public TicketItemRemark getRemark() {
        return remark;
    }

    public void setRemark(TicketItemRemark remark) {
        this.remark = remark;
    }

    public String getDiscountTypes() {
        return discountTypes;
    }

    public void setDiscountTypes(String discountTypes) {
        this.discountTypes = discountTypes;
    }

    public List<SdkDiscountDetail> getDiscountDetails() {
        return discountDetails;
    }

    public void setDiscountDetails(List<SdkDiscountDetail> discountDetails) {
        this.discountDetails = discountDetails;
    }

    public long getPromotionPassProductUid() {
        return promotionPassProductUid;
    }

    public void setPromotionPassProductUid(long promotionPassProductUid) {
        this.promotionPassProductUid = promotionPassProductUid;
    }

    public String getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(String packageUid) {
        this.packageUid = packageUid;
    }

    public List<SdkSaleGuider> getSdkSaleGuiders() {
        return sdkSaleGuiders;
    }

    public void setSdkSaleGuiders(List<SdkSaleGuider> sdkSaleGuiders) {
        this.sdkSaleGuiders = sdkSaleGuiders;
    }

    public ArrayList<MatchSceneMarketingRule> getMatchSceneMarketingRuleList() {
        return matchSceneMarketingRuleList;
    }

    /**
     * Stores the caller's ArrayList itself, so later changes on either side are seen by both.
     */
    public void setMatchSceneMarketingRuleList(ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList) {
        this.matchSceneMarketingRuleList = matchSceneMarketingRuleList;
    }

    public SdkNextConsumptionReminder getTicketItemNextConsumptionReminder() {
        return ticketItemNextConsumptionReminder;
    }

    public void setTicketItemNextConsumptionReminder(SdkNextConsumptionReminder ticketItemNextConsumptionReminder) {
        this.ticketItemNextConsumptionReminder = ticketItemNextConsumptionReminder;
    }

    public long getProductOrderItemId() {
        return productOrderItemId;
    }

    public void setProductOrderItemId(long productOrderItemId) {
        this.productOrderItemId = productOrderItemId;
    }

    public SdkTicketCycleProduct getSdkTicketCycleProduct() {
        return sdkTicketCycleProduct;
    }

    public void setSdkTicketCycleProduct(SdkTicketCycleProduct sdkTicketCycleProduct) {
        this.sdkTicketCycleProduct = sdkTicketCycleProduct;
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

    public List<SdkNextConsumptionReminder> getTicketItemNextConsumptionReminders() {
        return ticketItemNextConsumptionReminders;
    }

    public void setTicketItemNextConsumptionReminders(List<SdkNextConsumptionReminder> ticketItemNextConsumptionReminders) {
        this.ticketItemNextConsumptionReminders = ticketItemNextConsumptionReminders;
    }

    public int getIsNewlyProduct() {
        return isNewlyProduct;
    }

    public void setIsNewlyProduct(int isNewlyProduct) {
        this.isNewlyProduct = isNewlyProduct;
    }

    public BigDecimal getSellAmount() {
        return sellAmount;
    }

    public void setSellAmount(BigDecimal sellAmount) {
        this.sellAmount = sellAmount;
    }

    public SdkCustomerPassProductCost getSdkcustomerPassProductCost() {
        return sdkcustomerPassProductCost;
    }

    public void setSdkcustomerPassProductCost(SdkCustomerPassProductCost sdkcustomerPassProductCost) {
        this.sdkcustomerPassProductCost = sdkcustomerPassProductCost;
    }

    public Long[] getGuiderUidList() {
        return guiderUidList;
    }

    public void setGuiderUidList(Long[] guiderUidList) {
        this.guiderUidList = guiderUidList;
    }

    public int getDiningMode() {
        return diningMode;
    }

    public void setDiningMode(int diningMode) {
        this.diningMode = diningMode;
    }

    public List<String> getProductTraceAbilityCodes() {
        return productTraceAbilityCodes;
    }

    public void setProductTraceAbilityCodes(List<String> productTraceAbilityCodes) {
        this.productTraceAbilityCodes = productTraceAbilityCodes;
    }
}
