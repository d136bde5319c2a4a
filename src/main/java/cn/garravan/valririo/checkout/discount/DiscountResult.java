/*
 * Holds the working, discounted copy of one checkout basket and the discount composite groups
 * applied to it, and derives from them the totals, fees, tax, rounding, coupon and card usage a
 * caller reads back. The constructor builds helper calculators that each receive this instance,
 * then initDiscounted deep-copies and merges the context's basket items and registers them, with
 * the groups, in the handler context's rule filter. Many of the coupon and money getters go
 * through getPromotionRuleConfigurationCount, which folds the composite groups into
 * DiscountConfiguration entries. When isOpenCache is on, that list, the expected rule items,
 * unused coupon reasons and privilege cards are reused once built. Shopping and prepaid card
 * results come from payFeeCalculation, which runs at most once until isPayFeeCal is set back to
 * false.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.discount.pretreator.DiscountPretreatCalculator;
import cn.garravan.valririo.checkout.domain.CustomerPassProduct;
import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.checkout.domain.PromotionComboGroup;
import cn.garravan.valririo.checkout.domain.PromotionRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.util.BasketItemUtil;
import cn.garravan.valririo.checkout.util.DiscountModelTypeUtil;
import cn.garravan.valririo.checkout.util.NumberUtil;
import cn.garravan.valririo.checkout.vo.BasketCompositeGroup;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.BasketItemDiscountMergeType;
import cn.garravan.valririo.checkout.vo.CashCoupon;
import cn.garravan.valririo.checkout.vo.Coupon;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCard;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCardItem;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountConfiguration;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountMode;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountSwitch;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.ExpectedMatchedRuleItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.PrepaidCard;
import cn.garravan.valririo.checkout.vo.PromotionReason;
import cn.garravan.valririo.checkout.vo.PromotionReasonType;
import cn.garravan.valririo.checkout.vo.PropertyBag;
import cn.garravan.valririo.checkout.vo.ShoppingCard;
import cn.garravan.valririo.checkout.vo.SubjectType;
import cn.garravan.valririo.checkout.vo.UnusedCouponItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 计算结果
 */
public class DiscountResult {
    private PropertyBag propertyBag = new PropertyBag();
    /**
     * Fields marked transient (context, helpers and the cached credentials) are skipped by Java
     * serialization, while the basket items, groups and coupon and card results are not.
     */
    private transient DiscountContext discountContext;
    private transient DiscountHandlerContext handlerContext;
    /**
     * Overwritten on every getCustomerRewardPoint call, so it only holds the last computed value.
     */
    private BigDecimal customerRewardPoint;
    /**
     * Built by getUnusedCouponReasons; reused only while isOpenCache is true and the list is
     * non-null.
     */
    private List<UnusedCouponItem> unusedCouponReasons;
    /**
     * Every basket total, fee and usage figure is summed over this list; initDiscounted, reset and
     * mergeOrSplit replace it wholesale rather than editing it.
     */
    private List<BasketItem> discountBasketItems = new ArrayList<BasketItem>();
    /**
     * Composite groups applied to the basket; getPromotionRuleConfigurationCount,
     * getExpectedMatchedRuleItemCount and the promotion counts read this list directly.
     */
    private List<DiscountCompositeGroup> discountCompositeGroups = new ArrayList<DiscountCompositeGroup>();
    /**
     * Runs on every getPunchCoupon call before punchCoupon is returned.
     */
    private transient CouponPuncher couponPuncher;
    private transient CustomerPointCalculator customerPointCalculator; //计算会员积分
    private transient DiscountOptimization discountOptimization;
    private transient DiscountPretreatCalculator pretreatCalculator;
    private transient PayFeeCalculation payFeeCalculation;
    /**
     * Result of getPromotionRuleConfigurationCount; rebuilt on each call unless caching is on and
     * it is already non-null.
     */
    private transient List<DiscountConfiguration> credentials;
    /**
     * Result of getExpectedMatchedRuleItemCount, cached under the same rule as credentials.
     */
    private List<ExpectedMatchedRuleItem> expectedItems;
    /**
     * Stored value set through the setter, not derived from the basket; getTaxFee adds this value,
     * not the one computed by getServiceTaxFee(List).
     */
    private BigDecimal serviceTaxFee;
    /**
     * Cached result of getCustomerPrivilegeCardUsedResult, which is the credential's own card list
     * updated in place.
     */
    private List<CustomerPrivilegeCard> privilegeCards;
    private Coupon punchCoupon;
    /**
     * Once true, getShoppingCardUseMoney and getPrepaidCardUseMoney return without recalculating;
     * setPayFeeCal(false) forces the next call to run payFeeCalculation again.
     */
    private boolean isPayFeeCal = false;//判断是否支付费用已经计算
    private boolean isOpenCache = false; //是否使用缓存

    /**
     * handlerContext must be assigned before initDiscounted runs, because initDiscounted hands the
     * copied items to handlerContext's rule filter; the helpers are created first and each is
     * given this instance.
     */
    public DiscountResult(DiscountContext discountContext, DiscountHandlerContext handlerContext) {
        this.discountContext = discountContext;
        this.handlerContext = handlerContext;
        this.couponPuncher = new CouponPuncher(this);
        this.customerPointCalculator = new CustomerPointCalculator(this);
        this.discountOptimization = new DiscountOptimization(this);
        this.pretreatCalculator = new DiscountPretreatCalculator(this);
        this.payFeeCalculation = new PayFeeCalculation(discountContext,this);
        initDiscounted();
    }

    public boolean isPayFeeCal() {
        return isPayFeeCal;
    }

    /**
     * Setting false makes the next card-usage getter rerun payFeeCalculation.
     */
    public void setPayFeeCal(boolean payFeeCal) {
        isPayFeeCal = payFeeCal;
    }

    public boolean isOpenCache() {
        return isOpenCache;
    }

    /**
     * 开启缓存时清除已缓存的结果
     * @param openCache the value to set
     */
    public void setOpenCache(boolean openCache) {
        isOpenCache = openCache;
        // Switching caching on drops lists built earlier, so the first cached read rebuilds them
        // from the current basket and groups; switching it off keeps them, but the getters rebuild
        // and overwrite them on every call.
        if(openCache) {
            credentials=null;
            expectedItems=null;
            unusedCouponReasons=null;
            privilegeCards=null;
        }
    }

    public DiscountPretreatCalculator getPretreatCalculator() {
        return pretreatCalculator;
    }

    public void setPretreatCalculator(DiscountPretreatCalculator pretreatCalculator) {
        this.pretreatCalculator = pretreatCalculator;
    }

    /**
     * Returns the internal list itself, so changes a caller makes to it change every total
     * computed afterwards.
     */
    public List<BasketItem> getDiscountBasketItems() {
        return discountBasketItems;
    }

    public List<DiscountCompositeGroup> getDiscountCompositeGroups() {
        return discountCompositeGroups;
    }

    /**
     * Both lists are taken by reference and the rule filter is re-initialised with them, so later
     * rule filtering and totals work on the caller's lists.
     */
    public void reset(List<BasketItem> basketItems, List<DiscountCompositeGroup> discountCompositeGroups) {
        this.discountBasketItems = basketItems;
        this.discountCompositeGroups = discountCompositeGroups;
        this.handlerContext.getRuleFilter().initBasketItems(discountBasketItems, this.discountCompositeGroups);
    }

    public void addDiscountCompositeGroup(DiscountCompositeGroup group) {
        // Groups with no composites are never added, so the list holds only groups that discount
        // something.
        if(group.getDiscountComposites().size() > 0) {
            this.discountCompositeGroups.add(group);
        }
    }

    public void removeDiscountCompositeGroup(DiscountCompositeGroup group) {
        // Removes the group only once it has no composites left; a group that still has composites
        // stays. List.remove matches by equals.
        if(group.getDiscountComposites().size() == 0) {
            this.discountCompositeGroups.remove(group);
        }
    }

    public Coupon getPunchCoupon() {
        // Punching runs on every call, so reading the coupon repeats the punch work each time.
        couponPuncher.punch();
        return punchCoupon;
    }

    public void setPunchCoupon(Coupon coupon) {
        punchCoupon = coupon;
    }

    public DiscountOptimization getDiscountOptimization() {
        return discountOptimization;
    }

    public DiscountContext getDiscountContext() {
        return discountContext;
    }

    public DiscountHandlerContext getHandlerContext() {
        return handlerContext;
    }

    public PropertyBag getPropertyBag() {
        return propertyBag;
    }

    /**
     * 初始化优惠之后的数据
     */
    public void initDiscounted() {
        // With an empty basket the method returns early, leaving the items and groups as they were
        // (the empty lists set by the field initialisers when called from the constructor).
        if (discountContext.getBasket().getBasketItems().size() <= 0) {
            return;
        }
        // Working on a deep copy keeps discount changes off the context's own basket items; the
        // groups are taken from the same copy so they belong with the copied items.
        BasketCompositeGroup compositeGroup = BasketItemUtil.deepcopy(discountContext.getBasket().getBasketItems());
        //商品信息合并
        discountBasketItems = BasketItemUtil.mergeBasketItems(this, compositeGroup.getBasketItems(), true);
        for (BasketItem basketItem : discountBasketItems) {
            //还原上次营收的金额
            resetFinaDiscount(basketItem);
            // Each item's stored income is restored by resetFinaDiscount before the item's own
            // initDiscounted runs.
            basketItem.initDiscounted();
        }
        discountCompositeGroups = compositeGroup.getDiscountCompositeGroups();
        // The rule filter is initialised last, after the items are merged and reset, so it sees
        // the final working lists.
        this.handlerContext.getRuleFilter().initBasketItems(this.discountBasketItems, this.discountCompositeGroups);
    }

    /**
     * For each composite with income turned on, moves the gap between the business discount and
     * the recorded discount back onto the item through shareDiscount, then sets the composite's
     * money, price and discount to the business values. Example: business money 10 and discount
     * money 7 give income 3 shared to the item, and the composite's discount money becomes 10.
     * Composites without income are left as they are.
     */
    private void resetFinaDiscount(BasketItem basketItem) {
        List<DiscountComposite> composites = basketItem.getDiscountComposites();
        for (int i = 0, s = composites.size(); i < s; i++) {
            DiscountComposite composite = composites.get(i);
            if (composite.isOpenIncome()) {
                BigDecimal income = composite.getBusiDiscountMoney().subtract(composite.getDiscountMoney());
                BigDecimal incomePrice = composite.getBusiDiscountPrice().subtract(composite.getDiscountPrice());
                basketItem.shareDiscount(composite.getDiscountCompositeGroup().getDiscountModel(), composite.getDiscountMode(),
                        composite.getSubjectType(), income, incomePrice);
                composite.setDiscountMoney(composite.getBusiDiscountMoney());
                composite.setDiscountPrice(composite.getBusiDiscountPrice());
                composite.setDiscount(composite.getBusiDiscount());
            }
        }
    }

    public void mergeOrSplit(){
        // Only the MERGE type merges; any other value, including null, splits the items.
        if (discountContext.getMergeOrSplitType() == BasketItemDiscountMergeType.MERGE){
            this.discountBasketItems = BasketItemUtil.mergeBasketItems(this, discountBasketItems, false);
        } else{
            this.discountBasketItems = BasketItemUtil.splitBasketItems(this, this.discountBasketItems);
        }
    }

    /**
     * 不扣除次卡优惠的应收金额
     */
    public BigDecimal getTotalAmountWithoutPassDiscount() {
        // Uses getTotalMoney rather than getTotalBasketAmount, so the pass-product discount is not
        // subtracted, while rounding is still taken from getRounding, whose base does subtract it.
        // Example: items 100, service fee 10, tax not included 5, rounding 0.3 gives 114.7.
        BigDecimal money = this.getTotalMoney(null, null, null).add(getServiceFee());
        if (!discountContext.isContainsTaxFee()) {
            money = money.add(getTaxFee());
        }
        BigDecimal rounding = getRounding();
        money = money.subtract(rounding);
        return money;
    }

    /**
     * 总金额（应收）
     */
    public BigDecimal getTotalAmount() {
        // Example: items 100 less pass discount 20, service fee 8, tax 0 when prices include tax,
        // rounding 0.4 gives 87.6.
        return getTotalAmountWithoutRounding().subtract(getRounding());
    }

    public BigDecimal getTotalAmountWithoutRounding() {
        //不考虑抹分
        BigDecimal money = this.getTotalBasketAmount().add(getServiceFee());
        // Tax is added only when the context says prices do not already contain it; otherwise it
        // is treated as part of the item totals.
        if (!discountContext.isContainsTaxFee()) {
            money = money.add(getTaxFee());
        }
        return money;
    }

    public BigDecimal getTotalBasketOriginalAmount() {
        return getTotalOriginalMoney(null, null, null);
    }

    public BigDecimal getTotalBasketAmount() {
        // Item totals less the pass-product discount summed over all items.
        return getTotalMoney(null, null, null).subtract(getPassProductDiscountTotalAmount());
    }

    public BigDecimal getTaxFee() {
        // Tax over all items plus the stored serviceTaxFee field.
        return getTotalTaxMoney(null, null, null).add(getServiceTaxFee());
    }

    public BigDecimal getTotalMoneyWithTax(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType) {
        // Callers in this class pass null for all three filters when they want the whole basket;
        // the filtering itself is done by BasketItemUtil.
        return BasketItemUtil.totalMoneyWithTax(discountModel, discountMode, subjectType, this.discountBasketItems);
    }

    public BigDecimal getTotalMoneyWithoutTax(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType) {
        return BasketItemUtil.totalMoneyWithoutTax(discountModel, discountMode, subjectType, this.discountBasketItems);
    }

    public BigDecimal getTotalMoney(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType) {
        BigDecimal money = BasketItemUtil.totalMoney(discountModel, discountMode,
                subjectType, discountBasketItems);
        return money;
    }

    public BigDecimal getTotalOriginalMoney(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType) {
        BigDecimal money = BasketItemUtil.totalOriginalMoney(discountModel, discountMode,
                subjectType, discountBasketItems);
        return money;
    }

    public BigDecimal getTotalTaxMoney(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType) {
        return BasketItemUtil.totalTaxMoney(discountModel, discountMode, subjectType, this.discountBasketItems);
    }

    public BigDecimal getServiceFeeWithTax(List<BasketItem> list) {
        // Both parts are computed from the given list, and the tax part recomputes the service
        // fee.
        return getServiceFee(list).add(getServiceTaxFee(list));
    }

    public BigDecimal getServiceFeeWithTax() {
        return getServiceFeeWithTax(discountBasketItems);
    }

    public BigDecimal getServiceFee(List<BasketItem> list) {
        // No service fee rate means no service fee at all, whatever the basket holds.
        if (discountContext.getServiceFeeRate() == null) {
            return BigDecimal.ZERO;
        }

        BigDecimal serviceFee = BigDecimal.ZERO;

        // The user switch picks the base: discounted item totals when on, original item totals
        // when off.
        if (DiscountSwitch.serviceFeeBaseOnDiscountResult(discountContext.getUserId())) {
            serviceFee = BasketItemUtil.totalMoney(null, null,
                    null, list);
        } else {
            serviceFee = BasketItemUtil.totalOriginalMoney(null, null,
                    null, list);
        }
        // Fee is base × rate ÷ NumberUtil.OneHundred, then rounded by
        // NumberUtil.getMoneyAfterRound.
        serviceFee = serviceFee.multiply(discountContext.getServiceFeeRate());
        serviceFee = serviceFee.divide(NumberUtil.OneHundred);
        serviceFee = NumberUtil.getMoneyAfterRound(serviceFee);
        return serviceFee;
    }

    public BigDecimal getServiceFee() {
        return getServiceFee(discountBasketItems);
    }

    public BigDecimal getServiceTaxFee(List<BasketItem> list) {
        // Returns zero when the user's switch says service fees carry no tax, or when the context
        // has no tax rate.
        if (!DiscountSwitch.serviceFeeLevyTax(discountContext.getUserId())) {
            return BigDecimal.ZERO;
        }
        if (discountContext.getTaxFeeRate() == null) {
            return BigDecimal.ZERO;
        }
        // Tax is taken on the already rounded service fee and rounded again, so it follows the fee
        // figure the customer sees.
        BigDecimal taxFee = getServiceFee(list).multiply(discountContext.getTaxFeeRate());
        return NumberUtil.getMoneyAfterRound(taxFee.divide(NumberUtil.OneHundred));
    }

    public BigDecimal getServiceTaxFee() {
        // Returns the stored field, not a value computed from the basket.
        return serviceTaxFee;
    }

    public void setServiceTaxFee(BigDecimal serviceTaxFee) {
        this.serviceTaxFee = serviceTaxFee;
    }

    public BigDecimal getTotalAdditionalFee(String modelKey) {
        // optType 0 includes every payment discount.
        return getTotalAdditionalFee(modelKey, 0);
    }

    /**
     * 获得支付优惠产生的附加费用
     *
     * @param optType 0全部 1仅统计负的优惠金额 2仅统计正的优惠金额
     */
    public BigDecimal getTotalAdditionalFee(String modelKey, int optType) {
        // Only composites whose group model is PAYMENT_DISCOUNT count; a null modelKey matches
        // every key. optType 1 keeps only negative amounts, 2 only positive, and zero is dropped
        // by both; any other optType behaves like 0. The sum is negated, so a discount of -5
        // becomes a fee of 5. Example: amounts -5 and 3 give 2 for optType 0, 5 for optType 1 and
        // -3 for optType 2.
        BigDecimal money = BigDecimal.ZERO;
        for (BasketItem item : this.discountBasketItems) {
            List<DiscountComposite> composites = item.getDiscountComposites();
            for (DiscountComposite composite : composites) {
                DiscountModel discountModel = composite.getDiscountCompositeGroup().getDiscountModel();
                if (discountModel.getDiscountModelType() == DiscountModelType.PAYMENT_DISCOUNT) {
                    if (!(modelKey == null || modelKey.equals(discountModel.getModelKey()))) {
                        continue;
                    }

                    BigDecimal discountMoney = composite.getDiscountMoney();
                    if (optType == 1 && discountMoney.compareTo(BigDecimal.ZERO) >= 0) {
                        continue;
                    }
                    if (optType == 2 && discountMoney.compareTo(BigDecimal.ZERO) <= 0) {
                        continue;
                    }
                    money = money.add(discountMoney);
                }
            }
        }
        money = money.multiply(new BigDecimal(-1));
        return money;
    }

    /**
     * Folds the groups into one DiscountConfiguration per distinct configuration and model type: a
     * group joins an entry whose configuration isMatch its own and whose model type is equal,
     * otherwise a new entry is created. Each group adds its use count to usedCount and is appended
     * to the entry's groups. Example: two groups with matching configuration and type, use counts
     * 2 and 1, land in one entry whose usedCount grows by 3.
     */
    public List<DiscountConfiguration> getPromotionRuleConfigurationCount() {
        if(isOpenCache) {
            if(credentials!=null) {
                return credentials;
            }
        }
        credentials = new ArrayList<DiscountConfiguration>();
        for (DiscountCompositeGroup composite : discountCompositeGroups) {
            DiscountConfiguration discountConfiguration = null;
            DiscountModel discountModel = composite.getDiscountModel();
            PromotionRuleConfiguration configuration = discountModel.getPromotionRuleConfiguration();
            // The scan does not stop at the first match, so if several entries match, the last one
            // wins.
            for (DiscountConfiguration dc : credentials) {
                if (dc.getConfiguration().isMatch(configuration)) {
                    if (dc.getDiscountModelType() == discountModel.getDiscountModelType()) {
                        discountConfiguration = dc;
                    }
                }
            }
            if (discountConfiguration == null) {
                discountConfiguration = new DiscountConfiguration(discountContext, this, discountModel.getDiscountModelType(), configuration);
                credentials.add(discountConfiguration);
            }
            discountConfiguration.setUsedCount(discountConfiguration.getUsedCount() + composite.getUseCount());
            discountConfiguration.getDiscountCompositeGroups().add(composite);
        }
        return credentials;
    }

    /**
     * Merges the groups' expected rule items by identity of the expected rule item, summing counts
     * into new objects so the groups' own items are not changed. Example: counts 2 and 3 for the
     * same rule item give one entry with count 5.
     */
    public List<ExpectedMatchedRuleItem> getExpectedMatchedRuleItemCount() {
        if(isOpenCache) {
            if(expectedItems!=null) {
                return expectedItems;
            }
        }
        this.expectedItems = new ArrayList<ExpectedMatchedRuleItem>();
        for (DiscountCompositeGroup discountCompositeGroup : discountCompositeGroups) {
            for (ExpectedMatchedRuleItem expectedMatchedRuleItem : discountCompositeGroup.getExpectedRuleItems()) {
                ExpectedMatchedRuleItem expectedMatchRuleItem = null;
                for (ExpectedMatchedRuleItem item : expectedItems) {
                    if (expectedMatchedRuleItem.getExpectedRuleItem() == item.getExpectedRuleItem()) {
                        expectedMatchRuleItem = item;
                        break;
                    }
                }
                if (expectedMatchRuleItem != null) {
                    expectedMatchRuleItem.setExpectedCount(expectedMatchRuleItem.getExpectedCount() + expectedMatchedRuleItem.getExpectedCount());
                } else {
                    ExpectedMatchedRuleItem item = new ExpectedMatchedRuleItem(expectedMatchedRuleItem.getExpectedRuleItem(), expectedMatchedRuleItem.getExpectedCount());
                    expectedItems.add(item);
                }
            }
        }
        return expectedItems;
    }

    public ExpectedMatchedRuleItem getExpectedMatchedRuleItem(ExpectedMatchingRuleItem expectedRuleItem) {
        // Identity comparison; returns null when no entry refers to the given rule item. Rebuilds
        // the merged list on each call unless caching is on.
        for (ExpectedMatchedRuleItem expectedMatchedRuleItem : getExpectedMatchedRuleItemCount()) {
            if (expectedMatchedRuleItem.getExpectedRuleItem() == expectedRuleItem) {
                return expectedMatchedRuleItem;
            }
        }
        return null;
    }

    /**
     * 计算当前欠账金额
     */
    public BigDecimal getTotalFinaOffsetSellMoney() {
        // Sums the used offset sell money of each configuration, so it follows the grouping in
        // getPromotionRuleConfigurationCount.
        BigDecimal money = BigDecimal.ZERO;
        List<DiscountConfiguration> configurations = getPromotionRuleConfigurationCount();
        for (DiscountConfiguration configuration : configurations) {
            money = money.add(configuration.getUsedFinaOffsetSellMoney());
        }
        return money;
    }

    public BigDecimal getTotalFinaOffsetMoney() {
        BigDecimal money = BigDecimal.ZERO;
        for (BasketItem basketItem : discountBasketItems) {
            BigDecimal finaMoney = basketItem.getTotalFinaOffsetMoney();
            money = money.add(finaMoney);
        }
        return money;
    }

    /**
     * Collects each group that has at least one income-enabled composite, once, in the order first
     * met; contains uses equals.
     */
    public List<DiscountCompositeGroup> getTotalFinalOffset() {
        List<DiscountCompositeGroup> compositeGroups = new ArrayList<DiscountCompositeGroup>();
        for (BasketItem basketItem : discountBasketItems) {
            List<DiscountComposite> composites = basketItem.getDiscountComposites();
            for (DiscountComposite composite : composites) {
                if (composite.isOpenIncome()) {
                    DiscountCompositeGroup group = composite.getDiscountCompositeGroup();
                    if (!compositeGroups.contains(group)) {
                        compositeGroups.add(group);
                    }
                }
            }
        }
        return compositeGroups;
    }

    public List<UnusedCouponItem> getUnusedCouponReasons() {
        if(isOpenCache) {
            if(unusedCouponReasons!=null) {
                return unusedCouponReasons;
            }
        }
        // Maps each promotion rule uid to the codes of coupons used under it, one entry per used
        // coupon across all configurations.
        Map<Long, List<String>> usedCoupons = new HashMap<Long, List<String>>();
        for (DiscountConfiguration configuration : getPromotionRuleConfigurationCount()) {
            Iterator<Map.Entry<Coupon, BigDecimal>> itr = configuration.getUsedCouponDiscountMoneys().entrySet().iterator();
            while (itr.hasNext()) {
                Map.Entry<Coupon, BigDecimal> entry = itr.next();
                Coupon coupon = entry.getKey();
                long ruleUid = coupon.getPromotionCoupon().getPromotionRule().getUid();
                List<String> couponCodes = usedCoupons.get(ruleUid);
                if (couponCodes == null) {
                    couponCodes = new ArrayList<String>();
                    usedCoupons.put(ruleUid, couponCodes);
                }
                couponCodes.add(coupon.getCode());
            }
        }

        unusedCouponReasons = new ArrayList<UnusedCouponItem>();
        // Each submitted coupon is checked in turn: a rule uid of 0 is reported as missing, a
        // reason from the handler context is reported as given, and a rule with used codes has one
        // occurrence of this code removed. When removal fails, every use of the code is already
        // accounted for, so the coupon is reported as over the count limit. Coupons whose rule has
        // no used codes and no reason are not reported. Example: a code submitted three times and
        // used twice gets a count-limit entry on the third.
        for (Coupon coupon : discountContext.getDiscountCredential().getCoupons()) {
            PromotionRule rule = coupon.getPromotionCoupon().getPromotionRule();
            if (rule.getUid() == 0) { //促销活动不存在
                setUnusedCoupon(unusedCouponReasons, coupon.getCode(), "活动不存在", null);
                continue;
            }
            List<String> couponCodes = usedCoupons.get(rule.getUid());
            PromotionReason reason = handlerContext.getPromotionReason(rule);
            if (reason != null) {
                setUnusedCoupon(unusedCouponReasons, coupon.getCode(), reason.getReason(), rule.getName());
                continue;
            }
            if (couponCodes != null) {
                if (!couponCodes.remove(coupon.getCode())) {
                    setUnusedCoupon(unusedCouponReasons, coupon.getCode(), PromotionReasonType.CountLimit.getReason(), rule.getName());
                }
                continue;
            }
            if (couponCodes != null && couponCodes.size() > 0) {
                couponCodes.remove(coupon.getCode());
            }
        }
        return unusedCouponReasons;
    }

    /**
     * Keeps one entry per coupon code. A repeat bumps overCount and rewrites the reason as the new
     * reason plus the count, e.g. the second report of a code gives overCount 2 and reason
     * "X(超2次)"; the rule name stays from the first report.
     */
    private void setUnusedCoupon(List<UnusedCouponItem> items, String code, String reason, String ruleName) {
        UnusedCouponItem foundItem = null;
        for (UnusedCouponItem item : items) {
            if (item.getCode().equals(code)) {
                foundItem = item;
                break;
            }
        }
        if (foundItem == null) {
            UnusedCouponItem item = new UnusedCouponItem();
            item.setCode(code);
            item.setReason(reason);
            item.setRuleName(ruleName);
            item.setOverCount(1);
            items.add(item);
        } else {
            foundItem.setOverCount(foundItem.getOverCount() + 1);
            foundItem.setReason(reason + "(超" + foundItem.getOverCount() + "次)");
        }
    }


    /**
     * 获取使用的优惠券
     */
    public List<Coupon> getUsedCoupons() {
        // One entry per used-coupon map key in each configuration, in map iteration order.
        List<Coupon> codes = new ArrayList<Coupon>();
        for (DiscountConfiguration configuration : getPromotionRuleConfigurationCount()) {
            Iterator<Map.Entry<Coupon, BigDecimal>> itr = configuration.getUsedCouponDiscountMoneys().entrySet().iterator();
            while (itr.hasNext()) {
                Map.Entry<Coupon, BigDecimal> entry = itr.next();
                codes.add(entry.getKey());
            }
        }
        return codes;
    }

    public List<String> getUsedCouponCodes() {
        List<String> codes = new ArrayList<String>();
        for (DiscountConfiguration configuration : getPromotionRuleConfigurationCount()) {
            Iterator<Map.Entry<Coupon, BigDecimal>> itr = configuration.getUsedCouponDiscountMoneys().entrySet().iterator();
            while (itr.hasNext()) {
                Map.Entry<Coupon, BigDecimal> entry = itr.next();
                codes.add(entry.getKey().getCode());
            }
        }
        return codes;
    }

    /**
     * A configuration appears once per DiscountConfiguration that used coupons, so the same
     * configuration can appear twice when it was used under two model types.
     */
    public List<PromotionRuleConfiguration> getUsedCouponConfigurations() {
        List<PromotionRuleConfiguration> promotionRuleConfigurations = new ArrayList<PromotionRuleConfiguration>();
        for (DiscountConfiguration configuration : getPromotionRuleConfigurationCount()) {
            if (configuration.getUsedCouponDiscountMoneys().size() > 0) {
                promotionRuleConfigurations.add(configuration.getConfiguration());
            }
        }
        return promotionRuleConfigurations;
    }

    /**
     * 计算所用优惠券的总金额
     */
    public BigDecimal getUsedCouponDiscountMoney() {
        // Sums the recorded discount of every used coupon across all configurations.
        BigDecimal money = BigDecimal.ZERO;
        for (DiscountConfiguration configuration : getPromotionRuleConfigurationCount()) {
            for (BigDecimal discount : configuration.getUsedCouponDiscountMoneys().values()) {
                money = money.add(discount);
            }
        }
        return money;
    }

    public List<String> getUsedCashCouponCodes() {
        List<String> codes = new ArrayList<String>();
        for (DiscountConfiguration configuration : getPromotionRuleConfigurationCount()) {
            Iterator<Map.Entry<CashCoupon, BigDecimal>> itr = configuration.getUsedCashCouponDiscountMoneys().entrySet().iterator();
            while (itr.hasNext()) {
                Map.Entry<CashCoupon, BigDecimal> entry = itr.next();
                codes.add(entry.getKey().getCode());
            }
        }
        return codes;
    }

    /**
     * 计算所用现金券的总金额
     */
    public BigDecimal getUsedCashCouponDiscountMoney() {
        // Same sum as for coupons, over the cash coupon maps.
        BigDecimal money = BigDecimal.ZERO;
        for (DiscountConfiguration configuration : getPromotionRuleConfigurationCount()) {
            for (BigDecimal discount : configuration.getUsedCashCouponDiscountMoneys().values()) {
                money = money.add(discount);
            }
        }
        return money;
    }

    public BigDecimal getShoppingCardUnpayUseMoney(ShoppingCard card) {
        // Adds the card's unpaid amount from each configuration, counting zero where a
        // configuration has no entry; map lookup uses the card's equals and hashCode.
        BigDecimal money = BigDecimal.ZERO;
        for (DiscountConfiguration configuration : getPromotionRuleConfigurationCount()) {
            BigDecimal unpay = configuration.getUsedShoppingCardUnpayMoneys().get(card);
            if (unpay == null) {
                unpay = BigDecimal.ZERO;
            }
            money = money.add(unpay);
        }
        return money;
    }

    public List<Long> getUsedShoppingCardUnpays() {
        // One uid per card entry per configuration, so a card used under two configurations
        // appears twice.
        List<Long> uids = new ArrayList<Long>();
        for (DiscountConfiguration configuration : getPromotionRuleConfigurationCount()) {
            Iterator<Map.Entry<ShoppingCard, BigDecimal>> itr = configuration.getUsedShoppingCardUnpayMoneys().entrySet().iterator();
            while (itr.hasNext()) {
                Map.Entry<ShoppingCard, BigDecimal> entry = itr.next();
                uids.add(entry.getKey().getUid());
            }
        }
        return uids;
    }


    public List<ShoppingCard> getShoppingCardUseMoney() {
        // Runs the payment calculation once and returns the credential's shopping card list; later
        // basket changes are not reflected until setPayFeeCal(false).
        if(!isPayFeeCal) {
            payFeeCalculation.calculate();
            isPayFeeCal=true;
        }
        return discountContext.getDiscountCredential().getShoppingCards();
    }

    public List<CustomerPrivilegeCard> getCustomerPrivilegeCardUsedResult() {
        if(isOpenCache) {
            if(privilegeCards!=null) {
                return privilegeCards;
            }
        }
        // The credential's own list is used and its items are updated in place; an empty list is
        // returned untouched.
        privilegeCards = discountContext.getDiscountCredential().getCustomerPrivilegeCards();
        if (privilegeCards.size() <= 0) {
            return privilegeCards;
        }
        // Every item's use times and discount money are zeroed before the walk, so repeated calls
        // do not add onto earlier results; a later item with the same id replaces an earlier one
        // in the table.
        Map<Long, CustomerPrivilegeCardItem> itemTable = new HashMap<Long, CustomerPrivilegeCardItem>();
        for (CustomerPrivilegeCard card : privilegeCards) {
            for (CustomerPrivilegeCardItem item : card.getItems()) {
                item.setUseTimes(0);
                item.setDiscountMoney(BigDecimal.ZERO);
                itemTable.put(item.getId(), item);
            }
        }
        for (BasketItem basketItem : discountBasketItems) {
            List<DiscountComposite> composites = basketItem.getDiscountComposites();
            for (DiscountComposite composite : composites) {
                long customerPrivilegeCardItemId = composite.getCustomerPrivilegeCardItemId();
                // Composites with no privilege card item id (zero or below), with an id not in the
                // table, or whose item has no rule are skipped.
                if (customerPrivilegeCardItemId <= 0) {
                    continue;
                }
                CustomerPrivilegeCardItem cardItem = itemTable.get(customerPrivilegeCardItemId);
                if (cardItem == null) {
                    continue; //未找到对应的次卡
                }
                PromotionRule rule = cardItem.getPromotionRule();
                if (rule == null) {
                    continue;
                }
                DiscountModelType discountModelType = DiscountModelTypeUtil.getDiscountModelType(rule.getType());
                // For product-discount rules the use count is the basket item's quantity truncated
                // to int, e.g. 2.5 gives 2; otherwise it is the group's use count. The count is
                // overwritten, not added, while the discount money accumulates.
                if (DiscountModelType.PROMOTION_PRODUCT_DISCOUNT == discountModelType) {
                    cardItem.setUseTimes(composite.getBasketItem().getQuantity().intValue());
                } else {
                    DiscountCompositeGroup group = composite.getDiscountCompositeGroup();
                    cardItem.setUseTimes(group.getUseCount());
                }
                cardItem.setDiscountMoney(cardItem.getDiscountMoney().add(composite.getDiscountMoney()));
            }
        }

        // A card is marked used when any of its items has use times above zero, and its discount
        // money is the sum over all its items.
        for (CustomerPrivilegeCard card : privilegeCards) {
            BigDecimal discountMoney = BigDecimal.ZERO;
            boolean isUsed = false;
            for (CustomerPrivilegeCardItem item : card.getItems()) {
                if (item.getUseTimes() > 0) {
                    isUsed = true;
                }
                discountMoney = discountMoney.add(item.getDiscountMoney());
            }
            card.setUsed(isUsed);
            card.setDiscountMoney(discountMoney);
        }

        return privilegeCards;
    }

    public List<PrepaidCard> getPrepaidCardUseMoney() {
        // Same once-only calculation guard as for shopping cards, shared through isPayFeeCal.
        if(!isPayFeeCal) {
            payFeeCalculation.calculate();
            isPayFeeCal=true;
        }
        return discountContext.getDiscountCredential().getPrepaidCards();
    }

    public BigDecimal getUsedPromotionDiscountMoney() {
        BigDecimal money = BigDecimal.ZERO;
        for (DiscountConfiguration configuration : getPromotionRuleConfigurationCount()) {
            money = money.add(configuration.getUsedPromotionDiscountMoney());
        }
        return money;
    }

    /**
     * A null configuration sums every entry; otherwise entries are matched by promotion rule uid.
     */
    public BigDecimal getUsedPromotionDiscountMoney(PromotionRuleConfiguration configuration) {
        BigDecimal money = BigDecimal.ZERO;
        for (DiscountConfiguration discountConfiguration : getPromotionRuleConfigurationCount()) {
            if (configuration == null || configuration.getPromotionRule().getUid() == discountConfiguration.getConfiguration().getPromotionRule().getUid()) {
                money = money.add(discountConfiguration.getUsedPromotionDiscountMoney());
            }
        }
        return money;
    }

    public BigDecimal getUsedPromotionDiscountMoney(DiscountModelType modelType, long promotionRuleUid) {
        BigDecimal money = BigDecimal.ZERO;
        for (DiscountConfiguration discountConfiguration : getPromotionRuleConfigurationCount()) {
            // Only entries of the given model type and rule uid are summed.
            if (discountConfiguration.getDiscountModelType() != modelType) {
                continue;
            }
            if (discountConfiguration.getConfiguration().getPromotionRule().getUid() == promotionRuleUid) {
                money = money.add(discountConfiguration.getUsedPromotionDiscountMoney());
            }
        }
        return money;
    }

    public BigDecimal getUsedDiscountMoney(DiscountModelType discountModelType) {
        BigDecimal money = BigDecimal.ZERO;
        for (DiscountConfiguration configuration : getPromotionRuleConfigurationCount()) {
            money = money.add(configuration.getUsedDiscountMoney(discountModelType));
        }
        return money;
    }

    /**
     * Reads the groups directly, not the cached configurations, adding use counts of groups whose
     * promotion rule uid matches.
     */
    public int getPromotionCount(PromotionRuleConfiguration configuration) {
        int count = 0;
        for (DiscountCompositeGroup group : discountCompositeGroups) {
            if (group.getDiscountModel().getPromotionRuleConfiguration().getPromotionRule().getUid() == configuration.getPromotionRule().getUid()) {
                count += group.getUseCount();
            }
        }
        return count;
    }

    /**
     * Matches groups on their configuration's customer pass product uid and sums their use counts.
     */
    public int getPassProductCount(PassProduct passProduct) {
        int count = 0;
        for (DiscountCompositeGroup group : discountCompositeGroups) {
            CustomerPassProduct cp =
                    group.getDiscountModel().getPromotionRuleConfiguration().getCustomerPassProduct();
            if (passProduct.getCustomerPassProductUid() == cp.getUid()) {
                count += group.getUseCount();
            }
        }
        return count;
    }

    public List<BasketItem> getPassProductDiscounts() {
        List<BasketItem> basketItems = new ArrayList<>();
        for (BasketItem item : discountBasketItems) {
            if (item.hasDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
                basketItems.add(item);
            }
        }
        return basketItems;
    }

    public BigDecimal getPassProductDiscountTotalAmountWithTax() {
        BigDecimal money = BigDecimal.ZERO;
        for (BasketItem item : this.discountBasketItems) {
            BigDecimal amount = item.getPassProductDiscountTotalAmountWithTax();
            money = money.add(amount);
        }
        return money;
    }

    public BigDecimal getPassProductDiscountTotalAmount() {
        BigDecimal money = BigDecimal.ZERO;
        for (BasketItem item : this.discountBasketItems) {
            BigDecimal amount = item.getPassProductDiscountTotalAmount();
            money = money.add(amount);
        }
        return money;
    }

    /**
     * For each item with a pass-product composite, adds its goods original money less its goods
     * money with tax. Items whose pass-product composite belongs to a combo model with pass
     * product open also add their goods original money to discountPrice, and each such group adds
     * combo price × use count once. Result is commodityDiscountPrice − (discountPrice −
     * comboPrice). Example: original 100, taxed money 70, combo price 80 × 1 gives 30 − (100 − 80)
     * = 10.
     */
    public BigDecimal getPassProductBasketItemDifference() {
        BigDecimal commodityDiscountPrice = BigDecimal.ZERO;
        BigDecimal discountPrice = BigDecimal.ZERO;
        BigDecimal comboPrice = BigDecimal.ZERO;
        List<DiscountCompositeGroup> countedGroups = new ArrayList<DiscountCompositeGroup>();
        for (BasketItem item : this.discountBasketItems) {
            boolean isCostomerDiscount = false;
            boolean isPromotionComboSharePrice=false;
            List<DiscountComposite> composites = item.getDiscountComposites();
            for (DiscountComposite composite : composites) {
                if (composite.getDiscountType() != DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT) {
                    continue;
                }
                DiscountCompositeGroup group =composite.getDiscountCompositeGroup();
                DiscountModel model = group.getDiscountModel();
                PromotionRuleConfiguration configuration= model.getPromotionRuleConfiguration();
                if(configuration.isOpenCustomerPassProduct()) {
                    if(model.getDiscountModelType()==DiscountModelType.PROMOTION_COMBO) {
                        if(!countedGroups.contains(group)) {
                            // The cast throws ClassCastException if a combo model's configuration
                            // is not a PromotionComboGroup.
                            BigDecimal temp=((PromotionComboGroup)configuration).getComboPrice().multiply(new BigDecimal(group.getUseCount()));
                            comboPrice=comboPrice.add(temp);
                            countedGroups.add(group);
                        }
                        isPromotionComboSharePrice=true;
                    }
                }
                isCostomerDiscount = true;
            }
            if (isCostomerDiscount) {
                BigDecimal diff = item.getTotalOriginalMoney(null, null,SubjectType.Goods).subtract(item.getTotalMoneyWithTax(null, null,SubjectType.Goods));
                commodityDiscountPrice = commodityDiscountPrice.add(diff);
            }
            if(isPromotionComboSharePrice) {
                BigDecimal temp= item.getTotalOriginalMoney(null, null,SubjectType.Goods);
                discountPrice = discountPrice.add(temp);
            }
        }
        return commodityDiscountPrice.subtract(discountPrice.subtract(comboPrice));
    }

    public boolean getBasketItemDiscountApplied() {
        // Returns on the first item carrying any discount model; false for an empty basket.
        for (BasketItem item : this.discountBasketItems) {
            if (item.hasAnyDiscountModel()) {
                return true;
            }
        }
        return false;
    }

    public BigDecimal getCustomerRewardPoint() {
        // Recalculated on every call; the field only remembers the last result.
        this.customerRewardPoint = customerPointCalculator.calculatePoint();
        return customerRewardPoint;
    }


    public BigDecimal getRounding() {
        // Rounding is worked out on the amount before rounding, which already has the offset money
        // removed.
        return BasketItemUtil.getRounding(discountContext, this.getOriginalAmountBeforeRounding());
    }

    public BigDecimal getOriginalAmountBeforeRounding() {
        // Example: total without rounding 120 and offset money 15 give 105 as the base for
        // rounding.
        return this.getTotalAmountWithoutRounding().subtract(this.getTotalFinaOffsetMoney());
    }

    public BigDecimal getAppliedCustomerPoint() {
        // Sums the customer points recorded on every composite of every item.
        BigDecimal customerPoint = BigDecimal.ZERO;
        for (BasketItem item : this.getDiscountBasketItems()) {
            for (DiscountComposite composite : item.getDiscountComposites()) {
                customerPoint = customerPoint.add(composite.getCustomerPoint());
            }
        }
        return customerPoint;
    }

    public BigDecimal getAppliedMoneyFromCustomerPoint() {
        // Sums the money converted from customer points on every composite, alongside
        // getAppliedCustomerPoint.
        BigDecimal moneyFromCustomerPoint = BigDecimal.ZERO;
        for (BasketItem item : this.getDiscountBasketItems()) {
            for (DiscountComposite composite : item.getDiscountComposites()) {
                moneyFromCustomerPoint = moneyFromCustomerPoint.add(composite.getMoneyFromCustomerPoint());
            }
        }
        return moneyFromCustomerPoint;
    }
}
