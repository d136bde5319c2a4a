/*
 * Records one way a redemption group promotion matched the basket. It keeps the times matched, the
 * basket items picked for redemption with the quantity used, and a count per expected bind item.
 * Repeated additions for one basket item are merged into a single SelectBasketItem. Its quantity
 * is what getMatchQuantity reports.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.domain.PromotionProductRedemptionGroup;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

public class PromotionRedemptionMatch {

    private PromotionProductRedemptionGroup promotion;
    private int quantity;
    /**
     * Picked redemption items keyed by basket item. Lookups and inserts go through SortData's
     * getData and addData.
     */
    private SortData<BasketItem, SelectBasketItem> redemptionBasketItemDict = new SortData<>();
    /**
     * Count per expected bind item, seeded by the constructor and summed by getExpectMatchCount.
     */
    private Map<ExpectedMatchingBindItem, Integer> expectedItemDict = new LinkedHashMap<>();

    public PromotionProductRedemptionGroup getPromotion() {
        return promotion;
    }

    public void setPromotion(PromotionProductRedemptionGroup promotion) {
        this.promotion = promotion;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public SortData<BasketItem, SelectBasketItem> getRedemptionBasketItemDict() {
        return redemptionBasketItemDict;
    }

    public void setRedemptionBasketItemDict(SortData<BasketItem, SelectBasketItem> redemptionBasketItemDict) {
        this.redemptionBasketItemDict = redemptionBasketItemDict;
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

    /**
     * A non-null bindItem starts with the same count as quantity. A null one leaves the map empty,
     * so getExpectMatchCount returns 0.
     */
    public PromotionRedemptionMatch(PromotionProductRedemptionGroup promotion, int quantity, ExpectedMatchingBindItem bindItem) {
        this.promotion = promotion;
        this.quantity = quantity;
        if (bindItem != null) {
            addExpectBindItem(bindItem, quantity);
        }
    }

    public void addExpectBindItem(ExpectedMatchingBindItem bindItem, Integer count) {
        Integer old = expectedItemDict.get(bindItem);
        // Adds to an existing count instead of replacing it, so b:1 plus 2 becomes b:3.
        expectedItemDict.put(bindItem, old == null ? count : old + count);
    }

    /**
     * Total over all bind items, for example b1:2 and b2:1 gives 3. It is 0 when the map is empty.
     */
    public int getExpectMatchCount() {
        int count = 0;
        for (Integer value : expectedItemDict.values()) {
            count += value;
        }
        return count;
    }

    public void addBasketItem(SelectBasketItem selectItem) {
        // Copies only the item and its use quantity. The selection's card item id and money fields
        // are not carried over.
        addBasketItem(selectItem.getBasketItem(), selectItem.getUseQuantity());
    }

    public void addBasketItem(BasketItem item, BigDecimal quantity) {
        // The first add for an item stores a new SelectBasketItem. Later adds raise that entry's
        // useQuantity, so adding 1 then 2 leaves one entry of 3.
        SelectBasketItem selectItem = redemptionBasketItemDict.getData(item);
        if (selectItem == null) {
            redemptionBasketItemDict.addData(item, new SelectBasketItem(item, quantity));
        } else {
            selectItem.addUseQuantity(quantity);
        }
    }

    public BigDecimal getMatchQuantity(BasketItem item) {
        SelectBasketItem selectItem = redemptionBasketItemDict.getData(item);
        // Zero for items this match did not pick.
        return selectItem == null ? BigDecimal.ZERO : selectItem.getUseQuantity();
    }
}
