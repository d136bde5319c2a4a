/*
 * Orders promotion rule configurations against the credential in a discount context.
 * Configurations whose coupon uid is among the credential's coupon uids come first, then those
 * whose shopping card rule uid is among its card rule uids, then cash coupon rules the same way.
 * Ties fall back to the position in the list given at construction. Each key ranks a matching item
 * by that position and a non-matching one at Integer.MAX_VALUE.
 */
package cn.garravan.valririo.checkout.discount.rule.promotion;

import cn.garravan.valririo.checkout.domain.PromotionCoupon;
import cn.garravan.valririo.checkout.domain.PromotionRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.vo.DiscountContext;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PromotionRuleConfigurationDefaultComparator<T extends PromotionRuleConfiguration> implements Comparator<T>
{
    protected DiscountContext context;
    protected List<T> promotionRuleConfigurations;

    public PromotionRuleConfigurationDefaultComparator(DiscountContext context, List<T> promotionRuleConfigurations)
    {
        this.context = context;
        // The copy keeps construction-time positions, so sorting the caller's own list does not
        // shift the indexes that compare reads.
        this.promotionRuleConfigurations = new ArrayList<>(promotionRuleConfigurations);
    }

    @Override
    public int compare(T o1, T o2)
    {
        // 优惠券在前面
        int resultByPromotionCoupon = getPromotionCouponIndex(o1) - getPromotionCouponIndex(o2);
        if (resultByPromotionCoupon != 0)
            return resultByPromotionCoupon;

        // 储值卡排在前面
        int resultByShoppingCard = getShoppingCardIndex(o1) - getShoppingCardIndex(o2);
        if (resultByShoppingCard != 0)
            return resultByShoppingCard;

        // 代金券排在前面
        int resultByCashCoupon = getCashCouponIndex(o1) - getCashCouponIndex(o2);
        if (resultByCashCoupon != 0)
            return resultByCashCoupon;

        return promotionRuleConfigurations.indexOf(o1) - promotionRuleConfigurations.indexOf(o2);
    }

    protected int getCashCouponIndex(T o1)
    {
        PromotionRule promotionRule = o1.getCashCouponRule();
        long promotionRuleUid = promotionRule.getUid();
        // A uid of 0 means no rule. A uid missing from the credential list ranks the same way, and
        // the context's discount credential must be non-null.
        if (promotionRuleUid == 0)
            return Integer.MAX_VALUE;

        List<Long> cashCouponRuleUids = context.getDiscountCredential().getCashCouponRuleUids();
        if (cashCouponRuleUids.size() == 0 || !cashCouponRuleUids.contains(promotionRuleUid))
            return Integer.MAX_VALUE;

        return promotionRuleConfigurations.indexOf(o1);
    }

    protected int getShoppingCardIndex(T o1)
    {
        PromotionRule promotionRule = o1.getShoppingCardRule();
        long promotionRuleUid = promotionRule.getUid();
        if (promotionRuleUid == 0)
            return Integer.MAX_VALUE;

        List<Long> shoppingCardRuleUids = context.getDiscountCredential().getShoppingCardRuleUids();
        if (shoppingCardRuleUids.size() == 0 || !shoppingCardRuleUids.contains(promotionRuleUid))
            return Integer.MAX_VALUE;

        return promotionRuleConfigurations.indexOf(o1);
    }

    protected int getPromotionCouponIndex(T o1)
    {
        PromotionCoupon promotionCoupon = o1.getPromotionCoupon();
        long promotionCouponUid = promotionCoupon.getUid();
        if (promotionCouponUid == 0)
            return Integer.MAX_VALUE;

        List<Long> couponUids = context.getDiscountCredential().getCouponUids();
        if (couponUids.size() == 0 || !couponUids.contains(promotionCouponUid))
            return Integer.MAX_VALUE;

        return promotionRuleConfigurations.indexOf(o1);
    }
}
