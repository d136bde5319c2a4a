/*
 * Applies group product-discount promotions to basket items. Each group holds sub-discounts that
 * either take a percentage off or set a special price on matching products; this handler decides
 * how much of each item every sub-discount covers and writes the resulting discount records onto
 * the items. The sort and filter overrides first prune groups and sub-discounts to those matching
 * the basket, and order them by the price of the first item each would take. tryDoPromotion then
 * runs one match pass per stackable use. Each pass builds a SelectPromotion tree and narrows
 * quantities by the maximum quantity, shopping-card balance, coupon usage-limit amount and
 * privilege-card times; in apply mode it splits the items and records a DiscountCompositeGroup in
 * the DiscountResult. Money already used is read back from the groups stored in the
 * DiscountResult, so the order in which groups are added affects later limit checks.
 */
package cn.garravan.valririo.checkout.discount.rule.promotion.impl;

import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.discount.BasketItemSortCalculator;
import cn.garravan.valririo.checkout.discount.BasketItemSortType;
import cn.garravan.valririo.checkout.discount.DiscountRegistrator;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.discount.pretreator.DiscountPretreatorContext;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionDSLRule;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionProductSelectionFilter;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionRuleConfigurationDefaultComparator;
import cn.garravan.valririo.checkout.domain.PromotionCoupon;
import cn.garravan.valririo.checkout.domain.PromotionProductDiscount;
import cn.garravan.valririo.checkout.domain.PromotionProductDiscountGroup;
import cn.garravan.valririo.checkout.domain.PromotionProductScope;
import cn.garravan.valririo.checkout.domain.PromotionProductSelectionRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.util.BasketItemUtil;
import cn.garravan.valririo.checkout.util.NumberUtil;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.CalculateType;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCard;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCardItem;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeLimit;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountMode;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountSwitch;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.ExpectedMatchedRuleItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.PromotionReason;
import cn.garravan.valririo.checkout.vo.PromotionReasonType;
import cn.garravan.valririo.checkout.vo.SelectBasketItem;
import cn.garravan.valririo.checkout.vo.SelectPrivilegeCardItem;
import cn.garravan.valririo.checkout.vo.SelectPromotion;
import cn.garravan.valririo.checkout.vo.SelectShoppingCard;
import cn.garravan.valririo.checkout.vo.ShoppingCard;
import cn.garravan.valririo.checkout.vo.SubjectType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 促销折扣的规则处理器
 *
 */
public class PromotionProductDiscountRule extends PromotionDSLRule {

	/**
	 * Passes itself to DiscountRegistrator.addRule, so the rule is made known to the registry as a
	 * side effect of construction.
	 */
	public PromotionProductDiscountRule() {
		DiscountRegistrator.getInstance().addRule(this);
	}

	@Override
	public DiscountModelType getDiscountModelType() {
		return DiscountModelType.PROMOTION_PRODUCT_DISCOUNT;
	}

	/**
	 * Delegates loading of the promotion groups to the configured data provider, passing the group
	 * number, opening time and user id through unchanged.
	 */
	@Override
	public List<PromotionProductDiscountGroup> loadPromotions(Integer groupNumber, Date openTime, Long userId) {
		return DataProviderManager.getDataProvider().getPromotionProductDiscounts(groupNumber, openTime, userId);
	}

	/**
	 * Builds the composite group that the discount records of one promotion application hang off.
	 * With clone set, the rule configuration is copied first, so doPromotion can change the
	 * shopping-card and privilege-card settings of its group without touching the shared
	 * configuration. filterBasketItems passes false because its group is only a temporary filter
	 * input. Customer discount and manual discount models are added as combined models when the
	 * rule allows customer discount or opens a shopping card.
	 */
	@Override
	public DiscountCompositeGroup initDiscountCompositeGroup(
			DiscountContext discountContext
			, PromotionRuleConfiguration promotionRule
			, boolean clone) {
		
		DiscountModel discountModel = new DiscountModel(getDiscountModelType(), 
				clone ? promotionRule.clone() : promotionRule);
		DiscountCompositeGroup discountCompositeGroup = new DiscountCompositeGroup(discountModel);
		
		if (promotionRule.getPromotionRule().isEnjoyCustomerDiscount()) {
			discountCompositeGroup.addCombinedDiscountModel(new DiscountModel(DiscountModelType.CUSTOMER_DISCOUNT));
		}
		if (promotionRule.isOpenShoppingCard()) {
			discountCompositeGroup.addCombinedDiscountModel(new DiscountModel(DiscountModelType.MANUAL_DISCOUNT));
		}
		return discountCompositeGroup;
	}

	/**
	 * Probes or applies the group. A required amount is first checked against the money usable for
	 * promotion; then items are sorted, privilege-card allowances are gathered, and the match loop
	 * runs up to the stackable count. In probe mode (isDoPromotion false), the first successful
	 * match ends the loop and only the true result is reported. In apply mode, each successful
	 * pass is split off and recorded. When no pass matches, a BasketItem reason is added and false
	 * is returned.
	 */
	@Override
	public boolean tryDoPromotion(DiscountPretreatorContext context) {
		DiscountContext discountContext = context.getDiscountContext();
		DiscountResult discountResult = context.getDiscountResult();
		PromotionProductDiscountGroup promotion = (PromotionProductDiscountGroup) context.getPromotionRule();
		List<BasketItem> basketItems = context.getBasketItems();
		ExpectedMatchingRuleItem expectedMatchingRuleItem = context.getExpectedRuleItem();
		
		// Upper bound of loop passes, from getStackableTimes: 1 normally, or the coupon count when
		// a promotion coupon is opened. Zero means the loop never runs and the BasketItem reason
		// is added.
		int offerTimes = context.getStackableTimes();
		BigDecimal requireAmount = promotion.getRequireAmount();

		// A null required amount skips the threshold. Example: required 100 with 80 usable gives
		// 100 > 80, so a MoneyRequire reason is added and the group fails. Zero or negative usable
		// money also fails.
		if (requireAmount != null) {
			DiscountModel discountModel = new DiscountModel(getDiscountModelType(), promotion);
			BigDecimal enableMoney = BasketItemUtil.totalUsableMoney(discountModel, DiscountMode.Enjoy_Promotion, null, basketItems);
			
			if (enableMoney.compareTo(BigDecimal.ZERO) <= 0 
					|| requireAmount.compareTo(enableMoney) > 0) {
				discountResult.getHandlerContext().addPromotionReason(discountResult, new PromotionReason(promotion, PromotionReasonType.MoneyRequire));
				return false;
			}
		}
		
		// The sort direction decides which items are consumed first: a
		// DiscountHighPriceProductFirst value of 1 or more sorts descending, anything lower sorts
		// ascending. The matching steps walk items in this order and take quantity greedily.
		BasketItemSortCalculator sortCalculator = discountResult.getHandlerContext().getSortCalculator();
		sortCalculator.sort(basketItems, promotion.getDiscountHighPriceProductFirst()
				>= 1 ? BasketItemSortType.DESC : BasketItemSortType.ASC);
		
		int index = 0;
		boolean result = false;
		ProductDiscountGroupContext productDiscountGroupContext = new ProductDiscountGroupContext(discountContext, discountResult, promotion, expectedMatchingRuleItem);
		// Must run before the loop, because tryHandlePrivilegeCardItem reads the card allowances
		// this fills into the shared context.
		initPromotionContext(productDiscountGroupContext);
		while (index < offerTimes) {
			// A fresh selection with use count 1 for every pass; the match step appends
			// sub-selections to it, and the split, apply and shopping-card steps read them.
			SelectPromotion selectPromotion = new SelectPromotion(promotion, 1);
			if (! tryMatchPromotionGroupDiscount(productDiscountGroupContext, selectPromotion, basketItems)) {
				break;
			}
			if (context.isDoPromotion()) {
				// Splitting happens before doPromotion so the composites attach to the split-off
				// items, whose quantity equals the chosen use quantity, rather than to the
				// original larger items.
				splitAvailableBasketItems(context, selectPromotion);
				doPromotion(productDiscountGroupContext, selectPromotion, expectedMatchingRuleItem);
				doShoppingCard(discountContext, discountResult, selectPromotion);
				
				index++;
				result = true;
			} else {
				result = true;
				break;
			}
		}
		if (! result) {
			discountResult.getHandlerContext().addPromotionReason(discountResult, new PromotionReason(promotion, PromotionReasonType.BasketItem));
		}
		return result;
	}

	/**
	 * Collects every privilege card item that targets this group's rule uid, each paired with the
	 * times it still has enabled. The limit for a card item is the first CustomerPrivilegeLimit
	 * with a matching card item id, or null when none matches; getEnableTimes receives that value
	 * either way.
	 */
	private void initPromotionContext(ProductDiscountGroupContext productDiscountGroupContext) {
		long promotionRuleUid = productDiscountGroupContext.getPromotion().getPromotionRule().getUid();
		for (CustomerPrivilegeCard card : productDiscountGroupContext.getContext().getDiscountCredential().getCustomerPrivilegeCards()) {
			for (CustomerPrivilegeCardItem cardItem : card.getItems()) {
				if (cardItem.getTargetRuleUid() != promotionRuleUid) {
					continue;
				}
				
				CustomerPrivilegeLimit selectLimit = null;
				for (CustomerPrivilegeLimit limit : productDiscountGroupContext.getContext().getCustomerPrivilegeLimits()) {
					if (limit.getCardItemId() == cardItem.getId()) {
						selectLimit = limit;
						break;
					}
				}
				int enableTimes = cardItem.getEnableTimes(selectLimit);
				productDiscountGroupContext.getPrivilegeCardItems().add(new SelectPrivilegeCardItem(cardItem, enableTimes));
			}
		}
	}
	
	/**
	 * For each selected basket item of each sub-selection, splits off a piece of the chosen use
	 * quantity through BasketItemUtil, swaps that piece into the selection, and passes it to the
	 * pretreator context through moveToTrg.
	 */
	private void splitAvailableBasketItems(DiscountPretreatorContext context, SelectPromotion selectPromotion) {
		DiscountResult discountResult = context.getDiscountResult();
		for (SelectPromotion subSelectPromotion : selectPromotion.getSubItems()) {
			@SuppressWarnings("unused")
			PromotionProductDiscount subPromotion = (PromotionProductDiscount) subSelectPromotion.getPromotion();
			for (SelectBasketItem selectBasketItem : subSelectPromotion.getSelectBasketItems()) {
				BasketItem basketItem = BasketItemUtil.splitBasketItem(discountResult, selectBasketItem.getBasketItem(), selectBasketItem.getUseQuantity());
				selectBasketItem.setBasketItem(basketItem);
				context.moveToTrg(basketItem);
			}
		}
	}
	
	/**
	 * Returns 1 for groups without an opened promotion coupon. Otherwise it allows one pass per
	 * coupon the credential holds for the coupon uid, with negative counts clamped to 0. Example:
	 * 3 coupons allow up to 3 passes in tryDoPromotion.
	 */
	@Override
	public int getStackableTimes(DiscountContext discountContext, DiscountResult discountResult, PromotionRuleConfiguration promotionRule, ExpectedMatchingRuleItem expectedMatchingRuleItem) {
		PromotionProductDiscountGroup promotionDiscountGroup = (PromotionProductDiscountGroup) promotionRule;
		
		int times = 1;
		if (promotionDiscountGroup.isOpenPromotionCoupon()) {
			times = discountContext.getDiscountCredential().getCouponSize(promotionDiscountGroup.getPromotionCoupon().getUid());
			if (times <= 0) {
				times = 0;
			}
		} 
		return times;
	}

	/**
	 * Fills one group selection by trying the sub-discounts in their sorted order. A sub-discount
	 * is skipped when none of its candidate items has quantity left after earlier sub-selections,
	 * or when it cannot select anything. Once the group's maximum quantity or usage-limit amount
	 * is reached, matching stops and true is returned at once; otherwise the result is true if any
	 * sub-discount matched.
	 */
	private boolean tryMatchPromotionGroupDiscount(ProductDiscountGroupContext context, SelectPromotion selectPromotion, List<BasketItem> basketItems) {
		DiscountContext discountContext = context.getContext();
		DiscountResult discountResult = context.getResult();
		boolean result = false;
		PromotionProductDiscountGroup promotion = (PromotionProductDiscountGroup) selectPromotion.getPromotion();
		for (PromotionProductDiscount subPromotion : promotion.getPromotionProductDiscounts()) {
			// Narrows the sorted candidates to this sub-discount's product or selection rule. The
			// list starts as a copy, so the caller's list keeps its order and content.
			List<BasketItem> avaialbeBasketItems = getPromotionAvailableBasketItems(discountContext, subPromotion, basketItems);
			if (! hasAvailableBasketItem(selectPromotion, null, avaialbeBasketItems)) {
				continue;
			}
			
			SelectPromotion subSelectPromotion = new SelectPromotion(subPromotion, 1);
			if (! tryMatchPromotionDiscount(context, selectPromotion, subSelectPromotion, avaialbeBasketItems)) {
				continue;
			}
			
			// The sub-selection is attached before the limit checks so that its quantity and money
			// are counted in the group totals those checks read.
			selectPromotion.getSubItems().add(subSelectPromotion);
			if (hasOverMaxQuantity(selectPromotion, null)
					|| hasOverMaxDiscountMoney(discountResult, selectPromotion, null)) {
				return true;
			}
			result = true;
		}
		return result;
	}

	/**
	 * True once the coupon's usage-limit amount is reached or passed. The count includes money of
	 * earlier groups for the same rule in the result, this selection's total, and optionally a
	 * sub-selection not yet attached. Without an opened usage limit the result is false. Example:
	 * limit 100, earlier 60, current 40 gives 100 <= 100, so true.
	 */
	private boolean hasOverMaxDiscountMoney(DiscountResult discountResult, SelectPromotion selectPromotion, SelectPromotion sameSelectPromotion) {
		PromotionProductDiscountGroup promotion = (PromotionProductDiscountGroup) selectPromotion.getPromotion();
		PromotionCoupon promotionCoupon = promotion.getPromotionCoupon();
		if (! promotionCoupon.isOpenUsageLimitAmount()) {
			return false;
		}
		BigDecimal usedMoney = getUsedPromotionDiscountMoney(discountResult, promotion).add(selectPromotion.getTotalDiscountMoney());
		if (sameSelectPromotion != null) {
			usedMoney = usedMoney.add(sameSelectPromotion.getTotalDiscountMoney());
		}
		return promotionCoupon.getUsageLimitAmount().compareTo(usedMoney) <= 0;
	}
	
	/**
	 * The same check for quantity; a null maximum means no limit. Example: maximum 5, with 3
	 * already selected and 2 in the pending sub-selection, gives 5 <= 5, so the limit counts as
	 * reached.
	 */
	private boolean hasOverMaxQuantity(SelectPromotion selectPromotion, SelectPromotion sameSelectPromotion) {
		PromotionProductDiscountGroup promotion = (PromotionProductDiscountGroup) selectPromotion.getPromotion();
		
		BigDecimal maxDiscountableQuantity = promotion.getMaxDiscountableQuantity();
		if (maxDiscountableQuantity == null) {
			// 没有设置购买数量限制
			return false;
		}
		BigDecimal useQuantity = selectPromotion.getTotalUseQuantity();
		if (sameSelectPromotion != null) {
			useQuantity = useQuantity.add(sameSelectPromotion.getTotalUseQuantity());
		}
		return promotion.getMaxDiscountableQuantity().compareTo(useQuantity) <= 0;
	}

	/**
	 * True when at least one item still has positive quantity after subtracting what the group
	 * selection and the optional sub-selection have taken.
	 */
	private boolean hasAvailableBasketItem(SelectPromotion selectPromotion, SelectPromotion sameSelectPromotion, List<BasketItem> basketItems) {
		for (BasketItem basketItem : basketItems) {
			BigDecimal availableQuantity = getAvailableQuantity(selectPromotion, sameSelectPromotion, basketItem);
			if (BigDecimal.ZERO.compareTo(availableQuantity) < 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Remaining quantity of one item: its usable quantity minus what this pass already selected of
	 * it. Example: usable 3, group selection 1, pending sub-selection 1 leaves 1. Zero or less
	 * means the item is used up for this pass.
	 */
	private BigDecimal getAvailableQuantity(SelectPromotion selectPromotion, SelectPromotion sameSelectPromotion, BasketItem basketItem) {
		BigDecimal availableQuantity = basketItem.getUsableQuantity()
				.subtract(selectPromotion.getUseQuantity(basketItem));
		if (sameSelectPromotion != null) {
			availableQuantity = availableQuantity.subtract(sameSelectPromotion.getUseQuantity(basketItem));
		}
		return availableQuantity;
	}

	/**
	 * Applies privilege-card times to one candidate. A card item bound to this sub-discount's
	 * selection rule uid is preferred; a card item with rule uid 0 serves as fallback for any
	 * sub-discount. Without any fitting card item, the candidate is accepted unchanged. Otherwise
	 * its quantity is cut to the card's remaining times and it is tagged with the card item id; no
	 * remaining times rejects it.
	 */
	private boolean tryHandlePrivilegeCardItem(ProductDiscountGroupContext context	
			, SelectPromotion selectPromotion
			, SelectPromotion sameSelectPromotion
			, SelectBasketItem selectBasketItem) {
		PromotionProductDiscount subPromotion = (PromotionProductDiscount) sameSelectPromotion.getPromotion();
		
		SelectPrivilegeCardItem selectCardItem = null;
		SelectPrivilegeCardItem selectCardAllItem = null;
		// An exact match ends the scan, while fallback items keep being overwritten, so the last
		// fallback in the list is the one used.
		for (SelectPrivilegeCardItem cardItem : context.getPrivilegeCardItems()) {
			long subruleUid = cardItem.getCardItem().getPromotionProductSelectionRuleUid();
			if (subruleUid == 0) {
				selectCardAllItem = cardItem;
			} else if (subPromotion.getPromotionProductSelectionRuleUid() != null
					&& subruleUid == subPromotion.getPromotionProductSelectionRuleUid()) {
				selectCardItem = cardItem;
				break;
			}
		}
		
		if (selectCardItem == null) {
			selectCardItem = selectCardAllItem;
		}

		if (selectCardItem == null) {
			return true;
		}
		
		long cardItemId = selectCardItem.getCardItem().getId();
		// Remaining times are the enabled times minus those already taken in this pass, by
		// attached sub-selections and by the pending one. Example: 3 enabled with 1 and 1 taken
		// leaves 1, so a quantity of 2 is cut to 1.
		BigDecimal remainTimes = new BigDecimal(selectCardItem.getUseTimes())
		.subtract(selectPromotion.getUseTimesInPrivilegeCardItem(cardItemId))
		.subtract(sameSelectPromotion.getUseTimesInPrivilegeCardItem(cardItemId));

		BigDecimal useQuantity = selectBasketItem.getUseQuantity(); 
		if (useQuantity.compareTo(remainTimes) > 0) {
			useQuantity = remainTimes;
		}
		
		// Zero or negative remaining times means the card item is exhausted for this pass, so the
		// candidate is rejected.
		if (useQuantity.compareTo(BigDecimal.ZERO) <= 0) {
			return false;
		}
		
		selectBasketItem.setCustomerPrivilegeCardItemId(cardItemId);
		selectBasketItem.setUseQuantity(useQuantity);
		
		return true;
	}

	/**
	 * Walks the candidate items in sorted order and tries to add each to the pending
	 * sub-selection. Each candidate starts at its full remaining quantity and is narrowed by four
	 * steps in turn: maximum quantity, shopping-card coverage, usage-limit amount, then
	 * privilege-card times; any step may reject it. Accepted items and their shopping-card uses
	 * are attached, and the walk ends once a quantity or money limit is reached. Returns whether
	 * anything was added.
	 */
	private boolean tryMatchPromotionDiscount(ProductDiscountGroupContext context, SelectPromotion selectPromotion, SelectPromotion sameSelectPromotion, List<BasketItem> basketItems) {
		DiscountContext discountContext = context.getContext();
		DiscountResult discountResult = context.getResult();
		boolean result = false;
		for (BasketItem basketItem : basketItems) {
			// 计算剩余可用数量
			BigDecimal availableQuantity = getAvailableQuantity(selectPromotion, sameSelectPromotion, basketItem);
			if (BigDecimal.ZERO.compareTo(availableQuantity) >= 0) {
				continue;
			}
			
			SelectBasketItem sameSelectBasketItem = new SelectBasketItem(basketItem, availableQuantity);
			if (! trySetUseQuantityByMaxQuantity(discountResult
					, selectPromotion, sameSelectPromotion
					, sameSelectBasketItem)) {
				continue;
			}
			
			// Card uses are gathered in a separate list and attached only after all later steps
			// accept the item, so a rejected candidate leaves no card balance reserved in the
			// selection.
			List<SelectShoppingCard> sameSelectShoppingCards = new ArrayList<SelectShoppingCard>();
			if (! tryHandleShoppingCard(context, selectPromotion, sameSelectPromotion, sameSelectBasketItem, sameSelectShoppingCards)) {
				continue;
			}
			if (! handleUsageLimitAmount(discountResult, selectPromotion, sameSelectPromotion, sameSelectBasketItem)) {
				continue;
			}
			if (! tryHandlePrivilegeCardItem(context, selectPromotion, sameSelectPromotion, sameSelectBasketItem)) {
				continue;
			}
			
			sameSelectPromotion.addSelectBasketItem(sameSelectBasketItem);
			for (SelectShoppingCard sameSelectShoppingCard : sameSelectShoppingCards) {
				sameSelectPromotion.addSelectShoppingCard(sameSelectShoppingCard);
			}
			result = true;
			// Checked after each accepted item, so the item that reaches a limit is still
			// included.
			if (hasOverMaxQuantity(selectPromotion, sameSelectPromotion)
					|| hasOverMaxDiscountMoney(discountResult, selectPromotion, sameSelectPromotion)) {
				break;
			}
		}
		return result;
	}

	/**
	 * Cuts a candidate's quantity so its discount fits the coupon's remaining usage-limit amount,
	 * and stores its credential and discount money for later totals. Without an opened usage
	 * limit, the candidate passes unchanged. The remaining money is the limit less money of
	 * earlier groups for this rule and of this pass; if none is left, the candidate is rejected.
	 * The per-unit discount is then estimated for the percentage or special-price case, and a zero
	 * per-unit discount also rejects the candidate.
	 */
	private boolean handleUsageLimitAmount(DiscountResult discountResult
			, SelectPromotion selectPromotion
			, SelectPromotion sameSelectPromotion
			, SelectBasketItem selectBasketItem) {
		PromotionProductDiscountGroup promotionDiscountGroup = (PromotionProductDiscountGroup) selectPromotion.getPromotion();
		PromotionCoupon promotionCoupon = promotionDiscountGroup.getPromotionCoupon();
		if (! promotionCoupon.isOpenUsageLimitAmount()) {
			return true;
		}
		
		BigDecimal usedMoney = discountResult.getUsedPromotionDiscountMoney(promotionDiscountGroup).add(selectPromotion.getTotalDiscountMoney());
		if (sameSelectPromotion != null) {
			usedMoney = usedMoney.add(sameSelectPromotion.getTotalDiscountMoney());
		}
		BigDecimal enableMoney = promotionCoupon.getUsageLimitAmount().subtract(usedMoney);
		if (enableMoney.compareTo(BigDecimal.ZERO) <= 0) {
			return false;
		}
		
		BigDecimal unitOriginalPrice = BigDecimal.ZERO;
		BigDecimal unitCredentialPrice = BigDecimal.ZERO;

		DiscountModel discountModel = new DiscountModel(getDiscountModelType(), promotionDiscountGroup);
		BasketItem basketItem = selectBasketItem.getBasketItem();
		PromotionProductDiscount promotion = (PromotionProductDiscount) sameSelectPromotion.getPromotion();
		// A null or 1 discount type takes the percentage path. Example: unit price 50 at discount
		// 80 gives 50 - 40 = 10 off per unit.
		if (promotion.getDiscountType() == null || promotion.getDiscountType() == 1) {
			unitCredentialPrice = basketItem.getTotalPrice(discountModel, DiscountMode.Enjoy_Promotion, null);
			BigDecimal credentialMoney = unitCredentialPrice;
			unitOriginalPrice = credentialMoney.subtract(NumberUtil.getPriceAfterRound(credentialMoney.multiply(promotion.getDiscount()).divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP)));
		} else {
			// Other discount types use the special price. The rate is the special price over the
			// original goods price, in percent (original 100, special 80 gives 80). Goods of an
			// item that already carries discount models are cut to that rate, other goods are cut
			// straight to the special price, and the additional Others part is cut at the same
			// rate.
			BigDecimal credentialMoney = BigDecimal.ZERO;
			BigDecimal originalMoney = BigDecimal.ZERO;
			BigDecimal unitOriginalMoney = BigDecimal.ZERO;
			
			// 商品
			credentialMoney = basketItem.getTotalPrice(discountModel, null, SubjectType.Goods);
			unitCredentialPrice = credentialMoney;
			BigDecimal originalPrice = basketItem.getTotalOriginalPrice(discountModel, null, SubjectType.Goods);
			BigDecimal rate = NumberUtil.OneHundred;
			// A zero original price keeps the rate at 100, which avoids dividing by zero and gives
			// no reduction on the additional part.
			if (originalPrice.compareTo(BigDecimal.ZERO) == 0) {
				rate = NumberUtil.OneHundred;
			} else {
				rate = NumberUtil.getRateAfterRound(promotion.getDiscountPrice().multiply(NumberUtil.OneHundred).divide(originalPrice, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP));
			}
			if (basketItem.hasAnyDiscountModel()) {
				unitOriginalMoney = credentialMoney.subtract(NumberUtil.getPriceAfterRound(credentialMoney.multiply(rate).divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP)));
			} else {
				unitOriginalMoney = credentialMoney.subtract(promotion.getDiscountPrice());
			}
			originalMoney = originalMoney.add(unitOriginalMoney);
			
			// 加价购
			credentialMoney = basketItem.getTotalPrice(discountModel, DiscountMode.Enjoy_Promotion, SubjectType.Others);
			unitCredentialPrice = unitCredentialPrice.add(credentialMoney);
			unitOriginalMoney = credentialMoney.subtract(NumberUtil.getPriceAfterRound(credentialMoney.multiply(rate).divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP)));
			originalMoney = originalMoney.add(unitOriginalMoney);
			
			unitOriginalPrice = originalMoney;
		}
		if (unitOriginalPrice.compareTo(BigDecimal.ZERO) == 0) {
			return false;
		}
		// The quantity the remaining money allows, passed through NumberUtil.ceiling at the digit
		// count of the current quantity. Example: 25 left at 10 off per unit gives 2.5 before that
		// step. The later composite step caps the money actually given at what is left.
		int scale = NumberUtil.getDecimalDigit(selectBasketItem.getUseQuantity());
		BigDecimal useQuantity = enableMoney.divide(unitOriginalPrice, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP);
		useQuantity = NumberUtil.ceiling(useQuantity, scale);
		// A negative quotient is made positive before it is compared with the current quantity.
		if (useQuantity.compareTo(BigDecimal.ZERO) < 0) {
			useQuantity = useQuantity.abs();
		}
		
		// Only ever narrows the quantity; a larger allowance leaves the quantity as it is.
		if (useQuantity.compareTo(selectBasketItem.getUseQuantity()) < 0) {
			selectBasketItem.setUseQuantity(useQuantity);
		}
		if (selectBasketItem.getUseQuantity().compareTo(BigDecimal.ZERO) <= 0) {
			return false;
		}
		
		// These amounts feed getTotalDiscountMoney of the selections, which the limit checks for
		// later candidates read.
		selectBasketItem.setCredentialMoney(NumberUtil.getMoneyAfterRound(unitCredentialPrice.multiply(selectBasketItem.getUseQuantity())));
		selectBasketItem.setDiscountMoney(NumberUtil.getMoneyAfterRound(unitOriginalPrice.multiply(selectBasketItem.getUseQuantity())));
		return true;
	}

	/**
	 * Keeps only the part of a candidate that shopping cards of the group's card rule can pay.
	 * With a card rule uid of 0 or lower, the candidate passes unchanged. Otherwise a per-unit
	 * price after the promotion is computed, and cards with a matching rule uid are tried in the
	 * credential's order against their remaining balance. Each used card is added to the given
	 * list with the money taken, and the quantity is cut to what the cards cover. Zero coverage
	 * rejects the candidate.
	 */
	private boolean tryHandleShoppingCard(ProductDiscountGroupContext context, SelectPromotion selectPromotion, SelectPromotion sameSelectPromotion, SelectBasketItem sameSelectBasketItem, List<SelectShoppingCard> sameSelectShoppingCards) {
		PromotionProductDiscountGroup selectGroup = (PromotionProductDiscountGroup) selectPromotion.getPromotion();
		if (selectGroup.getShoppingCardRule().getUid() <= 0) {
			return true;
		}
		
		BigDecimal unitCredentialMoney = BigDecimal.ZERO;
		DiscountModel discountModel = new DiscountModel(getDiscountModelType(), selectGroup);
		PromotionProductDiscount promotion = (PromotionProductDiscount) sameSelectPromotion.getPromotion();
		// 商品
		if (promotion.getDiscountType() == null || promotion.getDiscountType() == 1) {
			// Percentage path: the promoted part is charged at the discounted price, and the part
			// not taking promotions is added at full price. Example: 50 promoted at discount 80
			// plus 5 unpromoted gives 45 per unit.
			BigDecimal unitProductMoney = 
					sameSelectBasketItem.getBasketItem().getTotalPrice(discountModel, DiscountMode.Enjoy_Promotion, null);
			BigDecimal unitAdditionalMoney = 
					sameSelectBasketItem.getBasketItem().getTotalPrice(discountModel, DiscountMode.No_Enjoy_Promotion, null);
			unitCredentialMoney = unitCredentialMoney
					.add(NumberUtil.getPriceAfterRound(unitProductMoney.multiply(promotion.getDiscount()).divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP)))
					.add(unitAdditionalMoney);
		} else {
			// 商品特价
			unitCredentialMoney = unitCredentialMoney.add(promotion.getDiscountPrice());
			// 加价购
			BigDecimal additionalUnitMoney = sameSelectBasketItem.getBasketItem().getTotalPrice(discountModel, DiscountMode.Enjoy_Promotion, SubjectType.Others);
			// On the special-price path, the per-unit price is the special price, plus the Others
			// part scaled by the same percentage rate as the goods, plus the part not taking
			// promotions.
			BigDecimal unitProductMoney = sameSelectBasketItem.getBasketItem().getTotalOriginalPrice(discountModel, null, SubjectType.Goods);
			BigDecimal rate = NumberUtil.OneHundred;
			if (unitProductMoney.compareTo(BigDecimal.ZERO) == 0) {
				rate = NumberUtil.OneHundred;
			} else {
				rate = NumberUtil.getRateAfterRound(promotion.getDiscountPrice().divide(unitProductMoney, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP).multiply(NumberUtil.OneHundred));
			}
			if (additionalUnitMoney.compareTo(BigDecimal.ZERO) > 0) {
				unitCredentialMoney = unitCredentialMoney.add(NumberUtil.getPriceAfterRound(additionalUnitMoney.multiply(rate).divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP)));
			}
			// 不参与满额优惠的金额
			BigDecimal notEnoyPromotionCredentialMoney = sameSelectBasketItem.getBasketItem().getTotalPrice(discountModel, DiscountMode.No_Enjoy_Promotion, null);
			unitCredentialMoney = unitCredentialMoney.add(notEnoyPromotionCredentialMoney);
		}
		
		// 尚未被购物卡覆盖的数量和金额
		BigDecimal useQuantity = sameSelectBasketItem.getUseQuantity();
		// credentialMoney and useQuantity hold what is still uncovered; both fall as each card is
		// used.
		BigDecimal credentialMoney = NumberUtil.getMoneyAfterRound(unitCredentialMoney.multiply(useQuantity));
		DiscountResult discountResult = context.getResult();
		for (ShoppingCard shoppingCard : discountResult.getDiscountContext().getDiscountCredential().getShoppingCards()) {
			if (selectGroup.getShoppingCardRule().getUid() != shoppingCard.getShoppingCardRuleUid()) {
				continue;
			}
			
			// The card's balance after subtracting money it already owes in the result and money
			// reserved by attached sub-selections and by the pending one, so money reserved
			// earlier in the pass is not offered again.
			BigDecimal shoppingCardBalance = getShoppingCardRemainBalance(discountResult, shoppingCard
					, selectPromotion, sameSelectPromotion);
			if (shoppingCardBalance.compareTo(BigDecimal.ZERO) <= 0) {
				continue;
			}
			
			BigDecimal unitMoney = unitCredentialMoney;
			BigDecimal shoppingCardUseQuantity;
			BigDecimal shoppingCardUseMoney;
			// A value of 0 lets the item be split, so a card may cover part of the quantity. Any
			// other value requires the card to pay the whole uncovered amount, or the card is
			// skipped.
			if (sameSelectBasketItem.getBasketItem().getDisableMergeAndSplit() == 0) {
				// The balance is capped at the uncovered money so a large card does not take more
				// than is owed. Example: 3 units at 10 leave 30 uncovered. A card with 25 covers 2
				// units (20), leaving 1 unit and 10; a second card with 50 is capped to 10 and
				// covers the last unit.
				if (shoppingCardBalance.compareTo(credentialMoney) >= 0) {
					shoppingCardBalance = credentialMoney;
				}
				shoppingCardUseQuantity = getShoppingCardUseQuantity(shoppingCardBalance, unitMoney, useQuantity);
				// A card too small to pay for even one step of quantity is skipped.
				if (shoppingCardUseQuantity.compareTo(BigDecimal.ZERO) <= 0) {
					continue;
				}
				shoppingCardUseMoney = NumberUtil.getMoneyAfterRound(unitMoney.multiply(shoppingCardUseQuantity));
			} else {
				if (shoppingCardBalance.compareTo(credentialMoney) < 0) {
					// 余额不足
					continue;
				}
				shoppingCardUseQuantity = useQuantity;
				shoppingCardUseMoney = credentialMoney;
			}
			
			useQuantity = useQuantity.subtract(shoppingCardUseQuantity);
			sameSelectShoppingCards.add(new SelectShoppingCard(shoppingCard, shoppingCardUseMoney));
			
			credentialMoney = credentialMoney.subtract(shoppingCardUseMoney);
			// Once nothing is left uncovered, the remaining cards are not touched.
			if (credentialMoney.compareTo(BigDecimal.ZERO) <= 0) {
				break;
			}
		}
		// 只保留购物卡可支付的数量
		sameSelectBasketItem.setUseQuantity(sameSelectBasketItem.getUseQuantity().subtract(useQuantity));
		
		// When the cards covered nothing, the candidate is rejected.
		if (BigDecimal.ZERO.compareTo(sameSelectBasketItem.getUseQuantity()) == 0) {
			return false;
		}
		return true;

	}
	
	/**
	 * Finds the largest quantity, at the quantity's decimal digits, whose rounded money fits the
	 * balance. It rounds the balance over the unit price half up, then tries that value plus one
	 * step, the value itself, and minus one step, returning the first positive fit or zero.
	 * Example with whole units: balance 25 and unit 10 gives 2.5, rounded to 3; 4 costs 40 and 3
	 * costs 30, both over, so 2 (20) is returned. A zero unit price returns 1.
	 */
	private BigDecimal getShoppingCardUseQuantity(BigDecimal shoppingCardBalance, BigDecimal unitMoney, BigDecimal useQuantity) {
		if (unitMoney.compareTo(BigDecimal.ZERO) == 0) {
			return BigDecimal.ONE;
		}
		
		int scale = NumberUtil.getDecimalDigit(useQuantity);
		BigDecimal maxUseQuantity = shoppingCardBalance.divide(unitMoney, scale, BigDecimal.ROUND_HALF_UP);
		BigDecimal step = null;
		// The step is one unit at the quantity's precision: 1 for whole numbers, 0.01 for two
		// decimals.
		if (scale == 0) {
			step = BigDecimal.ONE;
		} else {
			step = BigDecimal.ONE.movePointLeft(scale);
		}
		
		if (maxUseQuantity.add(step).compareTo(BigDecimal.ZERO) > 0
				&& NumberUtil.getMoneyAfterRound(unitMoney.multiply(maxUseQuantity.add(step))).compareTo(shoppingCardBalance) <= 0) {
			return maxUseQuantity.add(step);
		}
		if (maxUseQuantity.compareTo(BigDecimal.ZERO) > 0
				&& NumberUtil.getMoneyAfterRound(unitMoney.multiply(maxUseQuantity)).compareTo(shoppingCardBalance) <= 0) {
			return maxUseQuantity;
		}
		
		if (maxUseQuantity.subtract(step).compareTo(BigDecimal.ZERO) > 0
				&& NumberUtil.getMoneyAfterRound(unitMoney.multiply(maxUseQuantity.subtract(step))).compareTo(shoppingCardBalance) <= 0) {
			return maxUseQuantity.subtract(step);
		}
		return BigDecimal.ZERO;
	}

	/**
	 * The card balance minus money it already owes in the result and money that this pass's
	 * attached sub-selections and the pending sub-selection have reserved from it.
	 */
	private BigDecimal getShoppingCardRemainBalance(DiscountResult discountResult, ShoppingCard shoppingCard
			, SelectPromotion selectPromotion, SelectPromotion sameSelectPromotion) {
		BigDecimal usedMoney = discountResult.getShoppingCardUnpayUseMoney(shoppingCard)
				.add(sameSelectPromotion.getUseMoneyInShoppingCard(shoppingCard));
		for (SelectPromotion subSelectPromotion : selectPromotion.getSubItems()) {
			usedMoney = usedMoney.add(subSelectPromotion.getUseMoneyInShoppingCard(shoppingCard));
		}
		return shoppingCard.getBalance().subtract(usedMoney);
	}

	/**
	 * Narrows the candidate to the quantity left under the group's maximum after the attached and
	 * pending selections; with no maximum, it leaves the candidate alone. It returns true in every
	 * case. Example: maximum 5 with 2 and 1 selected leaves 2, so a candidate of 4 is cut to 2.
	 */
	private boolean trySetUseQuantityByMaxQuantity(DiscountResult discountResult
			, SelectPromotion selectPromotion, SelectPromotion sameSelectPromotion, SelectBasketItem sameSelectBasketItem
			) {
		PromotionProductDiscountGroup selectGroup = (PromotionProductDiscountGroup) selectPromotion.getPromotion();
		
		if (selectGroup.getMaxDiscountableQuantity() != null) {
			BigDecimal availableQuantity = selectGroup.getMaxDiscountableQuantity()
					.subtract(selectPromotion.getTotalUseQuantity())
					.subtract(sameSelectPromotion.getTotalUseQuantity());
			if (availableQuantity.compareTo(sameSelectBasketItem.getUseQuantity()) < 0) {
				sameSelectBasketItem.setUseQuantity(availableQuantity);
			}
		}		
		return true;
	}

	/**
	 * Records one applied pass as a cloned composite group holding: the selection's use count, the
	 * expected-rule match when one was requested, the shopping-card rule of the first card used by
	 * the first sub-selection, and the privilege card uid. Composites are then built for each
	 * selected item for the percentage or special-price case. Only after that is the group added
	 * to the result, so the usage-limit steps must add the group's own money separately.
	 */
	private void doPromotion(ProductDiscountGroupContext context, SelectPromotion selectPromotion, ExpectedMatchingRuleItem expectedMatchingRuleItem) {
		DiscountContext discountContext = context.getContext();
		DiscountResult discountResult = context.getResult();
		
		// Cloning keeps the card-rule and privilege-card changes below on this group's own copy of
		// the configuration.
		DiscountCompositeGroup discountCompositeGroup = initDiscountCompositeGroup(discountContext, (PromotionProductDiscountGroup) selectPromotion.getPromotion(), true);
		discountCompositeGroup.addUseCount(selectPromotion.getUseCount());
		if (expectedMatchingRuleItem != null) {
			discountCompositeGroup.addExpectedRuleItem(new ExpectedMatchedRuleItem(expectedMatchingRuleItem, selectPromotion.getUseCount()));
		}
		// Only the first sub-selection's cards decide the card rule uid stored on the group.
		SelectPromotion subSelectPromotion = selectPromotion.getSubItems().get(0);
		if (subSelectPromotion.getSelectShoppingCards().size() > 0) {
			discountCompositeGroup.getDiscountModel().getPromotionRuleConfiguration().getShoppingCardRule().setUid(
					subSelectPromotion.getSelectShoppingCards().get(0).getShoppingCard().getShoppingCardRuleUid());
		}
		bindCustomerPrivilegeCard(context, selectPromotion, discountCompositeGroup);
		for (SelectPromotion subCheckPromotion : selectPromotion.getSubItems()) {
			PromotionProductDiscount subPromotion = (PromotionProductDiscount) subCheckPromotion.getPromotion();
			for (SelectBasketItem subSelectBasketItem : subCheckPromotion.getSelectBasketItems()) {
				if (subPromotion.getDiscountType() != null && subPromotion.getDiscountType() != 1) {
					addPromotionDiscountBySpecialPrice(discountResult, subPromotion, discountCompositeGroup, subSelectBasketItem);
				} else {
					addPromotionDiscountByDiscount(discountResult, subPromotion, discountCompositeGroup, subSelectBasketItem);
				}
			}
		}
		discountResult.addDiscountCompositeGroup(discountCompositeGroup);
	}

	/**
	 * For privilege-card rules, sets the card uid of the credential's card item for this rule uid
	 * on the cloned configuration. If there is no such card item, the configuration is left
	 * unchanged.
	 */
	private void bindCustomerPrivilegeCard(ProductDiscountGroupContext context
			, SelectPromotion selectPromotion
			, DiscountCompositeGroup discountCompositeGroup) {
		PromotionProductDiscountGroup promotion = (PromotionProductDiscountGroup) selectPromotion.getPromotion();
		
		if (! promotion.getPromotionRule().isPrivilegeCard()) {
			return;
		}

		CustomerPrivilegeCardItem promotionRuleCardItem = context.getContext().getDiscountCredential().getCustomerPrivilegeCardItem(promotion.getPromotionRule().getUid());
		if (promotionRuleCardItem == null) {
			return;
		}
		discountCompositeGroup.getDiscountModel().getPromotionRuleConfiguration()
			.getCustomerPrivilegeRule().setCardUid(promotionRuleCardItem.getCardUid());
	}

	/**
	 * Adds a separate shopping-card group with use count 1 that records a zero-discount composite
	 * over each selected item's promoted price and money. It runs only when the first
	 * sub-selection used a card and DiscountSwitch.shoppingCardUnsuperPromotion allows it for the
	 * user.
	 */
	private void doShoppingCard(DiscountContext discountContext, DiscountResult discountResult, SelectPromotion selectPromotion) {
		SelectPromotion subSelectPromotion = selectPromotion.getSubItems().get(0);
		if (subSelectPromotion.getSelectShoppingCards().size() <= 0) {
			return;
		}
		
		if (! DiscountSwitch.shoppingCardUnsuperPromotion(discountContext.getUserId())) {
			return;
		}
		
		DiscountModel discountModel = new DiscountModel(DiscountModelType.SHOPPING_CARD);
		DiscountCompositeGroup discountCompositeGroup = new DiscountCompositeGroup(discountModel);
		discountCompositeGroup.addUseCount(1);
		for (SelectPromotion selectPromotionSubPromotion : selectPromotion.getSubItems()) {
			PromotionProductDiscount promotionDiscount = (PromotionProductDiscount) selectPromotionSubPromotion.getPromotion();
			for (SelectBasketItem subSelectBasketItem : selectPromotionSubPromotion.getSelectBasketItems()) {
				BasketItem basketItem = subSelectBasketItem.getBasketItem();
				
				BigDecimal unitPrice = basketItem.getTotalPrice(discountModel, DiscountMode.Enjoy_Promotion, null);
				BigDecimal credentialMoney = basketItem.getTotalMoney(discountModel, DiscountMode.Enjoy_Promotion, null);
				
				DiscountComposite dc = new DiscountComposite(discountCompositeGroup, basketItem);
				dc.setDiscountMode(DiscountMode.Enjoy_Promotion);
				dc.setCalculateType(CalculateType.Discount);
				dc.setDiscountType(DiscountType.NONE);
				dc.setQuantity(basketItem.getQuantity());
				dc.setDiscount(NumberUtil.OneHundred);
				dc.setDiscountPrice(BigDecimal.ZERO);
				dc.setDiscountMoney(BigDecimal.ZERO);
				dc.setCredentialPrice(unitPrice);
				dc.setCredentialMoney(credentialMoney);
				basketItem.addDiscountComposite(dc);
			}
		}
		discountResult.addDiscountCompositeGroup(discountCompositeGroup);
	}

	/**
	 * Special-price case: builds the goods composite and an additional composite for the Others
	 * part at the same rate, trims both to the usage limit, then attaches them along with the zero
	 * composite for the unpromoted part. Trimming comes before attaching because it rewrites the
	 * composites' money.
	 */
	private void addPromotionDiscountBySpecialPrice(DiscountResult discountResult, PromotionProductDiscount promotion, DiscountCompositeGroup discountCompositeGroup, SelectBasketItem subSelectBasketItem) {
		BasketItem basketItem = subSelectBasketItem.getBasketItem();

		DiscountComposite sellDisCountComposite = getSellDiscountBySpecialPrice(promotion, discountCompositeGroup, subSelectBasketItem);
		DiscountComposite additionalDiscountComposite = getAdditionDiscountBySpecialPrice(discountCompositeGroup, subSelectBasketItem, sellDisCountComposite.getDiscount());
		handleUsageLimitAmountBySpecialPrice(discountResult, discountCompositeGroup, sellDisCountComposite, additionalDiscountComposite, basketItem);
		
		basketItem.addDiscountComposite(sellDisCountComposite);
		if (additionalDiscountComposite != null) {
			basketItem.addDiscountComposite(additionalDiscountComposite);
		}
		addShoppingCardDiscount(discountCompositeGroup, basketItem);
	}

	/**
	 * With an opened usage limit, both composites switch to money calculation. When the remaining
	 * allowance exceeds their joint discount, nothing else changes; otherwise the allowance is
	 * shared in proportion to each part's discount, and prices and rates are recomputed. Example:
	 * with 30 left, a goods discount of 40 and an additional discount of 20, the goods part gets
	 * 30 × 40 / 60 = 20 and the additional part the remaining 10.
	 */
	private void handleUsageLimitAmountBySpecialPrice(DiscountResult discountResult
			, DiscountCompositeGroup discountCompositeGroup
			, DiscountComposite sellDisCountComposite
			, DiscountComposite additionalDiscountComposite
			, @SuppressWarnings("unused") BasketItem basketItem) {
		PromotionProductDiscountGroup promotionDiscountGroup = (PromotionProductDiscountGroup) sellDisCountComposite.getDiscountCompositeGroup().getDiscountModel().getPromotionRuleConfiguration();
		PromotionCoupon promotionCoupon = promotionDiscountGroup.getPromotionCoupon();
		if (! promotionCoupon.isOpenUsageLimitAmount()) {
			return;
		}
		
		sellDisCountComposite.setCalculateType(CalculateType.Money);
		if (additionalDiscountComposite != null) {
			additionalDiscountComposite.setCalculateType(CalculateType.Money);
		}

		BigDecimal couponUseMoney = sellDisCountComposite.getDiscountMoney();
		if (additionalDiscountComposite != null) {
			couponUseMoney = couponUseMoney.add(additionalDiscountComposite.getDiscountMoney());
		}
		
		BigDecimal enableMoney = getEnableDiscountMoney(discountResult, discountCompositeGroup);
		if (enableMoney.compareTo(couponUseMoney) > 0) {
			return;
		}
		BigDecimal sellDiscountMoney = NumberUtil.getMoneyAfterRound(enableMoney.multiply(sellDisCountComposite.getDiscountMoney())
				.divide(couponUseMoney, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP));
		BigDecimal sellCredentialMoney = sellDisCountComposite.getCredentialMoney(); 
		BigDecimal sellRemainMoney = sellCredentialMoney.subtract(sellDiscountMoney);

		// The new unit price is the goods money left after the capped discount, spread over the
		// quantity. The composite's discount price is the reduction from the credential price, and
		// the rate is the remaining share of the credential money, in percent.
		BigDecimal sellDiscountPrice = NumberUtil.getPriceAfterRound(sellRemainMoney.divide(sellDisCountComposite.getQuantity(), NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP));
		
		sellDisCountComposite.setDiscountMoney(sellDiscountMoney);
		sellDisCountComposite.setDiscountPrice(sellDisCountComposite.getCredentialPrice().subtract(sellDiscountPrice));
		sellDisCountComposite.setDiscount(NumberUtil
				.getRateAfterRound(sellRemainMoney.multiply(NumberUtil.OneHundred)
						.divide(sellDisCountComposite.getCredentialMoney(), NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP)));
		
		if (additionalDiscountComposite != null) {
			// Taking the additional part as the remainder, rather than as its own proportion,
			// keeps the two parts summing exactly to the allowance despite rounding.
			BigDecimal additionalDiscountMoney = enableMoney.subtract(sellDiscountMoney);
			BigDecimal additionalCredentialMoney = additionalDiscountComposite.getCredentialMoney(); 
			BigDecimal additionalRemainMoney = additionalCredentialMoney.subtract(additionalDiscountMoney);
			
			BigDecimal additionalDiscountPrice = NumberUtil.getPriceAfterRound(additionalRemainMoney.divide(sellDisCountComposite.getQuantity(), NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP));
			
			additionalDiscountComposite.setDiscountMoney(additionalDiscountMoney);
			additionalDiscountComposite.setDiscountPrice(additionalDiscountComposite.getCredentialPrice().subtract(additionalDiscountPrice));
			additionalDiscountComposite.setDiscount(NumberUtil
					.getRateAfterRound(additionalRemainMoney.multiply(NumberUtil.OneHundred)
							.divide(additionalDiscountComposite.getCredentialMoney(), NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP)));
		}
	}

	/**
	 * Goods composite for a special price. The rate is the special price over the original price,
	 * in percent (100 when the original is zero). Items already carrying discount models get their
	 * current unit price scaled by that rate; other items get the special price itself. The
	 * composite stores the per-unit and money reductions. Example: unit and original price 100,
	 * special 80, quantity 2 give rate 80 and new price 80, a reduction of 20 per unit and 40 in
	 * total if the item's money is 200.
	 */
	private DiscountComposite getSellDiscountBySpecialPrice(PromotionProductDiscount promotion, DiscountCompositeGroup discountCompositeGroup, SelectBasketItem subSelectBasketItem) {
		BasketItem basketItem = subSelectBasketItem.getBasketItem();

		BigDecimal discount = NumberUtil.OneHundred;

		BigDecimal unitPrice = basketItem.getTotalPrice(discountCompositeGroup.getDiscountModel(), null, SubjectType.Goods);
		BigDecimal credentialMoney = basketItem.getTotalMoney(discountCompositeGroup.getDiscountModel(), null, SubjectType.Goods);
		
		BigDecimal originalPrice = basketItem.getTotalOriginalPrice(discountCompositeGroup.getDiscountModel(), null, SubjectType.Goods);
		if (originalPrice.compareTo(BigDecimal.ZERO) == 0) {
			discount = NumberUtil.OneHundred;
		} else {
			discount = NumberUtil.getRateAfterRound(promotion.getDiscountPrice()
					.divide(originalPrice, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP).multiply(NumberUtil.OneHundred));
		}
		
		BigDecimal discountMoney = BigDecimal.ZERO;
		BigDecimal discountPrice = BigDecimal.ZERO;
		if (basketItem.hasAnyDiscountModel()) {
			discountPrice = NumberUtil.getPriceAfterRound(unitPrice.multiply(discount)
					.divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP));
			discountMoney = NumberUtil.getMoneyAfterRound(discountPrice.multiply(basketItem.getQuantity()));
		} else {
			discountPrice = promotion.getDiscountPrice();
			discountMoney = NumberUtil.getMoneyAfterRound(discountPrice.multiply(basketItem.getQuantity()));
		}
		
		DiscountComposite discountComposite = new DiscountComposite(discountCompositeGroup, basketItem);
		discountComposite.setDiscountMode(DiscountMode.Enjoy_Promotion);
		discountComposite.setSubjectType(SubjectType.Goods);
		discountComposite.setCalculateType(CalculateType.Price);
		discountComposite.setDiscountType(DiscountType.PROMOTION_PRODUCT_DISCOUNT);
		discountComposite.setQuantity(basketItem.getQuantity());
		discountComposite.setDiscount(discount);
		discountComposite.setDiscountPrice(unitPrice.subtract(discountPrice));
		discountComposite.setDiscountMoney(credentialMoney.subtract(discountMoney));
		discountComposite.setCredentialPrice(unitPrice);
		discountComposite.setCredentialMoney(credentialMoney);
		discountComposite.setCustomerPrivilegeCardItemId(subSelectBasketItem.getCustomerPrivilegeCardItemId());
		
		return discountComposite;
	}

	/**
	 * Additional composite for the Others part, scaled by the goods rate passed in. Returns null
	 * when that part has no promoted money; callers check for null before attaching or trimming.
	 */
	private DiscountComposite getAdditionDiscountBySpecialPrice(DiscountCompositeGroup discountCompositeGroup, SelectBasketItem subSelectBasketItem, BigDecimal discount) {
		BasketItem basketItem = subSelectBasketItem.getBasketItem();
		
		BigDecimal additionalCredentialMoney = basketItem.getTotalMoney(discountCompositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, SubjectType.Others);
		if (additionalCredentialMoney.compareTo(BigDecimal.ZERO) == 0) {
			return null;
		}
		
		BigDecimal additionalUnitPrice = basketItem.getTotalPrice(discountCompositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, SubjectType.Others);
		
		BigDecimal additionalDiscountPrice = NumberUtil.getPriceAfterRound(additionalUnitPrice.multiply(discount)
				.divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP));
		BigDecimal additionalDiscountMoney = NumberUtil.getMoneyAfterRound(additionalDiscountPrice.multiply(basketItem.getQuantity()));
		
		DiscountComposite discountComposite = new DiscountComposite(discountCompositeGroup, basketItem);
		discountComposite.setDiscountMode(DiscountMode.Enjoy_Promotion);
		discountComposite.setSubjectType(SubjectType.Additional);
		discountComposite.setCalculateType(CalculateType.Price);
		discountComposite.setDiscountType(DiscountType.PROMOTION_PRODUCT_DISCOUNT);
		discountComposite.setQuantity(basketItem.getQuantity());
		discountComposite.setDiscount(discount);
		discountComposite.setDiscountPrice(additionalUnitPrice.subtract(additionalDiscountPrice));
		discountComposite.setDiscountMoney(additionalCredentialMoney.subtract(additionalDiscountMoney));
		discountComposite.setCredentialPrice(additionalUnitPrice);
		discountComposite.setCredentialMoney(additionalCredentialMoney);
		discountComposite.setCustomerPrivilegeCardItemId(subSelectBasketItem.getCustomerPrivilegeCardItemId());
		
		return discountComposite;
	}

	/**
	 * Percentage case: builds the composite, trims it to the usage limit, then attaches it along
	 * with the unpromoted zero composite.
	 */
	private void addPromotionDiscountByDiscount(DiscountResult discountResult, PromotionProductDiscount promotion, DiscountCompositeGroup discountCompositeGroup, SelectBasketItem subSelectBasketItem) {
		BasketItem basketItem = subSelectBasketItem.getBasketItem();
		
		DiscountComposite discountComposite = getDiscountByDiscount(discountCompositeGroup, promotion, subSelectBasketItem);
		handleUsageLimitAmountByDiscount(discountResult, discountCompositeGroup, discountComposite, basketItem);
		
		basketItem.addDiscountComposite(discountComposite);
		addShoppingCardDiscount(discountCompositeGroup, basketItem);
	}

	/**
	 * With an opened usage limit, the composite switches to money calculation. If the allowance
	 * exceeds its discount, the composite stays as built; otherwise its discount is set to the
	 * allowance, and the unit price and rate are derived from the money left. Example: credential
	 * 150 for 3 units with discount 30 and allowance 25 leaves 125, about 41.67 per unit, so the
	 * reduction is about 8.33 per unit and the rate about 83.33.
	 */
	private void handleUsageLimitAmountByDiscount(DiscountResult discountResult
			, DiscountCompositeGroup discountCompositeGroup
			, DiscountComposite discountComposite
			, @SuppressWarnings("unused") BasketItem basketItem) {
		PromotionProductDiscountGroup promotionDiscountGroup = (PromotionProductDiscountGroup) discountComposite.getDiscountCompositeGroup().getDiscountModel().getPromotionRuleConfiguration();
		PromotionCoupon promotionCoupon = promotionDiscountGroup.getPromotionCoupon();
		if (! promotionCoupon.isOpenUsageLimitAmount()) {
			return;
		}
		
		discountComposite.setCalculateType(CalculateType.Money);
		
		BigDecimal enableMoney = getEnableDiscountMoney(discountResult, discountCompositeGroup);
		if (enableMoney.compareTo(discountComposite.getDiscountMoney()) > 0) {
			return;
		}
		BigDecimal credentialMoney = discountComposite.getCredentialMoney(); 
		BigDecimal remainMoney = credentialMoney.subtract(enableMoney);
		
		BigDecimal discountPrice = NumberUtil.getPriceAfterRound(remainMoney.divide(discountComposite.getQuantity(), NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP));
		discountComposite.setDiscountMoney(enableMoney);
		discountComposite.setDiscountPrice(discountComposite.getCredentialPrice().subtract(discountPrice));
		discountComposite.setDiscount(NumberUtil
				.getRateAfterRound(remainMoney.multiply(NumberUtil.OneHundred)
						.divide(discountComposite.getCredentialMoney(), NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP)));
		
	}

	/**
	 * Example: unit price 50, discount 80, quantity 3 give a new price of 40 and new money of 120,
	 * so the composite stores 10 off per unit and 30 in total if the item's promoted money is 150.
	 */
	private DiscountComposite getDiscountByDiscount(DiscountCompositeGroup discountCompositeGroup, PromotionProductDiscount promotion, SelectBasketItem subSelectBasketItem) {
		BasketItem basketItem = subSelectBasketItem.getBasketItem();

		DiscountModel discountModel = discountCompositeGroup.getDiscountModel();
		BigDecimal unitPrice = basketItem.getTotalPrice(discountModel, DiscountMode.Enjoy_Promotion, null);
		BigDecimal credentialMoney = basketItem.getTotalMoney(discountModel, DiscountMode.Enjoy_Promotion, null);

		BigDecimal discountPrice = NumberUtil.getPriceAfterRound(unitPrice.multiply(promotion.getDiscount())
				.divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP));
		BigDecimal discountMoney = NumberUtil.getMoneyAfterRound(discountPrice.multiply(basketItem.getQuantity()));

		DiscountComposite discountComposite = new DiscountComposite(discountCompositeGroup, basketItem);
		discountComposite.setDiscountMode(DiscountMode.Enjoy_Promotion);
		discountComposite.setCalculateType(CalculateType.Discount);
		discountComposite.setDiscountType(DiscountType.PROMOTION_PRODUCT_DISCOUNT);
		discountComposite.setQuantity(basketItem.getQuantity());
		discountComposite.setDiscount(promotion.getDiscount());
		discountComposite.setDiscountPrice(unitPrice.subtract(discountPrice));
		discountComposite.setDiscountMoney(credentialMoney.subtract(discountMoney));
		discountComposite.setCredentialPrice(unitPrice);
		discountComposite.setCredentialMoney(credentialMoney);
		discountComposite.setCustomerPrivilegeCardItemId(subSelectBasketItem.getCustomerPrivilegeCardItemId());
		
		return discountComposite;
	}

	/**
	 * When the group opens a shopping card and the item has money not taking part in promotions,
	 * adds a composite for that part with rate 100 and no reduction.
	 */
	private void addShoppingCardDiscount(DiscountCompositeGroup discountCompositeGroup, BasketItem basketItem) {
		if (! discountCompositeGroup.getDiscountModel().getPromotionRuleConfiguration().isOpenShoppingCard()) {
			return;
		}
		
		DiscountModel discountModel = discountCompositeGroup.getDiscountModel();
		
		BigDecimal unnoEnoyPromotionCredentialMoney = basketItem.getTotalMoney(discountModel, DiscountMode.No_Enjoy_Promotion, null);
		if (unnoEnoyPromotionCredentialMoney.compareTo(BigDecimal.ZERO) == 0) {
			return;
		}
		BigDecimal unnoEnoyPromotionCredentialPrice = basketItem.getTotalPrice(discountModel, DiscountMode.No_Enjoy_Promotion, null);
		
		DiscountComposite discountComposite = new DiscountComposite(discountCompositeGroup, basketItem);
		discountComposite.setDiscountMode(DiscountMode.No_Enjoy_Promotion);
		discountComposite.setCalculateType(CalculateType.Discount);
		discountComposite.setDiscountType(DiscountType.NONE);
		discountComposite.setQuantity(basketItem.getQuantity());
		discountComposite.setDiscount(NumberUtil.OneHundred);
		discountComposite.setDiscountPrice(BigDecimal.ZERO);
		discountComposite.setDiscountMoney(BigDecimal.ZERO);
		discountComposite.setCredentialPrice(unnoEnoyPromotionCredentialPrice);
		discountComposite.setCredentialMoney(unnoEnoyPromotionCredentialMoney);
		
		basketItem.addDiscountComposite(discountComposite);
	}

	/**
	 * The allowance left under the coupon's usage limit: the limit less money of groups already in
	 * the result for the same rule uid and the money this group has gathered so far. The group is
	 * not in the result until doPromotion ends, so both amounts are needed.
	 */
	private BigDecimal getEnableDiscountMoney(DiscountResult discountResult, DiscountCompositeGroup discountCompositeGroup) {
		PromotionRuleConfiguration promotionRuleConfiguration = discountCompositeGroup.getDiscountModel().getPromotionRuleConfiguration();
		BigDecimal usedMoney = getUsedPromotionDiscountMoney(discountResult, promotionRuleConfiguration).add(discountCompositeGroup.getTotalDiscountMoney());
		return promotionRuleConfiguration.getPromotionCoupon().getUsageLimitAmount().subtract(usedMoney);
	}

	/**
	 * Sums getTotalDiscountMoney over all result groups whose rule uid equals this rule's; returns
	 * 0 when there are none.
	 */
	private BigDecimal getUsedPromotionDiscountMoney(DiscountResult discountResult, PromotionRuleConfiguration promotionRuleConfiguration) {
		BigDecimal usedMoney = BigDecimal.ZERO;
		for (DiscountCompositeGroup discountCompositeGroup : discountResult.getDiscountCompositeGroups()) {
			if (discountCompositeGroup.getDiscountModel().getPromotionRuleConfiguration().getPromotionRule().getUid() 
					== promotionRuleConfiguration.getPromotionRule().getUid()) {
				usedMoney = usedMoney.add(discountCompositeGroup.getTotalDiscountMoney());
			}
		}
		return usedMoney;
	}

	/**
	 * Orders the sub-discounts inside each group, then the groups themselves, by the price of the
	 * first item each sub-discount would take. The price map is built before either sort because
	 * both comparators read it. An empty list returns at once.
	 */
	@Override
	public void sortPromotions(DiscountContext discountContext, DiscountHandlerContext handlerContext, List<PromotionRuleConfiguration> promotions) {
		if (promotions.size() <= 0) {
			return;
		}
		
		Map<PromotionProductDiscount, BigDecimal> discountDict = initDiscountPrice(discountContext, handlerContext, promotions);
		
		for (PromotionRuleConfiguration promotionRule : promotions) {
			PromotionProductDiscountGroup promotionGroup = (PromotionProductDiscountGroup) promotionRule;
			// Each group's own list is sorted in place, so its first entry afterwards is the one
			// the group comparator weighs.
			Collections.sort(promotionGroup.getPromotionProductDiscounts(), new PromotionProductDiscountComparator(promotionGroup, discountDict));
		}
		Collections.sort(promotions, new PromotionProductDiscountGroupComparator<PromotionRuleConfiguration>(discountContext, promotions, discountDict));
	}

	/**
	 * For each group, sorts the group's candidate items in its price direction and maps each
	 * sub-discount to the original promoted price of its first candidate. A sub-discount with no
	 * candidate maps to Long.MAX_VALUE, which puts it at the high end of the order. The keys are
	 * the sub-discount objects themselves.
	 */
	private <T extends PromotionRuleConfiguration> Map<PromotionProductDiscount, BigDecimal> initDiscountPrice(DiscountContext discountContext, DiscountHandlerContext handlerContext, List<T> promotions) {
		Map<PromotionProductDiscount, BigDecimal> discountDict = new HashMap<PromotionProductDiscount, BigDecimal>();
		
		for (PromotionRuleConfiguration promotionRule : promotions) {
			PromotionProductDiscountGroup promotionGroup = (PromotionProductDiscountGroup) promotionRule;
			List<BasketItem> basketItems = getPromotionGroupAvailableBasketItems(discountContext, promotionGroup, discountContext.getBasket().getBasketItems());
			handlerContext.getSortCalculator().sort(basketItems, promotionGroup.getDiscountHighPriceProductFirst()
					>= 1 ? BasketItemSortType.DESC : BasketItemSortType.ASC);
			
			DiscountModel discountModel = new DiscountModel(getDiscountModelType(), promotionGroup);
			for (PromotionProductDiscount promotion : promotionGroup.getPromotionProductDiscounts()) {
				List<BasketItem> availableBasketItems = getPromotionAvailableBasketItems(discountContext, promotion, basketItems);
				if (availableBasketItems == null || availableBasketItems.isEmpty()) {
					discountDict.put(promotion, new BigDecimal(Long.MAX_VALUE));
				} else {
					BasketItem firstAvailableBasketItem = availableBasketItems.get(0);
					BigDecimal price = firstAvailableBasketItem.getTotalOriginalPrice(discountModel, DiscountMode.Enjoy_Promotion, null);
					discountDict.put(promotion, price);
				}
			}
		}		
		
		return discountDict;
	}

	/**
	 * Walks backwards so that removing index i does not shift entries not yet visited. A group is
	 * dropped with a BasketItem reason when no basket item passes its shopping-card filter, or
	 * when none of its sub-discounts matches an item. Otherwise it is replaced in the list by a
	 * clone holding only the matching sub-discounts, so the stored group's own list is not
	 * reassigned.
	 */
	@Override
	public void filterPromotionsWithBasket(DiscountContext discountContext, DiscountHandlerContext handlerContext, List<PromotionRuleConfiguration> promotions) {
		for (int i = promotions.size() - 1; i >= 0; i--) {
			PromotionProductDiscountGroup promotionGroup = (PromotionProductDiscountGroup) promotions.get(i);
			List<BasketItem> basketItems = getPromotionGroupAvailableBasketItems(discountContext, promotionGroup, discountContext.getBasket().getBasketItems());
			if (basketItems.size() <= 0) {
				handlerContext.addPromotionReason(new PromotionReason(promotionGroup, PromotionReasonType.BasketItem));
				promotions.remove(i);
			} else {
				List<PromotionProductDiscount> efficientPromotionProductDiscount = new ArrayList<PromotionProductDiscount>();
				for (PromotionProductDiscount promotionDiscount : promotionGroup.getPromotionProductDiscounts()) {
					List<BasketItem> promotionBasketItems = getPromotionAvailableBasketItems(discountContext, promotionDiscount, basketItems);
					if (promotionBasketItems.size() > 0) {
						efficientPromotionProductDiscount.add(promotionDiscount);
					}
				}
				if (efficientPromotionProductDiscount.size() > 0) {
					PromotionProductDiscountGroup clonePromotion = (PromotionProductDiscountGroup)promotionGroup.clone();
					clonePromotion.setPromotionProductDiscounts(efficientPromotionProductDiscount);
					promotions.set(i, clonePromotion);
				} else {
					handlerContext.addPromotionReason(new PromotionReason(promotionGroup, PromotionReasonType.BasketItem));
					promotions.remove(i);
				}
			}
		}
	}

	/**
	 * Returns the items the group could act on: those the rule filter allows for a temporary
	 * composite group, that pass the shopping-card filter, and whose product uid is matched by at
	 * least one sub-discount. Items are kept by product uid, so an item is kept whenever another
	 * item with the same product uid matched.
	 */
	@Override
	public List<BasketItem> filterBasketItems(DiscountContext discountContext
			, DiscountHandlerContext handlerContext
			, PromotionRuleConfiguration promotionRule
			, List<BasketItem> basketItems
			, ExpectedMatchingRuleItem expectedMatchingRuleItem) {
		PromotionProductDiscountGroup promotion = (PromotionProductDiscountGroup) promotionRule;

		// The group is built without cloning because it only serves as input to the rule filter.
		DiscountCompositeGroup tempDiscountCompositeGroup = initDiscountCompositeGroup(discountContext, promotion , false);
		basketItems = handlerContext.getRuleFilter().basketItemsEnjoyDiscountModel(basketItems, tempDiscountCompositeGroup);
		List<BasketItem> avaialbeBasketItems = getPromotionGroupAvailableBasketItems(discountContext, promotion, basketItems);
		if (avaialbeBasketItems.size() <= 0) {
			return avaialbeBasketItems;
		}
		
		List<Long> promotionProductUids = new ArrayList<Long>();
		for (PromotionProductDiscount productDiscount : promotion.getPromotionProductDiscounts()) {
			for (BasketItem basketItem : getPromotionAvailableBasketItems(discountContext, productDiscount, avaialbeBasketItems)) {
				promotionProductUids.add(basketItem.getProductUid());
			}
		}
		// Backward iteration keeps the indices valid while removing.
		for (int i = avaialbeBasketItems.size() - 1; i >= 0; i--) {
			if (! promotionProductUids.contains(avaialbeBasketItems.get(i).getProductUid())) {
				avaialbeBasketItems.remove(i);
			}
		}
		return avaialbeBasketItems;
	}
	
	/**
	 * True when the single item passes the group's shopping-card filter and at least one
	 * sub-discount matches it.
	 */
	@Override
	public boolean isInScope(DiscountContext discountContext, PromotionRuleConfiguration promotionRule, BasketItem basketItem) {
		PromotionProductDiscountGroup promotion = (PromotionProductDiscountGroup) promotionRule;
		
		List<BasketItem> availableBasketItems = getPromotionGroupAvailableBasketItems(discountContext, promotion, Collections.singletonList(basketItem));
		if (availableBasketItems.size() <= 0) {
			return false;
		}
		for (PromotionProductDiscount productDiscount : promotion.getPromotionProductDiscounts()) {
			if (getPromotionAvailableBasketItems(discountContext, productDiscount, availableBasketItems).size() > 0) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Builds the product scope from the sub-discounts. A positive product uid adds that product
	 * directly; otherwise a selection rule uid has its rule expanded into the scope. A
	 * sub-discount with neither adds nothing.
	 */
	@Override
	public PromotionProductScope getProductScope(DiscountContext discountContext, PromotionRuleConfiguration promotionRule) {
		PromotionProductDiscountGroup promotion = (PromotionProductDiscountGroup) promotionRule;
		
		PromotionProductScope productScope = new PromotionProductScope(promotion);
		for (PromotionProductDiscount productDiscount : promotion.getPromotionProductDiscounts()) {
			if (productDiscount.getProductUid() > 0) {
				productScope.getIncludeProductUids().add(productDiscount.getProductUid());
			} else if (productDiscount.getPromotionProductSelectionRuleUid() != null) {
				PromotionProductSelectionFilter.buildProductScope(productScope, getPromotionProductSelectionRule(discountContext, productDiscount));
			}
		}
		return productScope;
	}

	/**
	 * Returns a new list, so callers may sort it or remove entries freely. With an opened shopping
	 * card, only the first card in the credential whose rule uid matches the group's card rule is
	 * used as the filter; if no card matches, the list is returned unfiltered.
	 */
	private List<BasketItem> getPromotionGroupAvailableBasketItems(DiscountContext discountContext, PromotionProductDiscountGroup promotionGroup, List<BasketItem> basketItems) {
		List<BasketItem> result = new ArrayList<BasketItem>(basketItems);
		
		if (promotionGroup.isOpenShoppingCard()) {
			ShoppingCard selectShoppingCard = null;
			for (ShoppingCard shoppingCard : discountContext.getDiscountCredential().getShoppingCards()) {
				if (shoppingCard.getShoppingCardRuleUid() == promotionGroup.getShoppingCardRule().getUid()) {
					selectShoppingCard = shoppingCard;
					break;
				}
			}
			
			if (selectShoppingCard != null) {
				result = BasketItemUtil.filterByShoppingCard(result, selectShoppingCard);
			}
			return result;
		} else {
			return result;
		}
	}

	/**
	 * Starts from a copy of the input. A positive product uid takes precedence over a selection
	 * rule; with neither, every item in the input stays a candidate.
	 */
	private List<BasketItem> getPromotionAvailableBasketItems(DiscountContext discountContext, PromotionProductDiscount promotion, List<BasketItem> basketItems) {
		List<BasketItem> result = new ArrayList<BasketItem>(basketItems);
		
		if (promotion.getProductUid() > 0) {
			result = BasketItemUtil.getItemsByProductUid(result, promotion.getProductUid());
		} else if (promotion.getPromotionProductSelectionRuleUid() != null) {
			result = PromotionProductSelectionFilter.filter(result, getPromotionProductSelectionRule(discountContext, promotion));
		}
		return result;
	}

	/**
	 * Loads the selection rule from the data provider on first use and caches it on the
	 * sub-discount, so later calls for the same object skip the lookup.
	 */
	private PromotionProductSelectionRule getPromotionProductSelectionRule(DiscountContext discountContext, PromotionProductDiscount promotion) {
		if (promotion.getPromotionProductSelectionRule() == null) {
			promotion.setPromotionProductSelectionRule(DataProviderManager.getDataProvider().getPromotionProductSelectionRule(promotion.getPromotionProductSelectionRuleUid(), discountContext.getUserId()));
		}
		return promotion.getPromotionProductSelectionRule();
	}
	
	/**
	 * Orders sub-discounts by their mapped first-item price, with ties putting the larger discount
	 * value first. When the group prefers high prices, the whole result, ties included, is
	 * reversed. Example: prices 30 and 50 sort 30 first in a low-price group and 50 first in a
	 * high-price group.
	 */
	private class PromotionProductDiscountComparator implements Comparator<PromotionProductDiscount> {
		
		int discountHighPriceProductFirst;
		private Map<PromotionProductDiscount, BigDecimal> discountDict;

		public PromotionProductDiscountComparator(
				PromotionProductDiscountGroup group,
				Map<PromotionProductDiscount, BigDecimal> discountDict) {
			discountHighPriceProductFirst = group.getDiscountHighPriceProductFirst();
			this.discountDict = discountDict;
		}
		
		@Override
		public int compare(PromotionProductDiscount p1, PromotionProductDiscount p2) {
			// Both sub-discounts are keys in the map, because initDiscountPrice visited every
			// sub-discount of every group in the sorted list.
			int compare = discountDict.get(p1).compareTo(discountDict.get(p2));
			if (compare == 0) {
				compare = p2.getDiscount().compareTo(p1.getDiscount());
			}
			return discountHighPriceProductFirst >= 1 ? compare * -1 : compare;
		}
		
	}
	
	/**
	 * Per-call state for one tryDoPromotion run: the context, result, group, expected rule item
	 * and privilege card allowances. initPromotionContext fills the allowances and
	 * tryHandlePrivilegeCardItem reads them.
	 */
	private class ProductDiscountGroupContext {
		
		public ProductDiscountGroupContext(DiscountContext discountContext, DiscountResult discountResult, PromotionProductDiscountGroup promotion, ExpectedMatchingRuleItem expectedMatchingRuleItem) {
			this.context = discountContext;
			this.result = discountResult;
			this.promotion = promotion;
			this.expectedRuleItem = expectedMatchingRuleItem;
		}

		public DiscountContext getContext() {
			return context;
		}
		public void setContext(DiscountContext context) {
			this.context = context;
		}
		public DiscountResult getResult() {
			return result;
		}
		public void setResult(DiscountResult result) {
			this.result = result;
		}
		public PromotionProductDiscountGroup getPromotion() {
			return promotion;
		}
		public void setPromotion(PromotionProductDiscountGroup promotion) {
			this.promotion = promotion;
		}
		public ExpectedMatchingRuleItem getExpectedRuleItem() {
			return expectedRuleItem;
		}
		public void setExpectedRuleItem(ExpectedMatchingRuleItem expectedRuleItem) {
			this.expectedRuleItem = expectedRuleItem;
		}
		public List<SelectPrivilegeCardItem> getPrivilegeCardItems() {
			return privilegeCardItems;
		}
		public void setPrivilegeCardItems(List<SelectPrivilegeCardItem> privilegeCardItems) {
			this.privilegeCardItems = privilegeCardItems;
		}

		private DiscountContext context;
		private DiscountResult result;
		private PromotionProductDiscountGroup promotion;
		private ExpectedMatchingRuleItem expectedRuleItem;
		private List<SelectPrivilegeCardItem> privilegeCardItems = new ArrayList<SelectPrivilegeCardItem>();
		
	}
	
	/**
	 * Orders groups ascending by the mapped price of their first sub-discount, which
	 * sortPromotions has already sorted to the front. Unlike the sub-discount comparator, it
	 * applies no reversal for high-price groups. A group without sub-discounts weighs
	 * Long.MAX_VALUE.
	 */
	private class PromotionProductDiscountGroupComparator<T extends PromotionRuleConfiguration>
	extends PromotionRuleConfigurationDefaultComparator<T> {
		
		private Map<PromotionProductDiscount, BigDecimal> discountDict;

		public PromotionProductDiscountGroupComparator(DiscountContext discountContext, List<T> promotions,
				Map<PromotionProductDiscount, BigDecimal> discountDict) {
			super(discountContext, promotions);
			this.discountDict = discountDict;
		}
		
		@Override
		public int compare(T promotion1, T promotion2) {
			return getWeight(promotion1).compareTo(getWeight(promotion2));
		}

		private BigDecimal getWeight(PromotionRuleConfiguration promotion) {
			List<PromotionProductDiscount> promotionProductDiscounts = ((PromotionProductDiscountGroup)promotion).getPromotionProductDiscounts();
			if (promotionProductDiscounts.isEmpty()) {
				return new BigDecimal(Long.MAX_VALUE);
			}
			
			PromotionProductDiscount promotionProduct = promotionProductDiscounts.get(0);
			return discountDict.get(promotionProduct);
		}
		
	}

}
