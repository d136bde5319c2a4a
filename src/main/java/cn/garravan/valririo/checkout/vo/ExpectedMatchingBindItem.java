/*
 * Binds an expected rule item to a match count and to basket items held in a SortData keyed by
 * Long. containBasketItems checks, by batch uid, that every bound item appears in a given list of
 * basket items.
 */
package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;
import java.util.List;

public class ExpectedMatchingBindItem implements Serializable {

    /**
     * Marked transient, so Java serialization leaves it out and it is null after deserialization
     * until set again.
     */
    private transient ExpectedMatchingRuleItem expectRuleItem;
    private int matchCount;
    private SortData<Long, ExpectedMatchingBasketItem> basketItems = new SortData<>();

    public ExpectedMatchingRuleItem getExpectRuleItem() {
        return expectRuleItem;
    }

    public void setExpectRuleItem(ExpectedMatchingRuleItem expectRuleItem) {
        this.expectRuleItem = expectRuleItem;
    }

    public int getMatchCount() {
        return matchCount;
    }

    public void setMatchCount(int matchCount) {
        this.matchCount = matchCount;
    }

    public SortData<Long, ExpectedMatchingBasketItem> getBasketItems() {
        return basketItems;
    }

    public void setBasketItems(SortData<Long, ExpectedMatchingBasketItem> basketItems) {
        this.basketItems = basketItems;
    }

    /**
     * True when every basket item bound here is among the given items.
     */
    public boolean containBasketItems(List<BasketItem> items) {
        // Nested scan, with a cost of bound items times given items. With no bound items the
        // result is true, even for an empty list.
        for (ExpectedMatchingBasketItem bound : basketItems.getDatas()) {
            boolean found = false;
            for (BasketItem item : items) {
                if (item.getBatchUid() == bound.getBatchUid()) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }
}
