/*
 * Collects the composites that one discount model produced, together with a use count, the models
 * combined with it and the expected rule items. It sums money over its composites. `getTotalMoney`
 * reads each composite's basket item and prorates that item's money to the quantity the composite
 * covers. `getTotalDiscountMoney` adds up the composites' discount money, which
 * `DiscountConfiguration` then totals across groups.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.util.NumberUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class DiscountCompositeGroup implements Serializable {

    private DiscountModel discountModel;
    /**
     * Grows through `addUseCount`; the setter overwrites it.
     */
    private int useCount;
    private boolean exeLowerCustomerPrice;
    /**
     * The list setters replace these lists. The add methods append to whichever list is current at
     * that moment.
     */
    private List<DiscountComposite> discountComposites = new ArrayList<>();
    private List<DiscountModel> combinedDiscountModels = new ArrayList<>();
    private List<ExpectedMatchedRuleItem> expectedRuleItems = new ArrayList<>();

    public DiscountModel getDiscountModel() {
        return discountModel;
    }

    public void setDiscountModel(DiscountModel discountModel) {
        this.discountModel = discountModel;
    }

    public int getUseCount() {
        return useCount;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }

    public boolean isExeLowerCustomerPrice() {
        return exeLowerCustomerPrice;
    }

    public void setExeLowerCustomerPrice(boolean exeLowerCustomerPrice) {
        this.exeLowerCustomerPrice = exeLowerCustomerPrice;
    }

    public List<DiscountComposite> getDiscountComposites() {
        return discountComposites;
    }

    public void setDiscountComposites(List<DiscountComposite> discountComposites) {
        this.discountComposites = discountComposites;
    }

    public List<DiscountModel> getCombinedDiscountModels() {
        return combinedDiscountModels;
    }

    public void setCombinedDiscountModels(List<DiscountModel> combinedDiscountModels) {
        this.combinedDiscountModels = combinedDiscountModels;
    }

    public List<ExpectedMatchedRuleItem> getExpectedRuleItems() {
        return expectedRuleItems;
    }

    public void setExpectedRuleItems(List<ExpectedMatchedRuleItem> expectedRuleItems) {
        this.expectedRuleItems = expectedRuleItems;
    }

    public DiscountCompositeGroup(DiscountModel discountModel) {
        this.discountModel = discountModel;
    }

    public void addUseCount(int count) {
        this.useCount += count;
    }

    public void addCombinedDiscountModel(DiscountModel model) {
        combinedDiscountModels.add(model);
    }

    public void addExpectedRuleItem(ExpectedMatchedRuleItem item) {
        expectedRuleItems.add(item);
    }

    /**
     * Money of the items of this group after discounts (original money with SubjectType.Goods),
     * for the quantities the group covers.
     */
    public BigDecimal getTotalMoney(DiscountMode discountMode, SubjectType subjectType) {
        BigDecimal money = BigDecimal.ZERO;
        for (DiscountComposite composite : discountComposites) {
            BasketItem item = composite.getBasketItem();
            // A null subject type selects the item's discounted total. Any other value selects its
            // original money for that subject type.
            BigDecimal itemMoney = subjectType == null ? item.getTotalMoney(null, discountMode, null)
                    : item.getTotalOriginalMoney(null, discountMode, subjectType);
            // Prorating is skipped when the item quantity is zero, which avoids dividing by zero,
            // and when the composite covers the whole item or more. For example, item money 30.00
            // for quantity 3 with a composite quantity of 2 gives 30.00 × 2 / 3 = 20.00, divided
            // at `DefaultDigit` places HALF_UP and then passed through `getMoneyAfterRound`.
            if (item.getQuantity().compareTo(BigDecimal.ZERO) != 0 && composite.getQuantity().compareTo(item.getQuantity()) < 0) {
                itemMoney = NumberUtil.getMoneyAfterRound(itemMoney.multiply(composite.getQuantity()).divide(item.getQuantity(), NumberUtil.DefaultDigit, RoundingMode.HALF_UP));
            }
            money = money.add(itemMoney);
        }
        return money;
    }

    /**
     * Adds each composite's `discountMoney`; an empty group gives zero.
     */
    public BigDecimal getTotalDiscountMoney() {
        BigDecimal money = BigDecimal.ZERO;
        for (DiscountComposite composite : discountComposites) {
            money = money.add(composite.getDiscountMoney());
        }
        return money;
    }
}
