/*
 * Holds the expected rule items of a matching, with one item under operation and a total amount.
 * Lookups find an item by discount type and rule uid. The "enable" variants also require selected
 * to be Boolean.TRUE, so a null selected counts as not selected. addIfNotMatch keeps at most one
 * item per type and rule uid pair. removeExpectMatch drops the items of a rule for every type at
 * once.
 */
package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpectedMatchingRule implements Serializable {

    private List<ExpectedMatchingRuleItem> expectedRuleItems = new ArrayList<>();
    private ExpectedMatchingRuleItem operateExpectedRuleItem;
    private BigDecimal totalAmount;

    public List<ExpectedMatchingRuleItem> getExpectedRuleItems() {
        return expectedRuleItems;
    }

    public void setExpectedRuleItems(List<ExpectedMatchingRuleItem> expectedRuleItems) {
        this.expectedRuleItems = expectedRuleItems;
    }

    public ExpectedMatchingRuleItem getOperateExpectedRuleItem() {
        return operateExpectedRuleItem;
    }

    public void setOperateExpectedRuleItem(ExpectedMatchingRuleItem operateExpectedRuleItem) {
        this.operateExpectedRuleItem = operateExpectedRuleItem;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * Returns the first item with this type (compared by identity) and this rule uid, or null. A
     * later duplicate added straight to the list is never returned.
     */
    public ExpectedMatchingRuleItem matchRuleItem(DiscountModelType discountModelType, long ruleUid) {
        for (ExpectedMatchingRuleItem item : expectedRuleItems) {
            if (item.getDiscountType() == discountModelType && item.getRuleUid() == ruleUid) {
                return item;
            }
        }
        return null;
    }

    /**
     * The selected item of the rule, or null when it is missing or not selected.
     */
    public ExpectedMatchingRuleItem getEnableRuleItem(DiscountModelType discountModelType, long ruleUid) {
        ExpectedMatchingRuleItem item = matchRuleItem(discountModelType, ruleUid);
        return item != null && Boolean.TRUE.equals(item.getSelected()) ? item : null;
    }

    /**
     * The selected items of one type keyed by rule uid.
     */
    public Map<Long, ExpectedMatchingRuleItem> getEnableRuleItemDict(DiscountModelType discountModelType) {
        // If two selected items of the type share a rule uid, the later one in the list overwrites
        // the earlier in the map.
        Map<Long, ExpectedMatchingRuleItem> dict = new HashMap<>();
        for (ExpectedMatchingRuleItem item : expectedRuleItems) {
            if (item.getDiscountType() == discountModelType && Boolean.TRUE.equals(item.getSelected())) {
                dict.put(item.getRuleUid(), item);
            }
        }
        return dict;
    }

    /**
     * Drops the expected items of the given promotion rule.
     */
    public void removeExpectMatch(long ruleUid) {
        // Walks backwards so that removing index i does not shift the indices still to visit. A
        // forward loop would skip the element after each removal.
        for (int i = expectedRuleItems.size() - 1; i >= 0; i--) {
            if (expectedRuleItems.get(i).getRuleUid() == ruleUid) {
                expectedRuleItems.remove(i);
            }
        }
    }

    public void addIfNotMatch(ExpectedMatchingRuleItem item) {
        // An existing item with the same type and rule uid wins; the new one is dropped, not
        // merged.
        if (matchRuleItem(item.getDiscountType(), item.getRuleUid()) == null) {
            expectedRuleItems.add(item);
        }
    }
}
