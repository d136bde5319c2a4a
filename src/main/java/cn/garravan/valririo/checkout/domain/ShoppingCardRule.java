/*
 * Adds to PromotionRule a duration in days, an int enable flag, a pay limit and a nested
 * PromotionRule of its own. clone first copies through the superclass's clone, then sets the
 * nested rule to the result of cloning it, so the copy does not keep the original's nested
 * reference.
 */
package cn.garravan.valririo.checkout.domain;

import java.math.BigDecimal;

public class ShoppingCardRule extends PromotionRule {

    private Integer durationInDays;
    private int enable;
    private BigDecimal payLimit;
    /**
     * Starts non-null so that clone can call promotionRule.clone(); setting it to null makes clone
     * throw.
     */
    private PromotionRule promotionRule = new PromotionRule();

    public Integer getDurationInDays() {
        return durationInDays;
    }

    public void setDurationInDays(Integer durationInDays) {
        this.durationInDays = durationInDays;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public BigDecimal getPayLimit() {
        return payLimit;
    }

    public void setPayLimit(BigDecimal payLimit) {
        this.payLimit = payLimit;
    }

    public PromotionRule getPromotionRule() {
        return promotionRule;
    }

    public void setPromotionRule(PromotionRule promotionRule) {
        this.promotionRule = promotionRule;
    }

    @Override
    public ShoppingCardRule clone() {
        ShoppingCardRule clone = (ShoppingCardRule) super.clone();
        clone.setPromotionRule(promotionRule.clone());
        return clone;
    }
}
