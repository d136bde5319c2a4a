/*
 * Working state while a redemption group promotion is matched against the basket. It holds the
 * items whose money counts toward the requirement and the candidate redemption items. It also
 * holds quantities reserved when a product must be bought to be redeemed, plus a limit and a
 * running match count. Callers remove items and add reserved products as matching proceeds.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.domain.PromotionProductRedemptionGroup;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PromotionRedemptionContext {

    private PromotionProductRedemptionGroup promotion;
    /**
     * Candidate redemption items grouped under a Long key. The constructor stores the caller's map
     * itself, so changes show on both sides.
     */
    private Map<Long, List<BasketItem>> redemptionBasketItems;
    private int limitTimes;
    /**
     * Incremented by addMatchCount, and starts at 0.
     */
    private int matchCount;

    public PromotionProductRedemptionGroup getPromotion() {
        return promotion;
    }

    public void setPromotion(PromotionProductRedemptionGroup promotion) {
        this.promotion = promotion;
    }

    public Map<Long, List<BasketItem>> getRedemptionBasketItems() {
        return redemptionBasketItems;
    }

    public void setRedemptionBasketItems(Map<Long, List<BasketItem>> redemptionBasketItems) {
        this.redemptionBasketItems = redemptionBasketItems;
    }

    public int getLimitTimes() {
        return limitTimes;
    }

    public void setLimitTimes(int limitTimes) {
        this.limitTimes = limitTimes;
    }

    public int getMatchCount() {
        return matchCount;
    }

    public void setMatchCount(int matchCount) {
        this.matchCount = matchCount;
    }

    // items whose money counts towards the requirement
    private final List<BasketItem> consumeBasketItems;
    // quantities set aside per item when the same product must be bought to be redeemed
    private final Map<BasketItem, BigDecimal> consumeProducts = new LinkedHashMap<>();

    public PromotionRedemptionContext(PromotionProductRedemptionGroup promotion, List<BasketItem> entryItems, Map<Long, List<BasketItem>> redemptionBasketItems) {
        this.promotion = promotion;
        // A copy, so removeBasketItem never alters the caller's entryItems list.
        this.consumeBasketItems = new ArrayList<>(entryItems);
        this.redemptionBasketItems = redemptionBasketItems;
    }

    public void addMatchCount(int count) {
        matchCount += count;
    }

    public List<BasketItem> getConsumeBasketItems() {
        return consumeBasketItems;
    }

    /**
     * Takes an item out of those whose money counts towards the requirement.
     */
    public void removeBasketItem(BasketItem item) {
        // List.remove(Object) drops only the first element equal to item, and does nothing if none
        // is.
        consumeBasketItems.remove(item);
    }

    public void addConsumeProduct(BasketItem item, BigDecimal quantity) {
        MatchUtil.add(consumeProducts, item, quantity);
    }

    public BigDecimal getConsumeProductQuantity(BasketItem item) {
        BigDecimal quantity = consumeProducts.get(item);
        // Zero for items never reserved, so callers can subtract without a null check.
        return quantity == null ? BigDecimal.ZERO : quantity;
    }

    public List<Long> getConsumeProductUids() {
        List<Long> uids = new ArrayList<>();
        // Uids come in insertion order. Two reserved items with the same product uid each add an
        // entry, so duplicates are possible.
        for (BasketItem item : consumeProducts.keySet()) {
            uids.add(item.getProductUid());
        }
        return uids;
    }
}
