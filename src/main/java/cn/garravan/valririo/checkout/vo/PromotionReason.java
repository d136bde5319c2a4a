/*
 * Pairs a promotion rule configuration with the reason type explaining why it was not applied.
 * getReason exposes the reason type's text.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;

public class PromotionReason {

    private PromotionRuleConfiguration configuration;
    private PromotionReasonType reasonType;

    public PromotionRuleConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(PromotionRuleConfiguration configuration) {
        this.configuration = configuration;
    }

    public PromotionReasonType getReasonType() {
        return reasonType;
    }

    public void setReasonType(PromotionReasonType reasonType) {
        this.reasonType = reasonType;
    }

    public PromotionReason(PromotionRuleConfiguration configuration, PromotionReasonType reasonType) {
        this.configuration = configuration;
        this.reasonType = reasonType;
    }

    /**
     * Delegates to the enum's text. A null reasonType throws NullPointerException here.
     */
    public String getReason() {
        return reasonType.getReason();
    }
}
