/*
 * Holds one basket line: product identity, prices, quantities, tax and the discount composites
 * applied to it. Money is sellPrice times quantity less the discount money of each composite that
 * counts, and counts can leave out one discount model so a rule sees the amount before its own
 * discount. Each composite also sits in its DiscountCompositeGroup's list, and
 * addDiscountComposite, removeDiscountComposites and BasketItemUtil's splitting and merging keep
 * both lists in step. usableQuantity tracks what rules may still take: initDiscounted resets it
 * and splitting lowers it.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.util.NumberUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BasketItem implements Serializable, Cloneable {

    /**
     * Split parts of one line share this value, and mergeBasketItems joins items by it.
     */
    private long batchUid;
    private long productUid;
    private long categoryUid;
    private long productBrandUid;
    private List<Long> productTagUids = new ArrayList<>();
    private String barcode;
    private String productBatchNo;
    private List<ProductBatchCostVo> productBatchCosts = new ArrayList<>();
    /**
     * A unit price; getTotalOriginalMoney multiplies it by quantity to get money.
     */
    private BigDecimal sellPrice = BigDecimal.ZERO;
    private BigDecimal quantity = BigDecimal.ZERO;
    /**
     * How much of quantity rules may still take. It is zero until initDiscounted sets it to
     * quantity, and it falls as splitting hands parts to rules.
     */
    private BigDecimal usableQuantity = BigDecimal.ZERO;
    private BigDecimal customerPrice;
    private BigDecimal customerDiscount;
    private boolean openCustomerPrice;
    private boolean openCustomerDiscount;
    private BigDecimal manualPrice;
    private BigDecimal manualDiscount;
    private boolean openManualPrice;
    private boolean openManualDiscount;
    private boolean fixPrice;
    private boolean virtualFixPrice;
    private boolean manualRecoveryPrice;
    private boolean gift;
    private Integer isPoint;
    private BigDecimal rewardPoint;
    private BigDecimal rewardPointType;
    private BigDecimal taxFeeRate;
    /**
     * Tax money for the whole line, not per unit; splitting shares it by quantity and merging adds
     * it up.
     */
    private BigDecimal tax = BigDecimal.ZERO;
    /**
     * Defaults to true, and needCollectTax also treats null as true, so tax is added on top only
     * when this is false.
     */
    private Boolean sellPriceContainsTaxFee = true;
    /**
     * An item with the value 1 is never folded into another item by mergeBasketItems.
     */
    private int disableMergeAndSplit;
    /**
     * Part of the match key; clone shares this object with the copy.
     */
    private PropertyBag propertyBag = new PropertyBag();
    /**
     * Each composite here is also listed by its DiscountCompositeGroup; change this list through
     * addDiscountComposite and removeDiscountComposites so both lists stay in step.
     */
    private List<DiscountComposite> discountComposites = new ArrayList<>();

    public long getBatchUid() {
        return batchUid;
    }

    public void setBatchUid(long batchUid) {
        this.batchUid = batchUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public long getProductBrandUid() {
        return productBrandUid;
    }

    public void setProductBrandUid(long productBrandUid) {
        this.productBrandUid = productBrandUid;
    }

    public List<Long> getProductTagUids() {
        return productTagUids;
    }

    public void setProductTagUids(List<Long> productTagUids) {
        this.productTagUids = productTagUids;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getProductBatchNo() {
        return productBatchNo;
    }

    public void setProductBatchNo(String productBatchNo) {
        this.productBatchNo = productBatchNo;
    }

    public List<ProductBatchCostVo> getProductBatchCosts() {
        return productBatchCosts;
    }

    public void setProductBatchCosts(List<ProductBatchCostVo> productBatchCosts) {
        this.productBatchCosts = productBatchCosts;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getUsableQuantity() {
        return usableQuantity;
    }

    public void setUsableQuantity(BigDecimal usableQuantity) {
        this.usableQuantity = usableQuantity;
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

    public boolean isOpenCustomerPrice() {
        return openCustomerPrice;
    }

    public void setOpenCustomerPrice(boolean openCustomerPrice) {
        this.openCustomerPrice = openCustomerPrice;
    }

    public boolean isOpenCustomerDiscount() {
        return openCustomerDiscount;
    }

    public void setOpenCustomerDiscount(boolean openCustomerDiscount) {
        this.openCustomerDiscount = openCustomerDiscount;
    }

    public BigDecimal getManualPrice() {
        return manualPrice;
    }

    public void setManualPrice(BigDecimal manualPrice) {
        this.manualPrice = manualPrice;
    }

    public BigDecimal getManualDiscount() {
        return manualDiscount;
    }

    public void setManualDiscount(BigDecimal manualDiscount) {
        this.manualDiscount = manualDiscount;
    }

    public boolean isOpenManualPrice() {
        return openManualPrice;
    }

    public void setOpenManualPrice(boolean openManualPrice) {
        this.openManualPrice = openManualPrice;
    }

    public boolean isOpenManualDiscount() {
        return openManualDiscount;
    }

    public void setOpenManualDiscount(boolean openManualDiscount) {
        this.openManualDiscount = openManualDiscount;
    }

    public boolean isFixPrice() {
        return fixPrice;
    }

    public void setFixPrice(boolean fixPrice) {
        this.fixPrice = fixPrice;
    }

    public boolean isVirtualFixPrice() {
        return virtualFixPrice;
    }

    public void setVirtualFixPrice(boolean virtualFixPrice) {
        this.virtualFixPrice = virtualFixPrice;
    }

    public boolean isManualRecoveryPrice() {
        return manualRecoveryPrice;
    }

    public void setManualRecoveryPrice(boolean manualRecoveryPrice) {
        this.manualRecoveryPrice = manualRecoveryPrice;
    }

    public boolean isGift() {
        return gift;
    }

    public void setGift(boolean gift) {
        this.gift = gift;
    }

    public Integer getIsPoint() {
        return isPoint;
    }

    public void setIsPoint(Integer isPoint) {
        this.isPoint = isPoint;
    }

    public BigDecimal getRewardPoint() {
        return rewardPoint;
    }

    public void setRewardPoint(BigDecimal rewardPoint) {
        this.rewardPoint = rewardPoint;
    }

    public BigDecimal getRewardPointType() {
        return rewardPointType;
    }

    public void setRewardPointType(BigDecimal rewardPointType) {
        this.rewardPointType = rewardPointType;
    }

    public BigDecimal getTaxFeeRate() {
        return taxFeeRate;
    }

    public void setTaxFeeRate(BigDecimal taxFeeRate) {
        this.taxFeeRate = taxFeeRate;
    }

    public BigDecimal getTax() {
        return tax;
    }

    public void setTax(BigDecimal tax) {
        this.tax = tax;
    }

    public Boolean getSellPriceContainsTaxFee() {
        return sellPriceContainsTaxFee;
    }

    public void setSellPriceContainsTaxFee(Boolean sellPriceContainsTaxFee) {
        this.sellPriceContainsTaxFee = sellPriceContainsTaxFee;
    }

    public int getDisableMergeAndSplit() {
        return disableMergeAndSplit;
    }

    public void setDisableMergeAndSplit(int disableMergeAndSplit) {
        this.disableMergeAndSplit = disableMergeAndSplit;
    }

    public PropertyBag getPropertyBag() {
        return propertyBag;
    }

    public void setPropertyBag(PropertyBag propertyBag) {
        this.propertyBag = propertyBag;
    }

    public List<DiscountComposite> getDiscountComposites() {
        return discountComposites;
    }

    public void setDiscountComposites(List<DiscountComposite> discountComposites) {
        this.discountComposites = discountComposites;
    }

    /**
     * Items with the same key are the same product sold the same way and may be merged.
     */
    public String getMatchKey() {
        // BigDecimal.toString keeps the scale, so prices 10 and 10.00 give different keys and such
        // items are not merged; a null batch number shows as "null".
        return productUid + ";" + sellPrice + ";" + productBatchNo + ";" + propertyBag.getProperties();
    }

    public void addDiscountComposite(DiscountComposite composite) {
        discountComposites.add(composite);
        // The group's list is checked first, so a composite already there is not listed twice; the
        // item's own list is not checked.
        if (!composite.getDiscountCompositeGroup().getDiscountComposites().contains(composite)) {
            composite.getDiscountCompositeGroup().getDiscountComposites().add(composite);
        }
    }

    /**
     * Removes the composites of the given model from this item and from their groups, and returns
     * the groups they belonged to.
     */
    public List<DiscountCompositeGroup> removeDiscountComposites(DiscountModel discountModel) {
        List<DiscountCompositeGroup> groups = new ArrayList<>();
        // Walks backwards so that removing by index does not skip the element after a removed one.
        for (int i = discountComposites.size() - 1; i >= 0; i--) {
            DiscountComposite composite = discountComposites.get(i);
            DiscountCompositeGroup group = composite.getDiscountCompositeGroup();
            // Returned groups may be left with no composites, and each group appears only once.
            if (group.getDiscountModel().isMatch(discountModel)) {
                discountComposites.remove(i);
                group.getDiscountComposites().remove(composite);
                if (!groups.contains(group)) {
                    groups.add(group);
                }
            }
        }
        return groups;
    }

    public boolean hasAnyDiscountModel() {
        return !discountComposites.isEmpty();
    }

    public boolean hasDiscountModel(DiscountModel discountModel) {
        for (DiscountComposite composite : discountComposites) {
            // Matches through the group's model with DiscountModel.isMatch, as
            // removeDiscountComposites and counts do.
            if (composite.getDiscountCompositeGroup().getDiscountModel().isMatch(discountModel)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasDiscountType(DiscountType discountType) {
        for (DiscountComposite composite : discountComposites) {
            if (composite.getDiscountType() == discountType) {
                return true;
            }
        }
        return false;
    }

    public List<DiscountType> getDiscountTypes() {
        List<DiscountType> types = new ArrayList<>();
        for (DiscountComposite composite : discountComposites) {
            // Null types are skipped, and each type appears once, in first-seen order.
            if (composite.getDiscountType() != null && !types.contains(composite.getDiscountType())) {
                types.add(composite.getDiscountType());
            }
        }
        return types;
    }

    /**
     * The group of the pass product applied to this item, or null.
     */
    public DiscountCompositeGroup getAppliedCustomerPassProductGroup() {
        // The first composite of the pass type decides.
        for (DiscountComposite composite : discountComposites) {
            if (composite.getDiscountType() == DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT) {
                return composite.getDiscountCompositeGroup();
            }
        }
        return null;
    }

    /**
     * The group the item is shown under: a combo it belongs to, else the first promotion applied.
     */
    public DiscountCompositeGroup getMasterDiscountCompositeGroup() {
        DiscountCompositeGroup master = null;
        for (DiscountComposite composite : discountComposites) {
            DiscountModelType type = composite.getDiscountCompositeGroup().getDiscountModel().getDiscountModelType();
            // A combo group wins wherever it stands: composites of an open promotion P followed by
            // a combo C give C. Without a combo, the first open promotion is returned, or null if
            // there is none.
            if (type == DiscountModelType.PROMOTION_COMBO) {
                return composite.getDiscountCompositeGroup();
            }
            if (master == null && composite.getDiscountCompositeGroup().getDiscountModel().getPromotionRuleConfiguration().isOpenPromotionRule()) {
                master = composite.getDiscountCompositeGroup();
            }
        }
        return master;
    }

    /**
     * One composite per group, the composites of a group on this item added up.
     */
    public List<DiscountComposite> groupDiscountComposites() {
        // A LinkedHashMap keyed by group gives groups in first-seen order, looked up through the
        // group's equals and hashCode.
        Map<DiscountCompositeGroup, DiscountComposite> grouped = new LinkedHashMap<>();
        for (DiscountComposite composite : discountComposites) {
            DiscountComposite sum = grouped.get(composite.getDiscountCompositeGroup());
            if (sum == null) {
                // The first composite of a group is taken through copy, and later ones are added
                // onto it: discount money of 3 and 2 in one group gives one entry of 5. The
                // quantity stays that of the first.
                grouped.put(composite.getDiscountCompositeGroup(), composite.copy(composite.getDiscountCompositeGroup(), this));
            } else {
                sum.setDiscountPrice(sum.getDiscountPrice().add(composite.getDiscountPrice()));
                sum.setDiscountMoney(sum.getDiscountMoney().add(composite.getDiscountMoney()));
                sum.setCredentialMoney(sum.getCredentialMoney().add(composite.getCredentialMoney()));
            }
        }
        return new ArrayList<>(grouped.values());
    }

    /**
     * Starts a calculation: the whole quantity is free for rules again.
     */
    public void initDiscounted() {
        // Call this before rules run; items built by parseBasketItems have no usable quantity
        // until then.
        this.usableQuantity = this.quantity;
    }

    /**
     * A composite counts towards the totals asked for when it is not of the given model (the
     * model asks for what was there before it) and, with a subject given, is of that subject.
     */
    protected boolean counts(DiscountComposite composite, DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType) {
        // Asked with model M, composites of M's group are left out, so getTotalMoney gives the
        // money before M's discount; a null model leaves nothing out.
        if (discountModel != null && composite.getDiscountCompositeGroup().getDiscountModel().isMatch(discountModel)) {
            return false;
        }
        return subjectType == null || composite.getSubjectType() == subjectType;
    }

    public BigDecimal getTotalOriginalPrice(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType) {
        // Only Goods, or no subject, has an original price; other subjects start from zero and
        // subtract only their own composites.
        if (subjectType != null && subjectType != SubjectType.Goods) {
            return BigDecimal.ZERO;
        }
        return sellPrice;
    }

    public BigDecimal getTotalOriginalMoney(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType) {
        // Rounded once for the whole line, e.g. 3.33 × 3 = 9.99.
        return NumberUtil.getMoneyAfterRound(getTotalOriginalPrice(discountModel, discountMode, subjectType).multiply(quantity));
    }

    public BigDecimal getTotalPrice(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType) {
        // Unit price less each counted composite's discount price, with no rounding.
        BigDecimal price = getTotalOriginalPrice(discountModel, discountMode, subjectType);
        for (DiscountComposite composite : discountComposites) {
            if (counts(composite, discountModel, discountMode, subjectType)) {
                price = price.subtract(composite.getDiscountPrice());
            }
        }
        return price;
    }

    public BigDecimal getTotalMoney(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType) {
        // For example, 2 at 10.00 with counted composites of 3.00 and 1.50 gives 20.00 − 4.50 =
        // 15.50.
        BigDecimal money = getTotalOriginalMoney(discountModel, discountMode, subjectType);
        for (DiscountComposite composite : discountComposites) {
            if (counts(composite, discountModel, discountMode, subjectType)) {
                money = money.subtract(composite.getDiscountMoney());
            }
        }
        return money;
    }

    public BigDecimal getTotalUsableMoney(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType) {
        // Zero quantity returns zero instead of dividing by zero.
        if (quantity.compareTo(BigDecimal.ZERO) == 0) {
            return BigDecimal.ZERO;
        }
        // Money after discounts, scaled by usable over total quantity: 15.50 with 1 of 2 usable
        // gives 7.75.
        return NumberUtil.getMoneyAfterRound(getTotalMoney(discountModel, discountMode, subjectType).multiply(usableQuantity)
                .divide(quantity, NumberUtil.DefaultDigit, java.math.RoundingMode.HALF_UP));
    }

    public BigDecimal getTotalMoneyWithTax(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType) {
        BigDecimal money = getTotalMoney(discountModel, discountMode, subjectType);
        // When the price does not hold the tax, the tax is added on top: money 100 with tax 13
        // gives 113. Otherwise the money already holds it.
        return needCollectTax() ? money.add(tax) : money;
    }

    public BigDecimal getTotalMoneyWithoutTax(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType) {
        BigDecimal money = getTotalMoney(discountModel, discountMode, subjectType);
        // The mirror case: tax held in the price is taken out, so money 113 with tax 13 gives 100;
        // with tax on top, the money is already net.
        return needCollectTax() ? money : money.subtract(tax);
    }

    public BigDecimal getTotalTaxMoney(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType) {
        // The whole line's tax, whatever model, mode or subject is asked for.
        return tax;
    }

    public BigDecimal getSellMoney() {
        // These shortcuts pass nulls, so no model is left out and every subject is counted.
        return getTotalOriginalMoney(null, null, null);
    }

    public BigDecimal getSellMoneyAfterDiscount() {
        return getTotalMoney(null, null, null);
    }

    public BigDecimal getSellMoneyAfterDiscountWithTax() {
        return getTotalMoneyWithTax(null, null, null);
    }

    public BigDecimal getSellPriceAfterDiscount() {
        return getTotalPrice(null, null, null);
    }

    /**
     * The discount of the item in percent: its money after discounts against its original money
     * (100 without discount).
     */
    public BigDecimal getDiscount() {
        BigDecimal original = getTotalOriginalMoney(null, null, null);
        // Zero original money, as with a zero price or quantity, reports 100 instead of dividing
        // by zero.
        if (original.compareTo(BigDecimal.ZERO) == 0) {
            return NumberUtil.OneHundred;
        }
        // For example, 15.50 after discounts against 20.00 original gives 77.5 before rate
        // rounding.
        return NumberUtil.getRateAfterRound(getTotalMoney(null, null, null).multiply(NumberUtil.OneHundred).divide(original, NumberUtil.DefaultDigit, RoundingMode.HALF_UP));
    }

    public BigDecimal getTotalBasketAmount() {
        return getTotalMoney(null, null, null);
    }

    /**
     * Tax is added on top only when the price does not already hold it.
     */
    public boolean needCollectTax() {
        return sellPriceContainsTaxFee != null && !sellPriceContainsTaxFee;
    }

    /**
     * Money moved by composites booked as income: what the business gives beyond what the
     * customer sees.
     */
    public BigDecimal getTotalFinaOffsetMoney() {
        BigDecimal money = BigDecimal.ZERO;
        for (DiscountComposite composite : discountComposites) {
            // Only open-income composites that have a business discount set add anything; each
            // adds discount money less business discount, so 10 and 6 add 4.
            if (composite.isOpenIncome() && composite.getBusiDiscountMoney() != null) {
                money = money.add(composite.getDiscountMoney().subtract(composite.getBusiDiscountMoney()));
            }
        }
        return money;
    }

    /**
     * What a pass product pays of this item: its money after discounts when a pass covers it.
     */
    public BigDecimal getPassProductDiscountTotalAmount() {
        // Zero unless some composite is of the pass product type.
        return hasDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT) ? getTotalMoney(null, null, null) : BigDecimal.ZERO;
    }

    public BigDecimal getPassProductDiscountTotalAmountWithTax() {
        return hasDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT) ? getTotalMoneyWithTax(null, null, null) : BigDecimal.ZERO;
    }

    /**
     * Moves income back onto the composites of the given model: they lose the amount the business
     * takes as income.
     */
    public void shareDiscount(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType, BigDecimal income, BigDecimal incomePrice) {
        for (DiscountComposite composite : discountComposites) {
            // Only the first composite that matches the model and the subject (any subject when
            // null) and is not open-income is changed, and then the method returns; with no match
            // nothing changes. For example, money 10 with income 2 leaves 8.
            if (composite.getDiscountCompositeGroup().getDiscountModel().isMatch(discountModel)
                    && (subjectType == null || composite.getSubjectType() == subjectType)
                    && !composite.isOpenIncome()) {
                composite.setDiscountMoney(composite.getDiscountMoney().subtract(income));
                composite.setDiscountPrice(composite.getDiscountPrice().subtract(incomePrice));
                return;
            }
        }
    }

    /**
     * Takes the quantity off this item into a new item with no discounts.
     */
    public BasketItem splitByQuantity(BigDecimal splitQuantity) {
        // Splitting quantity 5 by 2 gives a new item of 2 with 2 usable and no composites, and
        // leaves this item at 3 with 3 usable.
        BasketItem item = clone();
        item.setQuantity(splitQuantity);
        item.setUsableQuantity(splitQuantity);
        this.quantity = this.quantity.subtract(splitQuantity);
        // Usable quantity is reset to the new quantity, dropping any earlier use, and this item's
        // composites keep their amounts.
        this.usableQuantity = this.quantity;
        return item;
    }

    @Override
    public BasketItem clone() {
        BasketItem item = null;
        try {
            // Object.clone copies fields shallowly, so BigDecimal values and propertyBag stay
            // shared with the original.
            item = (BasketItem) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Fresh lists keep the copy's composites, tag uids and batch costs apart from the
        // original's: composites start empty, and the other two lists copy their entries.
        item.discountComposites = new ArrayList<>();
        item.productTagUids = new ArrayList<>(productTagUids);
        item.productBatchCosts = new ArrayList<>(productBatchCosts);
        return item;
    }
}
