/*
 * Applies a customer's pass products to basket items as per-unit discounts. calculate asks
 * getAvailablePassProducts for the customer's passes, sorted so that passes the customer picked
 * come first. It runs addPassProductDiscount for each pass that has no promotion rule. That method
 * filters the basket and caps each line by the picked quantities and by the pass's remaining uses.
 * It then splits off the covered units and attaches a DiscountComposite priced by getPassPrice. A
 * useCounts map, local to one pass, records the uses already taken per product so that later lines
 * see fewer remaining times.
 */
package cn.garravan.valririo.checkout.discount.rule;

import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.discount.DiscountRegistrator;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.discount.rule.promotion.ExpectedMatchingBasketFilter;
import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.checkout.domain.PassProductItem;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.util.BasketItemUtil;
import cn.garravan.valririo.checkout.util.NumberUtil;
import cn.garravan.valririo.checkout.vo.BasketFilterContext;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.CalculateType;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountMode;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.ExpectedCustomerPassProduct;
import cn.garravan.valririo.checkout.vo.SelectBasketItem;
import cn.garravan.valririo.checkout.vo.SubjectType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会员通票折扣规则
 *
 */
public class CustomerPassProductDiscountRule implements SingleDiscountRule {

	/**
	 * Each new instance registers itself with the DiscountRegistrator singleton, so constructing
	 * the rule is what makes it take part in discounting.
	 */
	public CustomerPassProductDiscountRule() {
		DiscountRegistrator.getInstance().addRule(this);
	}

	@Override
	public DiscountModelType getDiscountModelType() {
		return DiscountModelType.CUSTOMER_PASS_PRODUCT_DISCOUNT;
	}

	@Override
	public DiscountCompositeGroup initDiscountCompositeGroup(
			DiscountContext context) {
		// A fresh model and group are built on every call; the rule itself keeps no state between
		// calls.
		DiscountModel model = new DiscountModel(getDiscountModelType());
		return new DiscountCompositeGroup(model);
	}

	/**
	 * Builds the plain group, then stamps its configuration with this pass's identifiers so
	 * composites added later can be traced to the pass.
	 */
	public DiscountCompositeGroup initDiscountCompositeGroup(
			DiscountContext context, PassProduct passProduct) {
		DiscountCompositeGroup result = initDiscountCompositeGroup(context);
		PromotionRuleConfiguration promotionRuleConfiguration = result
				.getDiscountModel().getPromotionRuleConfiguration();
		// A missing promotion rule uid is stored as 0 rather than null.
		promotionRuleConfiguration.getPromotionRule().setUid(
				(passProduct.getPromotionRuleUid() == null) ? 0 : passProduct
						.getPromotionRuleUid());
		promotionRuleConfiguration.getCustomerPassProduct().setUid(
				passProduct.getCustomerPassProductUid());
		return result;
	}

	@Override
	public List<BasketItem> filterBasketItems(DiscountContext context,
			DiscountHandlerContext handlerContext,
			List<BasketItem> tmpBasketItems) {
		// An empty PassProduct gives a group with promotion rule uid 0, so the filter only tests
		// whether items may enjoy this model type at all, not any particular pass.
		DiscountCompositeGroup RED = initDiscountCompositeGroup(context,
				new PassProduct());
		return handlerContext.getRuleFilter().basketItemsEnjoyDiscountModel(
				tmpBasketItems, RED);
	}

	@Override
	public boolean calculate(DiscountContext context, DiscountResult discountResult) {
		// Becomes true once any pass produces a discount; it stays false when the context turns
		// pass products off or no pass applies.
		boolean result = false;
		if (!context.getApplyPassProduct()) {
			return result;
		}
		List<PassProduct> passProducts = getAvailablePassProducts(context);
		for (PassProduct passProduct : passProducts) {
			Long promotionRuleUid = passProduct.getPromotionRuleUid();
			// Only passes with a null or non-positive promotion rule uid are handled here; any
			// other pass is skipped.
			if (promotionRuleUid == null || promotionRuleUid <= 0) {
				boolean tmpResult = addPassProductDiscount(context,
						discountResult, passProduct);
				if (tmpResult) {
					result = true;
					// When isDoCal is false the call only checks applicability, so the first pass
					// that applies ends the loop. Otherwise every pass is tried in turn on the
					// items still eligible.
					if (!discountResult.getHandlerContext().isDoCal()) {
						break;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Caps a line's use quantity by the expected quantity still left for its product and draws
	 * that amount from the shared budget map. An empty map means no expectation, so the full
	 * quantity is kept. A product missing from a non-empty map gets zero, and the line is dropped.
	 * Example: budget 3, two lines of 2 → 2 (budget 1), then 1 (budget 0).
	 */
	private BigDecimal getSelectBasketItemQuantity(SelectBasketItem selectBasketItem, Map<Long, BigDecimal> basketItemQuantity) {
		BigDecimal result = selectBasketItem.getUseQuantity();
		if (basketItemQuantity.size() == 0) {
			return result;
		}
		BasketItem basketItem = selectBasketItem.getBasketItem();
		BigDecimal expectedQuantity = basketItemQuantity.get(basketItem.getProductUid());
		if (expectedQuantity == null) {
			return BigDecimal.ZERO;
		}
		if (expectedQuantity.compareTo(result) < 0) {
			basketItemQuantity.put(basketItem.getProductUid(), BigDecimal.ZERO);
			result = expectedQuantity;
		}
		else {
			basketItemQuantity.put(basketItem.getProductUid(), expectedQuantity.subtract(result));
		}
		return result;
	}
	
	/**
	 * A null expectation gives an empty map, which getSelectBasketItemQuantity treats as "no cap".
	 */
	private Map<Long, BigDecimal> getExpectedBasketItemQuantity(
			ExpectedCustomerPassProduct expectedCustomerPassProduct) {
		if (expectedCustomerPassProduct == null) {
			return new HashMap<Long, BigDecimal>();
		}
		return BasketItemUtil.groupQuantityByProductUid(expectedCustomerPassProduct.getBasketItems());
	}
	
	/**
	 * Starts every line at its usable quantity, then narrows or drops lines according to the
	 * pass's expected items.
	 */
	private List<SelectBasketItem> getSelectBasketItems(DiscountContext context, List<BasketItem> basketItems,
			ExpectedCustomerPassProduct expectedCustomerPassProduct) {
		List<SelectBasketItem> result = new ArrayList<SelectBasketItem>();
		for (BasketItem basketItem : basketItems) {
			result.add(new SelectBasketItem(basketItem, basketItem.getUsableQuantity()));
		}
		Map<Long, BigDecimal> basketItemQuantity = getExpectedBasketItemQuantity(expectedCustomerPassProduct);
		// The walk goes from the end so remove(i) never shifts an index not yet visited. As a
		// result, later lines draw on the expected budget first.
		for (int i = result.size() - 1; i >= 0; i--) {
			SelectBasketItem selectBasketItem = result.get(i);
			BigDecimal itemQuantity = getSelectBasketItemQuantity(selectBasketItem, basketItemQuantity);
			if (itemQuantity.compareTo(BigDecimal.ZERO) == 0) {
				result.remove(i);
			}
			else {
				selectBasketItem.setUseQuantity(itemQuantity);
			}
		}
		return result;
	}
	
	/**
	 * Linear search by customer pass product uid. It returns null when the customer did not pick
	 * this pass, which leaves quantities uncapped.
	 */
	private ExpectedCustomerPassProduct getExpectedCustomerPassProduct(DiscountContext context, PassProduct passProduct) {
		for (ExpectedCustomerPassProduct expectedCustomerPassProduct : context.getExpectedCustomerPassProducts()) {
			if (expectedCustomerPassProduct.getCustomerPassProductUid() == passProduct.getCustomerPassProductUid()) {
				return expectedCustomerPassProduct;
			}
		}
		return null;
	}

	private boolean addPassProductDiscount(DiscountContext context,
			DiscountResult discountResult, PassProduct passProduct) {
		// Candidate lines pass through this rule's model filter and then
		// ExpectedMatchingBasketFilter before any quantity is chosen.
		List<BasketItem> tmpBasketItems = discountResult.getDiscountBasketItems();
		List<BasketItem> filteredBasketItems = filterBasketItems(context, discountResult.getHandlerContext(), tmpBasketItems);
		List<BasketItem> basketItems = ExpectedMatchingBasketFilter.filter(new BasketFilterContext(context, discountResult, filteredBasketItems, this));

		boolean result = false;
		if (basketItems.size() <= 0) {
			return result;
		}
		ExpectedCustomerPassProduct expectedCustomerPassProduct = getExpectedCustomerPassProduct(context, passProduct);
		List<SelectBasketItem> selectBasketItems = getSelectBasketItems(context, basketItems, expectedCustomerPassProduct);
		// Product uid → uses this pass has already covered. getCurrentTimes reads it and the end
		// of each iteration updates it.
		Map<Long, Integer> useCounts = new HashMap<Long, Integer>();
		DiscountCompositeGroup RED = initDiscountCompositeGroup(context,
				passProduct);
		for (SelectBasketItem selectBasketItem : selectBasketItems) {
			if (!isMatchProduct(selectBasketItem, passProduct)) {
				continue;
			}
			int currentTimes = getCurrentTimes(selectBasketItem,
					passProduct, useCounts);
			if (currentTimes <= 0) {
				continue;
			}
			// Check-only mode returns before anything is split or recorded, so the result and the
			// basket stay untouched.
			if (!discountResult.getHandlerContext().isDoCal()) {
				return true;
			}
			RED.addUseCount(currentTimes);

			BasketItem basketItem = selectBasketItem.getBasketItem();
			// Asks BasketItemUtil for an item of exactly currentTimes units; the composite and the
			// prices below all refer to that item.
			BasketItem tmpBasketItem = BasketItemUtil.splitBasketItem(discountResult, basketItem,
					new BigDecimal(currentTimes));

			DiscountComposite discountComposite = new DiscountComposite(RED,
					tmpBasketItem);
			discountComposite.setDiscountMode(DiscountMode.Enjoy_Promotion);
			discountComposite.setSubjectType(SubjectType.Goods);
			discountComposite.setDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT);
			discountComposite.setQuantity(tmpBasketItem.getQuantity());

			// originalPrice is the line's goods value under this model and decides between a
			// percentage discount and a fixed price.
			BigDecimal originalPrice = tmpBasketItem.getTotalOriginalPrice(
					RED.getDiscountModel(), null, SubjectType.Goods);
			BigDecimal passPrice = getPassPrice(context, currentTimes, passProduct,
					tmpBasketItem);
			// With a positive original value, the pass price becomes a rate. Example: pass 8
			// against original 10 gives rate 80 after rounding. An original total price of 12 then
			// gives 12×80/100 = 9.6, so the discount price is 2.4 and the discount money is the
			// original money minus 9.6×quantity rounded.
			if (originalPrice.compareTo(BigDecimal.ZERO) > 0) {
				discountComposite.setCalculateType(CalculateType.Discount);
				BigDecimal discount = passPrice
						.divide(originalPrice, NumberUtil.DefaultDigit, 4)
						.multiply(NumberUtil.OneHundred);
				discount = NumberUtil.getRateAfterRound(discount);

				BigDecimal originalTotalPrice = tmpBasketItem.getTotalPrice(
						RED.getDiscountModel(), null, SubjectType.Goods); // 原总价
				BigDecimal originalTotalMoney = tmpBasketItem.getTotalMoney(
						RED.getDiscountModel(), null, SubjectType.Goods); // 原总金额

				BigDecimal price = originalTotalPrice.multiply(discount);
				price = price.divide(NumberUtil.OneHundred,
						NumberUtil.DefaultDigit, 4);
				price = NumberUtil.getPriceAfterRound(price); // 折扣后价格
				BigDecimal money = NumberUtil.getMoneyAfterRound(price
						.multiply(tmpBasketItem.getQuantity())); // 折扣后金额

				discountComposite.setDiscount(discount); // 折扣率
				discountComposite.setDiscountPrice(originalTotalPrice
						.subtract(price)); // 折扣总价
				discountComposite.setDiscountMoney(originalTotalMoney
						.subtract(money)); // 折扣总金额
				discountComposite.setCredentialPrice(originalTotalPrice); // 享受折扣的凭证价格
				discountComposite.setCredentialMoney(originalTotalMoney); // 享受折扣的凭证金额
				tmpBasketItem.addDiscountComposite(discountComposite);
			} else {
				discountComposite.setCalculateType(CalculateType.Price);

				BigDecimal originalTotalPrice = tmpBasketItem.getTotalPrice(
						RED.getDiscountModel(), null, SubjectType.Goods); // 原总价
				BigDecimal originalTotalMoney = tmpBasketItem.getTotalMoney(
						RED.getDiscountModel(), null, SubjectType.Goods); // 原总金额
				BigDecimal price = NumberUtil.getPriceAfterRound(passPrice); // 折扣后价格
				BigDecimal money = NumberUtil.getMoneyAfterRound(passPrice
						.multiply(tmpBasketItem.getQuantity())); // 折扣后金额

				discountComposite.setDiscount(NumberUtil.OneHundred); // 折扣率
				discountComposite.setDiscountPrice(originalTotalPrice
						.subtract(price)); // 折扣总价
				discountComposite.setDiscountMoney(originalTotalMoney
						.subtract(money)); // 折扣总金额

				discountComposite.setCredentialPrice(originalTotalPrice); // 享受折扣的凭证价格
				discountComposite.setCredentialMoney(originalTotalMoney); // 享受折扣的凭证金额
				tmpBasketItem.addDiscountComposite(discountComposite);
			}
			
			// The covered units are added to this product's count, so the next line for the same
			// pass sees fewer remaining times.
			Integer selectUseCount = useCounts.get(selectBasketItem.getBasketItem().getProductUid());
			if (selectUseCount == null) {
				selectUseCount = 0;
			}
			useCounts.put(selectBasketItem.getBasketItem().getProductUid(), selectUseCount + currentTimes);
			result = true;
		}
		// The group is added to the result whether or not any line matched.
		discountResult.addDiscountCompositeGroup(RED);
		return result;
	}

	/**
	 * Remaining uses for a line are computed in three steps. First, the pass's available times
	 * minus every use so far. Second, a cap by the line quantity, where intValue drops any
	 * fraction. Third, for the first pass item with positive times for this product, a cap by that
	 * item's times minus this product's uses. Example: pass 10 with A used 3 and B used 2 gives 5.
	 * A line of 4 A gives min(5,4)=4. Item A with 5 gives min(4, 5−3)=2.
	 */
	private int getCurrentTimes(SelectBasketItem selectBasketItem,
			PassProduct passProduct, Map<Long, Integer> useCounts) {
		int result = passProduct.getAvailableTimes();
		for (Integer useCount : useCounts.values()) {
			result -= useCount;
		}
		result = Math.min(result, selectBasketItem.getUseQuantity().intValue());
		List<PassProductItem> items = passProduct.getItems();
		for (PassProductItem passProductItem : items) {
			int tmpResult = passProductItem.getAvailableTimes();
			if (tmpResult > 0
					&& selectBasketItem.getBasketItem().getProductUid() == passProductItem
							.getProductUid()) {
				Integer useCount = useCounts.get(selectBasketItem.getBasketItem().getProductUid());
				result = Math.min(result, tmpResult - (useCount == null ? 0 : useCount));
				break;
			}
		}
		return result;
	}

	/**
	 * A line matches when some pass item with positive available times names its product, or when
	 * the pass's own product uid equals it.
	 */
	private boolean isMatchProduct(SelectBasketItem selectBasketItem,
			PassProduct passProduct) {
		List<PassProductItem> items = passProduct.getItems();
		for (PassProductItem passProductItem : items) {
			int tmpResult = passProductItem.getAvailableTimes();
			if (tmpResult > 0
					&& selectBasketItem.getBasketItem().getProductUid() == passProductItem
							.getProductUid()) {
				return true;
			}
		}
		if (selectBasketItem.getBasketItem().getProductUid() == passProduct
				.getProductUid()) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the first item with remaining times for the product, or null; getPassPrice uses null
	 * to choose whole-pass pricing.
	 */
	private PassProductItem getMatchPassProductItem(PassProduct passProduct,
			BasketItem tmpBasketItem) {
		List<PassProductItem> items = passProduct.getItems();
		for (PassProductItem passProductItem : items) {
			// 只要找到第一个即可
			int tmpResult = passProductItem.getAvailableTimes();
			if (tmpResult > 0
					&& tmpBasketItem.getProductUid() == passProductItem
							.getProductUid()) {
				return passProductItem;
			}
		}
		return null;
	}

	/**
	 * Unit price for the units covered now; the actual price falls back to the list price.
	 */
	private BigDecimal getPassPrice(DiscountContext context, int useTimes,
			PassProduct passProduct, BasketItem tmpBasketItem) {
		BigDecimal actualPrice = passProduct.getActualPrice();
		if (actualPrice == null) {
			actualPrice = passProduct.getPrice();
		}
		PassProductItem passProductItem = getMatchPassProductItem(
				passProduct, tmpBasketItem);
		// With a matching item, the pass price is spread over items by productPrice×times. If
		// every product price is zero, it is spread evenly over total times.
		if (passProductItem != null) {
			int totalTimes = 0;
			BigDecimal totalPrice = BigDecimal.ZERO;
			List<PassProductItem> items = passProduct.getItems();
			for (PassProductItem tmpPassProductItem : items) {
				int times = tmpPassProductItem.getTimes();
				totalTimes += times;
				totalPrice = totalPrice.add(tmpPassProductItem.getProductPrice()
						.multiply(new BigDecimal(times)));
			}
			// Zero total times becomes Integer.MAX_VALUE so the even split divides without error
			// and yields a near-zero price.
			if (totalTimes == 0) {
				totalTimes = Integer.MAX_VALUE;
			}
			// When this use exhausts the pass, every unit not being priced now is valued at its
			// rounded share, and the rest of the actual price is split over useTimes. This way the
			// rounded prices add up to the actual price.
			if (passProduct.getTotalAvailableTimes() - useTimes == 0) {
				BigDecimal usedPrice = BigDecimal.ZERO;
				for (PassProductItem tmpPassProductItem : items) {
					BigDecimal tmpPrice = null;
					if (totalPrice.compareTo(BigDecimal.ZERO) == 0) {
						tmpPrice = actualPrice
								.divide(new BigDecimal(totalTimes),
										NumberUtil.DefaultDigit, 4);
					} else {
						tmpPrice = actualPrice.multiply(
								tmpPassProductItem.getProductPrice()).divide(
								totalPrice, NumberUtil.DefaultDigit, 4);
					}
					tmpPrice = NumberUtil.getPriceAfterRound(tmpPrice);
					int times = tmpPassProductItem.getTimes();
					// For the matched item, the units being priced now are left out of the used
					// value.
					if (passProductItem == tmpPassProductItem) {
						times = tmpPassProductItem.getTimes() - useTimes;
					}
					usedPrice = usedPrice.add(NumberUtil
							.getMoneyAfterRound(tmpPrice
									.multiply(new BigDecimal(times))));
				}
				return NumberUtil.getPriceAfterRound(actualPrice.subtract(
						usedPrice).divide(new BigDecimal(useTimes),
						NumberUtil.DefaultDigit, 4));
			}
			BigDecimal result = null;
			if (totalPrice.compareTo(BigDecimal.ZERO) == 0) {
				result = actualPrice.divide(new BigDecimal(totalTimes),
						NumberUtil.DefaultDigit, 4);
			} else {
				result = actualPrice.multiply(passProductItem.getProductPrice())
						.divide(totalPrice, NumberUtil.DefaultDigit, 4);
			}
			return NumberUtil.getPriceAfterRound(result);
		} else {
			// Without a matching item, the actual price is split evenly over the pass's times.
			// Example, if prices round to two places: 10 over 3 gives 3.33. On the final single
			// use, 10 − 3.33×2 = 3.34.
			int times = passProduct.getTimes(context);
			BigDecimal result = actualPrice.divide(new BigDecimal(times),
					NumberUtil.DefaultDigit, 4);
			result = NumberUtil.getPriceAfterRound(result);
			if (passProduct.getTotalAvailableTimes() - useTimes == 0) {
				BigDecimal usedPrice = result.multiply(new BigDecimal(times
						- useTimes));
				usedPrice = NumberUtil.getMoneyAfterRound(usedPrice);
				return NumberUtil.getPriceAfterRound(actualPrice.subtract(
						usedPrice).divide(new BigDecimal(useTimes),
						NumberUtil.DefaultDigit, 4));
			}
			return result;
		}
	}

	/**
	 * Returns passes in the order they should be tried. The list is empty for an empty basket or
	 * when the customer uid is 0.
	 */
	public List<PassProduct> getAvailablePassProducts(DiscountContext context) {
		List<PassProduct> result = new ArrayList<PassProduct>();

		if (context.getBasket().getBasketItems().isEmpty()
				|| context.getCustomer().getUid() == 0) {
			return result;
		}

		result.addAll(DataProviderManager.getDataProvider().getPassProducts(
				context.getCustomer().getUid(), context.getUserId()));

		// Without auto-match, only passes the customer explicitly picked are kept. The list is
		// walked backwards so removals don't skip entries.
		if (!context.getPassProductShallAutoMatch()) {
			for (int i = result.size() - 1; i >= 0; i--) {
				long customerPassProductUid = result.get(i).getCustomerPassProductUid();
				boolean confirmed = false;
				for (ExpectedCustomerPassProduct expectedCustomerPassProduct : context.getExpectedCustomerPassProducts()) {
					if (expectedCustomerPassProduct.getCustomerPassProductUid() == customerPassProductUid) {
						confirmed = true;
						break;
					}
				}
				if (!confirmed) {
					result.remove(i);
				}
			}
		}
		
		// Collections.sort is stable, so passes with equal weight keep the provider's order.
		Collections.sort(result, new PassProductComparator(context));
		return result;
	}
	
	/**
	 * Orders passes by their position in the customer's picks; unpicked passes share the largest
	 * weight and sort last.
	 */
	private class PassProductComparator implements Comparator<PassProduct> {
		
		/**
		 * Copied once at construction, so the weights stay fixed for the whole sort.
		 */
		private List<Long> expectedCustomerPassProductUids = new ArrayList<Long>();
		private DiscountContext context;
		
		public PassProductComparator(DiscountContext context) {
			this.context = context;
			for (ExpectedCustomerPassProduct expectedCustomerPassProduct : context
					.getExpectedCustomerPassProducts()) {
				expectedCustomerPassProductUids.add(expectedCustomerPassProduct
						.getCustomerPassProductUid());
			}
		}
		
		private int getWeight(PassProduct passProduct) {
			long customerPassProductUid = passProduct.getCustomerPassProductUid();
			if (expectedCustomerPassProductUids.contains(customerPassProductUid)) {
				// With duplicate uids in the picks, indexOf gives the first position.
				return expectedCustomerPassProductUids.indexOf(customerPassProductUid);
			}
			return expectedCustomerPassProductUids.size();
		}

		@Override
		public int compare(PassProduct lhs, PassProduct rhs) {
			// Both weights lie between 0 and the list size, so the subtraction cannot overflow.
			return getWeight(lhs) - getWeight(rhs);
		}
	}
}
