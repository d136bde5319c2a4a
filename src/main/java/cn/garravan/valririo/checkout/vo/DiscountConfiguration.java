/*
 * Records how one rule configuration was applied in a result: the groups it produced and how many
 * times it was used. Its discount total is the sum of those groups' discount money. That total is
 * split evenly over the matching coupons or cash coupons taken from the context's credential,
 * capped by the use count, or handed whole to the first matching shopping card. It also sums the
 * income offset booked on its composites.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One rule configuration as used in a result: its groups, how often it was used, and the coupons
 * and cards that paid for it.
 */
public class DiscountConfiguration {

    /**
     * Only its discount credential is read here, as the source of coupons, cash coupons and
     * shopping cards.
     */
    private final DiscountContext discountContext;
    private final DiscountResult discountResult;
    private final DiscountModelType discountModelType;
    private final PromotionRuleConfiguration configuration;
    /**
     * Set by the caller after matching; it caps how many coupons and cash coupons the share
     * methods take.
     */
    private int usedCount;
    private final List<DiscountCompositeGroup> discountCompositeGroups = new ArrayList<>();

    public DiscountConfiguration(DiscountContext discountContext, DiscountResult discountResult, DiscountModelType discountModelType, PromotionRuleConfiguration configuration) {
        this.discountContext = discountContext;
        this.discountResult = discountResult;
        this.discountModelType = discountModelType;
        this.configuration = configuration;
    }

    public DiscountModelType getDiscountModelType() {
        return discountModelType;
    }

    public PromotionRuleConfiguration getConfiguration() {
        return configuration;
    }

    public int getUsedCount() {
        return usedCount;
    }

    public void setUsedCount(int usedCount) {
        this.usedCount = usedCount;
    }

    public List<DiscountCompositeGroup> getDiscountCompositeGroups() {
        return discountCompositeGroups;
    }

    /**
     * Sums each group's total discount money; with no groups it is zero.
     */
    public BigDecimal getUsedPromotionDiscountMoney() {
        BigDecimal money = BigDecimal.ZERO;
        for (DiscountCompositeGroup group : discountCompositeGroups) {
            money = money.add(group.getTotalDiscountMoney());
        }
        return money;
    }

    /**
     * Returns this configuration's discount only when it was made with the asked model type, and
     * zero for any other type.
     */
    public BigDecimal getUsedDiscountMoney(DiscountModelType type) {
        return type == discountModelType ? getUsedPromotionDiscountMoney() : BigDecimal.ZERO;
    }

    /**
     * Money booked as income on the composites of this configuration.
     */
    public BigDecimal getUsedFinaOffsetSellMoney() {
        BigDecimal money = BigDecimal.ZERO;
        for (DiscountCompositeGroup group : discountCompositeGroups) {
            for (DiscountComposite composite : group.getDiscountComposites()) {
                // For example, discount money 10.00 with business discount money 6.00 adds 4.00;
                // composites without income or with a null business amount add nothing.
                if (composite.isOpenIncome() && composite.getBusiDiscountMoney() != null) {
                    money = money.add(composite.getDiscountMoney().subtract(composite.getBusiDiscountMoney()));
                }
            }
        }
        return money;
    }

    /**
     * The coupons of this configuration's promotion coupon, one per use, sharing its discount.
     */
    public Map<Coupon, BigDecimal> getUsedCouponDiscountMoneys() {
        List<Coupon> coupons = new ArrayList<>();
        // Coupons are taken in credential order, keeping those of this configuration's promotion
        // coupon.
        if (configuration.isOpenPromotionCoupon()) {
            for (Coupon coupon : discountContext.getDiscountCredential().getCoupons()) {
                // Caps the count at usedCount / couponToTimes using integer division, with at
                // least one coupon. For example, usedCount 5 with couponToTimes 2 takes 2. A
                // couponToTimes of 0 or less counts as 1, and a usedCount of 0 still takes one.
                if (coupon.getPromotionCouponUid() == configuration.getPromotionCoupon().getUid()
                        && coupons.size() < Math.max(usedCount / Math.max(configuration.couponToTimes(), 1), 1)) {
                    coupons.add(coupon);
                }
            }
        }
        return share(coupons);
    }

    public Map<CashCoupon, BigDecimal> getUsedCashCouponDiscountMoneys() {
        List<CashCoupon> coupons = new ArrayList<>();
        if (configuration.isOpenCashCoupon()) {
            for (CashCoupon coupon : discountContext.getDiscountCredential().getCashCoupons()) {
                // Takes matching cash coupons in credential order, up to usedCount and never fewer
                // than one.
                if (coupon.getCashCouponRuleUid() == configuration.getCashCouponRule().getUid() && coupons.size() < Math.max(usedCount, 1)) {
                    coupons.add(coupon);
                }
            }
        }
        return share(coupons);
    }

    /**
     * Discount given for shopping cards of this configuration's card rule; the first such card
     * carries it.
     */
    public Map<ShoppingCard, BigDecimal> getUsedShoppingCardUnpayMoneys() {
        Map<ShoppingCard, BigDecimal> result = new LinkedHashMap<>();
        if (configuration.isOpenShoppingCard()) {
            for (ShoppingCard card : discountContext.getDiscountCredential().getShoppingCards()) {
                // Cards without a rule uid are skipped before the comparison. The first matching
                // card takes the whole discount, and the loop stops there.
                if (card.getShoppingCardRuleUid() != null && card.getShoppingCardRuleUid() == configuration.getShoppingCardRule().getUid()) {
                    result.put(card, getUsedPromotionDiscountMoney());
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Splits the discount total over the items in list order. Each item gets the total divided by
     * the count, cut down to two decimals, and the last item takes the remainder so the parts add
     * up to the total. For example, 10.00 over 3 gives 3.33, 3.33 and 3.34. An empty list gives an
     * empty map.
     */
    private <T> Map<T, BigDecimal> share(List<T> items) {
        Map<T, BigDecimal> result = new LinkedHashMap<>();
        if (items.isEmpty()) {
            return result;
        }
        BigDecimal total = getUsedPromotionDiscountMoney();
        BigDecimal each = total.divide(new BigDecimal(items.size()), 2, RoundingMode.DOWN);
        for (int i = 0; i < items.size(); i++) {
            result.put(items.get(i), i == items.size() - 1 ? total.subtract(each.multiply(new BigDecimal(items.size() - 1))) : each);
        }
        return result;
    }
}
