/*
 * Configuration for a buy-to-get-gift promotion. Its settings arrive as encoded strings: selection
 * strings give a rule uid and a quantity, and product strings map products to quantities. Getters
 * parse these lazily and cache the results in fields. Because of the caching, changing a source
 * string through its setter after the matching getter has run does not refresh the parsed uid,
 * quantity, map or minimum. couponToTimes reports limitTimes, with a missing limit treated as
 * unlimited.
 */
package cn.garravan.valririo.checkout.domain;

import cn.garravan.valririo.checkout.util.BasketItemUtil;

import java.math.BigDecimal;
import java.util.Map;

public class PromotionGift extends PromotionRuleConfiguration {

    /**
     * 需满足商品数量
     */
    private BigDecimal requireSelectionQuantity;

    /**
     * 需满足规则id
     */
    private Long requireSelectionRuleUid;

    /**
     * 需满足的商品信息
     */
    private PromotionProductSelectionRule requireSelectionRule;

    /**
     * 赠送商品数量
     */
    private BigDecimal giftSelectionQuantity;

    /**
     * 赠送规则id
     */
    private Long giftSelectionRuleUid;

    /**
     * 赠送的商品信息
     */
    private PromotionProductSelectionRule giftSelectionRule;

    public PromotionProductSelectionRule getRequireSelectionRule() {
        return requireSelectionRule;
    }

    public void setRequireSelectionRule(PromotionProductSelectionRule requireSelectionRule) {
        this.requireSelectionRule = requireSelectionRule;
    }

    public PromotionProductSelectionRule getGiftSelectionRule() {
        return giftSelectionRule;
    }

    public void setGiftSelectionRule(PromotionProductSelectionRule giftSelectionRule) {
        this.giftSelectionRule = giftSelectionRule;
    }

    public Long getGiftSelectionRuleUid() {
        // On first access the value is parsed from giftSelectionAndCount together with
        // giftSelectionQuantity. If that string is null or lacks a "uid:quantity" pair, the field
        // stays null and the parse is retried on every call.
        if (this.giftSelectionRuleUid == null) {
            initGiftSelectionAndCount();
        }
        return giftSelectionRuleUid;
    }

    public BigDecimal getGiftSelectionQuantity() {
        if (this.giftSelectionQuantity == null) {
            initGiftSelectionAndCount();
        }
        return giftSelectionQuantity;
    }

    public Long getRequireSelectionRuleUid() {
        // Same lazy pattern as the gift pair, parsing basketSelectionAndCount into this uid and
        // requireSelectionQuantity together.
        if (this.requireSelectionRuleUid == null) {
            initBasketSelectionAndCount();
        }
        return requireSelectionRuleUid;
    }

    public BigDecimal getRequireSelectionQuantity() {
        if (this.requireSelectionQuantity == null) {
            initBasketSelectionAndCount();
        }
        return requireSelectionQuantity;
    }

    /**
     * 选购的商品选择和数量
     */
    private String basketSelectionAndCount;

    /**
     * 赠送的商品
     */
    private String giftSelectionAndCount;

    /**
     * 赠送限制次数
     */
    private Integer limitTimes;

    private int mode;

    /**
     * 满足这些商品才可以进行
     */
    private String basketProductsAndCount;

    /**
     * 套满后可以换购的商品
     */
    private String giftProductsAndCount;

    private Map<Long, BigDecimal> requireItems;

    private Map<Long, BigDecimal> giftItems;

    private BigDecimal requireItemsQuorumQuantity;

    private BigDecimal giftItemsQuorumQuantity;

    /**
     * 最小数量
     */
    private BigDecimal minRequireQuantity;

    /**
     * 最小数量
     */
    private BigDecimal minGiftQuantity;

    /**
     * Reads only the first "|"-separated segment, splits it on ":" and takes the first two parts.
     * For example, "12:3|40:1" gives uid 12 and quantity 3, and "40:1" is ignored. A non-numeric
     * part makes Long.parseLong or new BigDecimal throw NumberFormatException, and that exception
     * reaches the getter's caller.
     */
    private void initGiftSelectionAndCount() {
        if (this.giftSelectionAndCount == null) {
            return;
        }
        String[] selectionAndCounts = this.giftSelectionAndCount.split("\\|");
        if (selectionAndCounts.length <= 0) {
            return;
        }
        String[] selectionAndCount = selectionAndCounts[0].split(":");
        if (selectionAndCount.length <= 1) {
            return;
        }
        this.giftSelectionRuleUid = Long.parseLong(selectionAndCount[0]);
        this.giftSelectionQuantity = new BigDecimal(selectionAndCount[1]);
    }


    /**
     * The same format and first-segment rule as initGiftSelectionAndCount, filling the
     * required-side uid and quantity.
     */
    private void initBasketSelectionAndCount() {
        if (this.basketSelectionAndCount == null) {
            return;
        }
        String[] selectionAndCounts = this.basketSelectionAndCount.split("\\|");
        if (selectionAndCounts.length <= 0) {
            return;
        }
        String[] selectionAndCount = selectionAndCounts[0].split(":");
        if (selectionAndCount.length <= 1) {
            return;
        }
        this.requireSelectionRuleUid = Long.parseLong(selectionAndCount[0]);
        this.requireSelectionQuantity = new BigDecimal(selectionAndCount[1]);
    }

    /**
     * The map is parsed once through BasketItemUtil, then returned directly, so any change a
     * caller makes to it persists in this object.
     */
    public Map<Long, BigDecimal> getRequireItems() {
        if (this.requireItems == null) {
            this.requireItems = BasketItemUtil.parseProductAndCount(basketProductsAndCount);
        }
        return this.requireItems;
    }

    public Map<Long, BigDecimal> getGiftItems() {
        if (this.giftItems == null) {
            this.giftItems = BasketItemUtil.parseProductAndCount(giftProductsAndCount);
        }
        return this.giftItems;
    }

    /**
     * Scans the required items for the smallest quantity and caches it. For example, {1→2, 5→1.5}
     * yields 1.5. An empty map yields null, which is not cached, so the scan runs again next time.
     * The loop assumes getRequireItems returns a non-null map.
     */
    public BigDecimal getMinRequireQuantity() {
        if (this.minRequireQuantity != null) {
            return this.minRequireQuantity;
        }
        BigDecimal minQuantity = null;
        Map<Long, BigDecimal> rangeSection = getRequireItems();
        for (BigDecimal quantity : rangeSection.values()) {
            if (minQuantity == null || quantity.compareTo(minQuantity) < 0) {
                minQuantity = quantity;
            }
        }
        this.minRequireQuantity = minQuantity;
        return minQuantity;
    }

    /**
     * The gift-side twin of getMinRequireQuantity, with the same caching and empty-map rules.
     */
    public BigDecimal getMinGiftQuantity() {
        if (this.minGiftQuantity != null) {
            return this.minGiftQuantity;
        }
        BigDecimal minQuantity = null;
        Map<Long, BigDecimal> rangeSection = getGiftItems();
        for (BigDecimal quantity : rangeSection.values()) {
            if (minQuantity == null || quantity.compareTo(minQuantity) < 0) {
                minQuantity = quantity;
            }
        }
        this.minGiftQuantity = minQuantity;
        return minQuantity;
    }

    public String getBasketProductsAndCount() {
        return basketProductsAndCount;
    }

    public void setBasketProductsAndCount(String basketProductsAndCount) {
        this.basketProductsAndCount = basketProductsAndCount;
    }

    public String getGiftProductsAndCount() {
        return giftProductsAndCount;
    }

    public void setGiftProductsAndCount(String giftProductsAndCount) {
        this.giftProductsAndCount = giftProductsAndCount;
    }

    public BigDecimal getRequireItemsQuorumQuantity() {
        return requireItemsQuorumQuantity;
    }

    public void setRequireItemsQuorumQuantity(BigDecimal requireItemsQuorumQuantity) {
        this.requireItemsQuorumQuantity = requireItemsQuorumQuantity;
    }

    public BigDecimal getGiftItemsQuorumQuantity() {
        return giftItemsQuorumQuantity;
    }

    public void setGiftItemsQuorumQuantity(BigDecimal giftItemsQuorumQuantity) {
        this.giftItemsQuorumQuantity = giftItemsQuorumQuantity;
    }

    public String getBasketSelectionAndCount() {
        return basketSelectionAndCount;
    }

    public void setBasketSelectionAndCount(String basketSelectionAndCount) {
        this.basketSelectionAndCount = basketSelectionAndCount;
    }

    public String getGiftSelectionAndCount() {
        return giftSelectionAndCount;
    }

    public void setGiftSelectionAndCount(String giftSelectionAndCount) {
        this.giftSelectionAndCount = giftSelectionAndCount;
    }

    public Integer getLimitTimes() {
        return limitTimes;
    }

    public void setLimitTimes(Integer limitTimes) {
        this.limitTimes = limitTimes;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int couponToTimes() {
        // A null limitTimes means no limit and becomes Integer.MAX_VALUE.
        return limitTimes == null ? Integer.MAX_VALUE : limitTimes;
    }
}
