/*
 * Records one way a second-item-half-price promotion matched the basket. Each basket item's
 * quantity is split into the units at normal price and the units at the reduced price, in two maps
 * filled through MatchUtil.add. It also keeps the times matched and a count per expected bind
 * item. getMatchQuantity totals both maps for a batch uid.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.domain.PromotionSecondProductHalfPriceGroup;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

public class PromotionSecondHalfPriceMatch {

    private PromotionSecondProductHalfPriceGroup promotion;
    private int quantity;
    /**
     * Units of each item counted at the normal price, in insertion order.
     */
    private Map<BasketItem, BigDecimal> normalProducts = new LinkedHashMap<>();
    /**
     * Units of each item that take the second-item price.
     */
    private Map<BasketItem, BigDecimal> secondHalfProducts = new LinkedHashMap<>();
    /**
     * Count per expected bind item, added to rather than overwritten.
     */
    private Map<ExpectedMatchingBindItem, Integer> expectedItemDict = new LinkedHashMap<>();

    public PromotionSecondProductHalfPriceGroup getPromotion() {
        return promotion;
    }

    public void setPromotion(PromotionSecondProductHalfPriceGroup promotion) {
        this.promotion = promotion;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public Map<BasketItem, BigDecimal> getNormalProducts() {
        return normalProducts;
    }

    public void setNormalProducts(Map<BasketItem, BigDecimal> normalProducts) {
        this.normalProducts = normalProducts;
    }

    public Map<BasketItem, BigDecimal> getSecondHalfProducts() {
        return secondHalfProducts;
    }

    public void setSecondHalfProducts(Map<BasketItem, BigDecimal> secondHalfProducts) {
        this.secondHalfProducts = secondHalfProducts;
    }

    public Map<ExpectedMatchingBindItem, Integer> getExpectedItemDict() {
        return expectedItemDict;
    }

    public void setExpectedItemDict(Map<ExpectedMatchingBindItem, Integer> expectedItemDict) {
        this.expectedItemDict = expectedItemDict;
    }

    /**
     * A non-null bindItem starts with a count equal to quantity. Passing null skips the bind item
     * entirely.
     */
    public PromotionSecondHalfPriceMatch(PromotionSecondProductHalfPriceGroup promotion, int quantity, ExpectedMatchingBindItem bindItem) {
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
        // A missing key stores count as given; an existing key gets the sum.
        expectedItemDict.put(bindItem, old == null ? count : old + count);
    }

    public void addNormalProduct(BasketItem item, BigDecimal quantity) {
        MatchUtil.add(normalProducts, item, quantity);
    }

    public void addSecondHalfProduct(BasketItem item, BigDecimal quantity) {
        MatchUtil.add(secondHalfProducts, item, quantity);
    }

    public BigDecimal getMatchQuantity(BasketItem item) {
        // Matches by batch uid, not by object identity.
        return getMatchQuantity(item.getBatchUid());
    }

    public BigDecimal getMatchQuantity(long batchUid) {
        // Normal units plus second-item units, for example 1 + 1 = 2 for one batch.
        return MatchUtil.sum(normalProducts, batchUid).add(MatchUtil.sum(secondHalfProducts, batchUid));
    }
}
