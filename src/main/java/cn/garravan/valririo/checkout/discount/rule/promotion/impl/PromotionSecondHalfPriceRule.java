/*
 * Prices a "second item at a discounted price" promotion, where the default discount is 50
 * percent. loadPromotions fetches the promotion groups, and filterPromotionsWithBasket and
 * filterBasketItems drop groups and lines outside the promotion's product scope. For each group,
 * tryDoPromotion repeatedly pairs one discounted unit with one full-price unit from the candidate
 * lines, up to the stackable times. After each successful pair it lowers each line's usable
 * quantity and merges the pair into the match list. When doPromotion is set, each match's lines
 * are split off and given discount composites inside a new composite group added to the
 * DiscountResult.
 */
package cn.garravan.valririo.checkout.discount.rule.promotion.impl;

import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.discount.BasketItemSortType;
import cn.garravan.valririo.checkout.discount.DiscountRegistrator;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.discount.pretreator.DiscountPretreatorContext;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionDSLRule;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionProductSelectionFilter;
import cn.garravan.valririo.checkout.domain.PromotionProductScope;
import cn.garravan.valririo.checkout.domain.PromotionProductSelectionRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.domain.PromotionSecondProductHalfPrice;
import cn.garravan.valririo.checkout.domain.PromotionSecondProductHalfPriceGroup;
import cn.garravan.valririo.checkout.util.BasketItemUtil;
import cn.garravan.valririo.checkout.util.NumberUtil;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.CalculateType;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountMode;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.ExpectedMatchedRuleItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBasketItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBindItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.PromotionReason;
import cn.garravan.valririo.checkout.vo.PromotionReasonType;
import cn.garravan.valririo.checkout.vo.PromotionSecondHalfPriceMatch;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 第二件半价 促销规则处理;
 */
public class PromotionSecondHalfPriceRule extends PromotionDSLRule {
	
	/**
	 * Every instance registers itself with the shared DiscountRegistrator, so constructing one
	 * more instance registers one more rule.
	 */
	public PromotionSecondHalfPriceRule() {
		DiscountRegistrator.getInstance().addRule(this);
	}
	
	@Override
	public DiscountModelType getDiscountModelType() {
		return DiscountModelType.PROMOTION_PRODUCT_HALF_PRICE;
	}
	
	/**
	 * Delegates to the current data provider, filtering by customer category, date and customer.
	 */
	@Override
	public List<PromotionSecondProductHalfPriceGroup> loadPromotions(Integer customerCategoryUid, Date currentDate, Long customerUid ) {
		return DataProviderManager.getDataProvider().getPromotionSecondProductHalfPriceGroups(customerCategoryUid, currentDate, customerUid);
	}
	@Override
	public DiscountCompositeGroup initDiscountCompositeGroup(DiscountContext discountContext, PromotionRuleConfiguration ruleConfiguration, boolean needClone) {
		// A clone keeps later changes to the model from reaching the shared configuration;
		// filterBasketItems passes false because its group is only used for filtering.
		DiscountModel discountModel = new DiscountModel(getDiscountModelType(), needClone ? ruleConfiguration.clone() : ruleConfiguration);
		DiscountCompositeGroup discountCompositeGroup = new DiscountCompositeGroup(discountModel);
		//可与会员折扣同享时,添加会员折扣组合模型;
		if (ruleConfiguration.getPromotionRule().isEnjoyCustomerDiscount()) {
			// The combined customer-discount model lets the rule filter treat lines under a
			// customer discount as still eligible for this group.
			discountCompositeGroup.addCombinedDiscountModel(new DiscountModel(DiscountModelType.CUSTOMER_DISCOUNT));
		}
		return discountCompositeGroup;
	}
	
	/**
	 * Runs one promotion group against the pretreated basket lines and returns whether at least
	 * one pair was matched. If none was, it records a BasketItem reason on the result.
	 */
	@Override
	public boolean tryDoPromotion(DiscountPretreatorContext discountPreprocessContext ) {
		DiscountContext discountContext = discountPreprocessContext.getDiscountContext();
		DiscountResult discountResult = discountPreprocessContext.getDiscountResult();
		PromotionSecondProductHalfPriceGroup promotionRule = (PromotionSecondProductHalfPriceGroup) discountPreprocessContext.getPromotionRule();
		List<BasketItem> basketItems = discountPreprocessContext.getBasketItems();
		ExpectedMatchingRuleItem expectedRuleItem = discountPreprocessContext.getExpectedRuleItem();
		// Upper bound on pairs for this run, as computed by getStackableTimes; zero means the loop
		// below never runs.
		int stackableTimes = discountPreprocessContext.getStackableTimes(); // 累积次数;
		
		DiscountHandlerContext handlerContext = discountResult.getHandlerContext();
		// The second-half unit is taken from the front of this ordering and the full-price unit
		// from the back, so the sort decides which line gets the discount.
		handlerContext.getSortCalculator().sort(basketItems, BasketItemSortType.ASC); // 默认正序;
		
		List<ExpectedMatchingBindItem> usedBindItems = new ArrayList<ExpectedMatchingBindItem>();
		List<PromotionSecondHalfPriceMatch> matchs = new ArrayList<PromotionSecondHalfPriceMatch>();
		PromotionSecondHalfPriceMatch match;
		ExpectedMatchingBindItem bindItem;
		boolean hasMatch = false;
		// Each pass tries to build one pair of two units. A failed pass with a bind item marks
		// that item as used, so a different one is tried next. A failed pass with no bind item
		// ends the loop.
		for (int i = 0; i < stackableTimes; i++) {
			// 匹配一组期望的条件项;

			bindItem = matchOneExpectBindItem(matchs, expectedRuleItem, usedBindItems);
			// A fresh match per pass, so units added during a failed attempt are simply dropped
			// along with it.
			match = new PromotionSecondHalfPriceMatch(promotionRule, 1, bindItem);
			if (tryMatchPromotion(discountContext, discountResult, basketItems, match, bindItem) == false) {
				if (bindItem == null) {
					break;
				} else {
					// matchOneExpectBindItem skips bind items in this list, which stops the loop
					// from retrying the same unmatched expectation.
					usedBindItems.add(bindItem); // 将使用过的期望条件项记住，用于判断下次匹配的期望;
				}
			} else {
				// When only checking eligibility, a single pair is enough: it is kept without
				// reducing usable quantities and the loop stops.
				if (discountPreprocessContext.isDoPromotion()) {
					mergeMatch(matchs, match, basketItems); // 合并前、期望不一样的已经加在本货品订单结构中;
				} else {
					matchs.add(match); // 仅仅判断是否可以使用本货品,不会添入到复合组，只是勾选优惠;
					break;
				}
			}
		}
		
		if (matchs.size() > 0) {
			hasMatch = true;
		}
		
		if (hasMatch) {
			// Splitting must come before doPromotion, because the discount composites are attached
			// to the split-off lines and priced by their quantities.
			if (discountPreprocessContext.isDoPromotion()) {
				for (PromotionSecondHalfPriceMatch thisMatch : matchs) {
					splitAvailableBasketItems(discountPreprocessContext, thisMatch);
					doPromotion(discountContext, discountResult, promotionRule, thisMatch, expectedRuleItem);
				}
			}
		} else {
			// 记录未匹配优惠的原因;
			discountResult.getHandlerContext().addPromotionReason(discountResult, new PromotionReason(promotionRule, PromotionReasonType.BasketItem));
		}
		
		return hasMatch;
	}
	
	/**
	 * 从期望项中取出一项来匹配;
	 * @param baseMatchs
	 * @param expectedRuleItem
	 * @param usedBindItems
	 * @return
	 */
	private ExpectedMatchingBindItem matchOneExpectBindItem(List<PromotionSecondHalfPriceMatch> baseMatchs, ExpectedMatchingRuleItem expectedRuleItem,
			List<ExpectedMatchingBindItem> usedBindItems) {
		// Without expected rule items the pair is matched with no bind-item constraint.
		if (expectedRuleItem == null) {
			return null;
		}
		// Tallies how often each bind item has already been consumed across the matches built so
		// far.
		Map<ExpectedMatchingBindItem, Integer> expectedDict = new HashMap<ExpectedMatchingBindItem, Integer>();
		for (PromotionSecondHalfPriceMatch match : baseMatchs) {
			for (Entry<ExpectedMatchingBindItem, Integer> entry : match.getExpectedItemDict().entrySet()) {
				Integer count = expectedDict.get(entry.getKey());
				if (count == null) {
					count = 0;
				}
				expectedDict.put(entry.getKey(), count + entry.getValue());
			}
		}
		
		// Returns the first bind item not marked used that is still below its match count. For
		// example, with a match count of 2 and a tally of 1 it is returned, and with a tally of 2
		// it is skipped. When all are exhausted the result is null, so matching continues
		// unconstrained.
		for (ExpectedMatchingBindItem bindItem : expectedRuleItem.getBindItems()) {
			if (usedBindItems.contains(bindItem)) {
				continue;
			}
			Integer count = expectedDict.get(bindItem);
			if (count == null) {
				return bindItem;
			}
			if (bindItem.getMatchCount() > count) {
				return bindItem;
			}
		}
		return null;
	}
	
	/**
	 * 与准备添入的订单项合并已有的订单项;
	 * @param matchs
	 * @param match
	 */
	private void mergeMatch(List<PromotionSecondHalfPriceMatch> matchs, PromotionSecondHalfPriceMatch match, List<BasketItem> basketItems) {
		// Merges into the first existing match that isMergeMatch accepts and appends only when
		// none does. Either way the usable quantities are reduced by the new pair alone.
		boolean missing = true;
		for (PromotionSecondHalfPriceMatch baseMatch : matchs) {
			if (isMergeMatch(baseMatch, match)) {
				doMergeMatch(baseMatch, match);  
				missing = false;
				break;
			}
		}
		
		if (missing) {
			matchs.add(match);
		}
		// The quantities come from the new match, not the merged one, so units counted in earlier
		// passes are not subtracted twice.
		handleUsableQuantity(match, basketItems);
	}
	
	/**
	 * 处理参与的下单货品数量
	 * @param match
	 */
	private void handleUsableQuantity(PromotionSecondHalfPriceMatch match, List<BasketItem> basketItems) {
		// Subtracts each line's matched quantity from its usable quantity. Lines that reach
		// exactly zero leave the candidate list, so later passes and filterBasketItemByQuantity no
		// longer see them.
		BasketItem basketItem;
		for (Entry<BasketItem, BigDecimal> entry : match.getNormalProducts().entrySet()) {
			basketItem = entry.getKey();
			basketItem.setUsableQuantity(basketItem.getUsableQuantity().subtract(entry.getValue()));
			if(basketItem.getUsableQuantity().compareTo(BigDecimal.ZERO)==0){
				basketItems.remove(basketItem);
			}
		}
		for (Entry<BasketItem, BigDecimal> entry : match.getSecondHalfProducts().entrySet()) {
			basketItem = entry.getKey();
			basketItem.setUsableQuantity(basketItem.getUsableQuantity().subtract(entry.getValue()));
			if(basketItem.getUsableQuantity().compareTo(BigDecimal.ZERO)==0){
				basketItems.remove(basketItem);
			}
		}
	}
	
	/**
	 * 将被合并的订单项合并起来，已经存在的相应的货品数+匹配次数
	 * @param baseMatch
	 * @param matchNeedMerge
	 */
	private void doMergeMatch(PromotionSecondHalfPriceMatch baseMatch, PromotionSecondHalfPriceMatch matchNeedMerge) {
		// Quantities for the same basket line and bind item are passed to the add methods, which
		// fold them into the base match, and the pair count grows by the new match's quantity.
		baseMatch.addQuantity(matchNeedMerge.getQuantity());
		for (Entry<BasketItem, BigDecimal> entry : matchNeedMerge.getNormalProducts().entrySet()) {
			baseMatch.addNormalProduct(entry.getKey(), entry.getValue());
		}
		for (Entry<BasketItem, BigDecimal> entry : matchNeedMerge.getSecondHalfProducts().entrySet()) {
			baseMatch.addSecondHalfProduct(entry.getKey(), entry.getValue());
		}
		for (Entry<ExpectedMatchingBindItem, Integer> entry : matchNeedMerge.getExpectedItemDict().entrySet()) {
			baseMatch.addExpectBindItem(entry.getKey(), entry.getValue());
		}
	}
	
	/**
	 * 拆分成可叠加使用的货品
	 * @param discountPreprocessContext
	 * @param match
	 */
	private void splitAvailableBasketItems(DiscountPretreatorContext discountPreprocessContext, PromotionSecondHalfPriceMatch match) {
		// Replaces each matched line with a line split off for exactly the matched quantity and
		// moves it to the target list. The maps are rebuilt so their keys are the split lines and
		// their values those lines' own quantities.
		BasketItem newBasketItem;
		BasketItem oldBasketItem;
		DiscountResult discountResult = discountPreprocessContext.getDiscountResult();
		
		//平价货品
		Map<BasketItem, BigDecimal> normalProducts = new HashMap<BasketItem, BigDecimal>();
		for (Entry<BasketItem, BigDecimal> entry : match.getNormalProducts().entrySet()) {
			oldBasketItem = entry.getKey();
			newBasketItem = BasketItemUtil.splitBasketItem(discountResult, oldBasketItem, entry.getValue());
			normalProducts.put(newBasketItem, newBasketItem.getQuantity());
			discountPreprocessContext.moveToTrg(newBasketItem);
		}
		match.setNormalProducts(normalProducts);
		
		//半价货品
		Map<BasketItem, BigDecimal> secondHalfProducts = new HashMap<BasketItem, BigDecimal>();
		for (Entry<BasketItem, BigDecimal> entry : match.getSecondHalfProducts().entrySet()) {
			oldBasketItem =  entry.getKey();
			newBasketItem = BasketItemUtil.splitBasketItem(discountResult, oldBasketItem, entry.getValue());
			secondHalfProducts.put(newBasketItem, newBasketItem.getQuantity());
			discountPreprocessContext.moveToTrg(newBasketItem);
		}
		match.setSecondHalfProducts(secondHalfProducts);
	}
	
	@Override
	public int getStackableTimes(DiscountContext discountContext, DiscountResult discountResult, PromotionRuleConfiguration ruleConfiguration, ExpectedMatchingRuleItem expectedRuleItem) {
		// The default is unlimited. A configured maximum discountable quantity is truncated to an
		// int, so 3.0 allows three pairs.
		int times = Integer.MAX_VALUE;
		PromotionSecondProductHalfPriceGroup promotionRule = (PromotionSecondProductHalfPriceGroup) ruleConfiguration;
		BigDecimal promotionRuleMaxDiscountableQuantity = promotionRule.getPromotionRuleMaxDiscountableQuantity();
		if (promotionRuleMaxDiscountableQuantity != null) {
			times = promotionRuleMaxDiscountableQuantity.intValue();
		}
		
		// With the promotion coupon enabled, the coupon result replaces the maximum quantity. For
		// example, 2 coupons and couponToTimes of 2 allow 4 pairs, and no coupons allow 0.
		if (promotionRule.isOpenPromotionCoupon()) {
			int couponCount = discountContext.getDiscountCredential().getCouponSize(promotionRule.getPromotionCoupon().getUid());
			if (couponCount > 0) {
				int conponcs = promotionRule.couponToTimes();
				if (conponcs != Integer.MAX_VALUE) {
					times = couponCount * conponcs;
				} else {
					times = Integer.MAX_VALUE;
				}
			} else {
				times = 0;
			}
		}
		
		return times;
	}
	
	/**
	 * 做促销
	 * @param discountContext
	 * @param discountResult
	 * @param promotion
	 * @param currentMatch
	 * @param expectedRuleItem
	 */
	private void doPromotion(DiscountContext discountContext, DiscountResult discountResult, PromotionSecondProductHalfPriceGroup promotion, PromotionSecondHalfPriceMatch currentMatch, ExpectedMatchingRuleItem expectedRuleItem) {
		// A new group with a cloned configuration is built for each match, so every match becomes
		// its own composite group on the result.
		DiscountCompositeGroup discountCompositeGroup = initDiscountCompositeGroup(discountContext, promotion, true);
		// The use count and the expected matched item both carry the number of pairs merged into
		// this match.
		discountCompositeGroup.addUseCount(currentMatch.getQuantity());
		if (expectedRuleItem != null) {
			discountCompositeGroup.addExpectedRuleItem(new ExpectedMatchedRuleItem(expectedRuleItem, currentMatch.getQuantity()));
		}
		addNormalBasketItemsDiscount(promotion, discountCompositeGroup, currentMatch.getNormalProducts());
		addSecondHalfBasketItemsDiscount(promotion, discountCompositeGroup, currentMatch.getSecondHalfProducts());
		discountResult.addDiscountCompositeGroup(discountCompositeGroup);
	}
	
	/**
	 * Succeeds only when both units are fully filled from the lines the quantity filter returns. The second-half unit is assigned before
	 * the full-price one, so the full-price search only sees what is left of a line already used.
	 */
	private boolean tryMatchPromotion(DiscountContext discountContext, DiscountResult discountResult, List<BasketItem> basketItems, PromotionSecondHalfPriceMatch currentMatch, ExpectedMatchingBindItem expectedBindItem) {
		// The second-half unit is tried first; if it fails, matchNormalProduct is never called
		// because of the short-circuit.
		List<BasketItem> avilableBasketItems = filterBasketItemByQuantity(currentMatch.getPromotion(), basketItems, currentMatch);
		boolean hasMatch = false;
		// A null list means fewer than two usable units were found, so the match fails without
		// touching currentMatch.
		if (avilableBasketItems != null) {
			hasMatch = matchSecondHalfProduct(avilableBasketItems, currentMatch, expectedBindItem)
					&& matchNormalProduct(avilableBasketItems, currentMatch, expectedBindItem);
		}
		return hasMatch;
	}
	
	/**
	 * 按可用数量过滤下单商品,至少需要两件
	 * @param promotion
	 * @param basketItems
	 * @param currentMatch
	 * @return
	 */
	private List<BasketItem> filterBasketItemByQuantity(PromotionSecondProductHalfPriceGroup promotion, List<BasketItem> basketItems, PromotionSecondHalfPriceMatch currentMatch) {
		// Two units are needed for one pair. Availability here ignores bind items and uses usable
		// quantity minus what this match already holds.
		BigDecimal minRequQuantity = new BigDecimal(2);
		BigDecimal sumQuantity = BigDecimal.ZERO;
		
		Integer limitSameProduct = promotion.getLimitSameProduct();
		// With limitSameProduct equal to 1, availability is summed per product uid in list order.
		// The first product to reach two units wins. For example, lines X(1), Y(1), X(1) select X
		// on the third line.
		if (limitSameProduct != null && limitSameProduct == 1) { // 是否限定相同货品"以使用";
			// 获取一种数量足够的货品来构建优惠;
			Map<Long, BigDecimal> productsQuantity = new HashMap<Long, BigDecimal>();
			BigDecimal productQuantity;
			Long productUid = null;
			for (BasketItem basketItem : basketItems) {
				productUid = basketItem.getProductUid();
				productQuantity = productsQuantity.get(productUid);
				if (productQuantity == null) {
					productQuantity = BigDecimal.ZERO;
				}
				// The break fires before the put, so productUid stays set only when the loop
				// breaks; otherwise it is reset to null and the method returns null.
				productQuantity = productQuantity.add(getAvailableQuantity(basketItem, currentMatch));
				if (productQuantity.compareTo(minRequQuantity) >= 0) {
					break;
				}
				productsQuantity.put(productUid, productQuantity);
				productUid = null;
			}
			
			if (productUid == null) {
				return null;
			}
			
			List<BasketItem> filterBasketItems = new ArrayList<BasketItem>();
			for (BasketItem basketItem : basketItems) {
				if (basketItem.getProductUid() == productUid) {
					filterBasketItems.add(basketItem);
				}
			}
			
			return filterBasketItems;
		} else {
			// Without the restriction, any mix of lines works: once the running total reaches two,
			// a copy of the whole list is returned.
			for (BasketItem basketItem : basketItems) {
				sumQuantity = sumQuantity.add(getAvailableQuantity(basketItem, currentMatch));
				if (sumQuantity.compareTo(minRequQuantity)>= 0) {
					//订单项之间相互匹配;
					return new ArrayList<BasketItem>(basketItems);
				}
			}
		}
		return null;
	}
	
	/**
	 * 将平价项匹配
	 * @param avilableBasketItems
	 * @param currentMatch
	 * @param expectedBindItem
	 */
	private boolean matchNormalProduct(List<BasketItem> avilableBasketItems, PromotionSecondHalfPriceMatch currentMatch, ExpectedMatchingBindItem expectedBindItem) {
		// Needs exactly one unit, gathered from the back of the list. Partial quantities from
		// several lines add up until the remainder reaches zero. The method returns true only when
		// the unit was fully filled.
		BigDecimal remainderQuantity = BigDecimal.ONE;
		boolean missing = false;
		for (int i = avilableBasketItems.size()-1; i >=0; i--) {
			BasketItem basketItem = avilableBasketItems.get(i);
			// Because the second-half unit is already recorded on currentMatch, this availability
			// excludes it. A line with usable quantity 1 already used for the discount yields 0
			// here.
			BigDecimal quantity = getAvailableQuantity(basketItem, currentMatch, expectedBindItem);
			if (quantity.compareTo(remainderQuantity) >= 0) {
				currentMatch.addNormalProduct(basketItem, remainderQuantity);
				remainderQuantity = BigDecimal.ZERO;
				// 所需可使用的货品数够了;
				break;
			} else {
				currentMatch.addNormalProduct(basketItem, quantity);
				remainderQuantity = remainderQuantity.subtract(quantity);
			}
		}
		if (remainderQuantity.compareTo(BigDecimal.ZERO) <= 0) {
			missing = true;
		}
		return missing;
	}
	
	/**
	 * 匹配折扣项
	 * @param avilableBasketItems
	 * @param currentMatch
	 * @param expectedBindItem
	 */
	private boolean matchSecondHalfProduct(List<BasketItem> avilableBasketItems, PromotionSecondHalfPriceMatch currentMatch, ExpectedMatchingBindItem expectedBindItem) {
		// Needs exactly one unit, gathered from the front of the list. It returns true only when
		// the remainder reaches zero, even though the flag is named missing.
		BigDecimal remainderQuantity = BigDecimal.ONE;
		BigDecimal quantity;
		boolean missing = false;
		BasketItem basketItem;
		// Fractional quantities can spread one unit over lines. For example, 0.5 from the first
		// line and 0.5 from the second fill the remainder of 1.
		for (int i = 0; i < avilableBasketItems.size(); i++) {
			basketItem = avilableBasketItems.get(i);
			quantity = getAvailableQuantity(basketItem, currentMatch, expectedBindItem);
			if (quantity.compareTo(remainderQuantity) >= 0) {
				currentMatch.addSecondHalfProduct(basketItem, remainderQuantity);
				remainderQuantity = BigDecimal.ZERO;
				// 所需可使用的货品数够了;
				break;
			} else {
				currentMatch.addSecondHalfProduct(basketItem, quantity);
				remainderQuantity = remainderQuantity.subtract(quantity);
			}
		}
		if (remainderQuantity.compareTo(BigDecimal.ZERO) <= 0) {
			missing = true;
		}
		return missing;
	}
	
	/**
	 * When the bind item lists basket items, only lines whose batch uid appears there count. Their
	 * quantity is the expected quantity minus what this match already took for that batch, capped
	 * at the line's own availability. For example, expected 2, taken 1 and available 3 give 1.
	 */
	private BigDecimal getAvailableQuantity(BasketItem basketItem, PromotionSecondHalfPriceMatch currentMatch, ExpectedMatchingBindItem expectedBindItem) {
		BigDecimal quantity = BigDecimal.ZERO;
		// A bind item with no listed basket items puts no per-batch limit on the lines.
		if (expectedBindItem != null && expectedBindItem.getBasketItems().getDatas().size() > 0) {
			ExpectedMatchingBasketItem expectedBasketItem = expectedBindItem.getBasketItems().getData(basketItem.getBatchUid());
			if (expectedBasketItem == null) {
				return BigDecimal.ZERO;
			}
			quantity = expectedBasketItem.getQuantity().subtract(currentMatch.getMatchQuantity(expectedBasketItem.getBatchUid()));
			BigDecimal avilableQuantity = getAvailableQuantity(basketItem, currentMatch);
			return quantity.compareTo(avilableQuantity) > 0 ? avilableQuantity : quantity;
		} else {
			quantity = getAvailableQuantity(basketItem, currentMatch);
		}
		return quantity;
	}
	
	/**
	 * Usable quantity minus the quantity already assigned to this line within the same match, in
	 * either role.
	 */
	private BigDecimal getAvailableQuantity(BasketItem basketItem, PromotionSecondHalfPriceMatch currentMatch) {
		return basketItem.getUsableQuantity().subtract(currentMatch.getMatchQuantity(basketItem));
	}
	
	/**
	 * 增加折扣优惠 - 订单项
	 * @param promotion
	 * @param discountCompositeGroup
	 * @param secondHalfProducts
	 */
	private void addSecondHalfBasketItemsDiscount(PromotionSecondProductHalfPriceGroup promotion, DiscountCompositeGroup discountCompositeGroup, 
			Map<BasketItem, BigDecimal> secondHalfProducts) {
		// The configured discount is a percentage of the price; 50 applies when none is set.
		BigDecimal secondProductDiscount;
		
		if (promotion.getSecondProductDiscount() != null) {
			secondProductDiscount = promotion.getSecondProductDiscount();
		} else {
			secondProductDiscount = new BigDecimal(50);
		}
		
		for (Entry<BasketItem, BigDecimal> entry : secondHalfProducts.entrySet()) {
			BasketItem basketItem = entry.getKey();
			
			// Both the original unit price and the line total come from the group's discount model
			// in Enjoy_Promotion mode, so earlier combined discounts already shape them.
			BigDecimal singlePlanPrice_orign = basketItem.getTotalPrice(discountCompositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
			BigDecimal planTotalMoney_orign = basketItem.getTotalMoney(discountCompositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
			
			// For example, a unit price of 30 at 50 gives 15 after division by one hundred. The
			// price and money rounding helpers then apply, and the line total is the rounded price
			// times the split line's quantity.
			BigDecimal singlePlanPrice_new = singlePlanPrice_orign.multiply(secondProductDiscount)
					.divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP);
			singlePlanPrice_new = NumberUtil.getPriceAfterRound(singlePlanPrice_new);
			BigDecimal planTotalMoney_new = singlePlanPrice_new.multiply(basketItem.getQuantity());
			planTotalMoney_new = NumberUtil.getMoneyAfterRound(planTotalMoney_new);
			
			DiscountComposite discountComposite = new DiscountComposite(discountCompositeGroup, basketItem);
			discountComposite.setDiscountMode(DiscountMode.Enjoy_Promotion);
			discountComposite.setCalculateType(CalculateType.Discount);
			discountComposite.setDiscountType(DiscountType.PROMOTION_PRODUCT_HALF_PRICE);
			discountComposite.setQuantity(basketItem.getQuantity());
			discountComposite.setDiscount(secondProductDiscount);
			// The discount amounts are the differences between the original and the new price and
			// total. The credential fields keep the original values.
			discountComposite.setDiscountPrice(singlePlanPrice_orign.subtract(singlePlanPrice_new));
			discountComposite.setDiscountMoney(planTotalMoney_orign.subtract(planTotalMoney_new));
			discountComposite.setCredentialPrice(singlePlanPrice_orign);
			discountComposite.setCredentialMoney(planTotalMoney_orign);
			basketItem.addDiscountComposite(discountComposite);
		}
	}
	
	/**
	 * 增加(平价)折扣优惠 - 订单项
	 * @param promotion
	 * @param discountCompositeGroup
	 * @param normalProducts
	 */
	private void addNormalBasketItemsDiscount(PromotionSecondProductHalfPriceGroup promotion, DiscountCompositeGroup discountCompositeGroup, 
			Map<BasketItem, BigDecimal> normalProducts) {
		// Full-price lines still get a composite, at 100 percent with zero discount, so they are
		// tied to the group and counted as used by it.
		for (Entry<BasketItem, BigDecimal> entry : normalProducts.entrySet()) {
			BasketItem basketItem = entry.getKey();
			DiscountComposite discountComposite = new DiscountComposite(discountCompositeGroup, basketItem);
			discountComposite.setDiscountMode(DiscountMode.Enjoy_Promotion);
			discountComposite.setCalculateType(CalculateType.Discount);
			discountComposite.setDiscountType(DiscountType.NONE);
			discountComposite.setQuantity(basketItem.getQuantity());
			discountComposite.setDiscount(NumberUtil.OneHundred);
			discountComposite.setDiscountPrice(BigDecimal.ZERO);
			discountComposite.setDiscountMoney(BigDecimal.ZERO);
			discountComposite.setCredentialPrice(basketItem.getTotalPrice(discountCompositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null));
			discountComposite.setCredentialMoney(basketItem.getTotalMoney(discountCompositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null));
			basketItem.addDiscountComposite(discountComposite);
		}
	}
	
	@Override
	public void filterPromotionsWithBasket(DiscountContext discountContext, DiscountHandlerContext handlerContext, List<PromotionRuleConfiguration> promotions) {
		PromotionSecondProductHalfPriceGroup promotion;
		// Iterates backwards so that remove(i) never shifts an index not yet visited.
		for (int i = promotions.size() - 1; i >= 0; i--) {
			promotion = (PromotionSecondProductHalfPriceGroup) promotions.get(i);
			// Checks scope against the whole basket, with no expected rule item. Groups with no
			// eligible line are dropped and their reason is recorded.
			List<BasketItem> filterBasketItems = filterBasketItems(discountContext, handlerContext, promotion, discountContext.getBasket().getBasketItems(), null);
			if (filterBasketItems.size() == 0) {
				// 记录未匹配任何优惠的原因;
				handlerContext.addPromotionReason(new PromotionReason(promotion, PromotionReasonType.BasketItem));
				promotions.remove(i);
			}
		}
	}
	
	@Override
	public List<BasketItem> filterBasketItems(DiscountContext discountContext, DiscountHandlerContext handlerContext, PromotionRuleConfiguration ruleConfiguration, List<BasketItem> basketItems, ExpectedMatchingRuleItem expectedRuleItem ) {
		PromotionSecondProductHalfPriceGroup promotionRule = (PromotionSecondProductHalfPriceGroup) ruleConfiguration;
		// The rule filter keeps lines that may take this group's discount model, and then the
		// product scope narrows them further.
		DiscountCompositeGroup discountCompositeGroup = initDiscountCompositeGroup(discountContext, promotionRule, false);
		List<BasketItem> avilableBasketItems = handlerContext.getRuleFilter().basketItemsEnjoyDiscountModel(basketItems, discountCompositeGroup);
		// 过滤适用优惠项的货品;
		if (avilableBasketItems.size() <= 0) {
			return avilableBasketItems;
		}
		return getPromotionAvailableBasketItems(discountContext, promotionRule, avilableBasketItems);
	}
	
	@Override
	public boolean isInScope(DiscountContext discountContext, PromotionRuleConfiguration ruleConfiguration, BasketItem basketItem ) {
		// Checks one line by running the same scope filter on a single-element list.
		List<BasketItem> basketItems = getPromotionAvailableBasketItems( discountContext, (PromotionSecondProductHalfPriceGroup) ruleConfiguration, Collections.singletonList(basketItem));
		return basketItems.size() > 0;
	}
	
	@Override
	public PromotionProductScope getProductScope (DiscountContext discountContext, PromotionRuleConfiguration ruleConfiguration) {
		PromotionSecondProductHalfPriceGroup promotionRule = (PromotionSecondProductHalfPriceGroup) ruleConfiguration;
		PromotionProductScope productScope = new PromotionProductScope(promotionRule);
		// A product selection rule takes priority over the group's product list. With neither, the
		// scope is left as constructed.
		if (promotionRule.getPromotionProductSelectionRuleUid() != null) {
			PromotionProductSelectionRule promotionProductSelectionRule = getPromotionProductSelectionRule(discountContext, promotionRule);
			PromotionProductSelectionFilter.buildProductScope(productScope, promotionProductSelectionRule);
		} else if (promotionRule.getPromotionSecondProductHalfPrices().size() > 0) {
			for (PromotionSecondProductHalfPrice secondHalfPriceProduct : promotionRule.getPromotionSecondProductHalfPrices()) {
				productScope.getIncludeProductUids().add(secondHalfPriceProduct.getProductUid());
			}
		}
		return productScope;
	}
	
	/**
	 * Returns the input unchanged when it is empty or when the group has neither a selection rule
	 * nor listed products. Otherwise it returns only the lines in scope.
	 */
	private List<BasketItem> getPromotionAvailableBasketItems(DiscountContext discountContext, PromotionSecondProductHalfPriceGroup promotion, List<BasketItem> basketItems) {
		if (basketItems.size() == 0) {
			return basketItems;
		}
		// The selection rule wins even if the group also lists products; the product list is used
		// only without one.
		if (promotion.getPromotionProductSelectionRuleUid() != null) {
			// 最高优先级;
			PromotionProductSelectionRule promotionProductSelectionRule = getPromotionProductSelectionRule(discountContext, promotion);
			basketItems = PromotionProductSelectionFilter.filter(basketItems, promotionProductSelectionRule);
		} else if (promotion.getPromotionSecondProductHalfPrices().size() > 0) {
			List<Long> productUids = new ArrayList<Long>();
			for (PromotionSecondProductHalfPrice secondHalfPriceProduct : promotion.getPromotionSecondProductHalfPrices()) {
				productUids.add(secondHalfPriceProduct.getProductUid());
			}
			List<BasketItem> cpBasketItems = new ArrayList<BasketItem>();
			for (BasketItem basketItem : basketItems) {
				if (productUids.contains(basketItem.getProductUid())) {
					cpBasketItems.add(basketItem);
				}
			}
			basketItems = cpBasketItems;
		}
		return basketItems;
	}
	
	/**
	 * Loads the selection rule from the data provider once and stores it on the promotion object,
	 * so later calls reuse the stored rule.
	 */
	private PromotionProductSelectionRule getPromotionProductSelectionRule(DiscountContext discountContext, PromotionSecondProductHalfPriceGroup promotion) {
		if (promotion.getPromotionProductSelectionRule() == null) {
			PromotionProductSelectionRule promotionProductSelectionRule = DataProviderManager.getDataProvider().getPromotionProductSelectionRule(promotion.getPromotionProductSelectionRuleUid(), discountContext.getUserId());
			promotion.setPromotionProductSelectionRule(promotionProductSelectionRule);
		}
		return promotion.getPromotionProductSelectionRule();
	}
	private boolean isMergeMatch(PromotionSecondHalfPriceMatch baseMatch, PromotionSecondHalfPriceMatch currentMatch) {
		return true;
	}
}
