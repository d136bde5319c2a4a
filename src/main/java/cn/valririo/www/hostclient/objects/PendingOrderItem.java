/*
 * Holds one line of a pending order: links to the order and product by uid, the prices, discount
 * factors, quantity, tax, combo-promotion group data and display fields, plus an attached batch,
 * attribute list, dish status and extra info. Almost every member is a plain getter or setter. The
 * exceptions are isGift and isWeighing, which query ProductDao and CateDao on their first call and
 * cache the answer in a nullable Boolean. Identity is the Uid alone, through both equals and
 * hashCode. clone makes a shallow copy, so lists, nested objects and any cached flags are shared
 * with or carried into the copy.
 */
package cn.valririo.www.hostclient.objects;

import cn.valririo.www.db.CateDao;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkProductAttribute;

import lombok.SneakyThrows;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 待处理订单商品明细
 */
public class PendingOrderItem implements Serializable, Cloneable {
    /**
     * Fixed so that serialized items stay readable across builds; changing it makes instances
     * serialized with the old value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 3179160612483177775L;

    private long Id;
    /**
     * The only field used by equals and hashCode; Id plays no part in identity.
     */
    private long Uid;
    private int UserId;

    /**
     * Ties the item to its order; PendingOrderPayment and TableStatus carry a field of the same
     * name.
     */
    private long PendingOrderUid;
    private long ProductUid;
    private boolean IsNullCodeProduct;
    /**
     * Starts at zero rather than null, as do the other prices, tax, profit and subtotal that have
     * an initializer. This lets a fresh item be summed without a null check.
     */
    private BigDecimal BuyPrice = BigDecimal.ZERO;

    private BigDecimal SystemPrice = BigDecimal.ZERO;
    private BigDecimal SellPrice = BigDecimal.ZERO;
    /**
     * Has no initializer, so it stays null until set, unlike BuyPrice, SystemPrice and SellPrice.
     */
    private BigDecimal CustomerPrice;
    /**
     * All three discounts start at NumberUtil2.FULL_DISCOUNT rather than null.
     */
    private BigDecimal CustomerDiscount = NumberUtil2.FULL_DISCOUNT;
    private BigDecimal ManualDiscount = NumberUtil2.FULL_DISCOUNT;
    private BigDecimal PromotionDiscount = NumberUtil2.FULL_DISCOUNT;

    /**
     * Null until set, as are SellPriceWithoutTax and HistoryQuantity, so callers doing arithmetic
     * with them must assign them first.
     */
    private BigDecimal Quantity;
    private BigDecimal SellPriceWithoutTax;
    private BigDecimal TaxFee = BigDecimal.ZERO;
    private BigDecimal HistoryQuantity;
    private String DiscountDetails;
    private String Guiders;

    private String PromotionComboGroupBatchNo;
    /**
     * Primitive, so an item never given a group holds 0 here and in PromotionComboGroupRuleUid
     * rather than null.
     */
    private long PromotionComboGroupUid;
    private BigDecimal PromotionComboGroupQuantity = BigDecimal.ZERO;
    private String PromotionComboGroupName;
    private BigDecimal PromotionComboGroupSystemPrice = BigDecimal.ZERO;
    private BigDecimal PromotionComboGroupSellPrice = BigDecimal.ZERO;
    private long PromotionComboGroupRuleUid;

    private String ProductName;
    private String Barcode;
    private String ScanBarcode;
    private BigDecimal TotalProfit = BigDecimal.ZERO;
    private BigDecimal SubTotal = BigDecimal.ZERO;
    private String GiveReason;

    //订单批次
    private long OrderBatchUid;
    /**
     * Kept alongside OrderBatchUid. The two setters do not update each other, so code that
     * replaces one must set the other itself.
     */
    private OrderBatch OrderBatch;

    //备注
    private String Remark;

    /**
     * The getter returns and the setter stores this very list. Changes made through either
     * reference show up on the item, and a clone shares the list.
     */
    private List<SdkProductAttribute> ProductAttributes;

    private DishesStatus DishesStatus;
    private String CreatedDateTime;
    private String UpdatedDateTime;

    private BigDecimal PromotionalPrice;
    private BigDecimal ProductAttributeSubtotal;
    private BigDecimal DiscountedProductAttributeSubtotal;

    //其他一些信息
    private PendingOrderItemAdditionalInfo AdditionalInfo;

    /**
     * Null means not looked up yet, and isGift fills it, as isWeighing fills the next field.
     * Neither field is transient or reset by clone, so a cached value travels into serialized
     * forms and copies.
     */
    private Boolean isGift;
    private Boolean isWeighing;

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public long getUid() {
        return Uid;
    }

    public void setUid(long uid) {
        Uid = uid;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public long getPendingOrderUid() {
        return PendingOrderUid;
    }

    public void setPendingOrderUid(long pendingOrderUid) {
        PendingOrderUid = pendingOrderUid;
    }

    public long getProductUid() {
        return ProductUid;
    }

    public void setProductUid(long productUid) {
        ProductUid = productUid;
    }

    public boolean isNullCodeProduct() {
        return IsNullCodeProduct;
    }

    public void setNullCodeProduct(boolean nullCodeProduct) {
        IsNullCodeProduct = nullCodeProduct;
    }

    public BigDecimal getBuyPrice() {
        return BuyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        BuyPrice = buyPrice;
    }

    public BigDecimal getSystemPrice() {
        return SystemPrice;
    }

    public void setSystemPrice(BigDecimal systemPrice) {
        SystemPrice = systemPrice;
    }

    public BigDecimal getSellPrice() {
        return SellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        SellPrice = sellPrice;
    }

    public BigDecimal getCustomerPrice() {
        return CustomerPrice;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        CustomerPrice = customerPrice;
    }

    public BigDecimal getCustomerDiscount() {
        return CustomerDiscount;
    }

    public void setCustomerDiscount(BigDecimal customerDiscount) {
        CustomerDiscount = customerDiscount;
    }

    public BigDecimal getManualDiscount() {
        return ManualDiscount;
    }

    public void setManualDiscount(BigDecimal manualDiscount) {
        ManualDiscount = manualDiscount;
    }

    public BigDecimal getPromotionDiscount() {
        return PromotionDiscount;
    }

    public void setPromotionDiscount(BigDecimal promotionDiscount) {
        PromotionDiscount = promotionDiscount;
    }

    public BigDecimal getQuantity() {
        return Quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        Quantity = quantity;
    }

    public BigDecimal getSellPriceWithoutTax() {
        return SellPriceWithoutTax;
    }

    public void setSellPriceWithoutTax(BigDecimal sellPriceWithoutTax) {
        SellPriceWithoutTax = sellPriceWithoutTax;
    }

    public BigDecimal getTaxFee() {
        return TaxFee;
    }

    public void setTaxFee(BigDecimal taxFee) {
        TaxFee = taxFee;
    }

    public String getPromotionComboGroupBatchNo() {
        return PromotionComboGroupBatchNo;
    }

    public void setPromotionComboGroupBatchNo(String promotionComboGroupBatchNo) {
        PromotionComboGroupBatchNo = promotionComboGroupBatchNo;
    }

    public long getPromotionComboGroupUid() {
        return PromotionComboGroupUid;
    }

    public void setPromotionComboGroupUid(long promotionComboGroupUid) {
        PromotionComboGroupUid = promotionComboGroupUid;
    }

    public BigDecimal getPromotionComboGroupQuantity() {
        return PromotionComboGroupQuantity;
    }

    public void setPromotionComboGroupQuantity(BigDecimal promotionComboGroupQuantity) {
        PromotionComboGroupQuantity = promotionComboGroupQuantity;
    }

    public String getPromotionComboGroupName() {
        return PromotionComboGroupName;
    }

    public void setPromotionComboGroupName(String promotionComboGroupName) {
        PromotionComboGroupName = promotionComboGroupName;
    }

    public BigDecimal getPromotionComboGroupSystemPrice() {
        return PromotionComboGroupSystemPrice;
    }

    public void setPromotionComboGroupSystemPrice(BigDecimal promotionComboGroupSystemPrice) {
        PromotionComboGroupSystemPrice = promotionComboGroupSystemPrice;
    }

    public BigDecimal getPromotionComboGroupSellPrice() {
        return PromotionComboGroupSellPrice;
    }

    public void setPromotionComboGroupSellPrice(BigDecimal promotionComboGroupSellPrice) {
        PromotionComboGroupSellPrice = promotionComboGroupSellPrice;
    }

    public long getPromotionComboGroupRuleUid() {
        return PromotionComboGroupRuleUid;
    }

    public void setPromotionComboGroupRuleUid(long promotionComboGroupRuleUid) {
        PromotionComboGroupRuleUid = promotionComboGroupRuleUid;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getBarcode() {
        return Barcode;
    }

    public void setBarcode(String barcode) {
        Barcode = barcode;
    }

    public String getScanBarcode() {
        return ScanBarcode;
    }

    public void setScanBarcode(String scanBarcode) {
        ScanBarcode = scanBarcode;
    }

    public BigDecimal getTotalProfit() {
        return TotalProfit;
    }

    public void setTotalProfit(BigDecimal totalProfit) {
        TotalProfit = totalProfit;
    }

    public BigDecimal getSubTotal() {
        return SubTotal;
    }

    public void setSubTotal(BigDecimal subTotal) {
        SubTotal = subTotal;
    }

    public String getGiveReason() {
        return GiveReason;
    }

    public void setGiveReason(String giveReason) {
        GiveReason = giveReason;
    }

    public long getOrderBatchUid() {
        return OrderBatchUid;
    }

    public void setOrderBatchUid(long orderBatchUid) {
        OrderBatchUid = orderBatchUid;
    }

    public OrderBatch getOrderBatch() {
        return OrderBatch;
    }

    public void setOrderBatch(OrderBatch orderBatch) {
        OrderBatch = orderBatch;
    }

    public List<SdkProductAttribute> getProductAttributes() {
        return ProductAttributes;
    }

    public void setProductAttributes(List<SdkProductAttribute> productAttributes) {
        ProductAttributes = productAttributes;
    }

    public String getGuiders() {
        return Guiders;
    }

    public void setGuiders(String guiders) {
        Guiders = guiders;
    }

    public DishesStatus getDishesStatus() {
        return DishesStatus;
    }

    public void setDishesStatus(DishesStatus dishesStatus) {
        DishesStatus = dishesStatus;
    }

    public String getCreatedDateTime() {
        return CreatedDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        CreatedDateTime = createdDateTime;
    }

    public String getUpdatedDateTime() {
        return UpdatedDateTime;
    }

    public void setUpdatedDateTime(String updatedDateTime) {
        UpdatedDateTime = updatedDateTime;
    }

    public String getDiscountDetails() {
        return DiscountDetails;
    }

    public void setDiscountDetails(String discountDetails) {
        DiscountDetails = discountDetails;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public BigDecimal getPromotionalPrice() {
        return PromotionalPrice;
    }

    public void setPromotionalPrice(BigDecimal promotionalPrice) {
        PromotionalPrice = promotionalPrice;
    }

    public BigDecimal getProductAttributeSubtotal() {
        return ProductAttributeSubtotal;
    }

    public void setProductAttributeSubtotal(BigDecimal productAttributeSubtotal) {
        ProductAttributeSubtotal = productAttributeSubtotal;
    }

    public BigDecimal getDiscountedProductAttributeSubtotal() {
        return DiscountedProductAttributeSubtotal;
    }

    public void setDiscountedProductAttributeSubtotal(BigDecimal discountedProductAttributeSubtotal) {
        DiscountedProductAttributeSubtotal = discountedProductAttributeSubtotal;
    }

    public PendingOrderItemAdditionalInfo getAdditionalInfo() {
        return AdditionalInfo;
    }

    public void setAdditionalInfo(PendingOrderItemAdditionalInfo additionalInfo) {
        AdditionalInfo = additionalInfo;
    }

    public BigDecimal getHistoryQuantity() {
        return HistoryQuantity;
    }

    public void setHistoryQuantity(BigDecimal historyQuantity) {
        HistoryQuantity = historyQuantity;
    }

    /**
     * Looks up gift status by ProductUid on the first call only and returns the cached answer
     * afterwards. ProductUid must therefore be set before the first call; changing ProductUid
     * later does not refresh the answer.
     */
    public Boolean isGift() {
        if (isGift == null) {
            isGift = ProductDao.getInstance().isGiftProduct(ProductUid);
        }

        return isGift;
    }

    /**
     * Treats the product as weighed when CateDao counts at least one row matching its productUid
     * with isWeighing equal to 1. For example, ProductUid 123 queries with the arguments "123" and
     * "1"; a count of 2 gives true and 0 gives false. The answer is cached like isGift, so it
     * reflects ProductUid at the first call.
     */
    public Boolean isWeighing() {
        if (isWeighing == null) {
            isWeighing = CateDao.getInstance().countCates("productUid=? AND isWeighing=?", new String[]{"" + ProductUid, "1"}) > 0;
        }

        return isWeighing;
    }

    /**
     * Equal only to another PendingOrderItem, or a subclass, with the same Uid, whatever its other
     * fields; null and other types give false. Two items whose Uid was never set both hold 0 and
     * so count as equal, so a HashSet keeps only one of them.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PendingOrderItem) {
            PendingOrderItem item = (PendingOrderItem) obj;

            if (this.Uid == item.getUid()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Folds the high and low 32 bits of Uid, matching equals; for example, Uid 0x100000002
        // gives 1 ^ 2 = 3.
        return (int) (Uid ^ (Uid >>> 32));
    }

    /**
     * Returns the copy typed as PendingOrderItem, so callers need no cast.
     */
    @SneakyThrows
    @Override
    public PendingOrderItem clone() {
        // Annotation processing is off in this build, so the checked exception is handled here.
        PendingOrderItem pendingOrderItem;
        try {
            // Object.clone copies each field value. Primitives and immutable BigDecimal and String
            // values end up independent, but ProductAttributes, OrderBatch, AdditionalInfo and
            // DishesStatus refer to the same objects as in the original.
            pendingOrderItem = (PendingOrderItem) super.clone();
        } catch (CloneNotSupportedException e) {
            // Reached only if the class stops implementing Cloneable, since Object.clone throws
            // this exception only in that case.
            throw new IllegalStateException(e);
        }

        return pendingOrderItem;
    }
}
