/*
 * Applies an add-on purchase promotion: once the basket's counted items reach a required total,
 * the products picked from every option package are charged a set redemption price per match.
 * Before any matching, filterPromotionsWithBasket trims or drops rules against the basket,
 * sortPromotions orders each package's products by their basket price, and filterBasketItems
 * narrows the items a rule may see. tryDoPromotion then selects entry items and matches redemption
 * items repeatedly, up to a limit, through one PromotionRedemptionContext that tracks reserved and
 * removed quantities. When the promotion is to be applied, it splits the matched items and spreads
 * the discount across them. Each match lowers basket items' usable quantities, so later matches
 * see less stock.
 */
package cn.garravan.valririo.checkout.discount.rule.promotion.impl;

import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.discount.DiscountRegistrator;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.discount.pretreator.DiscountPretreatorContext;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionDSLRule;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionProductSelectionFilter;
import cn.garravan.valririo.checkout.domain.PromotionOptionPackage;
import cn.garravan.valririo.checkout.domain.PromotionProductRedemptionGroup;
import cn.garravan.valririo.checkout.domain.PromotionProductRedemptionNew;
import cn.garravan.valririo.checkout.domain.PromotionProductScope;
import cn.garravan.valririo.checkout.domain.PromotionProductSelectionRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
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
import cn.garravan.valririo.checkout.vo.DiscountSwitch;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.ExpectedMatchedRuleItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBindItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.PromotionReason;
import cn.garravan.valririo.checkout.vo.PromotionReasonType;
import cn.garravan.valririo.checkout.vo.PromotionRedemptionContext;
import cn.garravan.valririo.checkout.vo.PromotionRedemptionMatch;
import cn.garravan.valririo.checkout.vo.SelectBasketItem;
import cn.garravan.valririo.checkout.vo.SortData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 加价购规则 
 *
 */
public class PromotionProductRedemptionWithOptionPackageRule extends PromotionDSLRule {
	
	/**
	 * Each new instance registers itself with the DiscountRegistrator singleton.
	 */
	public PromotionProductRedemptionWithOptionPackageRule() {
		DiscountRegistrator.getInstance().addRule(this);
	}
	
	/**
	 * 规则类型
	 */
	@Override
	public DiscountModelType getDiscountModelType() {
		return DiscountModelType.PROMOTION_PRODUCT_REDEMPTION;
	}
	
	/**
	 * 获取规则列表
	 */
	@Override
	public List<PromotionProductRedemptionGroup> loadPromotions(Integer userId, Date now, Long branchUid) {
		return DataProviderManager.getDataProvider().getPromotionProductRedemptionGroups(userId, now, branchUid);
	}
	
	/**
	 * 初始化折扣组
	 */
	@Override
	public DiscountCompositeGroup initDiscountCompositeGroup(DiscountContext context, PromotionRuleConfiguration promotionRule, boolean cloneRule) {
		// With cloneRule the model holds its own copy of the rule, so one applied group does not
		// share rule state with later groups; filterBasketItems passes false because it only uses
		// the group to filter.
		DiscountModel discountModel = new DiscountModel(getDiscountModelType(), cloneRule ? promotionRule.clone() : promotionRule);
		DiscountCompositeGroup compositeGroup = new DiscountCompositeGroup(discountModel);
		// The customer discount is combined only when the rule allows it.
		if (promotionRule.getPromotionRule().isEnjoyCustomerDiscount()) {
			compositeGroup.addCombinedDiscountModel(new DiscountModel(DiscountModelType.CUSTOMER_DISCOUNT));
		}
		// The other promotion types can be combined only when the general super-promotion switch
		// is off and the redemption super-promotion switch is on for this user.
		if (!DiscountSwitch.openSuperPromotion(context.getUserId()) && DiscountSwitch.redemptionSuperPromotion(context.getUserId())) {
			compositeGroup.addCombinedDiscountModel(new DiscountModel(DiscountModelType.PROMOTION_GIFT));
			compositeGroup.addCombinedDiscountModel(new DiscountModel(DiscountModelType.PROMOTION_COMBO));
			compositeGroup.addCombinedDiscountModel(new DiscountModel(DiscountModelType.PROMOTION_PRODUCT_HALF_PRICE));
			compositeGroup.addCombinedDiscountModel(new DiscountModel(DiscountModelType.PROMOTION_PRODUCT_DISCOUNT));
			compositeGroup.addCombinedDiscountModel(new DiscountModel(DiscountModelType.PROMOTION_GRADIENT_DISCOUNT));
			compositeGroup.addCombinedDiscountModel(new DiscountModel(DiscountModelType.PROMOTION_CASH_BACK));
		}
		return compositeGroup;
	}
	
	/**
	 * 尝试进行优惠
	 * @param promotionContext 传入优惠上下文
	 * @return true促销合法，否则不合法（条件不满足）
	 */
	@Override
	public boolean tryDoPromotion(DiscountPretreatorContext promotionContext) {
		DiscountContext discountContext = promotionContext.getDiscountContext();
		DiscountResult discountResult = promotionContext.getDiscountResult();
		PromotionProductRedemptionGroup redemptionGroup = (PromotionProductRedemptionGroup) promotionContext.getPromotionRule();
		// 可参与优惠购物车商品
		List<BasketItem> basketItems = promotionContext.getBasketItems();
		ExpectedMatchingRuleItem expectedRuleItem = promotionContext.getExpectedRuleItem();
		// 针对主查促销商品
		List<BasketItem> entryBasketItems = PromotionProductSelectionFilter.filter(basketItems, getPromotionProductSelectionRule(discountContext, redemptionGroup));
		// With no entry item the rule cannot apply, so a basket-item reason is recorded and the
		// rule is rejected.
		if (entryBasketItems.size() <= 0) {
			discountResult.getHandlerContext().addPromotionReason(discountResult, new PromotionReason(redemptionGroup, PromotionReasonType.BasketItem));
			return false;
		}
		// 针对加价购买商品
		List<BasketItem> redemptionBasketItems = filterRedemptionProducts(discountContext, basketItems);
		// Keyed by product uid so addOptionPackageProducts can find the basket items for each
		// configured redemption product.
		Map<Long, List<BasketItem>> productDict = BasketItemUtil.groupItemsByProductUid(redemptionBasketItems);
		List<PromotionRedemptionMatch> redemptionMatches = tryMatchRedemptionProducts(promotionContext,  redemptionGroup, entryBasketItems, productDict);
		if (redemptionMatches.isEmpty()) {
			discountResult.getHandlerContext().addPromotionReason(discountResult, new PromotionReason(redemptionGroup, PromotionReasonType.BasketItem));
			return false;
		}
		// 规则匹配成功，需要进行优惠
		if (promotionContext.isDoPromotion()) {
			// Only the first entry is read here; in apply mode mergeMatch folds every later match
			// into the first one, so this list holds at most one match.
			PromotionRedemptionMatch redemptionMatch = redemptionMatches.get(0);
			DiscountCompositeGroup compositeGroup = initDiscountCompositeGroup(discountContext, redemptionGroup, true);
			// The merged match's quantity is the number of matches taken, and it later multiplies
			// the redemption price in addBasketItemRedemptionDiscounts.
			compositeGroup.addUseCount(redemptionMatch.getQuantity());
			if (expectedRuleItem != null) {
				compositeGroup.addExpectedRuleItem(new ExpectedMatchedRuleItem(expectedRuleItem, redemptionMatch.getExpectMatchCount()));
			}
			// Redemption items are split and discounted before the entry items, so the entry items
			// are then split at whatever usable quantity they have left.
			addBasketItemRedemptionDiscounts(promotionContext, redemptionMatch.getRedemptionBasketItemDict().getDatas(), compositeGroup);
			addBasketItemNormalDiscounts(promotionContext, entryBasketItems, compositeGroup);
			discountResult.addDiscountCompositeGroup(compositeGroup);
		}
		return true;
	}

	/**
	 * 获取排除超级促销规则商品
	 */
	private List<BasketItem> filterRedemptionProducts(DiscountContext discountContext, List<BasketItem> basketItems) {
		// With the redemption super-promotion switch off, every eligible item is a candidate; the
		// list is copied so the caller's list is never changed.
		if (!DiscountSwitch.redemptionSuperPromotion(discountContext.getUserId())) {
			return new ArrayList<BasketItem>(basketItems);
		}
		// 排除超级促销参与的商品
		List<BasketItem> result = new ArrayList<BasketItem>();
		for (BasketItem item : basketItems) {
			// Items that already carry a combo discount cannot be bought as add-on products.
			if (item.hasDiscountType(DiscountType.PROMOTION_COMBO)) {
				continue;
			}
			result.add(item);
		}
		return result;
	}

	/**
	 * 尝试匹配促销优惠商品
	 */
	private List<PromotionRedemptionMatch> tryMatchRedemptionProducts(DiscountPretreatorContext promotionContext, 
			PromotionProductRedemptionGroup promotion, List<BasketItem> entryItems, Map<Long, List<BasketItem>> redemptionItemDict) {
		List<PromotionRedemptionMatch> redemptionMatches = new ArrayList<PromotionRedemptionMatch>();
		PromotionRedemptionContext matchContext = new PromotionRedemptionContext(promotion, entryItems, redemptionItemDict);
		// The limit and the same-product reservations must be set before the loop, because both
		// shape what each tryMatchRedemptionProduct call may take.
		initLimitTimes(promotion, matchContext);
		handleLimitSameProduct(matchContext);
		// 尝试匹配优惠商品
		for (int i = 0;i < matchContext.getLimitTimes();i++) {
			PromotionRedemptionMatch redemptionMatch = tryMatchRedemptionProduct(promotionContext.getDiscountContext(), matchContext);
			if (redemptionMatch == null) {
				break;
			}
			// The match count rises before merging because the next round's required amount grows
			// with it when the rule is whole-multi.
			matchContext.addMatchCount(1);
			// In check mode the first match proves the rule can apply, so matching stops there.
			if (!promotionContext.isDoPromotion()) {
				redemptionMatches.add(redemptionMatch);
				break;
			}
			// 匹配过的商品不再使用
			mergeMatch(redemptionMatches, redemptionMatch, matchContext);
		}
		return redemptionMatches;
	}

	/**
	 * 合并匹配
	 */
	private void mergeMatch(List<PromotionRedemptionMatch> redemptionMatches, PromotionRedemptionMatch redemptionMatch, PromotionRedemptionContext matchContext) {
		// Because isMergeMatch always returns true, every match after the first merges into the
		// first list entry.
		boolean merged = false;
		for (PromotionRedemptionMatch match : redemptionMatches) {
			if (isMergeMatch(match, redemptionMatch)) {
				doMergeMatch(match, redemptionMatch);
				merged = true;
				break;
			}
		}
		if (!merged) {
			redemptionMatches.add(redemptionMatch);
		}
		// Usable quantities drop only by the new match's selections, whether or not it was merged,
		// so each unit is counted once.
		handleUsableQuantity(redemptionMatch, matchContext);
	}

	private void handleUsableQuantity(PromotionRedemptionMatch redemptionMatch, PromotionRedemptionContext matchContext) {
		// Subtracting the taken quantity keeps the next round from picking the same units; an item
		// at exactly zero is removed from the context entirely.
		for (SelectBasketItem selectItem : redemptionMatch.getRedemptionBasketItemDict().getDatas()) {
			BasketItem basketItem = selectItem.getBasketItem();
			basketItem.setUsableQuantity(basketItem.getUsableQuantity().subtract(selectItem.getUseQuantity()));
			if (basketItem.getUsableQuantity().compareTo(BigDecimal.ZERO) == 0) {
				matchContext.removeBasketItem(basketItem);
			}
		}
	}

	private void doMergeMatch(PromotionRedemptionMatch match, PromotionRedemptionMatch redemptionMatch) {
		match.addQuantity(redemptionMatch.getQuantity());
		for (SelectBasketItem item : redemptionMatch.getRedemptionBasketItemDict().getDatas()) {
			match.addBasketItem(item);
		}
		for (Map.Entry<ExpectedMatchingBindItem, Integer> entry : redemptionMatch.getExpectedItemDict().entrySet()) {
			match.addExpectBindItem(entry.getKey(), entry.getValue());
		}
	}

	private void handleLimitSameProduct(PromotionRedemptionContext matchContext) {
		// Without the same-product limit, any configured redemption product may be matched.
		if (!matchContext.getPromotion().isLimitSameProduct()) {
			return;
		}
		List<Long> productUids = new ArrayList<Long>();
		for (BasketItem item : matchContext.getConsumeBasketItems()) {
			// Only the first basket item of each product reserves a unit, even when the product
			// appears on several lines.
			if (productUids.contains(item.getProductUid())) {
				continue;
			}
			int quantityDigit = NumberUtil.getDecimalDigit(item.getUsableQuantity());
			// The reserved unit follows the item's quantity precision: a whole-number quantity
			// reserves 1, a quantity with two decimal places reserves 0.01. This adds the product
			// to the consume product uids that addOptionPackageProducts checks when the limit is
			// on.
			matchContext.addConsumeProduct(item, quantityDigit == 0 ? BigDecimal.ONE : BigDecimal.ONE.movePointLeft(quantityDigit));
			productUids.add(item.getProductUid());
		}
	}

	/**
	 * 初始化限制次数
	 */
	private void initLimitTimes(PromotionProductRedemptionGroup redemptionGroup, PromotionRedemptionContext matchContext) {
		Integer limitTimes = redemptionGroup.getLimitTimes();
		// A rule with no limit configured matches at most once.
		matchContext.setLimitTimes(limitTimes == null ? 1 : limitTimes);
		if (!redemptionGroup.isWholeMulti()) {
			return;
		}
		// 商品金额不足以支持下次加价购
		BigDecimal enjoyTotalMoney = BasketItemUtil.totalUsableMoney(new DiscountModel(getDiscountModelType(), redemptionGroup), DiscountMode.Enjoy_Promotion, null , matchContext.getConsumeBasketItems());
		// A zero total leaves the configured limit unchanged, and the divide below is skipped.
		if (enjoyTotalMoney.compareTo(BigDecimal.ZERO) == 0) {
			return;
		}
		// The quotient is rounded down, e.g. a total of 250 against a requirement of 100 gives 2,
		// so a configured limit of 5 drops to 2 while a limit of 1 stays 1.
		int totalLimitTimes = enjoyTotalMoney.divide(redemptionGroup.getRequireTotalAmount(), 0, RoundingMode.DOWN).intValue();
		if (matchContext.getLimitTimes() <= totalLimitTimes) {
			return;
		}
		matchContext.setLimitTimes(totalLimitTimes);
	}
	
	/**
	 * 尝试分割，转化为可消耗商品，看是否能符合金额要求
	 * @param remainingMoney 剩余金额
	 */
	private boolean parseToConsumeProduct(PromotionRedemptionContext matchContext, PromotionRedemptionMatch redemptionMatch, BigDecimal remainingMoney) {
		DiscountModel discountModel = new DiscountModel(getDiscountModelType(), matchContext.getPromotion());
		List<SelectBasketItem> selectItems = redemptionMatch.getRedemptionBasketItemDict().getDatas();
		// 反向计算
		for (int i = selectItems.size() - 1;i >= 0;i--) {
			SelectBasketItem selectItem = selectItems.get(i);
			BasketItem redemptionItem = selectItem.getBasketItem();
			// Only items that also count toward the requirement can help close the shortfall.
			if (!matchContext.getConsumeBasketItems().contains(redemptionItem)) {
				continue;
			}
			BigDecimal redemptionPrice = redemptionItem.getTotalPrice(discountModel, DiscountMode.Enjoy_Promotion, null);
			int quantityDigit = NumberUtil.getDecimalDigit(selectItem.getUseQuantity());
			BigDecimal useQuantity;
			// A zero-priced item cannot reduce the shortfall by quantity, so one unit is tried.
			if (redemptionPrice.compareTo(BigDecimal.ZERO) == 0) {
				useQuantity = BigDecimal.ONE;
			} else {
				// The units needed are rounded up at the selection's precision, e.g. a shortfall
				// of 30 at price 20 gives 1.5, rounded up to 2 whole units.
				useQuantity = NumberUtil.ceiling(remainingMoney.divide(redemptionPrice, NumberUtil.DefaultDigit, RoundingMode.HALF_UP), quantityDigit);
			}
			// If the selection has enough units, that many are reserved for consumption and the
			// caller retries the whole match; the reservation lowers getAvailableQuantity, so the
			// retry picks other units.
			if (selectItem.getUseQuantity().compareTo(useQuantity) >= 0) {
				selectItem.setUseQuantity(useQuantity);
				matchContext.addConsumeProduct(redemptionItem, selectItem.getUseQuantity());
				return true;
			}
			// Otherwise the whole selection is reserved, its rounded money is taken off the
			// shortfall, and the walk moves to the previous selection.
			matchContext.addConsumeProduct(redemptionItem, selectItem.getUseQuantity());
			remainingMoney = remainingMoney.subtract(NumberUtil.getMoneyAfterRound(redemptionPrice.multiply(selectItem.getUseQuantity())));
			if (remainingMoney.compareTo(BigDecimal.ZERO) <= 0) {
				return true;
			}
		}
		// False means reserving every eligible selection still cannot cover the shortfall, which
		// ends matching for this round.
		return false;
	}
	
	/**
	 * 尝试匹配优惠商品，如果达到金额要求，那么匹配成功
	 */
	private PromotionRedemptionMatch tryMatchRedemptionProduct(DiscountContext discountContext, PromotionRedemptionContext matchContext) {
		PromotionProductRedemptionGroup redemptionPromotion = matchContext.getPromotion();
		PromotionRedemptionMatch matchResult;
		// Each pass builds a fresh match, because parseToConsumeProduct may have reserved units
		// that change what the packages can take.
		while (true) {
			matchResult = new PromotionRedemptionMatch(redemptionPromotion, 1, null);
			if (!tryMatchRedemptionItems(discountContext, matchContext, matchResult)) {
				// 没有匹配成功
				break;
			}
			// 看是否已满足优惠条件
			BigDecimal consumeAmount = getConsumeAmount(matchContext, matchResult);
			// For whole-multi rules the threshold grows with each match, e.g. a requirement of 100
			// after one earlier match needs 200, since the counted total is measured over the same
			// items each round.
			int multiTimes = matchContext.getPromotion().isWholeMulti() ? 1 + matchContext.getMatchCount() : 1;
			// The required amount minus the counted amount is the shortfall; zero or less means
			// this match qualifies.
			BigDecimal remainingMoney = redemptionPromotion.getRequireTotalAmount().multiply(new BigDecimal(multiTimes)).subtract(consumeAmount);
			if (remainingMoney.compareTo(BigDecimal.ZERO) <= 0) {
				return matchResult;
			}
			// 尝试按价格分摊可消耗商品
			if (!parseToConsumeProduct(matchContext, matchResult, remainingMoney)) {
				break;
			}
		}
		return null;
	}

	/**
	 * 尝试匹配加价购选项，是否能满足要求 
	 */
	private boolean tryMatchRedemptionItems(DiscountContext discountContext, PromotionRedemptionContext redemptionContext, PromotionRedemptionMatch redemptionMatch) {
		// Every option package must be filled in full; the first one that cannot be filled fails
		// the whole match, and its partial selections are dropped by the caller.
		for (PromotionOptionPackage optionPackage : redemptionContext.getPromotion().getPromotionOptionPackages()) {
			if (!addOptionPackageProducts(discountContext, optionPackage, redemptionContext, redemptionMatch)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 拆分购物车商品 
	 */
	private List<BasketItem> splitAvailableBasketItems(DiscountPretreatorContext promotionContext, List<SelectBasketItem> selectItems) {
		DiscountResult discountResult = promotionContext.getDiscountResult();
		List<BasketItem> redemptionBasketItems = new ArrayList<BasketItem>();
		// 将SelectBasketItem转化为BasketItem
		for (SelectBasketItem selectItem : selectItems) {
			// The selected quantity is split off into its own basket item, and the split piece is
			// moved to the target through the context.
			BasketItem splittedBasketItem = BasketItemUtil.splitBasketItem(discountResult, selectItem.getBasketItem(), selectItem.getUseQuantity());
			promotionContext.moveToTrg(splittedBasketItem);
			redemptionBasketItems.add(splittedBasketItem);
		}
		return redemptionBasketItems;
	}

	/**
	 * 添加其它选购的正常商品折扣
	 */
	private void addBasketItemNormalDiscounts(DiscountPretreatorContext promotionContext, List<BasketItem> entryBasketItems, DiscountCompositeGroup compositeGroup) {
		List<SelectBasketItem> selectItems = new ArrayList<SelectBasketItem>();
		// 将BasketItem转化为SelectBasketItem（设置使用数量为剩余可用数量）
		for (BasketItem item : entryBasketItems) {
			// Each entry item is taken at its full remaining usable quantity, so the entry items
			// are held by this group.
			selectItems.add(new SelectBasketItem(item, item.getUsableQuantity()));
		}
		List<BasketItem> redemptionBasketItems = splitAvailableBasketItems(promotionContext, selectItems);
		for (int i = redemptionBasketItems.size() - 1;i >= 0;i--) {
			BasketItem redemptionBasketItem = redemptionBasketItems.get(i);
			// 正常优惠
			DiscountComposite discountComposite = new DiscountComposite(compositeGroup, redemptionBasketItem);
			discountComposite.setDiscountMode(DiscountMode.Enjoy_Promotion);
			discountComposite.setCalculateType(CalculateType.MoneyAfter);
			discountComposite.setDiscountType(DiscountType.NONE);
			discountComposite.setQuantity(redemptionBasketItem.getQuantity());
			discountComposite.setDiscountPrice(BigDecimal.ZERO);
			discountComposite.setDiscount(NumberUtil.OneHundred);
			discountComposite.setDiscountMoney(BigDecimal.ZERO);
			discountComposite.setCredentialPrice(redemptionBasketItem.getTotalPrice(compositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null));
			discountComposite.setCredentialMoney(redemptionBasketItem.getTotalMoney(compositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null));
			redemptionBasketItem.addDiscountComposite(discountComposite);
		}
	}

	/**
	 * 添加加价购商品折扣 
	 */
	private void addBasketItemRedemptionDiscounts(DiscountPretreatorContext promotionContext, List<SelectBasketItem> selectItems, DiscountCompositeGroup compositeGroup) {
		List<BasketItem> redemptionBasketItems = splitAvailableBasketItems(promotionContext, selectItems);
		PromotionProductRedemptionGroup redemptionGroup = (PromotionProductRedemptionGroup) promotionContext.getPromotionRule();
		// 计算优惠折扣金额
		BigDecimal oldTotalMoney = BasketItemUtil.totalMoney(compositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null, redemptionBasketItems);
		BigDecimal remainingMoney = oldTotalMoney.subtract(redemptionGroup.getRedemptionPrice().multiply(new BigDecimal(compositeGroup.getUseCount())));
		// 按金额比例分摊折扣，最后一个商品（下标0）取剩余折扣
		BigDecimal discountMoney = remainingMoney;
		// Items from the last index down to 1 get a share of the discount in proportion to their
		// money; index 0 takes whatever is left, so rounding never loses or adds a cent.
		for (int i = redemptionBasketItems.size() - 1;i >= 0;i--) {
			BasketItem redemptionBasketItem = redemptionBasketItems.get(i);
			BigDecimal totalMoney = redemptionBasketItem.getTotalMoney(compositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
			BigDecimal totalPrice = redemptionBasketItem.getTotalPrice(compositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
			// 剩余折扣金额
			BigDecimal nextDiscountMoney;
			if (i != 0) {
				// 折扣金额
				BigDecimal itemDiscountMoney;
				// With a zero total the proportional shares are zero, which avoids dividing by
				// zero; index 0 then takes the whole remainder.
				if (oldTotalMoney.compareTo(BigDecimal.ZERO) == 0) {
					itemDiscountMoney = BigDecimal.ZERO;
				} else {
					// E.g. a remainder of 70 over items worth 40 (index 1) and 60 (index 0): index
					// 1 gets 70 × 40 / 100 = 28, and the 42 left carries to index 0.
					itemDiscountMoney = NumberUtil.getMoneyAfterRound(remainingMoney.multiply(totalMoney).divide(oldTotalMoney, NumberUtil.DefaultDigit, RoundingMode.HALF_UP));
				}
				// discountMoney becomes this item's share, and nextDiscountMoney keeps what stays
				// for the items still to come.
				nextDiscountMoney = discountMoney.subtract(itemDiscountMoney);
				discountMoney = itemDiscountMoney;
			} else {
				nextDiscountMoney = discountMoney;
			}
			// 加价购买优惠
			DiscountComposite discountComposite = new DiscountComposite(compositeGroup, redemptionBasketItem);
			discountComposite.setDiscountMode(DiscountMode.Enjoy_Promotion);
			discountComposite.setCalculateType(CalculateType.MoneyAfter);
			discountComposite.setDiscountType(DiscountType.PROMOTION_PRODUCT_REDEMPTION);
			discountComposite.setQuantity(redemptionBasketItem.getQuantity());
			if (totalMoney.compareTo(BigDecimal.ZERO) == 0) {
				discountComposite.setDiscount(NumberUtil.OneHundred);
			} else {
				// The rate is the percentage still paid, e.g. 28 off 40 gives 100 - 70 = 30.
				discountComposite.setDiscount(NumberUtil.getRateAfterRound(NumberUtil.OneHundred.subtract(discountMoney.divide(totalMoney, NumberUtil.DefaultDigit, RoundingMode.HALF_UP).multiply(NumberUtil.OneHundred))));
			}
			discountComposite.setDiscountMoney(discountMoney);
			// The discount price is the unit price minus the rounded unit price after the
			// discount, e.g. 40 - 28 over 2 units is 6 a unit, so a unit price of 20 gives 14.
			discountComposite.setDiscountPrice(totalPrice.subtract(NumberUtil.getPriceAfterRound(totalMoney.subtract(discountMoney).divide(redemptionBasketItem.getQuantity(), NumberUtil.DefaultDigit, RoundingMode.HALF_UP))));
			discountComposite.setCredentialPrice(totalPrice);
			discountComposite.setCredentialMoney(totalMoney);
			redemptionBasketItem.addDiscountComposite(discountComposite);
			// 下次使用
			discountMoney = nextDiscountMoney;
		}
		
	}

	/**
	 * 获取消耗商品总金额
	 */
	private BigDecimal getConsumeAmount(PromotionRedemptionContext matchContext, PromotionRedemptionMatch redemptionMatch) {
		DiscountModel discountModel = new DiscountModel(getDiscountModelType(), matchContext.getPromotion());
		BigDecimal total = BigDecimal.ZERO;
		// Each counted item adds its rounded price times the quantity still usable after this
		// match's selections.
		for (BasketItem basketItem : matchContext.getConsumeBasketItems()) {
			// subtract已匹配商品数量
			BigDecimal quantity = basketItem.getUsableQuantity().subtract(redemptionMatch.getMatchQuantity(basketItem));
			total = total.add(NumberUtil.getMoneyAfterRound(basketItem.getTotalPrice(discountModel, DiscountMode.Enjoy_Promotion, null).multiply(quantity)));
		}
		return total;
	}

	/**
	 * 添加加价购商品到加价购容器
	 */
	private boolean addOptionPackageProducts(DiscountContext discountContext, PromotionOptionPackage optionPackage, PromotionRedemptionContext redemptionContext, PromotionRedemptionMatch redemptionMatch) {
		// The package needs its option quantity in total, spread across one or more of its
		// configured products and basket lines.
		BigDecimal lastQuantity = optionPackage.getOptionQuantity();
		// 限制同商品
		boolean limitSameProduct = redemptionContext.getPromotion().isLimitSameProduct();
		for (PromotionProductRedemptionNew redemptionItem : optionPackage.getPromotionProductRedemptions()) {
			// With the same-product limit on, only products that reserved a unit in
			// handleLimitSameProduct may be picked.
			if (limitSameProduct && !redemptionContext.getConsumeProductUids().contains(redemptionItem.getProductUid())) {
				continue;
			}
			List<BasketItem> basketItems = redemptionContext.getRedemptionBasketItems().get(redemptionItem.getProductUid());
			if (basketItems == null || basketItems.size() <= 0) {
				continue;
			}
			// Products are tried in the order set by sortPromotions, so cheaper basket products
			// fill the package first; e.g. needing 3 with 2 available on A and 5 on B takes 2 from
			// A, then 1 from B.
			for (BasketItem basketItem : basketItems) {
				// 计算可用数量
				BigDecimal useQuantity = getAvailableQuantity(basketItem, redemptionContext, redemptionMatch);
				if (useQuantity.compareTo(BigDecimal.ZERO) == 0) {
					// 跳过
					continue;
				}
				// An item is taken whole up to what the package still needs; the last item picked
				// is cut to that remainder.
				if (useQuantity.compareTo(lastQuantity) <= 0) {
					redemptionMatch.addBasketItem(basketItem, useQuantity);
					lastQuantity = lastQuantity.subtract(useQuantity);
				} else {
					redemptionMatch.addBasketItem(basketItem, lastQuantity);
					lastQuantity = BigDecimal.ZERO;
				}
				if (lastQuantity.compareTo(BigDecimal.ZERO) <= 0) {
					break;
				}
			}
			if (lastQuantity.compareTo(BigDecimal.ZERO) <= 0) {
				break;
			}
		}
		return lastQuantity.compareTo(BigDecimal.ZERO) <= 0;
	}

	@SuppressWarnings("unused")
	private void addSelectBasketItem(SelectBasketItem selectItem, SortData<BasketItem, SelectBasketItem> redemptionData) {
		BasketItem redemptionBasketItem = selectItem.getBasketItem();
		SelectBasketItem redemptionSelectItem = redemptionData.getData(redemptionBasketItem);
		if (redemptionSelectItem == null) {
			redemptionData.addData(redemptionBasketItem, selectItem);
		} else {
			redemptionSelectItem.addUseQuantity(selectItem.getUseQuantity());
		}
	}

	/**
	 * 获取可用的购物车商品数量
	 */
	private BigDecimal getAvailableQuantity(BasketItem redemptionItem, PromotionRedemptionContext redemptionContext, PromotionRedemptionMatch redemptionMatch) {
		// Available quantity is the usable quantity minus units already selected in this match and
		// minus units reserved as consumed.
		return redemptionItem.getUsableQuantity().subtract(redemptionMatch.getMatchQuantity(redemptionItem)).subtract(redemptionContext.getConsumeProductQuantity(redemptionItem));
	}

	/**
	 * 获得所有商品权重（原单价）
	 */
	private Map<Long, BigDecimal> getWeight(List<BasketItem> basketItems) {
		Map<Long, BigDecimal> weightDict = new HashMap<Long, BigDecimal>();
		for (BasketItem item : basketItems) {
			// 权重
			long productUid = item.getProductUid();
			// The first basket line of each product sets that product's weight; later lines of the
			// same product are ignored.
			if (weightDict.containsKey(productUid)) {
				continue;
			}
			// The weight is the item's original total price under the promotion mode, read with no
			// discount model.
			BigDecimal weight = item.getTotalOriginalPrice(null, DiscountMode.Enjoy_Promotion, null);
			weightDict.put(productUid, weight);
		}
		return weightDict;
	}

	/**
	 * 重新给优惠商品排序（按照商品原单价排序）
	 */
	@Override
	public void sortPromotions(DiscountContext discountContext, DiscountHandlerContext handlerContext, List<PromotionRuleConfiguration> promotionRules) {
		// An empty list skips both the parent's sort and the per-package sort.
		if (promotionRules.size() <= 0) {
			return;
		}
		super.sortPromotions(discountContext, handlerContext, promotionRules);
		// 所有商品权重
		Map<Long, BigDecimal> uniqueWeightDict = getWeight(discountContext.getBasket().getBasketItems());
		// 排序
		for (PromotionRuleConfiguration promotionRule : promotionRules) {
			for (PromotionOptionPackage optionPackage : ((PromotionProductRedemptionGroup) promotionRule).getPromotionOptionPackages()) {
				// The comparator sorts each package's redemption products in place, from cheapest
				// to dearest, by basket price.
				Collections.sort(optionPackage.getPromotionProductRedemptions(), new PromotionProductRedemptionHelper(uniqueWeightDict));
			}
		}
	}
	
	/**
	 * Compares redemption products by the price weight of their product uid.
	 */
	private class PromotionProductRedemptionHelper implements Comparator<PromotionProductRedemptionNew> {
		private Map<Long, BigDecimal> weight;
		public PromotionProductRedemptionHelper(Map<Long, BigDecimal> weight) {
			this.weight = weight;
		}
		private BigDecimal getWeight(long productUid) {
			BigDecimal weight = this.weight.get(productUid);
			// Products missing from the basket get Integer.MAX_VALUE as weight, so they sort after
			// every product found.
			return weight == null ? new BigDecimal(Integer.MAX_VALUE) : weight;
		}
		@Override
		public int compare(PromotionProductRedemptionNew o1, PromotionProductRedemptionNew o2) {
			return getWeight(o1.getProductUid()).compareTo(getWeight(o2.getProductUid()));
		}
	}
	
	/**
	 * 必须先有主推商品和副推商品
	 */
	@Override
	public void filterPromotionsWithBasket(DiscountContext discountContext, DiscountHandlerContext handlerContext, List<PromotionRuleConfiguration> promotionRules) {
		List<BasketItem> basketItems = discountContext.getBasket().getBasketItems();
		List<Long> productUids = BasketItemUtil.getProductUids(basketItems);
		// Walking backwards lets remove(j) and set(j) run without shifting rules not yet visited.
		for (int j = promotionRules.size() - 1;j >= 0;j--) {
			PromotionProductRedemptionGroup promotionRule = (PromotionProductRedemptionGroup) promotionRules.get(j);
			// 选择商品
			boolean hasEntrance = PromotionProductSelectionFilter.filter(basketItems, getPromotionProductSelectionRule(discountContext, promotionRule)).size() > 0;
			if (hasEntrance) {
				List<PromotionOptionPackage> newOptionPackages = new ArrayList<PromotionOptionPackage>();
				for (PromotionOptionPackage optionPackage : promotionRule.getPromotionOptionPackages()) {
					List<PromotionProductRedemptionNew> newRedemptions = new ArrayList<PromotionProductRedemptionNew>();
					for (PromotionProductRedemptionNew redemptionItem : optionPackage.getPromotionProductRedemptions()) {
						// Each package keeps only the redemption products that appear in the
						// basket.
						if (productUids.contains(redemptionItem.getProductUid())) {
							newRedemptions.add(redemptionItem);
						}
					}
					if (newRedemptions.size() <= 0) {
						// 表示某组选项在购物车中没有任何商品存在
						newOptionPackages.clear();
						break;
					}
					// The trimmed packages are set on clones of the package and of the rule, not
					// on the loaded objects.
					PromotionOptionPackage newOptionPackage = optionPackage.clone();
					newOptionPackage.setPromotionProductRedemptions(newRedemptions);
					newOptionPackages.add(newOptionPackage);
				}
				if (newOptionPackages.size() <= 0) {
					handlerContext.addPromotionReason(new PromotionReason(promotionRule, PromotionReasonType.BasketItem));
					promotionRules.remove(j);
				} else {
					PromotionProductRedemptionGroup newPromotionRule = (PromotionProductRedemptionGroup) promotionRule.clone();
					newPromotionRule.setPromotionOptionPackages(newOptionPackages);
					promotionRules.set(j, newPromotionRule);
				}
			} else {
				handlerContext.addPromotionReason(new PromotionReason(promotionRule, PromotionReasonType.BasketItem));
				promotionRules.remove(j);
			}
		}
	}
	
	/**
	 * 过滤购物车商品
	 */
	@Override
	public List<BasketItem> filterBasketItems(DiscountContext discountContext, DiscountHandlerContext handlerContext, PromotionRuleConfiguration promotionRule, List<BasketItem> basketItems, ExpectedMatchingRuleItem expectedRuleItem) {
		PromotionProductRedemptionGroup rule = (PromotionProductRedemptionGroup) promotionRule;
		List<BasketItem> result;
		DiscountCompositeGroup compositeGroup = initDiscountCompositeGroup(discountContext, rule, false);
		result = handlerContext.getRuleFilter().basketItemsEnjoyDiscountModel(basketItems, compositeGroup);
		// 去掉金额为0的商品(不参与优惠)
		for (int i = result.size() - 1;i >= 0;i--) {
			BasketItem item = result.get(i);
			if (BigDecimal.ZERO.compareTo(item.getTotalMoney(compositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null)) == 0) {
				result.remove(i);
			}
		}
		// An empty result is returned at once, skipping the product checks.
		if (result.size() <= 0) {
			return result;
		}
		// 选择商品
		List<Long> redemptionProductUids = new ArrayList<Long>();
		List<BasketItem> entryBasketItems = PromotionProductSelectionFilter.filter(result, getPromotionProductSelectionRule(discountContext, rule));
		for (BasketItem item : entryBasketItems) {
			redemptionProductUids.add(item.getProductUid());
		}
		for (PromotionOptionPackage optionPackage : rule.getPromotionOptionPackages()) {
			for (PromotionProductRedemptionNew redemptionItem : optionPackage.getPromotionProductRedemptions()) {
				redemptionProductUids.add(redemptionItem.getProductUid());
			}
		}
		// 参与加价购
		for (int i = result.size() - 1;i >= 0;i--) {
			BasketItem item = result.get(i);
			if (!redemptionProductUids.contains(item.getProductUid())) {
				result.remove(i);
			}
		}
		return result;
	}
	
	/**
	 * 是否在规则商品范围内
	 * @param discountContext 优惠上下文
	 * @param promotionRule 规则
	 * @param basketItem 购物车商品
	 * @return true在范围内，否则不在范围内
	 */
	@Override
	public boolean isInScope(DiscountContext discountContext, PromotionRuleConfiguration promotionRule, BasketItem basketItem) {
		PromotionProductRedemptionGroup redemptionGroup = (PromotionProductRedemptionGroup) promotionRule;
		// 选择商品
		List<BasketItem> entryBasketItems = PromotionProductSelectionFilter.filter(Collections.singletonList(basketItem), getPromotionProductSelectionRule(discountContext, redemptionGroup));
		if (entryBasketItems.size() > 0) {
			return true;
		}
		for (PromotionOptionPackage optionPackage : redemptionGroup.getPromotionOptionPackages()) {
			for (PromotionProductRedemptionNew redemptionItem : optionPackage.getPromotionProductRedemptions()) {
				if (redemptionItem.getProductUid() == basketItem.getProductUid()) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 获取作用商品标识
	 * @param discountContext 优惠上下文
	 * @param promotionRule 规则
	 * @return 商品标识
	 */
	@Override
	public PromotionProductScope getProductScope(DiscountContext discountContext, PromotionRuleConfiguration promotionRule) {
		PromotionProductRedemptionGroup promotionGroup = (PromotionProductRedemptionGroup) promotionRule;
		PromotionProductScope productScope = new PromotionProductScope(promotionGroup);
		// The scope gets the entry selection's products plus every redemption product uid as an
		// included product.
		PromotionProductSelectionFilter.buildProductScope(productScope, getPromotionProductSelectionRule(discountContext, promotionGroup));
		// 增加优惠商品
		for (PromotionOptionPackage optionPackage : promotionGroup.getPromotionOptionPackages()) {
			for (PromotionProductRedemptionNew redemptionItem : optionPackage.getPromotionProductRedemptions()) {
				productScope.getIncludeProductUids().add(redemptionItem.getProductUid());
			}
		}
		return productScope;
	}

	private PromotionProductSelectionRule getPromotionProductSelectionRule(DiscountContext discountContext, PromotionProductRedemptionGroup promotionGroup) {
		// The selection rule is loaded once per group object and cached on it; a cloned rule loads
		// its own copy when it is first used.
		if(promotionGroup.getPromotionProductSelectionRule()==null){
			promotionGroup.setPromotionProductSelectionRule(DataProviderManager.getDataProvider().getPromotionProductSelectionRule(promotionGroup.getPromotionProductSelectionRuleUid(),discountContext.getUserId()));
		}
		
		return promotionGroup.getPromotionProductSelectionRule();
	}

	/**
	 * 是否进行合并匹配
	 */
	private boolean isMergeMatch(PromotionRedemptionMatch match, PromotionRedemptionMatch redemptionMatch) {
		// 恒为true
		return true;
	}
	
	/**
	 * 获取可堆叠次数（忽略参数包含的期望匹配）
	 * @param discountContext 优惠上下文
	 * @param discountResult 优惠结果
	 * @param promotionRule 规则
	 * @param expectedRuleItem 期望匹配规则
	 * @return 可堆叠次数
	 */
	@Override
	public int getStackableTimes(DiscountContext discountContext, DiscountResult discountResult, PromotionRuleConfiguration promotionRule, ExpectedMatchingRuleItem expectedRuleItem) {
		// 只能堆叠一次
		return 1;
	}
	
}
