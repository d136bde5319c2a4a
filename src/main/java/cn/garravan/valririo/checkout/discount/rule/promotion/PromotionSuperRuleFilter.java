/*
 * Decides whether a discount composite group may stack with other groups, first across the whole
 * order and then per basket item, using promotion super rules from the data provider. The
 * constructor loads the rules once for the context user and discount date, but only when the
 * super-promotion switch is on. addSuperRules later adds the rules for a promotion uid that is not
 * loaded yet, and initBasketItems swaps in the basket and group list that later calls read.
 * basketItemsEnjoyDiscountModel runs the order-level check against the other promotion groups,
 * then keeps each item whose existing composites may combine with the group. Both levels apply an
 * except pass that vetoes before an include pass that permits.
 */
package cn.garravan.valririo.checkout.discount.rule.promotion;

import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.domain.PromotionRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.domain.PromotionSuperRule;
import cn.garravan.valririo.checkout.domain.PromotionSuperRuleItem;
import cn.garravan.valririo.checkout.util.BasketItemUtil;
import cn.garravan.valririo.checkout.util.DiscountModelTypeUtil;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountSwitch;

import java.util.ArrayList;
import java.util.List;

public class PromotionSuperRuleFilter {
	/**
	 * Call types passed through the rule checks: order-level calls match every rule and item,
	 * while product-level calls match only those whose level type is 2.
	 */
	private int callOrderType = 1;
	private int callProductType = 2;

	private DiscountContext context;
	private List<BasketItem> basketItems;
	private List<DiscountCompositeGroup> discountCompositeGroups;
	/**
	 * Super rules for the current user, scanned by every include and except check. The list is
	 * empty when the switch is off and grows through addSuperRules.
	 */
	private List<PromotionSuperRule> rules;

	public PromotionSuperRuleFilter(DiscountContext context, List<BasketItem> basketItems, List<DiscountCompositeGroup> discountCompositeGroups) {
		this.context = context;
		this.basketItems = basketItems;
		this.discountCompositeGroups = discountCompositeGroups;
		if (isOpenSuperPromotion()) {
			// A null rule uid asks for all of the user's rules for the discount date, whereas
			// addSuperRules passes a uid and no date.
			this.rules = DataProviderManager.getDataProvider().getPromotionSuperRules(context.getUserId(), context.getDiscountDate2(), null);
		} else {
			this.rules = new ArrayList<PromotionSuperRule>();
		}
	}

	/**
	 * 重新设置购物车和买单组合
	 * @param basketItems
	 * @param discountCompositeGroups
	 */
	public void initBasketItems(List<BasketItem> basketItems, List<DiscountCompositeGroup> discountCompositeGroups) {
		// Only the basket and group references change; the loaded rules are kept.
		this.basketItems = basketItems;
		this.discountCompositeGroups = discountCompositeGroups;
	}
	
	/**
	 * 若内存中还没有该促销规则的叠加规则，则从数据源加载并加入；
	 * @param userId
	 * @param promotionRuleUid
	 * @param otherUid
	 */
	public void addSuperRules(Integer userId ,long promotionRuleUid, long otherUid) {
		// With the switch off the rule list stays empty, so every later check falls back to plain
		// discount-model matching.
		if(!isOpenSuperPromotion()) {
			return;
		}
		PromotionSuperRule rule = null;
		// Any one loaded rule with this uid counts as the set being present, so the provider is
		// not queried again for it.
		for(PromotionSuperRule r : rules) {
			if(r.getPromotionRuleUid() == promotionRuleUid) {
				rule = r;
				break;
			}
		}
		if(rule != null) {
			return;
		}
		
		// The rules are queried by uid only, with no date, and appended to the shared list that
		// later checks scan.
		List<PromotionSuperRule> subRules = DataProviderManager.getDataProvider().getPromotionSuperRules(userId, null, promotionRuleUid);
		rules.addAll(subRules);
	}
	
	public boolean isOpenSuperPromotion() {
		return DiscountSwitch.openSuperPromotion(context.getUserId());
	}

	/**
	 * Keeps the items for which enjoyExceptDiscountModel holds, in their original order, in a new
	 * list.
	 */
	public List<BasketItem> basketItemsEnjoyExceptDiscountModel(List<BasketItem> basketItems, List<DiscountModel> exceptDiscountModels) {
		List<BasketItem> enjoyBasketItems = new ArrayList<BasketItem>();
		for (BasketItem basketItem : basketItems) {
			if (enjoyExceptDiscountModel(basketItem, exceptDiscountModels)) {
				enjoyBasketItems.add(basketItem);
			}
		}
		return enjoyBasketItems;
	}

	/**
	 * The order-level veto comes first: if the group may not stack with the other promotion
	 * groups, no item qualifies and an empty list is returned.
	 */
	public List<BasketItem> basketItemsEnjoyDiscountModel(List<BasketItem> basketItems, DiscountCompositeGroup discountCompositeGroup) {
		List<BasketItem> enjoyBasketItems = new ArrayList<BasketItem>();
		if (!enjoyOrder(discountCompositeGroup)) {
			return enjoyBasketItems;
		}
		for (BasketItem basketItem : basketItems) {
			if (enjoyDiscountModel(basketItem, discountCompositeGroup)) {
				enjoyBasketItems.add(basketItem);
			}
		}
		return enjoyBasketItems;
	}

	/**
	 * Returns true when the switch is off or the group is not a promotion. Otherwise the group is
	 * compared with each other promotion group, leaving out groups of the same promotion. Any
	 * except match vetoes, and the group passes only if every such group is covered by an include
	 * rule. With no other promotion groups the include loop has nothing to reject, so the result
	 * is true.
	 */
	private boolean enjoyOrder(DiscountCompositeGroup discountCompositeGroup) {
		if (!isOpenSuperPromotion()) {
			return true;
		}
		if (!isPromotion(discountCompositeGroup)) {
			return true;
		}
		// 只与其他不同的促销组比较
		List<DiscountCompositeGroup> compactDiscountCompositeGroups = new ArrayList<DiscountCompositeGroup>();
		for (DiscountCompositeGroup d : discountCompositeGroups) {
			if (isPromotion(d) && !isSamePromotion(discountCompositeGroup, d)) {
				compactDiscountCompositeGroups.add(d);
			}
		}
		if (exceptRulesGroups(discountCompositeGroup, compactDiscountCompositeGroups, callOrderType, rules)) {
			return false;
		}
		if (includeRulesGroups(discountCompositeGroup, compactDiscountCompositeGroups, callOrderType, rules)) {
			return true;
		}
		return false;
	}

	/**
	 * Decides product-level stacking of a candidate group with a group already on an item. Rules
	 * decide only when the switch is on and both groups are promotions, and only if some rule
	 * gives an answer. Otherwise the groups stack if either group's combined discount models match
	 * the other group's model.
	 */
	private boolean enjoyProduct(DiscountCompositeGroup left, DiscountCompositeGroup right) {
		if (isOpenSuperPromotion() && isPromotion(left) && isPromotion(right)) {
			if (exceptRulesGroup(left, right, callProductType, rules)) {
				return false;
			}
			if (includeRulesGroup(left, right, callProductType, rules)) {
				return true;
			}
		}
		// 按两侧组合的优惠类型判断
		boolean res = isMatchDiscountModel(left, right);
		if (res) {
			return true;
		}
		return false;
	}

	/**
	 * True only if every chosen group is included; an empty list gives true.
	 */
	private boolean includeRulesGroups(DiscountCompositeGroup centerDiscountGroup, List<DiscountCompositeGroup> chooseDiscountGroups, int callType, List<PromotionSuperRule> rules) {
		for (DiscountCompositeGroup compactDiscountGroup : chooseDiscountGroups) {
			if (!includeRulesGroup(centerDiscountGroup, compactDiscountGroup, callType, rules)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Any one rule that includes the pair is enough.
	 */
	private boolean includeRulesGroup(DiscountCompositeGroup left, DiscountCompositeGroup right, int callType, List<PromotionSuperRule> rules) {
		boolean isInclude = false;
		for (PromotionSuperRule rule : rules) {
			if (includeRuleGroup(left, right, callType, rule)) {
				isInclude = true;
				break;
			}
		}
		return isInclude;
	}

	/**
	 * Orients the rule by where the left group sits. For LEFT (left is the rule's own promotion),
	 * right must sit on the super side. For RIGHT (left is on the super side), right must be the
	 * rule's own promotion. In both cases the super-side group is the one matched against the
	 * items, so the pair is tested the same way whichever order it is passed in.
	 */
	private boolean includeRuleGroup(DiscountCompositeGroup left, DiscountCompositeGroup right, int callType, PromotionSuperRule rule) {
		MatchType matchType = getMatchRule(left, rule);
		if (matchType == MatchType.NONE) {
			return false;
		} else if (matchType == MatchType.LEFT) {
			return includeRuleGroupLeft(right, callType, rule);
		}
		return includeRuleGroupRight(left, right, callType, rule);
	}

	private boolean includeRuleGroupRight(DiscountCompositeGroup left, DiscountCompositeGroup right, int callType, PromotionSuperRule rule) {
		if (!isMatchSuperLeft(right, rule)) {
			return false;
		}
		return includeRuleGroup(left, callType, rule);
	}

	private boolean includeRuleGroupLeft(DiscountCompositeGroup right, int callType, PromotionSuperRule rule) {
		if (!isMatchSuperRight(right, rule)) {
			return false;
		}
		return includeRuleGroup(right, callType, rule);
	}

	/**
	 * Scans the items of the current call type whose promotion uid equals the group's. Example:
	 * for a product call with a rule of level type 2 and super type 1 and no matching items, the
	 * result is true. The same rule with a matching item of level type 2 and super type 2 gives
	 * false.
	 */
	private boolean includeRuleGroup(DiscountCompositeGroup left, int callType, PromotionSuperRule rule) {
		boolean isInclude = false;
		for (PromotionSuperRuleItem item : rule.getItems()) {
			if (!isMatchCallType(item, callType)) {
				continue;
			}
			if (!isMatchRuleItem(left, item)) {
				continue;
			}
			if (item.getSuperType() == 2) {
				/**
				 * 只要有一个匹配的条目不允许叠加，就直接返回false
				 * */
				return false;
			}
			isInclude = true;
		}
		/**
		 * 规则本身在当前维度下为允许叠加时，直接为true；
		 * 否则看是否有匹配的允许条目
		 * */
		return isMatchCallType(rule, callType) && rule.getSuperType() == 1 ? true : isInclude;
	}

	/**
	 * Any one chosen group that is excepted vetoes; an empty list gives false.
	 */
	private boolean exceptRulesGroups(DiscountCompositeGroup centerDiscountGroup, List<DiscountCompositeGroup> chooseDiscountGroups, int callType, List<PromotionSuperRule> rules) {
		for (DiscountCompositeGroup compactDiscountGroup : chooseDiscountGroups) {
			if (exceptRulesGroup(centerDiscountGroup, compactDiscountGroup, callType, rules)) {
				return true;
			}
		}
		return false;
	}

	private boolean exceptRulesGroup(DiscountCompositeGroup left, DiscountCompositeGroup right, int callType, List<PromotionSuperRule> rules) {
		boolean isExcept = false;
		for (PromotionSuperRule rule : rules) {
			if (exceptRuleGroup(left, right, callType, rule)) {
				isExcept = true;
				break;
			}
		}
		return isExcept;
	}

	/**
	 * Uses the same orientation as includeRuleGroup: the super-side group is the one checked
	 * against the items.
	 */
	private boolean exceptRuleGroup(DiscountCompositeGroup left, DiscountCompositeGroup right, int callType, PromotionSuperRule rule) {
		MatchType matchType = getMatchRule(left, rule);
		if (matchType == MatchType.NONE) {
			return false;
		} else if (matchType == MatchType.LEFT) {
			return exceptRuleGroupLeft(right, callType, rule);
		}
		// then matchType == MatchType.RIGHT
		return exceptRuleGroupRight(left, right, callType, rule);
	}

	private boolean exceptRuleGroupRight(DiscountCompositeGroup left, DiscountCompositeGroup right, int callType, PromotionSuperRule rule) {
		if (!isMatchSuperLeft(right, rule)) {
			return false;
		}
		return exceptRuleGroup(left, callType, rule);
	}

	private boolean exceptRuleGroupLeft(DiscountCompositeGroup right, int callType, PromotionSuperRule rule) {
		if (!isMatchSuperRight(right, rule)) {
			return false;
		}
		// 即直接传right进来判断；
		return exceptRuleGroup(right, callType, rule);
	}

	/**
	 * A matching item with super type 2 excepts at once. Otherwise the result negates the include
	 * outcome: it is false when the rule itself has super type 1 for this call type, and otherwise
	 * true unless some matching item was found. Example: for an order call, a rule whose super
	 * type is not 1 and which has no items for the group excepts the pair.
	 */
	private boolean exceptRuleGroup(DiscountCompositeGroup discountCompositeGroup, int callType, PromotionSuperRule rule) {
		boolean isExcept = false;
		for (PromotionSuperRuleItem item : rule.getItems()) {
			if (!isMatchCallType(item, callType)) {
				continue;
			}
			if (!isMatchRuleItem(discountCompositeGroup, item)) {
				continue;
			}
			if (item.getSuperType() == 2) {
				return true;

			}
			isExcept = true;
		}
		return !(isMatchCallType(rule, callType) && rule.getSuperType() == 1 ? true : isExcept);
	}

	/**
	 * Order calls accept every item, while product calls accept only items with level type 2. The
	 * overload below applies the same test to the rule itself.
	 */
	private boolean isMatchCallType(PromotionSuperRuleItem item, int callType) {
		if (callType == callOrderType) {
			return true;
		}
		if (item.getLevelType() == 2) {
			return true;
		}
		return false;
	}

	private boolean isMatchCallType(PromotionSuperRule rule, int callType) {
		if (callType == callOrderType) {
			return true;
		}
		if (rule.getLevelType() == 2) {
			return true;
		}
		return false;
	}

	private boolean isMatchRuleItem(DiscountCompositeGroup discountCompositeGroup, PromotionSuperRuleItem item) {
		// Compares only the group's promotion rule uid with the item's uid; the discount model
		// type is not checked here.
		return discountCompositeGroup.getDiscountModel().getPromotionRuleConfiguration().getPromotionRule().getUid() == item.getPromotionRuleUid();
	}

	/**
	 * LEFT is tested first, so a rule that matches the group on both sides reports LEFT.
	 */
	private MatchType getMatchRule(DiscountCompositeGroup left, PromotionSuperRule rule) {
		if (isMatchSuperLeft(left, rule)) {
			return MatchType.LEFT;
		}
		if (isMatchSuperRight(left, rule)) {
			return MatchType.RIGHT;
		}
		return MatchType.NONE;
	}

	/**
	 * This is the rule's own side: the discount model type and the promotion uid must both equal
	 * the rule's.
	 */
	private boolean isMatchSuperLeft(DiscountCompositeGroup discountCompositeGroup, PromotionSuperRule rule) {
		DiscountModel discountModel = discountCompositeGroup.getDiscountModel();
		PromotionRule promotionRuleLeft = discountModel.getPromotionRuleConfiguration().getPromotionRule();
		return (discountModel.getDiscountModelType() == rule.getModelType()) && (promotionRuleLeft.getUid() == rule.getPromotionRuleUid());
	}

	/**
	 * This is the super side: the model type must equal the rule's super model type, and the
	 * group's promotion must be coupon-initiated exactly when the rule is a coupon super type. The
	 * uid is not compared.
	 */
	private boolean isMatchSuperRight(DiscountCompositeGroup discountCompositeGroup, PromotionSuperRule rule) {
		DiscountModel discountModel = discountCompositeGroup.getDiscountModel();
		PromotionRule promotionRuleLeft = discountModel.getPromotionRuleConfiguration().getPromotionRule();
		if (discountModel.getDiscountModelType() == rule.getSuperModelType()) {
			if (rule.isSuperCouponType()) {
				return promotionRuleLeft.isInitByCoupon();
			}
			return !promotionRuleLeft.isInitByCoupon();
		}
		return false;
	}

	/**
	 * The item must qualify for the group's model type. Every composite already on the item must
	 * belong to a different promotion and pass enjoyProduct; one conflict rejects the item, and an
	 * item with no composites passes.
	 */
	private boolean enjoyDiscountModel(BasketItem basketItem, DiscountCompositeGroup discountCompositeGroup) {
		DiscountModel discountModel = discountCompositeGroup.getDiscountModel();
		cn.garravan.valririo.checkout.vo.DiscountModelType discountModelType = discountModel.getDiscountModelType();
		if (!DiscountModelTypeUtil.enjoyDiscount(basketItem, discountModelType)) {
			return false;
		}
		for (DiscountComposite discountComposite : basketItem.getDiscountComposites()) {
			DiscountCompositeGroup right = discountComposite.getDiscountCompositeGroup();
			if (isSamePromotion(discountCompositeGroup, right)) {
				return false;
			}
			if (!enjoyProduct(discountCompositeGroup, right)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Two groups are the same promotion when their discount models match per DiscountModel.isMatch
	 * and their promotion rule uids are equal.
	 */
	private boolean isSamePromotion(DiscountCompositeGroup left, DiscountCompositeGroup right) {
		DiscountModel discountModelLeft = left.getDiscountModel();
		PromotionRuleConfiguration promotionRuleConfigurationLeft = discountModelLeft.getPromotionRuleConfiguration();
		DiscountModel discountModelRight = right.getDiscountModel();
		PromotionRuleConfiguration promotionRuleConfigurationRight = discountModelRight.getPromotionRuleConfiguration();
		return discountModelRight.isMatch(discountModelLeft) && promotionRuleConfigurationRight.getPromotionRule().getUid() == promotionRuleConfigurationLeft.getPromotionRule().getUid();
	}

	private boolean isMatchDiscountModel(DiscountCompositeGroup left, DiscountCompositeGroup right) {
		if (BasketItemUtil.isMatchDiscountModel(left.getCombinedDiscountModels(), right.getDiscountModel())) {
			return true;
		}
		if (BasketItemUtil.isMatchDiscountModel(right.getCombinedDiscountModels(), left.getDiscountModel())) {
			return true;
		}
		return false;
	}

	/**
	 * An item is kept only if it qualifies for every except model type and none of its existing
	 * composite groups uses a model matched in exceptDiscountModels.
	 */
	public boolean enjoyExceptDiscountModel(BasketItem basketItem, List<DiscountModel> exceptDiscountModels) {
		for (DiscountModel exceptDiscountModel : exceptDiscountModels) {
			if (!DiscountModelTypeUtil.enjoyDiscount(basketItem, exceptDiscountModel.getDiscountModelType())) {
				return false;
			}
		}
		for (DiscountComposite discountComposite : basketItem.getDiscountComposites()) {
			if (BasketItemUtil.isMatchDiscountModel(exceptDiscountModels, discountComposite.getDiscountCompositeGroup().getDiscountModel())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Groups whose promotion rule uid is 0 or negative count as non-promotions and skip the
	 * super-rule checks.
	 */
	private boolean isPromotion(DiscountCompositeGroup compactDiscountCompositeGroup) {
		PromotionRule rule = compactDiscountCompositeGroup.getDiscountModel().getPromotionRuleConfiguration().getPromotionRule();
		return rule.getUid() > 0;
	}

	/**
	 * Records which side of a super rule a group occupies, as found by getMatchRule.
	 */
	public enum MatchType {
		NONE,
		LEFT,
		RIGHT;
	}
}
