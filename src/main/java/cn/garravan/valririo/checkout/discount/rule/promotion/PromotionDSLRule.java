/*
 * Loads the promotion configurations for a checkout, narrows them, and applies one configuration
 * at a time. queryPromotions loads the ordinary promotions and those bound to coupons used in the
 * checkout, links coupon records and can pull rule end times back to coupon expiry.
 * filterPromotions removes configurations in place, recording reasons in the handler context, and
 * sortPromotions orders what remains. For each configuration, calculate caps the usable times and
 * picks preselected basket items. It then passes a pretreator context to the result's pretreat
 * calculator. Subclasses supply stacking counts, basket filtering, loading and the model type.
 */
package cn.garravan.valririo.checkout.discount.rule.promotion;

import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.DiscountService;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.discount.pretreator.DiscountPretreatorContext;
import cn.garravan.valririo.checkout.discount.rule.DiscountRule;
import cn.garravan.valririo.checkout.domain.PromotionCoupon;
import cn.garravan.valririo.checkout.domain.PromotionProductScope;
import cn.garravan.valririo.checkout.domain.PromotionRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.domain.PromotionRuleCustomerCategory;
import cn.garravan.valririo.checkout.util.DiscountModelTypeUtil;
import cn.garravan.valririo.checkout.vo.BasketFilterContext;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.Coupon;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCard;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCardItem;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountCredential;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRule;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.Paymethod;
import cn.garravan.valririo.checkout.vo.PromotionLimit;
import cn.garravan.valririo.checkout.vo.PromotionReason;
import cn.garravan.valririo.checkout.vo.PromotionReasonType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 一个满足PromotionDSL语言定义的优惠规则
 */
public abstract class PromotionDSLRule implements DiscountRule {
	
	/**
	 * 每次调用calculate方法时都会创建一个新的 DiscountCompositeGroup
	 * @param configuration
	 * @param actualUsage
	 */
	abstract public DiscountCompositeGroup initDiscountCompositeGroup(DiscountContext ctx, PromotionRuleConfiguration configuration, boolean actualUsage);
	
	abstract public boolean isInScope(DiscountContext ctx, PromotionRuleConfiguration configuration, BasketItem item);
	
	abstract public PromotionProductScope getProductScope(DiscountContext ctx, PromotionRuleConfiguration configuration);

	/**
	 * Supplies the starting count that getAvaliableTimes then only lowers through customer limits,
	 * period limits, earlier applications and the expected match count.
	 */
	abstract public int getStackableTimes(DiscountContext ctx, DiscountResult result, PromotionRuleConfiguration configuration, ExpectedMatchingRuleItem eitem);
	
	abstract public boolean tryDoPromotion(DiscountPretreatorContext ctx);
	
	@Override
	abstract public DiscountModelType getDiscountModelType();

	abstract public void filterPromotionsWithBasket(DiscountContext ctx, DiscountHandlerContext handlerContext, List<PromotionRuleConfiguration> list);

	/**
	 * DSL语言的计算优惠逻辑。逻辑如下
	 * 1. 通过filterBasketItems 过滤出可参与规则比较的购物车子集
	 * 2. ExpectedMatchingBasketFilter 负责过滤出预选商品
	 * 3. 如果没有选出预选结果，则记录被优惠券，折扣等互斥的原因. 
	 */
	public boolean calculate(DiscountContext ctx, DiscountResult result, PromotionRuleConfiguration configuration, ExpectedMatchingRuleItem item) {
	
		// Subclasses can override checkCalculate to reject a configuration before any counting or
		// basket work; the base version accepts all.
		if (checkCalculate(ctx, result, configuration, item) == false) {
			return false;
		}
		
		// Zero or a negative value means the rule's limits or earlier applications have used it
		// up, so nothing is calculated.
		int availTimes = getAvaliableTimes(ctx, result, configuration, item);
		if (availTimes <= 0) {
			return false;
		}
		
		// Works on the result's discount basket items, which can differ from the raw basket, and
		// passes the expected rule item so the subclass can narrow further.
		List<BasketItem> filters = filterBasketItems(ctx, result.getHandlerContext(), configuration, result.getDiscountBasketItems(), item);
		// The assignment inside the condition replaces filters with the preselected subset, so the
		// pretreator context below receives only those items; an empty subset is taken as
		// exclusion by another discount and logs a Mutex reason.
		if ((filters = ExpectedMatchingBasketFilter.filter(new BasketFilterContext(ctx, result, filters, this, configuration, item))).size() <= 0) {
			//预选列表为空, 则记录互斥等原因
			result.getHandlerContext().addPromotionReason(result, new PromotionReason(configuration, PromotionReasonType.Mutex));
			return false;
		}

		// A new composite group is built on every call with actualUsage false, so nothing is
		// shared between calculations of the same configuration.
		DiscountCompositeGroup compositeGroup = initDiscountCompositeGroup(ctx, configuration, false);
		DiscountPretreatorContext dtctx = new DiscountPretreatorContext(ctx, result, compositeGroup, configuration, filters, item, availTimes);
		// Whether the pretreator applies the promotion or only evaluates it follows the handler
		// context's doCal flag.
		dtctx.setDoPromotion(result.getHandlerContext().isDoCal());
		
		// The pretreat calculator's boolean becomes the result of calculate.
		return result.getPretreatCalculator().invoke(dtctx, this);
	}
	
	/**
	 * 判断是否符合优惠条件
	 * @param ctx
	 * @param result
	 * @param configuration
	 */
	public boolean checkCalculate(DiscountContext ctx, DiscountResult result, PromotionRuleConfiguration configuration, ExpectedMatchingRuleItem item) {
		// Default hook with no preconditions; returning false from an override makes calculate
		// stop at once.
		return true;
	}
	
	/**
	 * 过滤掉一部分无需管理的商品
	 * @param ctx
	 * @param configuration
	 */
	abstract public List<BasketItem> filterBasketItems(DiscountContext ctx, DiscountHandlerContext hctx, PromotionRuleConfiguration configuration, List<BasketItem> items, ExpectedMatchingRuleItem eitem);
	
	/**
	 * 计算可用次数, 受顾客次数限制、周期次数限制、已使用次数及预选匹配次数的约束
	 * @param ctx
	 * @param configuration
	 */
	public int getAvaliableTimes(DiscountContext ctx, DiscountResult result, PromotionRuleConfiguration configuration, ExpectedMatchingRuleItem matchRuleItem) {
		
		// Every later step either takes a minimum or subtracts, so the returned count never
		// exceeds this stackable count.
		int availTimes = this.getStackableTimes(ctx, result, configuration, matchRuleItem);
		
		Integer customerLimitTimes = configuration.getPromotionRule().getCustomerLimitTimes();	//查出顾客指定次数限制
		if (customerLimitTimes != null && customerLimitTimes != 0) {		//0表示不限制次数
			PromotionLimit promotionLimit = null;
			// Finds this rule's usage record by uid; with no record the customer counts as having
			// used it zero times.
			for (PromotionLimit limit : ctx.getPromotionLimits()) {
				if (limit.getPromotionRuleUid() == configuration.getPromotionRule().getUid()) {
					promotionLimit = limit;
					break;
				}
			}
			int temp = promotionLimit != null ? promotionLimit.getCustomerTotalTimes() : 0; 
 			// Example: customer limit 5, used 3, stackable 4 gives min(4, 2) = 2; if usage exceeds
 			// the limit the value goes negative and calculate returns false.
 			availTimes = Math.min(availTimes, (customerLimitTimes - temp));
		}
		
		Integer usageLimitType = configuration.getPromotionRule().getUsageLimitType();	//查出每天，每周，每月限制的信息
		if (usageLimitType != null && usageLimitType != 0) {			//0表示不限制次数
			
			PromotionLimit promotionLimit = null;
			for (PromotionLimit limit : ctx.getPromotionLimits()) {
				if (limit.getPromotionRuleUid() == configuration.getPromotionRule().getUid()) {
					promotionLimit = limit;
					break;
				}
			}
			
			// Types 1, 2 and 3 take the day, week or month usage; any other nonzero type leaves
			// temp at 0, so only usageLimitTimes caps the count.
			int temp = 0;
			if (usageLimitType == 1) {
				if (promotionLimit != null) {
					temp = promotionLimit.getDayTotalTimes();
				}
			} else if (usageLimitType == 2){
				if (promotionLimit != null) {
					temp = promotionLimit.getWeekTotalTimes();
				}
			} else if (usageLimitType == 3){
				if (promotionLimit != null) {
					temp = promotionLimit.getMonthTotalTimes();
				}
			}
			
			// Example: usage limit 10 per day, 9 used today, availTimes 2 gives min(2, 1) = 1.
			availTimes = Math.min(availTimes, (configuration.getPromotionRule().getUsageLimitTimes() - temp));
		}
		
		// Subtracts applications of the same configuration already made in this result, e.g. 3
		// available with 1 applied leaves 2; a zero count skips this step.
		if (availTimes != 0) {
			availTimes -= result.getPromotionCount(configuration);
		}
		
		// When the expected rule item carries a match count it caps the result, e.g. 2 available
		// with match count 1 returns 1; otherwise availTimes is returned unchanged.
		return matchRuleItem != null && matchRuleItem.getMatchCount() != null ? Math.min(availTimes, matchRuleItem.getMatchCount() != null ? matchRuleItem.getMatchCount() : 0) : availTimes;
	}
	
	/**
	 * 加载优惠配置
	 */
	abstract public <T extends PromotionRuleConfiguration> List<T> loadPromotions(Integer userId, Date date, Long couponUid);
	
	/**
	 * 获取融合询价上下文的优惠集合
	 * @param ctx
	 * @param handlerContext
	 * @return
	 */
	public List<PromotionRuleConfiguration> queryPromotions(DiscountContext ctx, DiscountHandlerContext handlerContext) {
		
		// A null coupon uid loads the ordinary promotions for the user at the discount date.
		List<PromotionRuleConfiguration> list = this.loadPromotions(ctx.getUserId(), ctx.getDiscountDate2(), null);
		
		// Must run before initPromotionCoupon so that coupon-bound configurations also get their
		// coupon records linked and end times adjusted.
		addCouponPromotions(ctx, handlerContext, list);
		
		initPromotionCoupon(ctx, list);
		
		return list;
	}
	
	/**
	 * 优惠券相关的逻辑, 加载所用优惠券上绑定的优惠
	 * @param ctx
	 * @param list
	 */
	private void addCouponPromotions(DiscountContext ctx, DiscountHandlerContext handlerContext ,List<PromotionRuleConfiguration> list) {
		// Only coupons with a bound promotion rule whose type matches this rule's model type go on
		// to the expiry check.
		for (Coupon coupon : ctx.getDiscountCredential().getCoupons()) {
			
			PromotionCoupon promotionCoupon = coupon.getPromotionCoupon();
			if (promotionCoupon == null) {
				continue;
			}
			
			PromotionRule rule = promotionCoupon.getPromotionRule();
			if (rule == null) {
				continue;
			}
			
			if (DiscountModelTypeUtil.match(this.getDiscountModelType(), rule.getType()) == false) {
				continue;
			}
			
			// A coupon-bound promotion is added only when the coupon expires strictly after the
			// rule's end time, or the rule has no end time. A coupon with no expiry, or one
			// expiring at or before the rule end, is skipped.
			if (coupon.getExpiredDate() == null || (rule.getEndDateTime() != null && coupon.getExpiredDate().compareTo(rule.getEndDateTime()) <= 0)) {
				continue;
			}
			
			// A coupon whose promotion coupon uid already appears in the list is not loaded again,
			// which covers repeated coupons and ones loaded earlier.
			boolean exists = false;
			for (PromotionRuleConfiguration config : list) {
				if (config.getPromotionCoupon().getUid() == promotionCoupon.getUid()) {
					//去重
					exists = true;
					break;
				}
			}
			
			if (exists == false) {
				// Loads by coupon uid with no date; if anything comes back, the rule and coupon
				// are registered with the rule filter's super rules for this user.
				List<PromotionRuleConfiguration> areas = loadPromotions(ctx.getUserId(),null ,promotionCoupon.getUid());
				if (areas.size() > 0) {
					list.addAll(areas);
					//加入家族群
					handlerContext.getRuleFilter().addSuperRules(ctx.getUserId(), rule.getUid(), promotionCoupon.getUid());
				}
			}
		}
	}
	
	/**
	 * 根据券uid把券上的记录关联到配置信息
	 * @param ctx
	 * @param list
	 */
	private void initPromotionCoupon(DiscountContext ctx, List<PromotionRuleConfiguration> list) {
		// Collects distinct positive coupon uids; configurations with a uid of 0 or less count as
		// having no coupon and are skipped in the loop below as well.
		List<Long> uids = new ArrayList<Long>();
		for (PromotionRuleConfiguration configuration : list) {
			Long uid = configuration.getPromotionCoupon().getUid();
			if (uid > 0 &&  uids.contains(uid) == false) {
				uids.add(uid);
			}
		}
		
		// With no coupon-bound configurations, no coupon records are fetched and no end times
		// change.
		if (uids.isEmpty()) {
			return;
		}
		
		Map<Long, PromotionCoupon> maps = new HashMap<Long, PromotionCoupon>();
		// One batch fetch for all collected uids, indexed by uid for the lookup below.
		for (PromotionCoupon c : DiscountService.getInstance().getPromotionCoupons(ctx, uids)) {
			maps.put(c.getUid(), c);
		}
		
		for (PromotionRuleConfiguration configuration : list) {
			if (configuration.getPromotionCoupon().getUid() <= 0) {
				continue;
			}
			PromotionCoupon c = maps.get(configuration.getPromotionCoupon().getUid());
			// With no record for the uid, the existing coupon object is kept and marked enabled
			// with 1 instead of being replaced.
			if (c == null) {
				//找不到对应的券记录
				configuration.getPromotionCoupon().setEnable(1);
			} else {
				configuration.setPromotionCoupon(c);
			}
			
			//规则结束时间改为所用券的最早过期时间
			Date minExpiredDate = getCouponMinExpired(ctx, configuration);
			// Only configurations matched by a coupon in the credential get a new end time; the
			// rest keep the rule's own end time.
			if (minExpiredDate != null) {
				configuration.getPromotionRule().setEndDateTime(minExpiredDate);
			}
		}
	}
	
	/**
	 * Scans the credential's coupons for those whose promotion coupon uid equals this
	 * configuration's and keeps the earliest expiry, returning null when none match.
	 */
	private Date getCouponMinExpired(DiscountContext ctx, PromotionRuleConfiguration configuration) {
		Date expiredDate = null;
		for (Coupon coupon : ctx.getDiscountCredential().getCoupons()) {
			if (coupon.getPromotionCouponUid() == configuration.getPromotionCoupon().getUid()) {
				if (expiredDate == null || expiredDate.compareTo(coupon.getExpiredDate()) > 0) {
					expiredDate = coupon.getExpiredDate();
				}
			}
		}
		return expiredDate;
	}

	/**
	 * 对优惠进行排序
	 * @param ctx
	 * @param list
	 */
	public void sortPromotions(DiscountContext ctx, DiscountHandlerContext handlerContext ,List<PromotionRuleConfiguration> list) {
		// The comparator receives both the context and the list it is sorting.
		Collections.sort(list, new PromotionRuleConfigurationDefaultComparator(ctx, list));
	}
	
	/**
	 * 对优惠进行处理，统一去掉所有无效的优惠
	 * 依次验证:
	 * 1. 优惠的时间限制
	 * 2. 预选中取消选择的优惠
	 * 3. 优惠券
	 * 4. 顾客的优惠资格
	 * 5. 会员卡的限制
	 * 6. 会员特权卡特权限制
	 * 7. 付款方式限制
	 * 8. 模式限制
	 * 9. 新顾客限制
	 */
	public void filterPromotions(DiscountContext ctx, DiscountHandlerContext handlerContext ,List<PromotionRuleConfiguration> list) {
		// All filters remove from the same list in this order, so a configuration dropped early
		// gets only that reason and later filters never see it.
		excludeInvalidPromotionRuleConfigurationsByDateTimeValidation(ctx, handlerContext , list);
		excludeInvalidPromotionRuleConfigurationsBySkippingMatchingPromotionRuleUids(ctx, handlerContext , list);
		excludeInvalidPromotionRuleConfigurationsByCouponValidation(ctx, handlerContext , list); 
		excludeInvalidPromotionRuleConfigurationsByCustomerValidation(ctx, handlerContext , list);
		excludeInvalidPromotionRuleConfigurationsByShoppingCardValidation(ctx, handlerContext , list);				//会员卡的限制
		excludeInvalidPromotionRuleConfigurationsByCustomerPrivilegeCardValidation(ctx, handlerContext , list);
		excludeInvalidPromotionRuleConfigurationsByPaymethodValidation(ctx, handlerContext , list);
		excludeInvalidPromotionRuleConfigurationsByModeValidation(ctx, handlerContext , list);
		excludeInvalidPromotionRuleConfigurationsByNewCustomerValidation(ctx, handlerContext , list);
	}
	
	
	/**
	 * Any nonzero newCustomerLimitable marks a rule as limited to new customers; it is removed
	 * with a ForNewCustomer reason when the customer is not new.
	 */
	public void excludeInvalidPromotionRuleConfigurationsByNewCustomerValidation(DiscountContext ctx, DiscountHandlerContext handlerContext ,List<PromotionRuleConfiguration> list) {
		
		//不是新顾客且为仅限新顾客参与的就不能享有
		boolean isNewCustomer = ctx.getCustomer().isNewCustomer();
		
		// Walking from the end lets remove(i) run without shifting indexes that are still to be
		// visited; every filter here loops the same way.
		for (int i = list.size() - 1; i >= 0; --i) {
			PromotionRuleConfiguration c = list.get(i);
			if (c.getPromotionRule().getNewCustomerLimitable() != 0) {
				if (isNewCustomer == false) {
					handlerContext.addPromotionReason(new PromotionReason(c, PromotionReasonType.ForNewCustomer));
					list.remove(i);
				}
			}
		}
	}
	
	/**
	 * 按终端模式过滤优惠, 优惠指定了模式且不包含当前模式时排除
	 * @param ctx
	 * @param handlerContext
	 * @param list
	 */
	public void excludeInvalidPromotionRuleConfigurationsByModeValidation(DiscountContext ctx, DiscountHandlerContext handlerContext ,List<PromotionRuleConfiguration> list) {
		
		String currentMode = ctx.getMode();
		// A null or blank mode skips the check, so every configuration passes.
		if (currentMode == null || currentMode.trim().length() == 0) {
			return;
		}
		
		for (int i = list.size() - 1; i >= 0; --i) {
			PromotionRuleConfiguration c = list.get(i);
			List<String> modes = c.getPromotionRule().getModes();
			// A rule with an empty mode list applies in every mode; otherwise the current mode
			// must be listed.
			if (modes.isEmpty() == false && (currentMode == null || modes.contains(currentMode) == false)) {
				handlerContext.addPromotionReason(new PromotionReason(c, PromotionReasonType.Mode));
				list.remove(i);
			}
		}
	}
	
	public void excludeInvalidPromotionRuleConfigurationsByPaymethodValidation(DiscountContext ctx, DiscountHandlerContext handlerContext ,List<PromotionRuleConfiguration> list) {
		
		List<Paymethod> payMethods = ctx.getPaymethods();
		// With no payment methods in the context the check is skipped and all configurations pass.
		if (payMethods.size() == 0) {
			return;
		}
		
		List<Integer> codes = new ArrayList<Integer>();
		for (Paymethod paymethod : payMethods) {
			codes.add(Integer.valueOf(paymethod.getCode()));
		}
		
		for (int i = list.size() - 1; i >= 0; --i) {
			PromotionRuleConfiguration c = list.get(i);
			String paymethodsStr = c.getPromotionRule().getPaymethods();
			
			//不限制支付方式的的优惠等放行
			if (paymethodsStr == null || paymethodsStr.length() == 0) {
				continue;
			}
			
			List<Integer> listCoddes = new ArrayList<Integer>();
			// The rule stores comma-separated integer codes, e.g. "1,3" becomes [1, 3]; the rule
			// stays when any checkout payment code appears in it.
			String[] strs = paymethodsStr.split("[,]");
			for (String temp : strs) {
				listCoddes.add(Integer.parseInt(temp));
			}
			
			boolean exists = false;
			for (Integer code : codes) {
				if (listCoddes.contains(code)) {
					exists = true;
					break;
				}
			}
			
			if (exists == false) {
				handlerContext.addPromotionReason(new PromotionReason(c, PromotionReasonType.Paymethod));
				list.remove(i);
			}
		}
	}

	/**
	 * 融合询价相关，这里将不称心的排除出去
	 * @param ctx
	 * @param handlerContext
	 * @param list
	 */
	public void excludeInvalidPromotionRuleConfigurationsBySkippingMatchingPromotionRuleUids(DiscountContext ctx, DiscountHandlerContext handlerContext, List<PromotionRuleConfiguration> list) {
		ExpectedMatchingRule matchingRule = ctx.getExpectedRule();
		// Without an expected rule or its items, no configuration counts as deselected.
		if (matchingRule == null || matchingRule.getExpectedRuleItems().isEmpty()) {
			return;
		}
		
		for (int i = list.size() - 1; i >= 0; --i) {
			PromotionRuleConfiguration configuration = list.get(i);
			
			ExpectedMatchingRuleItem item = matchingRule.matchRuleItem(this.getDiscountModelType(), configuration.getPromotionRule().getUid());
			
			// Only configurations the expected rule names and marks as not selected are dropped;
			// ones it does not name stay.
			if (item == null || item.getSelected() == true) {
				continue;
			}
			
			//取消选择的优惠,不需要添加原因
			list.remove(i);
		}
	}
	
	/**
	 *  对优惠周期进行验证
	 * @param ctx
	 * @param handlerContext 
	 * @param list 
	 */
	public void excludeInvalidPromotionRuleConfigurationsByDateTimeValidation(DiscountContext ctx, DiscountHandlerContext handlerContext, List<PromotionRuleConfiguration> list) {
		for (int i = list.size() - 1; i >= 0; --i) {
			PromotionRuleConfiguration configuration = list.get(i);
			PromotionRule promotionRule = configuration.getPromotionRule();
			// The discount date must lie within start and end, with equality on either side
			// passing, and then satisfy the cron expression and excluded dates via PromotionUtils.
			if (promotionRule.getEndDateTime() != null && ctx.getDiscountDate().compareTo(promotionRule.getEndDateTime()) > 0) {
				handlerContext.addPromotionReason(new PromotionReason(configuration, PromotionReasonType.DateTime));
				list.remove(i);
			} else if (promotionRule.getStartDateTime() != null && ctx.getDiscountDate().compareTo(promotionRule.getStartDateTime()) < 0) {
				handlerContext.addPromotionReason(new PromotionReason(configuration, PromotionReasonType.DateTime));
				list.remove(i);
			} else if (PromotionUtils.canUseRuleAtTheTime(ctx.getDiscountDate(), promotionRule.getCronExpression(), promotionRule.getExcludeDateTime()) == false) {
				handlerContext.addPromotionReason(new PromotionReason(configuration, PromotionReasonType.DateTime));
				list.remove(i);
			}
		}
	}
	
	/**
	 * 顾客相关验证，如果用户不传递顾客信息直接进入收银操作，则顾客相关的优惠不生效
	 * @param ctx
	 * @param handlerContext
	 * @param list
	 */
	public void excludeInvalidPromotionRuleConfigurationsByCustomerValidation(DiscountContext ctx, DiscountHandlerContext handlerContext, List<PromotionRuleConfiguration> list) {
		
		// A customer uid of 0 or below means the checkout has no customer.
		boolean hasCustomer = ctx.getCustomer().getUid() > 0;
		for (int i = list.size() - 1; i >= 0; --i) {
			PromotionRuleConfiguration configuration = list.get(i);
			// forCustomer 1 needs a customer; otherwise the rule must still pass the customer
			// category check.
			if (configuration.getPromotionRule().getForCustomer() == 1 && hasCustomer == false) {
				handlerContext.addPromotionReason(new PromotionReason(configuration, PromotionReasonType.ForCustomer));
				list.remove(i);
			} else if (isEligibleForForCustomer(ctx, configuration) == false) {
				handlerContext.addPromotionReason(new PromotionReason(configuration, PromotionReasonType.ForCustomer));
				list.remove(i);
			}
		}
	}

	
	private boolean isEligibleForForCustomer(DiscountContext ctx, PromotionRuleConfiguration configuration) {
		// A forCustomer value of 0 means the rule has no customer restriction.
		if (configuration.getPromotionRule().getForCustomer() == 0) {
			return true;
		}
		
		@SuppressWarnings("unchecked")
		Map<Long, List<Long>> tempTemp = (Map<Long, List<Long>>) ctx.getPropertyBag().getProperty("PromotionRuleCustomerCategories");
		if (tempTemp == null) {
			tempTemp = new HashMap<Long, List<Long>>();
			for (PromotionRuleCustomerCategory category : DataProviderManager.getDataProvider().getPromotionRuleCustomerCategories(ctx.getUserId())) {
				List<Long> t = tempTemp.get(category.getPromotionRuleUid());
				if (t == null) {
					t = new ArrayList<Long>();
					tempTemp.put(category.getPromotionRuleUid(), t);
				}
				t.add(category.getCustomerCategoryUid());
			}
			ctx.getPropertyBag().putProperty("PromotionRuleCustomerCategories", tempTemp);
		}
		
		// An empty mapping, or no entry for this rule, means no category restriction applies.
		if (tempTemp.isEmpty() == true) {
			return true;
		}
		
		List<Long> constraints = tempTemp.get(configuration.getPromotionRule().getUid());
		if (constraints == null) {
			return true;
		}
		
		// For a restricted rule, a missing customer or category gives false; otherwise the
		// customer's category must be in the rule's list.
		Long currentCustomerCategory = null;
		if (ctx.getCustomer().getUid() > 0) {
			currentCustomerCategory = ctx.getCustomer().getCustomerCategoryUid(); 
		}
		
		if (currentCustomerCategory == null) {
			return false;
		}
		
		if (constraints.contains(currentCustomerCategory)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * 优惠券的验证，开启了优惠券的优惠只在使用了对应优惠券时保留
	 * @param ctx
	 * @param handlerContext
	 * @param list
	 */
	public void excludeInvalidPromotionRuleConfigurationsByCouponValidation(DiscountContext ctx, DiscountHandlerContext handlerContext, List<PromotionRuleConfiguration> list) {
		// A configuration with an open promotion coupon stays only if its coupon uid is among the
		// coupons used; it is removed without a reason.
		List<Long> couponUids = ctx.getDiscountCredential().getCouponUids();
		for (int i = list.size() - 1; i >= 0; --i) {
			PromotionRuleConfiguration configuration = list.get(i);
			
			if (configuration.isOpenPromotionCoupon() == true && couponUids.contains(configuration.getPromotionCoupon().getUid()) == false) {
				//只对开启优惠券的的生效
				list.remove(i);
			}
		}
	}
	
	/**
	 * 检查会员卡
	 * @param ctx
	 * @param handlerContext
	 * @param list
	 */
	public void excludeInvalidPromotionRuleConfigurationsByShoppingCardValidation(DiscountContext ctx, DiscountHandlerContext handlerContext, List<PromotionRuleConfiguration> list) {
		
		DiscountCredential credential = ctx.getDiscountCredential();
		//顾客使用过的会员卡
		List<Long> shoppingCardRuleUids = credential.getShoppingCardRuleUids();
		// A card-bound configuration stays only when the credential applies a shopping card and
		// lists its card rule uid; otherwise it is removed without a reason.
		boolean applyShoppingCard = credential.isApplyShoppingCard();
		for (int i = list.size() - 1; i >= 0; --i) {
			PromotionRuleConfiguration configuration = list.get(i);
			
			long shoppingCardRuleUid = configuration.getShoppingCardRule().getUid();
			//非会员卡优惠不考虑验证
			if (shoppingCardRuleUid == 0) {
				continue;
			}
			
			//与会员相关的普通留下
			if (applyShoppingCard == true && shoppingCardRuleUids.contains(shoppingCardRuleUid) == true) {
				continue;
			}
			
			list.remove(i);
		}
	}

	/** 
	 * 检查会员特权卡项
	 * @param ctx
	 * @param handlerContext
	 * @param list
	 */
	public void excludeInvalidPromotionRuleConfigurationsByCustomerPrivilegeCardValidation(DiscountContext ctx, DiscountHandlerContext handlerContext, List<PromotionRuleConfiguration> list) {
		// Collects the target rule uids of every item on every presented privilege card, ignoring
		// items whose target is 0.
		List<CustomerPrivilegeCard> privilegeCards = ctx.getDiscountCredential().getCustomerPrivilegeCards();
		List<Long> rules = new ArrayList<Long>();
		for (CustomerPrivilegeCard card : privilegeCards) {
			for (CustomerPrivilegeCardItem item : card.getItems()) {
				if (item.getTargetRuleUid() != 0) {
					rules.add(item.getTargetRuleUid());
				}
			}
		}
		
		for (int i = list.size() - 1; i >= 0; --i) {
			PromotionRule rule = list.get(i).getPromotionRule();
			// Privilege-card rules are removed unless a presented card item targets them; other
			// rules are not affected.
			if (rule.isPrivilegeCard() == true && rules.contains(rule.getUid()) == false) {
				list.remove(i);
			}
		}
	}
}
