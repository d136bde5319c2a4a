/*
 * Holds one basket item's part in a discount group: the quantity it covers, its discount, price
 * and money values, the amounts covered by credentials, income split values and customer points.
 * The links to its group and basket item are transient, so serialization keeps only the values.
 * The rule and coupon accessors read through the group's discount model to its rule configuration.
 * `copy` clones the values under a new group and item.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.domain.PromotionRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;

import java.io.Serializable;
import java.math.BigDecimal;

public class DiscountComposite implements Serializable {

    /**
     * Transient, so it is null after deserialization; set it again before calling the rule and
     * coupon accessors below, because they read through it.
     */
    private transient DiscountCompositeGroup discountCompositeGroup;
    /**
     * Transient like the group link; `DiscountCompositeGroup.getTotalMoney` reads the item's money
     * and quantity through it.
     */
    private transient BasketItem basketItem;
    private DiscountType discountType = DiscountType.NONE;
    private DiscountMode discountMode = DiscountMode.Enjoy_Promotion;
    private CalculateType calculateType;
    private SubjectType subjectType = SubjectType.Goods;
    /**
     * Share of the item's quantity this composite covers; starts at zero. When it is below the
     * item's quantity, the group's `getTotalMoney` prorates the item money by it.
     */
    private BigDecimal quantity = BigDecimal.ZERO;
    /**
     * No default, so it stays null until a calculation sets it; the other money fields start at
     * zero.
     */
    private BigDecimal discount;
    private BigDecimal discountPrice = BigDecimal.ZERO;
    /**
     * Summed by `DiscountCompositeGroup.getTotalDiscountMoney`, and from there by the
     * configuration totals. The zero default keeps those sums valid for composites that were never
     * priced.
     */
    private BigDecimal discountMoney = BigDecimal.ZERO;
    private BigDecimal credentialPrice = BigDecimal.ZERO;
    private BigDecimal credentialMoney = BigDecimal.ZERO;
    /**
     * When true and `busiDiscountMoney` is non-null,
     * `DiscountConfiguration.getUsedFinaOffsetSellMoney` adds `discountMoney` minus
     * `busiDiscountMoney`.
     */
    private boolean openIncome;
    /**
     * These three values have no default and stay null until set; the income sum skips composites
     * whose `busiDiscountMoney` is still null.
     */
    private BigDecimal busiDiscount;
    private BigDecimal busiDiscountPrice;
    private BigDecimal busiDiscountMoney;
    private BigDecimal customerPoint = BigDecimal.ZERO;
    private BigDecimal moneyFromCustomerPoint = BigDecimal.ZERO;
    /**
     * Primitive, so it reads 0 while no privilege card item has been recorded.
     */
    private long customerPrivilegeCardItemId;

    public DiscountCompositeGroup getDiscountCompositeGroup() {
        return discountCompositeGroup;
    }

    public void setDiscountCompositeGroup(DiscountCompositeGroup discountCompositeGroup) {
        this.discountCompositeGroup = discountCompositeGroup;
    }

    public BasketItem getBasketItem() {
        return basketItem;
    }

    public void setBasketItem(BasketItem basketItem) {
        this.basketItem = basketItem;
    }

    public DiscountType getDiscountType() {
        return discountType;
    }

    public void setDiscountType(DiscountType discountType) {
        this.discountType = discountType;
    }

    public DiscountMode getDiscountMode() {
        return discountMode;
    }

    public void setDiscountMode(DiscountMode discountMode) {
        this.discountMode = discountMode;
    }

    public CalculateType getCalculateType() {
        return calculateType;
    }

    public void setCalculateType(CalculateType calculateType) {
        this.calculateType = calculateType;
    }

    public SubjectType getSubjectType() {
        return subjectType;
    }

    public void setSubjectType(SubjectType subjectType) {
        this.subjectType = subjectType;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(BigDecimal discountPrice) {
        this.discountPrice = discountPrice;
    }

    public BigDecimal getDiscountMoney() {
        return discountMoney;
    }

    public void setDiscountMoney(BigDecimal discountMoney) {
        this.discountMoney = discountMoney;
    }

    public BigDecimal getCredentialPrice() {
        return credentialPrice;
    }

    public void setCredentialPrice(BigDecimal credentialPrice) {
        this.credentialPrice = credentialPrice;
    }

    public BigDecimal getCredentialMoney() {
        return credentialMoney;
    }

    public void setCredentialMoney(BigDecimal credentialMoney) {
        this.credentialMoney = credentialMoney;
    }

    public boolean isOpenIncome() {
        return openIncome;
    }

    public void setOpenIncome(boolean openIncome) {
        this.openIncome = openIncome;
    }

    public BigDecimal getBusiDiscount() {
        return busiDiscount;
    }

    public void setBusiDiscount(BigDecimal busiDiscount) {
        this.busiDiscount = busiDiscount;
    }

    public BigDecimal getBusiDiscountPrice() {
        return busiDiscountPrice;
    }

    public void setBusiDiscountPrice(BigDecimal busiDiscountPrice) {
        this.busiDiscountPrice = busiDiscountPrice;
    }

    public BigDecimal getBusiDiscountMoney() {
        return busiDiscountMoney;
    }

    public void setBusiDiscountMoney(BigDecimal busiDiscountMoney) {
        this.busiDiscountMoney = busiDiscountMoney;
    }

    public BigDecimal getCustomerPoint() {
        return customerPoint;
    }

    public void setCustomerPoint(BigDecimal customerPoint) {
        this.customerPoint = customerPoint;
    }

    public BigDecimal getMoneyFromCustomerPoint() {
        return moneyFromCustomerPoint;
    }

    public void setMoneyFromCustomerPoint(BigDecimal moneyFromCustomerPoint) {
        this.moneyFromCustomerPoint = moneyFromCustomerPoint;
    }

    public long getCustomerPrivilegeCardItemId() {
        return customerPrivilegeCardItemId;
    }

    public void setCustomerPrivilegeCardItemId(long customerPrivilegeCardItemId) {
        this.customerPrivilegeCardItemId = customerPrivilegeCardItemId;
    }

    /**
     * Sets only the two links; every value field keeps its declared default until a setter or
     * `copy` fills it.
     */
    public DiscountComposite(DiscountCompositeGroup discountCompositeGroup, BasketItem basketItem) {
        this.discountCompositeGroup = discountCompositeGroup;
        this.basketItem = basketItem;
    }

    /**
     * Treats a non-positive rule uid as no rule. For example, uid 0 gives null and uid 42 gives
     * 42.
     */
    public Long getPromotionRuleUid() {
        long uid = discountCompositeGroup.getDiscountModel().getPromotionRuleConfiguration().getPromotionRule().getUid();
        return uid > 0 ? uid : null;
    }

    /**
     * Uses the same uid test as `getPromotionRuleUid`, so the user id is returned only for a rule
     * whose uid is positive.
     */
    public Long getPromotionRuleUserId() {
        PromotionRule rule = discountCompositeGroup.getDiscountModel().getPromotionRuleConfiguration().getPromotionRule();
        return rule.getUid() > 0 ? rule.getUserId() : null;
    }

    /**
     * The promotion coupon is read only when the configuration has it open; otherwise the result
     * is null.
     */
    public Long getPromotionCouponUid() {
        PromotionRuleConfiguration configuration = discountCompositeGroup.getDiscountModel().getPromotionRuleConfiguration();
        return configuration.isOpenPromotionCoupon() ? configuration.getPromotionCoupon().getUid() : null;
    }

    /**
     * Builds a composite linked to the given group and item, then copies every value field across.
     * The BigDecimal values are immutable, so sharing them between the two composites is harmless.
     */
    public DiscountComposite copy(DiscountCompositeGroup group, BasketItem item) {
        DiscountComposite composite = new DiscountComposite(group, item);
        composite.discountType = discountType;
        composite.discountMode = discountMode;
        composite.calculateType = calculateType;
        composite.subjectType = subjectType;
        composite.quantity = quantity;
        composite.discount = discount;
        composite.discountPrice = discountPrice;
        composite.discountMoney = discountMoney;
        composite.credentialPrice = credentialPrice;
        composite.credentialMoney = credentialMoney;
        composite.openIncome = openIncome;
        composite.busiDiscount = busiDiscount;
        composite.busiDiscountPrice = busiDiscountPrice;
        composite.busiDiscountMoney = busiDiscountMoney;
        composite.customerPoint = customerPoint;
        composite.moneyFromCustomerPoint = moneyFromCustomerPoint;
        composite.customerPrivilegeCardItemId = customerPrivilegeCardItemId;
        return composite;
    }
}
