/*
 * Records one way a gift promotion matched the basket: the promotion, how many times it applies,
 * and which basket items it uses. Items used to meet the requirement and items handed out as gifts
 * are kept in separate maps. Both maps are filled through MatchUtil.add. getMatchQuantity adds the
 * two maps' totals for one batch uid, so callers see the item's full use by this match.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.domain.PromotionGift;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

public class PromotionGiftMatch {

    private PromotionGift promotion;
    private int quantity;
    /**
     * Quantities each basket item contributes to meeting the requirement. The LinkedHashMap keeps
     * items in insertion order, and addRequire merges repeated additions of one item.
     */
    private Map<BasketItem, BigDecimal> requireDict = new LinkedHashMap<>();
    /**
     * Quantities of each basket item given away as the gift. It is filled by addGift in the same
     * way as requireDict.
     */
    private Map<BasketItem, BigDecimal> giftDict = new LinkedHashMap<>();
    /**
     * Running count per expected bind item. The constructor seeds it with the starting quantity,
     * and addExpectBindItem adds to an existing count rather than replacing it.
     */
    private Map<ExpectedMatchingBindItem, Integer> expectedItemDict = new LinkedHashMap<>();

    public PromotionGift getPromotion() {
        return promotion;
    }

    public void setPromotion(PromotionGift promotion) {
        this.promotion = promotion;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public Map<BasketItem, BigDecimal> getRequireDict() {
        return requireDict;
    }

    public void setRequireDict(Map<BasketItem, BigDecimal> requireDict) {
        this.requireDict = requireDict;
    }

    public Map<BasketItem, BigDecimal> getGiftDict() {
        return giftDict;
    }

    public void setGiftDict(Map<BasketItem, BigDecimal> giftDict) {
        this.giftDict = giftDict;
    }

    public Map<ExpectedMatchingBindItem, Integer> getExpectedItemDict() {
        return expectedItemDict;
    }

    public void setExpectedItemDict(Map<ExpectedMatchingBindItem, Integer> expectedItemDict) {
        this.expectedItemDict = expectedItemDict;
    }

    /**
     * A null bindItem leaves expectedItemDict empty. Otherwise the bind item starts with the same
     * count as quantity, so new PromotionGiftMatch(p, 2, b) records b -> 2.
     */
    public PromotionGiftMatch(PromotionGift promotion, int quantity, ExpectedMatchingBindItem bindItem) {
        this.promotion = promotion;
        this.quantity = quantity;
        if (bindItem != null) {
            addExpectBindItem(bindItem, quantity);
        }
    }

    public void addQuantity(int count) {
        quantity += count;
    }

    public void addExpectBindItem(ExpectedMatchingBindItem bindItem, Integer count) {
        Integer old = expectedItemDict.get(bindItem);
        // A missing key starts the count at count; an existing one is summed, so adding 3 to a
        // stored 2 gives 5.
        expectedItemDict.put(bindItem, old == null ? count : old + count);
    }

    public void addRequire(BasketItem item, BigDecimal quantity) {
        MatchUtil.add(requireDict, item, quantity);
    }

    public void addGift(BasketItem item, BigDecimal quantity) {
        MatchUtil.add(giftDict, item, quantity);
    }

    /**
     * Quantity of the item this match uses, as requirement and as gift.
     */
    public BigDecimal getMatchQuantity(BasketItem item) {
        // Looks up by batch uid rather than by the item object.
        return getMatchQuantity(item.getBatchUid());
    }

    public BigDecimal getMatchQuantity(long batchUid) {
        // Asks MatchUtil.sum for the batch uid's total in each map and adds them. For example, 1
        // required plus 2 given as gift returns 3.
        return MatchUtil.sum(requireDict, batchUid).add(MatchUtil.sum(giftDict, batchUid));
    }
}
