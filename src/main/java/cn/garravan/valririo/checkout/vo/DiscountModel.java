/*
 * Identifies one discount model by a model type, a promotion rule configuration and an optional
 * key, plus a match type number. isMatch needs all three to agree: the type by identity, the key
 * by equals with two nulls counted as equal, and then the configuration through its own isMatch.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;

import java.io.Serializable;

public class DiscountModel implements Serializable {

    private DiscountModelType discountModelType;
    /**
     * Starts as a fresh configuration, which the one-argument constructor keeps. isMatch calls it
     * without a null check, so it must stay non-null on this side when replaced through the setter
     * or the two-argument constructor.
     */
    private PromotionRuleConfiguration promotionRuleConfiguration = new PromotionRuleConfiguration();
    private int matchType;
    private String modelKey;

    public DiscountModelType getDiscountModelType() {
        return discountModelType;
    }

    public void setDiscountModelType(DiscountModelType discountModelType) {
        this.discountModelType = discountModelType;
    }

    public PromotionRuleConfiguration getPromotionRuleConfiguration() {
        return promotionRuleConfiguration;
    }

    public void setPromotionRuleConfiguration(PromotionRuleConfiguration promotionRuleConfiguration) {
        this.promotionRuleConfiguration = promotionRuleConfiguration;
    }

    public int getMatchType() {
        return matchType;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    public String getModelKey() {
        return modelKey;
    }

    public void setModelKey(String modelKey) {
        this.modelKey = modelKey;
    }

    public DiscountModel(DiscountModelType discountModelType) {
        this.discountModelType = discountModelType;
    }

    public DiscountModel(DiscountModelType discountModelType, PromotionRuleConfiguration promotionRuleConfiguration) {
        this.discountModelType = discountModelType;
        this.promotionRuleConfiguration = promotionRuleConfiguration;
    }

    /**
     * Same type, same rule configuration and same key.
     */
    public boolean isMatch(DiscountModel other) {
        // Types are compared with != (by identity). A null other never matches.
        if (other == null || other.discountModelType != discountModelType) {
            return false;
        }
        // A null key matches only another null key; a null key never equals a non-null one.
        if (modelKey == null ? other.modelKey != null : !modelKey.equals(other.modelKey)) {
            return false;
        }
        return promotionRuleConfiguration.isMatch(other.promotionRuleConfiguration);
    }
}
