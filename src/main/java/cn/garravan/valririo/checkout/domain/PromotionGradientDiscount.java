/*
 * Configuration for a tiered discount: a list of PromotionGradientDiscountItem tiers, coded
 * criteria and method values, and a product selection rule. It also has an optional count-scope
 * selection rule, alongside the openCountScope flag. Each rule is held both as a uid and as a
 * loaded object, and nothing here keeps the two in step. couponToTimes always returns
 * Integer.MAX_VALUE, so this type never reports a cap.
 */
package cn.garravan.valririo.checkout.domain;

import java.util.ArrayList;
import java.util.List;

public class PromotionGradientDiscount extends PromotionRuleConfiguration {

    /**
     * 主键
     */
    private long uid;

    /**
     * 优惠模式
     */
    private int discountCriteria;

    /**
     * 折扣方案
     */
    private int discountMethod;

    /**
     * 阶梯优惠明细规则
     */
    private long promotionProductSelectionRuleUid;

    /**
     * 阶梯优惠明细
     */
    private List<PromotionGradientDiscountItem> promotionGradientDiscountItems = new ArrayList<>();

    /**
     * 阶梯优惠明细规则
     */
    private PromotionProductSelectionRule promotionProductSelectionRule;

    /**
     * 是否开启范围限制
     */
    private boolean openCountScope;

    /**
     * 阶梯数量范围
     */
    private long countScopeSelectionRuleUid;

    /**
     * 阶梯数量范围
     */
    private PromotionProductSelectionRule countScopeSelectionRule;

    public PromotionProductSelectionRule getPromotionProductSelectionRule() {
        return promotionProductSelectionRule;
    }

    public void setPromotionProductSelectionRule(PromotionProductSelectionRule promotionProductSelectionRule) {
        this.promotionProductSelectionRule = promotionProductSelectionRule;
    }

    public boolean isOpenCountScope() {
        return openCountScope;
    }

    public void setOpenCountScope(boolean openCountScope) {
        this.openCountScope = openCountScope;
    }

    public long getCountScopeSelectionRuleUid() {
        return countScopeSelectionRuleUid;
    }

    public void setCountScopeSelectionRuleUid(long countScopeSelectionRuleUid) {
        this.countScopeSelectionRuleUid = countScopeSelectionRuleUid;
    }

    public PromotionProductSelectionRule getCountScopeSelectionRule() {
        return countScopeSelectionRule;
    }

    public void setCountScopeSelectionRule(PromotionProductSelectionRule countScopeSelectionRule) {
        this.countScopeSelectionRule = countScopeSelectionRule;
    }

    private int limitSameProduct;


    public List<PromotionGradientDiscountItem> getPromotionGradientDiscountItems() {
        return promotionGradientDiscountItems;
    }

    public void setPromotionGradientDiscountItems(List<PromotionGradientDiscountItem> promotionGradientDiscountItems) {
        this.promotionGradientDiscountItems = promotionGradientDiscountItems;
    }

    public long getPromotionProductSelectionRuleUid() {
        return promotionProductSelectionRuleUid;
    }

    public void setPromotionProductSelectionRuleUid(long promotionProductSelectionRuleUid) {
        this.promotionProductSelectionRuleUid = promotionProductSelectionRuleUid;
    }

    public int getDiscountCriteria() {
        return discountCriteria;
    }

    public void setDiscountCriteria(int discountCriteria) {
        this.discountCriteria = discountCriteria;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getDiscountMethod() {
        return discountMethod;
    }

    public void setDiscountMethod(int discountMethod) {
        this.discountMethod = discountMethod;
    }

    public int getLimitSameProduct() {
        return limitSameProduct;
    }

    public void setLimitSameProduct(int limitSameProduct) {
        this.limitSameProduct = limitSameProduct;
    }

    @Override
    public int couponToTimes() {
        // Unlike the gift and combo classes, this class has no configured limit field, so the
        // result is fixed.
        return Integer.MAX_VALUE;
    }
}
