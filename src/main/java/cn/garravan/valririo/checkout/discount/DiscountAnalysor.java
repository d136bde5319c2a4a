/*
 * Turns a finished discount result into report rows. For each rule configuration that the result
 * counted, it copies the model type, the rule's uid and name, the coupon uid, the use count and
 * the discount money into a new DiscountAnalysis. An empty basket yields an empty list without
 * reading the result at all.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.vo.DiscountAnalysis;
import cn.garravan.valririo.checkout.vo.DiscountConfiguration;
import cn.garravan.valririo.checkout.vo.DiscountContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Sums up a result by the rules it used: one analysis per rule configuration with its use count
 * and discount money.
 */
public class DiscountAnalysor {

    private final DiscountContext context;
    private final DiscountResult result;

    public DiscountAnalysor(DiscountContext context, DiscountResult result) {
        this.context = context;
        this.result = result;
    }

    public List<DiscountAnalysis> analyze() {
        List<DiscountAnalysis> analyses = new ArrayList<>();
        if (context.getBasket().getBasketItems().isEmpty()) {
            return analyses;
        }
        for (DiscountConfiguration configuration : result.getPromotionRuleConfigurationCount()) {
            PromotionRuleConfiguration rule = configuration.getConfiguration();
            DiscountAnalysis analysis = new DiscountAnalysis();
            analysis.setDiscountModelType(configuration.getDiscountModelType());
            analysis.setPromotionRuleUid(rule.getPromotionRule().getUid());
            analysis.setPromotionRuleName(rule.getPromotionRule().getName());
            // The coupon uid is 0 when the configuration has no open promotion coupon, so
            // getPromotionCoupon is only read when a coupon is open.
            analysis.setPromotionCouponUid(rule.isOpenPromotionCoupon() ? rule.getPromotionCoupon().getUid() : 0);
            analysis.setUseCount(configuration.getUsedCount());
            analysis.setDiscountMoney(configuration.getUsedPromotionDiscountMoney());
            analyses.add(analysis);
        }
        return analyses;
    }
}
