/*
 * Works out how much of each settled basket item is paid by stored-value shopping cards and by
 * prepaid cards, in a fixed order on one PayFeeContext. calculate first spreads extra fees
 * (service fee less rounding) over the items, then runs the bound shopping card pass and copies
 * its maps aside as the required amounts, then lets shopping cards and then prepaid cards take the
 * rest.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.util.BasketItemUtil;
import cn.garravan.valririo.checkout.util.NumberUtil;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.PayFeeContext;
import cn.garravan.valririo.checkout.vo.SubjectType;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * 金额计算类，计算使用会员卡、储值卡支付的金额
 * 
 */
public class PayFeeCalculation {

	private PayFeeContext payFeeContext;
	private DiscountContext context;
	private DiscountResult result;

	private DiscountPrepaidCardCalculation prepaidCardCalculation;
	private DiscountShoppingCardCalculation shoppingCardCalculation;

	public PayFeeCalculation(DiscountContext context, DiscountResult result) {
		this.context = context;
		this.result = result;

		// Both card calculators share this context and result and are handed the same
		// PayFeeContext on each step.
		this.prepaidCardCalculation = new DiscountPrepaidCardCalculation(context, result);
		this.shoppingCardCalculation = new DiscountShoppingCardCalculation(context, result);
	}

	public void calculate() {
		this.payFeeContext = new PayFeeContext(this.result.getDiscountBasketItems());
		shareExt2BasketItem();
		calculateMust();
		calculateDefault();
	}

	private void calculateMust() {

		// 计算储值卡金额
		this.shoppingCardCalculation.calculateBind(payFeeContext);

		// Copies are taken right after the bound pass so the later default allocation, which adds
		// to the same maps, does not change these required amounts.
		this.payFeeContext.setBasketItemMustAmount(new HashMap<>(this.payFeeContext
				.getBasketItemAmount()));

		this.payFeeContext.setShoppingCardMustAmount(new HashMap<>(this.payFeeContext
				.getShoppingCardAmount()));

		this.payFeeContext.setPrepaidCardMustAmount(new HashMap<>(this.payFeeContext
				.getPrepaidCardAmount()));
	}

	private void calculateDefault() {
		// 计算储值卡金额
		this.shoppingCardCalculation.calculateDefault(payFeeContext);

		// 计算会员卡金额
		this.prepaidCardCalculation.calculateDefault(payFeeContext);
	}

	/**
	 * Extra fee is service fee minus rounding, e.g. service 12 and rounding 2 gives 10; a zero fee
	 * leaves the ext map empty.
	 */
	private void shareExt2BasketItem() {

		BigDecimal rounding = result.getRounding();
		BigDecimal serviceFee = result.getServiceFee();
		BigDecimal extFee = new BigDecimal(-1).multiply(rounding).add(serviceFee);

		if (extFee.compareTo(BigDecimal.ZERO) == 0) {
			return;
		}

		// 本次结算没有菜品，所有都加在第一个basketItem
		BigDecimal originalFee = BasketItemUtil.totalOriginalMoney(null, null, SubjectType.Goods,
				payFeeContext.getBasketItems());

		// With no goods value to weigh by, the whole fee goes on the first item, and nothing is
		// recorded when the basket is empty.
		if (originalFee.compareTo(BigDecimal.ZERO) == 0) {
			if (payFeeContext.getBasketItems().size() > 0) {
				BasketItem basketItem = payFeeContext.getBasketItems().get(0);
				this.payFeeContext.getBasketItemExt().put(basketItem, extFee);
			}
			return;
		}

		BigDecimal extMoneyRemain = extFee;
		BigDecimal basketItemOriginalTotalMoneyRemain = originalFee;

		for (int i = 0; i < payFeeContext.getBasketItems().size(); i++) {

			BasketItem basketItem = payFeeContext.getBasketItems().get(i);
			BigDecimal basketItemOriginalTotalMoney = basketItem.getTotalOriginalMoney(null, null, SubjectType.Goods);

			basketItemOriginalTotalMoneyRemain = basketItemOriginalTotalMoneyRemain.subtract(basketItemOriginalTotalMoney);

			// The item that brings the remaining goods value to zero takes whatever fee is left,
			// so shares always add up to the fee: with goods of 30 and 70 and a fee of 10, the
			// first gets 10 × 0.3 = 3 and the second the leftover 7.
			if (basketItemOriginalTotalMoneyRemain.compareTo(BigDecimal.ZERO) == 0) {
				this.payFeeContext.getBasketItemExt().put(basketItem, extMoneyRemain);
				break;
			}

			BigDecimal extMoney = extFee.multiply(
					NumberUtil.getRateAfterRound(basketItemOriginalTotalMoney.divide(originalFee,
							NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP)));

			extMoney = NumberUtil.getMoneyAfterRound(extMoney);

			extMoneyRemain = extMoneyRemain.subtract(extMoney);
			this.payFeeContext.getBasketItemExt().put(basketItem, extMoney);
		}
	}
}
