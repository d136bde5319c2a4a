/*
 * Splits stored-value shopping card money over the settled basket items, working on the maps of a
 * shared PayFeeContext: per item amounts already paid, per card amounts already used, and each
 * item's share of extra fees. calculateBind runs first and pays only items whose discount rule
 * names a shopping card rule, drawing on cards with that rule uid. calculateDefault then takes
 * each card in turn: it first works out on scratch maps what the card could cover alone
 * (canUseAmount), then spends it against the shared maps (realUseAmount). Both passes are greedy,
 * so list order of items and cards decides who gets paid first.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.domain.ShoppingCardRule;
import cn.garravan.valririo.checkout.util.BasketItemUtil;
import cn.garravan.valririo.checkout.util.NumberUtil;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountSwitch;
import cn.garravan.valririo.checkout.vo.PayFeeContext;
import cn.garravan.valririo.checkout.vo.ShoppingCard;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the checkout context, for the cards and the user id, and the discount result, for the
 * basket items; both come from the caller and are only read here.
 */
public class DiscountShoppingCardCalculation {

	private DiscountContext context;
	private DiscountResult result;

	public DiscountShoppingCardCalculation(DiscountContext context, DiscountResult result) {
		this.context = context;
		this.result = result;
	}

	/**
	 * Runs only the bound pass on a fresh PayFeeContext and returns its per item amounts, without
	 * fee shares or default allocation.
	 */
	public Map<BasketItem, BigDecimal> getShoppingCardBasketItemBindUseMoney() {
		PayFeeContext payFeeContext = new PayFeeContext(this.result.getDiscountBasketItems());
		calculateBind(payFeeContext);
		return payFeeContext.getBasketItemAmount();
	}

	/**
	 * Each item with money left and a card rule gets paid from matching cards until it is covered
	 * or the cards run out; amounts are added to both the item map and the card map so later
	 * passes see them.
	 */
	public void calculateBind(PayFeeContext payFeeContext) {

		List<ShoppingCard> shoppingCards = context.getDiscountCredential().getShoppingCards();

		if (shoppingCards.size() <= 0) {
			return;
		}

		for (BasketItem basketItem : payFeeContext.getBasketItems()) {

			BigDecimal basketItemRemainMoney = getBasketItemRemainMoney(payFeeContext.getBasketItemExt(),
					payFeeContext.getBasketItemAmount(), basketItem);

			if (basketItemRemainMoney.compareTo(BigDecimal.ZERO) <= 0) {
				continue;
			}

			// Items whose discounts open no shopping card rule cannot use a bound card and are
			// skipped.
			Long shoppingCardRuleUid = getShoppingCardRuleUid(basketItem);

			if (shoppingCardRuleUid == null) {
				continue;
			}

			for (ShoppingCard shoppingCard : shoppingCards) {

				if (!shoppingCardRuleUid.equals(shoppingCard.getShoppingCardRuleUid())) {
					continue;
				}

				BigDecimal shoppingCardRemainMoney = getShoppingCardRemainMoney(payFeeContext, shoppingCard);

				if (shoppingCardRemainMoney.compareTo(BigDecimal.ZERO) <= 0) {
					continue;
				}

				// Takes the smaller of what the card has left and what the item still owes: with
				// 40 owed and a card holding 25, 25 is used and 15 is left for the next matching
				// card.
				BigDecimal useAmount = BigDecimal.ZERO;

				if (shoppingCardRemainMoney.compareTo(basketItemRemainMoney) > 0) {
					useAmount = basketItemRemainMoney;
				} else {
					useAmount = shoppingCardRemainMoney;
				}

				addBasketItemUseMoney(payFeeContext.getBasketItemAmount(), basketItem, useAmount);
				addShoppingCardUseMoney(payFeeContext.getShoppingCardAmount(), shoppingCard, useAmount);

				basketItemRemainMoney = basketItemRemainMoney.subtract(useAmount);
				shoppingCardRemainMoney = shoppingCardRemainMoney.subtract(useAmount);

				if (basketItemRemainMoney.compareTo(BigDecimal.ZERO) <= 0) {
					break;
				}
			}
		}

	}

	/**
	 * Returns the rule uid of the first discount on the item that opens a shopping card, or null
	 * when none does; later such discounts are not looked at.
	 */
	private Long getShoppingCardRuleUid(BasketItem basketItem) {

		for (DiscountComposite discountComposite : basketItem.getDiscountComposites()) {

			PromotionRuleConfiguration rule = discountComposite.getDiscountCompositeGroup().getDiscountModel()
					.getPromotionRuleConfiguration();

			if (!rule.isOpenShoppingCard()) {
				continue;
			}

			return rule.getShoppingCardRule().getUid();
		}

		return null;
	}

	/**
	 * Must run after calculateBind on the same PayFeeContext, since each card's remaining money is
	 * measured against amounts already in the shared card map.
	 */
	public void calculateDefault(PayFeeContext payFeeContext) {

		List<ShoppingCard> shoppingCards = context.getDiscountCredential().getShoppingCards();

		if (shoppingCards.size() <= 0) {
			return;
		}

		for (ShoppingCard shoppingCard : shoppingCards) {
			calculateCanUseAmount(payFeeContext, shoppingCard);
			calculateUseAmount(payFeeContext, shoppingCard);
		}
	}

	/**
	 * realUseAmount is the card's whole total in the shared map, so it also includes any money the
	 * bound pass already took from this card.
	 */
	private void calculateUseAmount(PayFeeContext payFeeContext, ShoppingCard shoppingCard) {

		BigDecimal remainMoney = getShoppingCardRemainMoney(payFeeContext, shoppingCard);

		if (remainMoney.compareTo(BigDecimal.ZERO) > 0) {
			calculateBasketItems(payFeeContext, payFeeContext.getShoppingCardAmount(),
					payFeeContext.getBasketItemAmount(), shoppingCard, remainMoney);
		}

		BigDecimal realUseAmount = payFeeContext.getShoppingCardAmount().get(shoppingCard);
		shoppingCard.setRealUseAmount(realUseAmount == null ? BigDecimal.ZERO : realUseAmount);
	}

	/**
	 * Uses fresh maps so nothing in the shared context changes; the result is what the card could
	 * pay if it were the only card, capped by balance and pay limit.
	 */
	private void calculateCanUseAmount(PayFeeContext payFeeContext, ShoppingCard shoppingCard) {

		BigDecimal enableMoney = getShoppingCardEnableMaxMoney(payFeeContext, shoppingCard);

		if (enableMoney.compareTo(BigDecimal.ZERO) <= 0) {
			shoppingCard.setCanUseAmount(BigDecimal.ZERO);
		} else {

			Map<ShoppingCard, BigDecimal> shoppingCardUseMoneys = new HashMap<ShoppingCard, BigDecimal>();

			calculateBasketItems(payFeeContext, shoppingCardUseMoneys, new HashMap<BasketItem, BigDecimal>(),
					shoppingCard, enableMoney);

			BigDecimal canUseMoney = shoppingCardUseMoneys.get(shoppingCard);
			shoppingCard.setCanUseAmount(canUseMoney == null ? BigDecimal.ZERO : canUseMoney);
		}
	}

	/**
	 * Fills the given maps greedily over the items this card may pay for, stopping once
	 * remainMoney is used up; the caller picks whether the maps are scratch or shared.
	 */
	private void calculateBasketItems(PayFeeContext payFeeContext, Map<ShoppingCard, BigDecimal> shoppingCardUseMoneys,
			Map<BasketItem, BigDecimal> basketItmeUseMoneys, ShoppingCard shoppingCard, BigDecimal remainMoney) {

		for (BasketItem basketItem : BasketItemUtil.filterByShoppingCard(payFeeContext.getBasketItems(),
				shoppingCard)) {

			// With this switch on for the user, only items carrying a shopping card discount model
			// may be paid by a card.
			if (DiscountSwitch.shoppingCardUnsuperPromotion(context.getUserId())) {
				if (!basketItem.hasDiscountModel(new DiscountModel(DiscountModelType.SHOPPING_CARD))) {
					continue;
				}
			}

			BigDecimal basketItemRemainMoney = getBasketItemRemainMoney(payFeeContext.getBasketItemExt(),
					basketItmeUseMoneys, basketItem);

			if (basketItemRemainMoney.compareTo(BigDecimal.ZERO) <= 0) {
				continue;
			}

			BigDecimal useMoney = BigDecimal.ZERO;

			if (remainMoney.compareTo(basketItemRemainMoney) > 0) {
				useMoney = basketItemRemainMoney;
			} else {
				useMoney = remainMoney;
			}

			addBasketItemUseMoney(basketItmeUseMoneys, basketItem, useMoney);
			addShoppingCardUseMoney(shoppingCardUseMoneys, shoppingCard, useMoney);

			basketItemRemainMoney.subtract(useMoney);
			remainMoney = remainMoney.subtract(useMoney);

			if (remainMoney.compareTo(BigDecimal.ZERO) <= 0) {
				break;
			}
		}
	}

	/**
	 * Adds to an item's running total, starting from zero when the item has none yet.
	 */
	private void addBasketItemUseMoney(Map<BasketItem, BigDecimal> basketItemUseMoney, BasketItem basketItem,
			BigDecimal useMonmey) {

		BigDecimal amount = basketItemUseMoney.get(basketItem);
		amount = amount == null ? BigDecimal.ZERO : amount;
		amount = amount.add(useMonmey);

		basketItemUseMoney.put(basketItem, amount);
	}

	private void addShoppingCardUseMoney(Map<ShoppingCard, BigDecimal> shoppingCardUseMoney, ShoppingCard shoppingCard,
			BigDecimal useMonmey) {

		BigDecimal amount = shoppingCardUseMoney.get(shoppingCard);
		amount = amount == null ? BigDecimal.ZERO : amount;
		amount = amount.add(useMonmey);

		shoppingCardUseMoney.put(shoppingCard, amount);
	}

	/**
	 * Money the card can still give: its allowed amount minus what the shared map already records
	 * for it, e.g. 70 allowed and 30 used gives 40.
	 */
	private BigDecimal getShoppingCardRemainMoney(PayFeeContext payFeeContext, ShoppingCard shoppingCard) {

		BigDecimal amount = payFeeContext.getShoppingCardAmount().get(shoppingCard);
		amount = amount == null ? BigDecimal.ZERO : amount;

		return getShoppingCardEnableMoney(payFeeContext, shoppingCard).subtract(amount);
	}

	/**
	 * Starts from the card's set use amount, or its balance when that is missing or not positive,
	 * then caps it by the rule's pay limit.
	 */
	private BigDecimal getShoppingCardEnableMoney(PayFeeContext payFeeContext, ShoppingCard shoppingCard) {

		BigDecimal enableMoney = shoppingCard.getUseAmount();

		if (enableMoney == null || enableMoney.compareTo(BigDecimal.ZERO) <= 0) {
			enableMoney = shoppingCard.getBalance();
		}

		ShoppingCardRule shoppingCardRule = shoppingCard.getShoppingCardRule();

		if (shoppingCardRule != null && shoppingCardRule.getPayLimit() != null) {

			// 本次交易，允许使用储值卡实收的最大金额
			BigDecimal taxedAmount = BasketItemUtil.totalMoney(null, null, null, BasketItemUtil
					.filterByShoppingCard(payFeeContext.getBasketItems(), shoppingCard));

			// payLimit is a percentage of the eligible items' total: a total of 200 with payLimit
			// 50 gives 100.
			BigDecimal maxUseMoney = taxedAmount.multiply(shoppingCardRule.getPayLimit()).divide(
					NumberUtil.OneHundred, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP);

			maxUseMoney = NumberUtil.getMoneyAfterRound(maxUseMoney);

			// Other cards under the same rule share that cap, so their recorded use is taken off:
			// 100 less 30 used by another card leaves 70, and with a balance of 80 the card may
			// give 70.
			for (Map.Entry<ShoppingCard, BigDecimal> entrySet : payFeeContext.getShoppingCardAmount().entrySet()) {

				if (entrySet.getKey().getShoppingCardRuleUid() != shoppingCard.getShoppingCardRuleUid()) {
					continue;
				}

				if (entrySet.getKey().getUid() == shoppingCard.getUid()) {
					continue;
				}

				maxUseMoney = maxUseMoney.subtract(entrySet.getValue());
			}

			if (maxUseMoney.compareTo(enableMoney) < 0) {
				enableMoney = maxUseMoney;
			}
		}

		return enableMoney;
	}

	/**
	 * Like getShoppingCardEnableMoney but always starts from the balance and does not subtract
	 * other cards' use, so it gives the card's upper bound on its own.
	 */
	private BigDecimal getShoppingCardEnableMaxMoney(PayFeeContext payFeeContext, ShoppingCard shoppingCard) {

		BigDecimal enableMoney = shoppingCard.getBalance();

		ShoppingCardRule shoppingCardRule = shoppingCard.getShoppingCardRule();

		if (shoppingCardRule != null && shoppingCardRule.getPayLimit() != null) {

			// 本次交易，允许使用储值卡实收的最大金额
			BigDecimal taxedAmount = BasketItemUtil.totalMoney(null, null, null, BasketItemUtil
					.filterByShoppingCard(payFeeContext.getBasketItems(), shoppingCard));

			BigDecimal maxUseMoney = taxedAmount.multiply(shoppingCardRule.getPayLimit()).divide(
					NumberUtil.OneHundred, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP);

			maxUseMoney = NumberUtil.getMoneyAfterRound(maxUseMoney);

			if (maxUseMoney.compareTo(enableMoney) < 0) {
				enableMoney = maxUseMoney;
			}
		}

		return enableMoney;
	}

	/**
	 * An item owes its total money less what cards already paid plus its share of extra fees:
	 * total 50, paid 20, fee share 2 gives 32.
	 */
	private BigDecimal getBasketItemRemainMoney(Map<BasketItem, BigDecimal> basketItemExt,
			Map<BasketItem, BigDecimal> basketItmeUseMoneys, BasketItem basketItem) {

		BigDecimal basketItemWasUseMoney = basketItmeUseMoneys.get(basketItem);
		basketItemWasUseMoney = basketItemWasUseMoney == null ? BigDecimal.ZERO : basketItemWasUseMoney;

		BigDecimal basketItemExtMoney = basketItemExt.get(basketItem);
		basketItemExtMoney = basketItemExtMoney == null ? BigDecimal.ZERO : basketItemExtMoney;

		return basketItem.getTotalMoney(null, null, null).subtract(basketItemWasUseMoney).add(basketItemExtMoney);
	}
}
