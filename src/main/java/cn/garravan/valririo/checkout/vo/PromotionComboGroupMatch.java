/*
 * Records one match of a combo group promotion: how many times it applies, the package matches
 * filled with basket items, and the expected bind items credited to it with counts. Quantity and
 * money are summed over the package matches, each of which sums its own combo matches.
 * getComboDict indexes the first combo match of each combo, and getUseQuantity tells how much of a
 * batch the packages have already taken.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.checkout.domain.PromotionCombo;
import cn.garravan.valririo.checkout.domain.PromotionComboGroup;
import cn.garravan.valririo.checkout.util.NumberUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PromotionComboGroupMatch {

    private PromotionComboGroup promotion;
    /**
     * addQuantity changes only this count; package matches and bind item counts are kept apart
     * from it.
     */
    private int quantity;
    private String modelKey;
    private PassProduct passProduct;
    private CustomerPrivilegeCardItem privilegeCardItem;
    private List<PromotionComboPackageMatch> packageMatchs = new ArrayList<>();
    /**
     * LinkedHashMap keeps bind items in insertion order. ExpectedMatchingBindItem does not
     * override equals or hashCode, so keys are compared by identity.
     */
    private Map<ExpectedMatchingBindItem, Integer> expectedItemDict = new LinkedHashMap<>();

    public PromotionComboGroup getPromotion() {
        return promotion;
    }

    public void setPromotion(PromotionComboGroup promotion) {
        this.promotion = promotion;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getModelKey() {
        return modelKey;
    }

    public void setModelKey(String modelKey) {
        this.modelKey = modelKey;
    }

    public PassProduct getPassProduct() {
        return passProduct;
    }

    public void setPassProduct(PassProduct passProduct) {
        this.passProduct = passProduct;
    }

    public CustomerPrivilegeCardItem getPrivilegeCardItem() {
        return privilegeCardItem;
    }

    public void setPrivilegeCardItem(CustomerPrivilegeCardItem privilegeCardItem) {
        this.privilegeCardItem = privilegeCardItem;
    }

    public List<PromotionComboPackageMatch> getPackageMatchs() {
        return packageMatchs;
    }

    public void setPackageMatchs(List<PromotionComboPackageMatch> packageMatchs) {
        this.packageMatchs = packageMatchs;
    }

    public Map<ExpectedMatchingBindItem, Integer> getExpectedItemDict() {
        return expectedItemDict;
    }

    public void setExpectedItemDict(Map<ExpectedMatchingBindItem, Integer> expectedItemDict) {
        this.expectedItemDict = expectedItemDict;
    }

    public void addQuantity(int count) {
        quantity += count;
    }

    public PromotionComboGroupMatch(PromotionComboGroup promotion, int quantity, ExpectedMatchingBindItem bindItem) {
        this.promotion = promotion;
        this.quantity = quantity;
        // A null bind item records nothing. Otherwise the bind item is credited with the same
        // count as the quantity, e.g. quantity 2 gives it 2.
        if (bindItem != null) {
            addExpectBindItem(bindItem, quantity);
        }
    }

    public void addExpectBindItem(ExpectedMatchingBindItem bindItem, Integer count) {
        Integer old = expectedItemDict.get(bindItem);
        // Adds to an existing count, e.g. 2 then 3 gives 5. A null count is stored as it is for a
        // new key, but throws when unboxed for an existing key.
        expectedItemDict.put(bindItem, old == null ? count : old + count);
    }

    /**
     * The combo matches of the packages keyed by their combo (the first match of each combo).
     */
    public Map<PromotionCombo, PromotionComboMatch> getComboDict() {
        Map<PromotionCombo, PromotionComboMatch> dict = new LinkedHashMap<>();
        for (PromotionComboPackageMatch packageMatch : packageMatchs) {
            for (PromotionComboMatch match : packageMatch.getComboMatchs()) {
                // Keeps only the first match of each combo, in package order and then match order.
                // Later matches of the same combo are not added in, so each value shows one
                // match's basket item and quantity.
                if (!dict.containsKey(match.getCombo())) {
                    dict.put(match.getCombo(), match);
                }
            }
        }
        return dict;
    }

    public BigDecimal getUseQuantity(BasketItem item) {
        // Matches by batch uid, not by item identity, so different items of one batch count
        // together.
        return getUseQuantity(item.getBatchUid());
    }

    /**
     * Quantity of the item already used by the packages of this match.
     */
    public BigDecimal getUseQuantity(long batchUid) {
        BigDecimal quantity = BigDecimal.ZERO;
        for (PromotionComboPackageMatch packageMatch : packageMatchs) {
            quantity = quantity.add(packageMatch.getUseQuantity(batchUid));
        }
        return quantity;
    }

    public BigDecimal getTotalMoney(DiscountModel model, DiscountMode mode, SubjectType subjectType) {
        BigDecimal money = BigDecimal.ZERO;
        for (PromotionComboPackageMatch packageMatch : packageMatchs) {
            money = money.add(packageMatch.getTotalMoney(model, mode, subjectType));
        }
        return money;
    }

    /**
     * Unlike getTotalMoney, which takes each item's share of its money, this multiplies the
     * original unit price by the matched quantity and rounds per match, e.g. 12.50 × 2 = 25.00.
     */
    public BigDecimal getTotalOriginalMoney(DiscountModel model, DiscountMode mode, SubjectType subjectType) {
        BigDecimal money = BigDecimal.ZERO;
        for (PromotionComboPackageMatch packageMatch : packageMatchs) {
            for (PromotionComboMatch match : packageMatch.getComboMatchs()) {
                money = money.add(NumberUtil.getMoneyAfterRound(match.getBasketItem().getTotalOriginalPrice(model, mode, subjectType).multiply(match.getQuantity())));
            }
        }
        return money;
    }
}
