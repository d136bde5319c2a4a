/*
 * Pairs one expected rule item with a count. The only constructor sets both fields, and there is
 * no no-argument constructor, so every instance starts with its item and count.
 */
package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;

public class ExpectedMatchedRuleItem implements Serializable {

    private ExpectedMatchingRuleItem expectedRuleItem;
    private int expectedCount;

    public ExpectedMatchingRuleItem getExpectedRuleItem() {
        return expectedRuleItem;
    }

    public void setExpectedRuleItem(ExpectedMatchingRuleItem expectedRuleItem) {
        this.expectedRuleItem = expectedRuleItem;
    }

    public int getExpectedCount() {
        return expectedCount;
    }

    public void setExpectedCount(int expectedCount) {
        this.expectedCount = expectedCount;
    }

    public ExpectedMatchedRuleItem(ExpectedMatchingRuleItem expectedRuleItem, int expectedCount) {
        this.expectedRuleItem = expectedRuleItem;
        this.expectedCount = expectedCount;
    }
}
