/*
 * Moves coupon income out of promotion discounts: for each promotion configuration whose coupon is
 * marked open income, a coupon total is split over that configuration's discount composites in
 * proportion to their discount money. Each composite keeps its first values in the busi fields,
 * then has its discount money, unit price and rate worked out again, and its basket item gets the
 * change. When any configuration was handled, the result's cache flag is set.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.util.NumberUtil;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountConfiguration;
import cn.garravan.valririo.checkout.vo.DiscountContext;

import java.math.BigDecimal;

public class FinaDiscountCalculator {

	private DiscountContext context;
	private DiscountResult result;

	public FinaDiscountCalculator(DiscountContext context, DiscountResult result) {
		this.context = context;
		this.result = result;
	}

	public void calculate() {

		boolean promotionRuleOpenIncome = false;

		for (DiscountConfiguration config : this.result.getPromotionRuleConfigurationCount()) {
			if (config.getConfiguration().getPromotionCoupon().isOpenIncome()) {
				calConfiguration(config);
				promotionRuleOpenIncome = true;
			}
		}

		if (promotionRuleOpenIncome) {
			this.result.setOpenCache(true);
		}

	}

	/**
	 * Example: composites of 30 and 70 (total 100) with 10 of coupon money give 3 to the first;
	 * when the remaining discount money equals a composite's own, it gets all coupon money still
	 * left, which takes up any rounding leftover.
	 */
	private void calConfiguration(DiscountConfiguration config) {

		// 本组配置使用的券金额
		BigDecimal totalDiscountMoney = getTotalDiscountMoney(config);
		BigDecimal totalCouponUseMoney = getTotalCouponMoney(config, totalDiscountMoney);
		BigDecimal remainTotalDiscountMoney = totalDiscountMoney;
		BigDecimal remainTotalCouponUseMoney = totalCouponUseMoney;

		for (DiscountCompositeGroup compositeGroup : config.getDiscountCompositeGroups()) {
			for (DiscountComposite discountComposite : compositeGroup.getDiscountComposites()) {
				if (remainTotalDiscountMoney.compareTo(discountComposite.getDiscountMoney()) == 0) {
					calComposite(discountComposite, remainTotalCouponUseMoney);
				} else {

					BigDecimal discountMoney = discountComposite.getDiscountMoney();
					BigDecimal couplongUseMoney = NumberUtil.getMoneyAfterRound(NumberUtil.divide(
							totalCouponUseMoney.multiply(discountComposite.getDiscountMoney()), totalDiscountMoney,
							BigDecimal.ZERO));

					calComposite(discountComposite, couplongUseMoney);

					remainTotalDiscountMoney = remainTotalDiscountMoney.subtract(discountMoney);
					remainTotalCouponUseMoney = remainTotalCouponUseMoney.subtract(couplongUseMoney);
				}

			}
		}
	}

	/**
	 * Coupon money is the configured income value per coupon times the number of distinct coupons
	 * used: 5 per coupon and 2 coupons give 10.
	 */
	private BigDecimal getTotalCouponMoney(DiscountConfiguration config, BigDecimal totalDiscountMoney) {

		// 实际使用了多少张优惠券
		int couponUseCount = config.getUsedCouponDiscountMoneys().keySet().size();

		return config.getConfiguration().getPromotionCoupon().getCouponIncomeValue()
				.multiply(new BigDecimal(couponUseCount));

	}

	private BigDecimal getTotalDiscountMoney(DiscountConfiguration config) {

		BigDecimal totalDiscountMoney = BigDecimal.ZERO;

		for (DiscountCompositeGroup compositeGroup : config.getDiscountCompositeGroups()) {
			totalDiscountMoney = totalDiscountMoney.add(compositeGroup.getTotalDiscountMoney());
		}

		return totalDiscountMoney;
	}

	/**
	 * Must be applied once per composite, since the busi fields are overwritten with the current
	 * values on each call.
	 */
	private void calComposite(DiscountComposite discountComposite, BigDecimal couponUseMoney) {

		discountComposite.setOpenIncome(true);

		discountComposite.setBusiDiscountMoney(discountComposite.getDiscountMoney());
		discountComposite.setBusiDiscountPrice(discountComposite.getDiscountPrice());
		discountComposite.setBusiDiscount(discountComposite.getDiscount());

		// The composite's discount shrinks by its coupon share: 30 minus 3 gives 27, and discount
		// becomes 3/30 × 100 = 10.
		discountComposite.setDiscountMoney(discountComposite.getBusiDiscountMoney().subtract(couponUseMoney));
		discountComposite.setDiscountPrice(NumberUtil.getPriceAfterRound(NumberUtil.divide(
				discountComposite.getDiscountMoney(), discountComposite.getQuantity(), BigDecimal.ZERO)));
		discountComposite.setDiscount(NumberUtil
				.getRateAfterRound(
						NumberUtil.divide(couponUseMoney, discountComposite.getBusiDiscountMoney(), BigDecimal.ONE)
								.multiply(NumberUtil.OneHundred)));

		// 更新BasketItem的优惠金额字段
		discountComposite.getBasketItem().shareDiscount(
				discountComposite.getDiscountCompositeGroup().getDiscountModel(), discountComposite.getDiscountMode(),
				discountComposite.getSubjectType(),
				discountComposite.getDiscountMoney().subtract(discountComposite.getBusiDiscountMoney()),
				discountComposite.getDiscountPrice().subtract(discountComposite.getBusiDiscountPrice()));
	}

}
