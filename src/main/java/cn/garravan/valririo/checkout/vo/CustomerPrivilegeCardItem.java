/*
 * Holds one item on a privilege card: which card and rules it belongs to, its discount type and
 * price, and three use counts. getEnableTimes turns those counts, together with an optional
 * CustomerPrivilegeLimit for the current sale, into the number of uses still open.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.domain.PromotionRule;

import java.io.Serializable;
import java.math.BigDecimal;

public class CustomerPrivilegeCardItem implements Serializable {

    private long id;
    private long cardUid;
    private long targetRuleUid;
    private long promotionProductSelectionRuleUid;
    private int discountType;
    private BigDecimal discountPrice;
    private int totalTimes;
    private int usedTimes;
    /**
     * Kept apart from usedTimes; getEnableTimes reads usedTimes only and ignores this field.
     */
    private int useTimes;
    /**
     * Starts at zero so an unused item reports zero discount, not null.
     */
    private BigDecimal discountMoney = BigDecimal.ZERO;
    /**
     * Transient, so it is null after Java deserialization; the rule uid fields are what survive.
     */
    private transient PromotionRule promotionRule;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCardUid() {
        return cardUid;
    }

    public void setCardUid(long cardUid) {
        this.cardUid = cardUid;
    }

    public long getTargetRuleUid() {
        return targetRuleUid;
    }

    public void setTargetRuleUid(long targetRuleUid) {
        this.targetRuleUid = targetRuleUid;
    }

    public long getPromotionProductSelectionRuleUid() {
        return promotionProductSelectionRuleUid;
    }

    public void setPromotionProductSelectionRuleUid(long promotionProductSelectionRuleUid) {
        this.promotionProductSelectionRuleUid = promotionProductSelectionRuleUid;
    }

    public int getDiscountType() {
        return discountType;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public BigDecimal getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(BigDecimal discountPrice) {
        this.discountPrice = discountPrice;
    }

    public int getTotalTimes() {
        return totalTimes;
    }

    public void setTotalTimes(int totalTimes) {
        this.totalTimes = totalTimes;
    }

    public int getUsedTimes() {
        return usedTimes;
    }

    public void setUsedTimes(int usedTimes) {
        this.usedTimes = usedTimes;
    }

    public int getUseTimes() {
        return useTimes;
    }

    public void setUseTimes(int useTimes) {
        this.useTimes = useTimes;
    }

    public BigDecimal getDiscountMoney() {
        return discountMoney;
    }

    public void setDiscountMoney(BigDecimal discountMoney) {
        this.discountMoney = discountMoney;
    }

    public PromotionRule getPromotionRule() {
        return promotionRule;
    }

    public void setPromotionRule(PromotionRule promotionRule) {
        this.promotionRule = promotionRule;
    }

    /**
     * Times still left on this item less those the limit says were already used in this sale.
     */
    public int getEnableTimes(CustomerPrivilegeLimit limit) {
        // Example: totalTimes 10 and usedTimes 3 give 7.
        int times = totalTimes - usedTimes;
        // The limit counts only when its cardItemId equals this item's id; with a null limit or
        // another item's id, times stays unchanged.
        if (limit != null && limit.getCardItemId() == id) {
            // Continuing the example: a matching limit with useTimes 2 leaves 5.
            times -= limit.getUseTimes();
        }
        // Clamps the result at zero: with a matching limit of useTimes 9, times is 7 - 9 = -2 and
        // 0 is returned. The same holds if usedTimes already exceeds totalTimes.
        return Math.max(times, 0);
    }
}
