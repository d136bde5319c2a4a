/*
 * Holds a selection rule as an int include-all flag plus a list of ProductSelectionRuleItem
 * entries; it only stores them and derives nothing from the items.
 */
package cn.garravan.valririo.checkout.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 选品规则
 */
public class ProductSelectionRule {

    private long uid;
    private int isIncludeAll;
    /**
     * Starts empty and is returned by reference, so callers that add to it change this rule.
     */
    private List<ProductSelectionRuleItem> items = new ArrayList<>();

    public ProductSelectionRule() {
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getIsIncludeAll() {
        return isIncludeAll;
    }

    public void setIsIncludeAll(int isIncludeAll) {
        this.isIncludeAll = isIncludeAll;
    }

    public List<ProductSelectionRuleItem> getItems() {
        return items;
    }

    public void setItems(List<ProductSelectionRuleItem> items) {
        this.items = items;
    }
}
