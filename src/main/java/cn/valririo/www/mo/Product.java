/*
 * Models one product line built around a catalogue SdkProduct and a quantity, with many line
 * values that callers set through plain accessors and that this class only stores. The logic sits
 * in a few places: amount getters that fall back to a price times qty when no amount was set; a
 * merge test (isAllSameProduct, behind equals) that compares product uid, tags, unit, serial
 * number, batch, remark, manual discount and price; a time-billing calculation that rewrites qty
 * from a hang time; and a conversion to an SdkProductCK stock record. Most of these read
 * sdkProduct, qty and tags, so changing one of those affects merging, amounts and hash buckets at
 * once.
 */
package cn.valririo.www.mo;

import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.sync.entity.SyncDiscardReason;
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.garravan.valririo.sync.entity.SyncProductSN;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanProductBatchStockItem;
import cn.valririo.www.hostclient.objects.PendingOrderItemAdditionalInfo;
import cn.valririo.www.vo.AppointmentProductImage;
import cn.valririo.www.vo.DeepCopier;
import cn.valririo.www.vo.KdsBakeResult;
import cn.valririo.www.vo.SdkCustomerPassProductCost;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkProductPackageOption;
import cn.valririo.www.vo.TicketItemPackage;
import com.garsafen.bean.AiFreshTwoResult;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Product implements Serializable {
    /**
     * Chosen attribute tags. tagHas2Select and isSameProduct both treat null like an empty list,
     * so clearing tags to null or to an empty list gives the same result.
     */
    private List<SdkProductAttribute> tags;
    private BigDecimal taxFee;
    private long groupUid;
    private List<SdkGuider> sdkGuiders;
    /**
     * Used as the multiplier by getOriginalAmount and getDiscardAmount, rewritten by updateTimeQty
     * for time products, and copied as the counted stock by productConvert2Ck. When it is null,
     * the two amount getters return their stored values.
     */
    private BigDecimal qty;
    /**
     * Its uid alone decides hashCode and is the first thing isSameProduct checks. When it is null,
     * tagHas2Select, isAttr5Equals and isSameProduct return false and equals holds only for the
     * same object, but productConvert2Ck needs it set.
     */
    private SdkProduct sdkProduct;
    private long ticketItemUid;
    // a line has no discounts until the discount engine gives it some (a ticket item lists them)
    private List<DiscountType> discountTypes = new ArrayList<>();
    // A line starts without a manual discount: 100 percent of its price
    private BigDecimal manualDiscount = BigDecimal.valueOf(100);
    private BigDecimal tickeItemDiscount;
    private BigDecimal promotionDiscount;
    private BigDecimal amount;
    private boolean isNoCode;
    private long promotionUid;
    private String remarks;
    private SdkProductPackageOption packageOption;
    private SdkCustomerPassProductCost sdkCustomerPassProductCost;
    // a new line is not on a hang order or table order yet: 0, as the order mappers read it
    private Long hangItemUid = 0L;
    private BigDecimal serviceFee;
    private int disableMergeAndSplit;
    private List<SdkDiscountDetail> discountDetails;
    private long promotionPassProductUid;
    private long packageUid;
    private ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList;
    private long productOrderItemId;
    /**
     * isSnEquals treats null as equal only to null, so a line with a serial number never merges
     * with a line without one.
     */
    private String productSn;
    private List<SyncProductSN> productSnList;
    private ProductExtPrice productExtPrice;
    private long originalTicketItemUid;
    /**
     * Read by isSelectOneBatchEquals; only an empty list or a single-entry list can match another
     * line.
     */
    private List<SdkProductBatch> productBatches;
    private List<String> traceCodeList;
    private BigDecimal discountedSellPrice;
    private BigDecimal sellAmount;
    private long groupBatchUId;
    private TicketItemPackage ticketItemPackage;
    private List<SdkNextConsumptionReminder> nextConsumptionReminders;
    private long uid;
    private List<String> aiMatchKeys;
    private int aiMarkType;
    private int groupIndex;
    private int groupPosition;
    private BigDecimal originalSellPrice;
    /**
     * Unlike hangItemUid and orderBatchUid, this starts null rather than 0.
     */
    private Long hangReceiptUid;
    private Integer flag;
    // nor in a table order's batch yet: 0 (the batch the order mapper gives it)
    private Long orderBatchUid = 0L;
    private String pendingOrderItemAdditionalInfo;
    private List<AiFreshTwoResult> aiFreshTwoResults;
    private String aiFreshRecommend;
    private String giftReason;
    private KdsBakeResult bakeKds;
    private BigDecimal productWeight;
    private ArrayList<String> photos;
    private ArrayList<Integer> photoIds;
    private long batchAddUid;
    private Integer enableSn;
    private BigDecimal passProductAmount;
    private BigDecimal showMinPrice;
    private BigDecimal showMaxPrice;
    private String showBarcode;
    private boolean hasMore;
    /**
     * Passed on unchanged to the stock record built by productConvert2Ck.
     */
    private List<SyncStockTakingPlanProductBatchStockItem> batchStockItems;
    /**
     * In isAllSameProduct a null unit matches only another null, but in the stock record it
     * becomes 0.
     */
    private Long productUnitUid;
    /**
     * Written to both the unit name and the update unit name of the stock record.
     */
    private String productUnitName;
    private BigDecimal oldStock;
    private String pluCode;
    private int isCounting;
    private int hotKey;
    private boolean transfer;
    private ArrayList<Product> extProducts;
    /**
     * Copied unchanged into the stock record; nothing here limits its values.
     */
    private int adjustType;
    private BigDecimal subTotal;
    /**
     * Null means not set; getOriginalAmount then derives the amount instead of returning it.
     */
    private BigDecimal originalAmount;
    private int manualDiacountType;
    private SyncDiscardReason syncDiscardReason;
    private String discardPhoto;
    private Integer discardPhotoId;
    private BigDecimal outboundPrice;
    private BigDecimal giftUnitQuantity;
    private BigDecimal baseUnitQty;
    /**
     * Read by both getHasEditOutboundPrice and hasEditOutboundPrice, which return the same value.
     */
    private boolean hasEditOutboundPrice;
    private SupplierColor supplierColor;
    private BigDecimal lastBuyPrice;
    /**
     * Null means not set; getDiscardAmount then derives the amount from the buy price, or falls
     * back to zero.
     */
    private BigDecimal discardAmount;
    private List<AppointmentProductImage> images;
    private boolean scaleWeighing;
    private BigDecimal tagsAmount;
    private int printCnt;
    private BigDecimal oldQty;
    private String servingTime;
    private SdkNextConsumptionReminder nextConsumptionReminder;
    private long giftParentProductUid;
    private Long order;
    private String cartId;
    private BigDecimal takeAwayNum;
    private BigDecimal showSellPrice;
    private Long batchId;
    private Integer mode;
    private Long giftProductUid;
    private Long sellingUid;
    /**
     * isAttr5Equals ignores this field and reads the catalogue product's attribute5 instead.
     */
    private String attribute5;
    private Product mainProduct;
    private String groupType;
    private String name;
    /**
     * isAllSameProduct and getOriginalAmount use the catalogue product's sell price, not this
     * field.
     */
    private BigDecimal sellPrice;
    private int newlyState;
    private String groupProducts;
    private BigDecimal priceAfterDiscount;

    /**
     * Leaves sdkProduct and qty null, so the amount fallbacks and the equality checks treat the
     * line as empty until both are set.
     */
    public Product() {
    }

    /**
     * Wraps a catalogue product with a quantity; both references are stored as given, and every
     * other field keeps its default.
     */
    public Product(SdkProduct sdkProduct, BigDecimal qty) {
        this.sdkProduct = sdkProduct;
        this.qty = qty;
    }

    public List<SdkProductAttribute> getTags() {
        return tags;
    }

    public void setTags(List<SdkProductAttribute> tags) {
        this.tags = tags;
    }

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    public long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(long groupUid) {
        this.groupUid = groupUid;
    }

    public List<SdkGuider> getSdkGuiders() {
        return sdkGuiders;
    }

    public void setSdkGuiders(List<SdkGuider> sdkGuiders) {
        this.sdkGuiders = sdkGuiders;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public long getTicketItemUid() {
        return ticketItemUid;
    }

    public void setTicketItemUid(long ticketItemUid) {
        this.ticketItemUid = ticketItemUid;
    }

    public List<DiscountType> getDiscountTypes() {
        return discountTypes;
    }

    public void setDiscountTypes(List<DiscountType> discountTypes) {
        this.discountTypes = discountTypes;
    }

    public BigDecimal getManualDiscount() {
        return manualDiscount;
    }

    public void setManualDiscount(BigDecimal manualDiscount) {
        this.manualDiscount = manualDiscount;
    }

    public BigDecimal getTickeItemDiscount() {
        return tickeItemDiscount;
    }

    public void setTickeItemDiscount(BigDecimal tickeItemDiscount) {
        this.tickeItemDiscount = tickeItemDiscount;
    }

    public BigDecimal getPromotionDiscount() {
        return promotionDiscount;
    }

    public void setPromotionDiscount(BigDecimal promotionDiscount) {
        this.promotionDiscount = promotionDiscount;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public boolean getIsNoCode() {
        return isNoCode;
    }

    public void setIsNoCode(boolean isNoCode) {
        this.isNoCode = isNoCode;
    }

    public long getPromotionUid() {
        return promotionUid;
    }

    public void setPromotionUid(long promotionUid) {
        this.promotionUid = promotionUid;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public SdkProductPackageOption getPackageOption() {
        return packageOption;
    }

    public void setPackageOption(SdkProductPackageOption packageOption) {
        this.packageOption = packageOption;
    }

    public SdkCustomerPassProductCost getSdkCustomerPassProductCost() {
        return sdkCustomerPassProductCost;
    }

    public void setSdkCustomerPassProductCost(SdkCustomerPassProductCost sdkCustomerPassProductCost) {
        this.sdkCustomerPassProductCost = sdkCustomerPassProductCost;
    }

    public Long getHangItemUid() {
        return hangItemUid;
    }

    public void setHangItemUid(Long hangItemUid) {
        this.hangItemUid = hangItemUid;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public int getDisableMergeAndSplit() {
        return disableMergeAndSplit;
    }

    public void setDisableMergeAndSplit(int disableMergeAndSplit) {
        this.disableMergeAndSplit = disableMergeAndSplit;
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

    public long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }

    public ArrayList<MatchSceneMarketingRule> getMatchSceneMarketingRuleList() {
        return matchSceneMarketingRuleList;
    }

    public void setMatchSceneMarketingRuleList(ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList) {
        this.matchSceneMarketingRuleList = matchSceneMarketingRuleList;
    }

    public long getProductOrderItemId() {
        return productOrderItemId;
    }

    public void setProductOrderItemId(long productOrderItemId) {
        this.productOrderItemId = productOrderItemId;
    }

    public String getProductSn() {
        return productSn;
    }

    public void setProductSn(String productSn) {
        this.productSn = productSn;
    }

    public List<SyncProductSN> getProductSnList() {
        return productSnList;
    }

    public void setProductSnList(List<SyncProductSN> productSnList) {
        this.productSnList = productSnList;
    }

    public ProductExtPrice getProductExtPrice() {
        return productExtPrice;
    }

    public void setProductExtPrice(ProductExtPrice productExtPrice) {
        this.productExtPrice = productExtPrice;
    }

    public long getOriginalTicketItemUid() {
        return originalTicketItemUid;
    }

    public void setOriginalTicketItemUid(long originalTicketItemUid) {
        this.originalTicketItemUid = originalTicketItemUid;
    }

    public List<SdkProductBatch> getProductBatches() {
        return productBatches;
    }

    public void setProductBatches(List<SdkProductBatch> productBatches) {
        this.productBatches = productBatches;
    }

    public List<String> getTraceCodeList() {
        return traceCodeList;
    }

    public void setTraceCodeList(List<String> traceCodeList) {
        this.traceCodeList = traceCodeList;
    }

    public BigDecimal getDiscountedSellPrice() {
        return discountedSellPrice;
    }

    public void setDiscountedSellPrice(BigDecimal discountedSellPrice) {
        this.discountedSellPrice = discountedSellPrice;
    }

    public BigDecimal getSellAmount() {
        return sellAmount;
    }

    public void setSellAmount(BigDecimal sellAmount) {
        this.sellAmount = sellAmount;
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

    public List<SdkNextConsumptionReminder> getNextConsumptionReminders() {
        return nextConsumptionReminders;
    }

    public void setNextConsumptionReminders(List<SdkNextConsumptionReminder> nextConsumptionReminders) {
        this.nextConsumptionReminders = nextConsumptionReminders;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public List<String> getAiMatchKeys() {
        return aiMatchKeys;
    }

    public void setAiMatchKeys(List<String> aiMatchKeys) {
        this.aiMatchKeys = aiMatchKeys;
    }

    public int getAiMarkType() {
        return aiMarkType;
    }

    public void setAiMarkType(int aiMarkType) {
        this.aiMarkType = aiMarkType;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    public BigDecimal getOriginalSellPrice() {
        return originalSellPrice;
    }

    public void setOriginalSellPrice(BigDecimal originalSellPrice) {
        this.originalSellPrice = originalSellPrice;
    }

    public Long getHangReceiptUid() {
        return hangReceiptUid;
    }

    public void setHangReceiptUid(Long hangReceiptUid) {
        this.hangReceiptUid = hangReceiptUid;
    }

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public Long getOrderBatchUid() {
        return orderBatchUid;
    }

    public void setOrderBatchUid(Long orderBatchUid) {
        this.orderBatchUid = orderBatchUid;
    }

    public String getPendingOrderItemAdditionalInfo() {
        return pendingOrderItemAdditionalInfo;
    }

    public void setPendingOrderItemAdditionalInfo(String pendingOrderItemAdditionalInfo) {
        this.pendingOrderItemAdditionalInfo = pendingOrderItemAdditionalInfo;
    }

    public List<AiFreshTwoResult> getAiFreshTwoResults() {
        return aiFreshTwoResults;
    }

    public void setAiFreshTwoResults(List<AiFreshTwoResult> aiFreshTwoResults) {
        this.aiFreshTwoResults = aiFreshTwoResults;
    }

    public String getAiFreshRecommend() {
        return aiFreshRecommend;
    }

    public void setAiFreshRecommend(String aiFreshRecommend) {
        this.aiFreshRecommend = aiFreshRecommend;
    }

    public String getGiftReason() {
        return giftReason;
    }

    public void setGiftReason(String giftReason) {
        this.giftReason = giftReason;
    }

    public KdsBakeResult getBakeKds() {
        return bakeKds;
    }

    public void setBakeKds(KdsBakeResult bakeKds) {
        this.bakeKds = bakeKds;
    }

    public BigDecimal getProductWeight() {
        return productWeight;
    }

    public void setProductWeight(BigDecimal productWeight) {
        this.productWeight = productWeight;
    }

    public ArrayList<String> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<String> photos) {
        this.photos = photos;
    }

    public ArrayList<Integer> getPhotoIds() {
        return photoIds;
    }

    public void setPhotoIds(ArrayList<Integer> photoIds) {
        this.photoIds = photoIds;
    }

    public long getBatchAddUid() {
        return batchAddUid;
    }

    public void setBatchAddUid(long batchAddUid) {
        this.batchAddUid = batchAddUid;
    }

    public Integer getEnableSn() {
        return enableSn;
    }

    public void setEnableSn(Integer enableSn) {
        this.enableSn = enableSn;
    }

    public BigDecimal getPassProductAmount() {
        return passProductAmount;
    }

    public void setPassProductAmount(BigDecimal passProductAmount) {
        this.passProductAmount = passProductAmount;
    }

    public BigDecimal getShowMinPrice() {
        return showMinPrice;
    }

    public void setShowMinPrice(BigDecimal showMinPrice) {
        this.showMinPrice = showMinPrice;
    }

    public BigDecimal getShowMaxPrice() {
        return showMaxPrice;
    }

    public void setShowMaxPrice(BigDecimal showMaxPrice) {
        this.showMaxPrice = showMaxPrice;
    }

    public String getShowBarcode() {
        return showBarcode;
    }

    public void setShowBarcode(String showBarcode) {
        this.showBarcode = showBarcode;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public List<SyncStockTakingPlanProductBatchStockItem> getBatchStockItems() {
        return batchStockItems;
    }

    public void setBatchStockItems(List<SyncStockTakingPlanProductBatchStockItem> batchStockItems) {
        this.batchStockItems = batchStockItems;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public BigDecimal getOldStock() {
        return oldStock;
    }

    public void setOldStock(BigDecimal oldStock) {
        this.oldStock = oldStock;
    }

    public String getPluCode() {
        return pluCode;
    }

    public void setPluCode(String pluCode) {
        this.pluCode = pluCode;
    }

    public int getIsCounting() {
        return isCounting;
    }

    public void setIsCounting(int isCounting) {
        this.isCounting = isCounting;
    }

    public int getHotKey() {
        return hotKey;
    }

    public void setHotKey(int hotKey) {
        this.hotKey = hotKey;
    }

    public boolean getTransfer() {
        return transfer;
    }

    public void setTransfer(boolean transfer) {
        this.transfer = transfer;
    }

    public ArrayList<Product> getExtProducts() {
        return extProducts;
    }

    public void setExtProducts(ArrayList<Product> extProducts) {
        this.extProducts = extProducts;
    }

    public int getAdjustType() {
        return adjustType;
    }

    public void setAdjustType(int adjustType) {
        this.adjustType = adjustType;
    }

    public BigDecimal getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(BigDecimal subTotal) {
        this.subTotal = subTotal;
    }

    /** The amount before any discount: the set one, else the product's sell price times the quantity. */
    public BigDecimal getOriginalAmount() {
        // Derived on each call and never stored, so later changes to qty or the product's price
        // show up; for example, a sell price of 12.50 and a qty of 2 give 25.00. Returns null when
        // nothing is stored and the product, price or qty is missing.
        if (originalAmount == null && sdkProduct != null && sdkProduct.getSellPrice() != null && qty != null) {
            return sdkProduct.getSellPrice().multiply(qty);
        }
        return originalAmount;
    }

    public void setOriginalAmount(BigDecimal originalAmount) {
        this.originalAmount = originalAmount;
    }

    public int getManualDiacountType() {
        return manualDiacountType;
    }

    public void setManualDiacountType(int manualDiacountType) {
        this.manualDiacountType = manualDiacountType;
    }

    public SyncDiscardReason getSyncDiscardReason() {
        return syncDiscardReason;
    }

    public void setSyncDiscardReason(SyncDiscardReason syncDiscardReason) {
        this.syncDiscardReason = syncDiscardReason;
    }

    public String getDiscardPhoto() {
        return discardPhoto;
    }

    public void setDiscardPhoto(String discardPhoto) {
        this.discardPhoto = discardPhoto;
    }

    public Integer getDiscardPhotoId() {
        return discardPhotoId;
    }

    public void setDiscardPhotoId(Integer discardPhotoId) {
        this.discardPhotoId = discardPhotoId;
    }

    public BigDecimal getOutboundPrice() {
        return outboundPrice;
    }

    public void setOutboundPrice(BigDecimal outboundPrice) {
        this.outboundPrice = outboundPrice;
    }

    public BigDecimal getGiftUnitQuantity() {
        return giftUnitQuantity;
    }

    public void setGiftUnitQuantity(BigDecimal giftUnitQuantity) {
        this.giftUnitQuantity = giftUnitQuantity;
    }

    public BigDecimal getBaseUnitQty() {
        return baseUnitQty;
    }

    public void setBaseUnitQty(BigDecimal baseUnitQty) {
        this.baseUnitQty = baseUnitQty;
    }

    public boolean getHasEditOutboundPrice() {
        return hasEditOutboundPrice;
    }

    public void setHasEditOutboundPrice(boolean hasEditOutboundPrice) {
        this.hasEditOutboundPrice = hasEditOutboundPrice;
    }

    public SupplierColor getSupplierColor() {
        return supplierColor;
    }

    public void setSupplierColor(SupplierColor supplierColor) {
        this.supplierColor = supplierColor;
    }

    public BigDecimal getLastBuyPrice() {
        return lastBuyPrice;
    }

    public void setLastBuyPrice(BigDecimal lastBuyPrice) {
        this.lastBuyPrice = lastBuyPrice;
    }

    /** The amount set for this discard, else the buy price times the quantity. */
    public BigDecimal getDiscardAmount() {
        // Also derived on each call and not stored; for example, a buy price of 3.20 and a qty of
        // 5 give 16.00.
        if (discardAmount == null && sdkProduct != null && sdkProduct.getBuyPrice() != null && qty != null) {
            return sdkProduct.getBuyPrice().multiply(qty);
        }
        // Unlike getOriginalAmount, this never returns null: with no stored amount and no way to
        // derive one, it gives zero.
        return discardAmount == null ? BigDecimal.ZERO : discardAmount;
    }

    public void setDiscardAmount(BigDecimal discardAmount) {
        this.discardAmount = discardAmount;
    }

    public List<AppointmentProductImage> getImages() {
        return images;
    }

    public void setImages(List<AppointmentProductImage> images) {
        this.images = images;
    }

    public boolean isScaleWeighing() {
        return scaleWeighing;
    }

    public void setScaleWeighing(boolean scaleWeighing) {
        this.scaleWeighing = scaleWeighing;
    }

    public BigDecimal getTagsAmount() {
        return tagsAmount;
    }

    public void setTagsAmount(BigDecimal tagsAmount) {
        this.tagsAmount = tagsAmount;
    }

    public int getPrintCnt() {
        return printCnt;
    }

    public void setPrintCnt(int printCnt) {
        this.printCnt = printCnt;
    }

    public BigDecimal getOldQty() {
        return oldQty;
    }

    public void setOldQty(BigDecimal oldQty) {
        this.oldQty = oldQty;
    }

    public String getServingTime() {
        return servingTime;
    }

    public void setServingTime(String servingTime) {
        this.servingTime = servingTime;
    }

    public SdkNextConsumptionReminder getNextConsumptionReminder() {
        return nextConsumptionReminder;
    }

    public void setNextConsumptionReminder(SdkNextConsumptionReminder nextConsumptionReminder) {
        this.nextConsumptionReminder = nextConsumptionReminder;
    }

    public long getGiftParentProductUid() {
        return giftParentProductUid;
    }

    public void setGiftParentProductUid(long giftParentProductUid) {
        this.giftParentProductUid = giftParentProductUid;
    }

    public Long getOrder() {
        return order;
    }

    public void setOrder(Long order) {
        this.order = order;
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

    public BigDecimal getShowSellPrice() {
        return showSellPrice;
    }

    public void setShowSellPrice(BigDecimal showSellPrice) {
        this.showSellPrice = showSellPrice;
    }

    public Long getBatchId() {
        return batchId;
    }

    public void setBatchId(Long batchId) {
        this.batchId = batchId;
    }

    public Integer getMode() {
        return mode;
    }

    public void setMode(Integer mode) {
        this.mode = mode;
    }

    public Long getGiftProductUid() {
        return giftProductUid;
    }

    public void setGiftProductUid(Long giftProductUid) {
        this.giftProductUid = giftProductUid;
    }

    public Long getSellingUid() {
        return sellingUid;
    }

    public void setSellingUid(Long sellingUid) {
        this.sellingUid = sellingUid;
    }

    public String getAttribute5() {
        return attribute5;
    }

    public void setAttribute5(String attribute5) {
        this.attribute5 = attribute5;
    }

    public Product getMainProduct() {
        return mainProduct;
    }

    public void setMainProduct(Product mainProduct) {
        this.mainProduct = mainProduct;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public int getNewlyState() {
        return newlyState;
    }

    public void setNewlyState(int newlyState) {
        this.newlyState = newlyState;
    }

    public String getGroupProducts() {
        return groupProducts;
    }

    public void setGroupProducts(String groupProducts) {
        this.groupProducts = groupProducts;
    }

    public BigDecimal getPriceAfterDiscount() {
        return priceAfterDiscount;
    }

    public void setPriceAfterDiscount(BigDecimal priceAfterDiscount) {
        this.priceAfterDiscount = priceAfterDiscount;
    }
    /**
     * The copy comes from DeepCopier.copy, so whether nested objects are shared or duplicated
     * depends on that method.
     */
    public Product deepCopy() {
        return DeepCopier.copy(this);
    }

    /**
     * The same flag as getHasEditOutboundPrice under a second name.
     */
    public boolean hasEditOutboundPrice() {
        return hasEditOutboundPrice;
    }

    /** The product needs a second-level choice: a package it must be given (必选, type above 2) has none of its tags yet. */
    public boolean tagHas2Select() {
        // With no catalogue product there are no packages to satisfy.
        if (sdkProduct == null) {
            return false;
        }
        // getAttributePackages is iterated without a null check, so the product must return a
        // list, even an empty one.
        for (SyncProductAttributePackage attributePackage : sdkProduct.getAttributePackages()) {
            boolean chosen = false;
            // Any one tag whose packageUid matches marks the package as chosen. Null tags are read
            // as an empty list, so every package above type 2 then counts as unchosen.
            for (SdkProductAttribute tag : tags == null ? new ArrayList<SdkProductAttribute>() : tags) {
                chosen |= tag.getPackageUid() == attributePackage.getUid();
            }
            // Packages of type 2 or lower never trigger. For example, a type 3 package with uid 40
            // passes only if some tag has packageUid 40; otherwise the method returns true at once
            // without checking the remaining packages.
            if (attributePackage.getPackageType() > 2 && !chosen) {
                return true;
            }
        }
        return false;
    }

    /** Both products carry the same non-empty style code (attribute5). */
    public boolean isAttr5Equals(Product other) {
        // A missing product on either side means no match.
        if (sdkProduct == null || other == null || other.getSdkProduct() == null) {
            return false;
        }
        String attr5 = sdkProduct.getAttribute5();
        // A null or empty code never matches, not even another empty code; the comparison is exact
        // and case-sensitive.
        return attr5 != null && attr5.length() > 0 && attr5.equals(other.getSdkProduct().getAttribute5());
    }

    /** Same product with the same chosen tags. */
    public boolean isSameProduct(Product other) {
        // Checked first so that tag keys are built only for lines of the same catalogue product.
        if (other == null || sdkProduct == null || other.getSdkProduct() == null
                || sdkProduct.getUid() != other.getSdkProduct().getUid()) {
            return false;
        }
        // Tags are compared through tagKey, so their order in the lists does not matter, but each
        // tag's selected quantity does.
        return tagKey(tags).equals(tagKey(other.getTags()));
    }

    /**
     * Builds an order-free key from each tag's uid and selected quantity as text. For example,
     * tags (uid 7, qty 2) and (uid 12, qty 1) give "[12x1, 7x2]" in either list order, because the
     * strings are sorted in string order, which puts 12 before 7. Null and empty lists both give
     * "", so they compare equal, and quantities are compared as printed text.
     */
    private static String tagKey(List<SdkProductAttribute> attributes) {
        if (attributes == null || attributes.isEmpty()) {
            return "";
        }
        List<String> keys = new ArrayList<>();
        for (SdkProductAttribute attribute : attributes) {
            keys.add(attribute.getUid() + "x" + attribute.getSelectedQty());
        }
        java.util.Collections.sort(keys);
        return keys.toString();
    }

    /**
     * Null on both sides counts as equal; a null other line never does.
     */
    public boolean isSnEquals(Product other) {
        return other != null && (productSn == null ? other.getProductSn() == null : productSn.equals(other.getProductSn()));
    }

    /** Both lines picked the same single batch, or neither picked one. */
    public boolean isSelectOneBatchEquals(Product other) {
        if (other == null) {
            return false;
        }
        List<SdkProductBatch> mine = productBatches;
        List<SdkProductBatch> theirs = other.getProductBatches();
        // A null list and an empty list count alike.
        boolean mineEmpty = mine == null || mine.isEmpty();
        boolean theirsEmpty = theirs == null || theirs.isEmpty();
        // If either side has no batch, the two match only when both have none.
        if (mineEmpty || theirsEmpty) {
            return mineEmpty && theirsEmpty;
        }
        // Two or more batches on either side never match, even when the lists are identical.
        if (mine.size() != 1 || theirs.size() != 1) {
            return false;
        }
        // A batch entry without its product batch never matches; otherwise the batch uids decide.
        return mine.get(0).getProductBatch() != null && theirs.get(0).getProductBatch() != null
                && mine.get(0).getProductBatch().getUid() == theirs.get(0).getProductBatch().getUid();
    }

    /** Same product, tags, unit, serial number, batch, remark, manual discount and price: the two lines can be merged. */
    public boolean isAllSameProduct(Product other) {
        // isSameProduct runs first because its success guarantees that both sdkProduct values are
        // non-null, which the price check below depends on.
        if (!isSameProduct(other) || !isSnEquals(other) || !isSelectOneBatchEquals(other)) {
            return false;
        }
        // A null unit equals only another null unit.
        if (productUnitUid == null ? other.getProductUnitUid() != null : !productUnitUid.equals(other.getProductUnitUid())) {
            return false;
        }
        if (remarks == null ? other.getRemarks() != null : !remarks.equals(other.getRemarks())) {
            return false;
        }
        // Compared with compareTo, so 100 and 100.00 match; a null on only one side fails.
        if (manualDiscount == null ? other.getManualDiscount() != null : other.getManualDiscount() == null || manualDiscount.compareTo(other.getManualDiscount()) != 0) {
            return false;
        }
        // Both sdkProduct values are non-null here, since isSameProduct returned false otherwise.
        // Prices compare by value, so 5.0 and 5.00 match, and two null prices match as well.
        BigDecimal price = sdkProduct.getSellPrice();
        BigDecimal otherPrice = other.getSdkProduct().getSellPrice();
        return price == null ? otherPrice == null : otherPrice != null && price.compareTo(otherPrice) == 0;
    }

    /** Lines of the same product, tags, unit, serial number, batch, remark, manual discount and price are one line of the cart. */
    @Override
    public boolean equals(Object other) {
        // Identity is checked first, so a line with no sdkProduct still equals itself; any other
        // pair goes through the full merge test. Because that test reads mutable fields, two lines
        // can stop being equal after a setter call.
        return this == other || other instanceof Product && isAllSameProduct((Product) other);
    }

    @Override
    public int hashCode() {
        // Consistent with equals, because equal lines always share the product uid; all lines with
        // no product hash to 0. Changing sdkProduct while the line is in a hash set, or is a map
        // key, leaves it in the old bucket.
        return sdkProduct == null ? 0 : Long.hashCode(sdkProduct.getUid());
    }

    /**
     * Billed quantity of a time product hung at hangDatetime until now: the minimum charge
     * (atLeastAmount / sellPrice) covers atLeastMinutes, each started minutesForSalePrice block adds one.
     * Other products keep their quantity.
     */
    public BigDecimal getHangItemTimeQty(String hangDatetime) {
        // Non-time products, a time product without its time attribute, and a missing hang time
        // all keep the current qty.
        if (sdkProduct == null || !sdkProduct.isTimeProduct() || sdkProduct.getTimeAttribute() == null || hangDatetime == null) {
            return qty;
        }
        SyncProductCommonAttribute attribute = sdkProduct.getTimeAttribute();
        Date start;
        try {
            // Parsed with the default locale and time zone; text that fails to parse also keeps
            // qty.
            start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(hangDatetime);
        } catch (ParseException e) {
            return qty;
        }
        // Whole minutes elapsed, rounded down; a hang time in the future gives 0 rather than a
        // negative count. The result depends on the clock, so two calls can differ.
        long minutes = Math.max(0, (System.currentTimeMillis() - start.getTime()) / 60000);
        BigDecimal sellPrice = sdkProduct.getSellPrice();
        BigDecimal baseQty = BigDecimal.ZERO;
        // The minimum charge becomes a quantity at scale 9; for example, 30 over a price of 10
        // gives 3.000000000, and 10 over 3 gives 3.333333333. Without a minimum amount, or with a
        // zero or missing price, it stays 0.
        if (attribute.getAtLeastAmount() != null && sellPrice != null && sellPrice.signum() != 0) {
            baseQty = attribute.getAtLeastAmount().divide(sellPrice, 9, RoundingMode.HALF_EVEN);
        }
        // Missing minute settings count as 0.
        int atLeastMinutes = attribute.getAtLeastMinutes() == null ? 0 : attribute.getAtLeastMinutes();
        int block = attribute.getMinutesForSalePrice() == null ? 0 : attribute.getMinutesForSalePrice();
        // Within the covered minutes, or when the block length is not positive, only the minimum
        // quantity is billed, even if that is 0.
        if (minutes <= atLeastMinutes || block <= 0) {
            return baseQty.stripTrailingZeros();
        }
        // Ceiling division on the minutes past the covered span. For example, 100 minutes with 60
        // covered and 30-minute blocks gives (40 + 29) / 30 = 2, so the result is 3 + 2 = 5.
        long blocks = (minutes - atLeastMinutes + block - 1) / block;
        // stripTrailingZeros drops the scale-9 padding, but a whole number such as 10 then prints
        // as 1E+1 in toString, so compare results with compareTo.
        return baseQty.add(BigDecimal.valueOf(blocks)).stripTrailingZeros();
    }

    /** Sets the quantity of a time product to what it has run up since hangDatetime. */
    public void updateTimeQty(String hangDatetime) {
        // Only time products change. A missing time attribute or an unparseable hang time leaves
        // qty as it was, and the new qty then feeds getOriginalAmount and getDiscardAmount.
        if (sdkProduct != null && sdkProduct.isTimeProduct()) {
            qty = getHangItemTimeQty(hangDatetime);
        }
    }

    /** The stock-taking record of this line for plan planUid and participant participantUid. */
    public SdkProductCK productConvert2Ck(Long planUid, Long participantUid) {
        // a check is kept under its product's category (the checks read it back by category uid)
        SdkProductCK productCK = new SdkProductCK(sdkProduct, sdkProduct.getSdkCategory() == null ? sdkProduct.getCategoryUid() : sdkProduct.getSdkCategory().getUid());
        // The line's qty is recorded as the new stock level, in the unit that productUnitName
        // names.
        productCK.setUpdateStock(qty);
        // A null unit, plan or participant uid is stored as 0 rather than left null.
        productCK.setProductUnitUid(productUnitUid == null ? 0L : productUnitUid);
        productCK.setProductUnitName(productUnitName);
        productCK.setUpdateUnitName(productUnitName);
        productCK.setRemarks(remarks);
        productCK.setBatchStockItems(batchStockItems);
        productCK.setAdjustType(adjustType);
        productCK.setPlanUid(planUid == null ? 0L : planUid);
        productCK.setParticipantUid(participantUid == null ? 0L : participantUid);
        return productCK;
    }
}
