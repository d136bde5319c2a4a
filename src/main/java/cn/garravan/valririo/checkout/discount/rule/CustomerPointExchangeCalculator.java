/*
 * Measures how many customer points a discount model type would consume and how much money they
 * deduct. getCustomerPointUseResult first runs that type's registered handlers with the customer's
 * current balance and sums point use and deducted money from each item's composites. When the
 * total points differ from the balance, calculateMaxCustomerPoint temporarily sets the balance to
 * the total, reruns the handlers, restores the balance and sums the maximums. The current-balance
 * pass must run first, because the maximum may be copied from it.
 */
package cn.garravan.valririo.checkout.discount.rule;

import cn.garravan.valririo.checkout.discount.DiscountRegistrator;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandler;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.Customer;
import cn.garravan.valririo.checkout.vo.CustomerPointUseResult;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModelType;

import java.math.BigDecimal;
import java.util.List;

/**
 * 会员积分兑换内部计算类，提供逻辑调用
 *
 */
public class CustomerPointExchangeCalculator {

	/**
	 * Eagerly created single instance; the private constructor prevents others.
	 */
	private static CustomerPointExchangeCalculator instance = new CustomerPointExchangeCalculator();

	private CustomerPointExchangeCalculator() {
	}

	public static CustomerPointExchangeCalculator getInstance() {
		return instance;
	}

	public CustomerPointUseResult getCustomerPointUseResult(
			DiscountModelType discountModelType, DiscountContext context) {
		CustomerPointUseResult result = new CustomerPointUseResult();
		List<DiscountHandler> discountHandlers = DiscountRegistrator
				.getInstance().getDiscountHandlers(context, discountModelType);
		// With no handlers the result is returned with its defaults untouched.
		if (discountHandlers.size() <= 0) {
			return result;
		}

		calculateCusomterPoint(context, discountHandlers, result);
		calculateMaxCustomerPoint(context, discountHandlers, result);
		return result;
	}

	private void calculateMaxCustomerPoint(DiscountContext context,
			List<DiscountHandler> discountHandlers,
			CustomerPointUseResult result) {
		Customer customer = context.getCustomer();
		BigDecimal originalPoint = customer.getPoint();
		BigDecimal totalPoint = customer.getTotalPoint();
		// With zero total points the maximum fields stay at whatever the result already holds.
		if (totalPoint.compareTo(BigDecimal.ZERO) == 0) { // 总积分为0，不继续往下执行了
			return;
		}
		// A balance equal to the total cannot go higher, so the maximum is the amount just
		// computed.
		if (totalPoint.compareTo(originalPoint) == 0) { // 积分没用完
			result.setMaxUsePoint(result.getUsePoint());
			result.setMaxDeductMoney(result.getDeductMoney());
		} else {
			// The handlers read the customer's balance, so it is raised to the total for this run
			// only and set back afterwards.
			customer.setPoint(totalPoint);
			DiscountHandlerContext registratorHandlerContext = DiscountRegistrator
					.getInstance().initDiscountHandlerContext(context);
			DiscountResult discountResult = new DiscountResult(context,
					registratorHandlerContext);
			for (DiscountHandler discountHandler : discountHandlers) {
				discountHandler.calculate(discountResult);
			}
			customer.setPoint(originalPoint);

			// Unlike the first pass, this sum records no basket items; it only fills the maximum
			// fields.
			for (BasketItem basketItem : discountResult
					.getDiscountBasketItems()) {
				BigDecimal deductMoney = BigDecimal.ZERO;
				BigDecimal usePoint = BigDecimal.ZERO;
				List<DiscountComposite> discountComposites = basketItem
						.getDiscountComposites();
				for (DiscountComposite discountComposite : discountComposites) {
					deductMoney = deductMoney.add(discountComposite
							.getMoneyFromCustomerPoint());
					usePoint = usePoint.add(discountComposite.getCustomerPoint());
				}
				// Items whose composites use no points and deduct no money are skipped.
				if (deductMoney.compareTo(BigDecimal.ZERO) == 0
						&& usePoint.compareTo(BigDecimal.ZERO) == 0) {
					continue;
				}
				result.setMaxDeductMoney(result.getMaxDeductMoney().add(
						deductMoney));
				result.setMaxUsePoint(result.getMaxUsePoint().add(usePoint));
			}
		}
	}

	private void calculateCusomterPoint(DiscountContext context,
			List<DiscountHandler> discountHandlers,
			CustomerPointUseResult result) {
		// Each pass builds its own handler context and DiscountResult before calling every handler
		// in order.
		DiscountHandlerContext registratorHandlerContext = DiscountRegistrator
				.getInstance().initDiscountHandlerContext(context);
		DiscountResult discountResult = new DiscountResult(context,
				registratorHandlerContext);
		for (DiscountHandler discountHandler : discountHandlers) {
			discountHandler.calculate(discountResult);
		}

		for (BasketItem basketItem : discountResult.getDiscountBasketItems()) {
			BigDecimal deductMoney = BigDecimal.ZERO;
			BigDecimal usePoint = BigDecimal.ZERO;
			List<DiscountComposite> discountComposites = basketItem
					.getDiscountComposites();
			for (DiscountComposite discountComposite : discountComposites) {
				deductMoney = deductMoney.add(discountComposite
						.getMoneyFromCustomerPoint());
				usePoint = usePoint.add(discountComposite.getCustomerPoint());
			}
			if (deductMoney.compareTo(BigDecimal.ZERO) == 0
					&& usePoint.compareTo(BigDecimal.ZERO) == 0) {
				continue;
			}
			result.setDeductMoney(result.getDeductMoney().add(deductMoney));
			result.setUsePoint(result.getUsePoint().add(usePoint));
			// Only items that used points or deducted money are listed in the result.
			result.getBasketItems().add(basketItem);
		}
	}

}
