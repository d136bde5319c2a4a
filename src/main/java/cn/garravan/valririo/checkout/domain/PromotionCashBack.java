/*
 * Configuration for a cash-back promotion: a required amount, an amount given back, an optional
 * product selection rule and a stack count. The selection rule is held twice, as a loaded object
 * and as its uid, and nothing here keeps the two in step. It is a pure data holder that inherits
 * the rest of its behaviour from PromotionRuleConfiguration.
 */
package cn.garravan.valririo.checkout.domain;

import java.math.BigDecimal;

public class PromotionCashBack extends PromotionRuleConfiguration {

    private long uid;

    /**
     * 所需金额
     */
    private BigDecimal requireAmount;

    /**
     * 返回金额
     */
    private BigDecimal backAmount;

    /**
     * 返折扣的商品选择规则
     */
    private PromotionProductSelectionRule promotionProductSelectionRule;

    /**
     * A boxed Long, unlike the primitive uid, so it can be null; callers must check for null
     * before unboxing it.
     */
    private Long promotionProductSelectionRuleUid;

    /**
     * 刷多少倍
     */
    private Integer stackableQuantity;

    public PromotionProductSelectionRule getPromotionProductSelectionRule() {
        return promotionProductSelectionRule;
    }

    public void setPromotionProductSelectionRule(PromotionProductSelectionRule promotionProductSelectionRule) {
        this.promotionProductSelectionRule = promotionProductSelectionRule;
    }

    public Integer getStackableQuantity() {
        return stackableQuantity;
    }

    public void setStackableQuantity(Integer stackableQuantity) {
        this.stackableQuantity = stackableQuantity;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public BigDecimal getRequireAmount() {
        return requireAmount;
    }

    public void setRequireAmount(BigDecimal requireAmount) {
        this.requireAmount = requireAmount;
    }

    public BigDecimal getBackAmount() {
        return backAmount;
    }

    public void setBackAmount(BigDecimal backAmount) {
        this.backAmount = backAmount;
    }

    public Long getPromotionProductSelectionRuleUid() {
        return promotionProductSelectionRuleUid;
    }

    public void setPromotionProductSelectionRuleUid(Long promotionProductSelectionRuleUid) {
        this.promotionProductSelectionRuleUid = promotionProductSelectionRuleUid;
    }

}
