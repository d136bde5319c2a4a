/*
 * Holds the three ordered handler lists (before, adjustable, after) and the promotion state shared
 * during a discount run. The promotion configurations of each PromotionDSLRule handler are queried
 * once and cached. They are then either filtered and sorted per call, or passed through a fixed
 * chain of validations that is cached. Either result goes to initPromotionHandlers, which assigns
 * configurations to handlers and can place temporary handlers for new-customer promotions ahead of
 * the rest. The handler lists must be set before init, the promotion setup methods,
 * getDiscountHandlers or getPosition are used. The rule list, the promotion caches and the
 * position map are built on first use, and nothing here resets them.
 */
package cn.garravan.valririo.checkout.discount.handler;

import cn.garravan.valririo.checkout.discount.BasketItemSortCalculator;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.rule.DiscountRule;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionDSLRule;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionSuperRuleFilter;
import cn.garravan.valririo.checkout.domain.PromotionRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.util.BasketItemUtil;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.PromotionReason;
import cn.garravan.valririo.checkout.vo.StopCalculateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 对所有实现的折扣规则做上下文封装
 */
public class DiscountHandlerContext {

    /**
     * 可调节的折扣处理器
     */
    private List<DiscountHandler> adjustableHandlers;
    /**
     * 可调节的前面折扣处理器
     */
    private List<DiscountHandler> beforeAdjustableHandlers;
    /**
     * 可调节的后面折扣处理器
     */
    private List<DiscountHandler> afterAdjustableHandlers;
    /**
     * 促销基准数据
     */
    private Map<PromotionDSLRule, List<PromotionRuleConfiguration>> basePromotionDict;
    /**
     * 选择促销的基准数据
     */
    private Map<PromotionDSLRule, List<PromotionRuleConfiguration>> chooseBasePromotionDict;

    /**
     * 促销筛选
     */
    private PromotionSuperRuleFilter ruleFilter;

    /**
     * 促销规则顺序
     */
    private Map<String, Integer> promotionPosition;

    /**
     * 排序计算器
     */
    private BasketItemSortCalculator sortCalculator;

    /**
     * Lazily built list of the PromotionDSLRule objects behind the promotion handlers in
     * adjustableHandlers, taken from that list as it stands on first use.
     */
    private List<PromotionDSLRule> promotionRules;

    /**
     * 促销原因记录
     * key -> PromotionRule uid
     */
    private Map<String, PromotionReason> promotionReasonDict = new HashMap<>();

    /**
     * 是否进行计算
     */
    private boolean doCal = true;

    /**
     * Builds the rule filter over the basket items and their composite groups, and creates the
     * sort calculator; both are only reachable through the getters below.
     */
    public void init(DiscountContext context) {
        List<BasketItem> basketItems = context.getBasket().getBasketItems();
        List<DiscountCompositeGroup> groups = BasketItemUtil.getDiscountCompositeGroups(basketItems);
        ruleFilter = new PromotionSuperRuleFilter(context, basketItems, groups);
        sortCalculator = new BasketItemSortCalculator(context);
    }

    /**
     * Swaps in the given map without copying it and hands back the previous one, so a caller can
     * run with its own reasons and restore the old map afterwards.
     */
    public Map<String, PromotionReason> resetPromotionReasons(Map<String, PromotionReason> promotionReasons) {
        Map<String, PromotionReason> oldReasons = this.promotionReasonDict;
        this.promotionReasonDict = promotionReasons;
        return oldReasons;
    }

    /**
     * A reason is recorded only while the result has applied that configuration zero times.
     */
    public void addPromotionReason(DiscountResult discountResult, PromotionReason promotionReason) {
        if (discountResult.getPromotionCount(promotionReason.getConfiguration()) != 0) {
            return;
        }
        addPromotionReason(promotionReason);
    }

    /**
     * The first reason stored for a rule uid wins; later ones for the same uid are ignored until
     * removePromotionReason clears it.
     */
    public void addPromotionReason(PromotionReason promotionReason) {
        String key = getPromotionReasonKey(promotionReason.getConfiguration().getPromotionRule());
        PromotionReason reason = promotionReasonDict.get(key);
        if (reason != null) {
            // 已经存在记录，不能再覆盖
            return;
        }
        promotionReasonDict.put(key, promotionReason);
    }

    public void removePromotionReason(PromotionRuleConfiguration promotion) {
        String key = getPromotionReasonKey(promotion.getPromotionRule());
        PromotionReason reason = promotionReasonDict.get(key);
        if (reason == null) {
            return;
        }
        promotionReasonDict.remove(key);
    }

    /**
     * Returns null when no reason is stored for the rule's uid.
     */
    public PromotionReason getPromotionReason(PromotionRule promotionRule) {
        String key = getPromotionReasonKey(promotionRule);
        PromotionReason reason = promotionReasonDict.get(key);
        return reason == null ? null : reason;
    }

    /**
     * Reasons are keyed by the decimal string of the rule uid, so every configuration that shares
     * a PromotionRule also shares one entry.
     */
    private String getPromotionReasonKey(PromotionRule promotionRule) {
        return String.valueOf(promotionRule.getUid());
    }

    public PromotionSuperRuleFilter getRuleFilter() {
        return ruleFilter;
    }

    public BasketItemSortCalculator getSortCalculator() {
        return sortCalculator;
    }

    /**
     * A null type returns every handler in before, adjustable, after order; a non-null type keeps
     * that same order but only includes handlers whose rule has that model type. All three lists
     * must be non-null.
     */
    public List<DiscountHandler> getDiscountHandlers(DiscountModelType type) {
        List<DiscountHandler> result = new ArrayList<>();
        if (type == null) {
            result.addAll(beforeAdjustableHandlers);
            result.addAll(adjustableHandlers);
            result.addAll(afterAdjustableHandlers);
        } else {
            addDiscountHandlers(beforeAdjustableHandlers, type, result);
            addDiscountHandlers(adjustableHandlers, type, result);
            addDiscountHandlers(afterAdjustableHandlers, type, result);
        }
        return result;
    }

    private void addDiscountHandlers(List<DiscountHandler> handlers, DiscountModelType type, List<DiscountHandler> result) {
        for (DiscountHandler handler : handlers) {
            if (handler.getDiscountRule().getDiscountModelType() == type) {
                result.add(handler);
            }
        }
    }

    /**
     * Only PromotionRuleDiscountHandler and PromotionTypeDiscountHandler are collected, and their
     * rules are cast to PromotionDSLRule.
     */
    private List<PromotionDSLRule> getPromotionRules() {
        List<PromotionDSLRule> promotionRules = this.promotionRules;
        if (promotionRules != null) {
            return promotionRules;
        }
        this.promotionRules = new ArrayList<>();
        for (DiscountHandler handler : adjustableHandlers) {
            if (handler instanceof PromotionRuleDiscountHandler || handler instanceof PromotionTypeDiscountHandler) {
                PromotionDSLRule rule = (PromotionDSLRule) handler.getDiscountRule();
                this.promotionRules.add(rule);
            }
        }
        return this.promotionRules;
    }

    @SuppressWarnings("unchecked")
    private Map<PromotionDSLRule, List<PromotionRuleConfiguration>> getBasePromotions(DiscountContext context) {
        Map<PromotionDSLRule, List<PromotionRuleConfiguration>> basePromotions = this.basePromotionDict;
        if (basePromotions != null) {
            return basePromotions;
        }
        List<PromotionDSLRule> rules = getPromotionRules();
        this.basePromotionDict = new HashMap<>();
        for (PromotionDSLRule rule : rules) {
            if (context.isStopCalculate()) {
                throw new StopCalculateException();
            }
            List<PromotionRuleConfiguration> promotions = rule.queryPromotions(context, this);
            this.basePromotionDict.put(rule, promotions);
        }
        return this.basePromotionDict;
    }

    /**
     * Runs on every call; only the raw query results are cached.
     */
    public void initNormalPromotionHandlers(DiscountContext context) {
        List<PromotionDSLRule> rules = getPromotionRules();
        Map<PromotionDSLRule, List<PromotionRuleConfiguration>> basePromotions = getBasePromotions(context);
        Map<PromotionDSLRule, List<PromotionRuleConfiguration>> promotionDict = new HashMap<>();
        for (PromotionDSLRule rule : rules) {
            if (context.isStopCalculate()) {
                throw new StopCalculateException();
            }
            List<PromotionRuleConfiguration> promotions = basePromotions.get(rule);
            if (promotions == null || promotions.isEmpty()) {
                continue;
            }
            // The filters and the sort work on this copy, so they never change the cached base
            // list.
            promotions = new ArrayList<>(promotions);
            // 过滤无效促销
            rule.filterPromotions(context, this, promotions);
            // 基于购物车内容过滤促销
            rule.filterPromotionsWithBasket(context, this, promotions);
            // 排序
            rule.sortPromotions(context, this, promotions);
            promotionDict.put(rule, promotions);
        }
        // Receives the per-call lists, which initPromotionHandlers then consumes by removing the
        // entries it assigns.
        initPromotionHandlers(promotionDict);
    }

    /**
     * The first call builds and caches the validated, basket-filtered and sorted lists; later
     * calls reuse that cache, and the isSkip flag only affects the per-call copy.
     */
    public <T extends PromotionRuleConfiguration> void initChoosePromotionHandlers(DiscountContext context, boolean isSkip) {
        if (chooseBasePromotionDict == null) {
            chooseBasePromotionDict = new HashMap<>();
            List<PromotionDSLRule> rules = getPromotionRules();
            Map<PromotionDSLRule, List<PromotionRuleConfiguration>> basePromotions = getBasePromotions(context);
            for (PromotionDSLRule rule : rules) {
                if (context.isStopCalculate()) {
                    throw new StopCalculateException();
                }
                List<PromotionRuleConfiguration> promotions = basePromotions.get(rule);
                if (promotions == null || promotions.isEmpty()) {
                    continue;
                }
                // As in the normal path, the cached base list is copied before the exclusion steps
                // change it.
                promotions = new ArrayList<>(promotions);
                // 排除无效促销(时间，优惠券，顾客，购物卡，顾客权益卡，支付，模式，新客)
                rule.excludeInvalidPromotionRuleConfigurationsByDateTimeValidation(context, this, promotions);
                rule.excludeInvalidPromotionRuleConfigurationsByCouponValidation(context, this, promotions);
                rule.excludeInvalidPromotionRuleConfigurationsByCustomerValidation(context, this, promotions);
                rule.excludeInvalidPromotionRuleConfigurationsByShoppingCardValidation(context, this, promotions);
                rule.excludeInvalidPromotionRuleConfigurationsByCustomerPrivilegeCardValidation(context, this, promotions);
                rule.excludeInvalidPromotionRuleConfigurationsByPaymethodValidation(context, this, promotions);
                rule.excludeInvalidPromotionRuleConfigurationsByModeValidation(context, this, promotions);
                rule.excludeInvalidPromotionRuleConfigurationsByNewCustomerValidation(context, this, promotions);
                // 基于购物车内容过滤促销
                rule.filterPromotionsWithBasket(context, this, promotions);
                // 排序
                rule.sortPromotions(context, this, promotions);
                chooseBasePromotionDict.put(rule, promotions);
            }
        }

        // Fresh copies are made on every call, so the skip exclusion and the removals in
        // initPromotionHandlers never reach chooseBasePromotionDict.
        Map<PromotionDSLRule, List<PromotionRuleConfiguration>> smTakeNotMap = new HashMap<>();
        for (PromotionDSLRule rule : chooseBasePromotionDict.keySet()) {
            List<PromotionRuleConfiguration> allPromotions = new ArrayList<>(chooseBasePromotionDict.get(rule));
            if (isSkip) {
                rule.excludeInvalidPromotionRuleConfigurationsBySkippingMatchingPromotionRuleUids(context, this, allPromotions);
            }
            smTakeNotMap.put(rule, allPromotions);
        }
        initPromotionHandlers(smTakeNotMap);
    }

    @SuppressWarnings("unchecked")
    private <T extends PromotionRuleConfiguration> void initPromotionHandlers(Map<PromotionDSLRule, List<PromotionRuleConfiguration>> promotionDict) {
        List<DiscountHandler> tempHandlers = new ArrayList<>();
        List<DiscountHandler> nonTempHandlers = new ArrayList<>();
        // Temporary handlers left over from an earlier call are dropped here, so repeated calls do
        // not pile them up.
        for (DiscountHandler handler : adjustableHandlers) {
            // 剔除之前新客优惠造成的额外pdsl handler
            if (!handler.isIstemp()) {
                nonTempHandlers.add(handler);
            }
        }
        // 重新设置同一规则有多个促销的handler
        for (DiscountHandler handler : nonTempHandlers) {
            DiscountRule discountRule = handler.getDiscountRule();
            if (handler instanceof PromotionRuleDiscountHandler) {
                // 与promotion配置对应的处理器
                PromotionRuleDiscountHandler promotionRuleDiscountHandler = (PromotionRuleDiscountHandler) handler;
                // Clearing this first means a handler with no matching configuration ends up with
                // none, and its calculate then returns false.
                promotionRuleDiscountHandler.setPromotion(null);
                List<PromotionRuleConfiguration> promotions = promotionDict.get(discountRule);
                if (promotions != null) {
                    // Scans from the end and stops at the first configuration whose rule uid
                    // matches the handler. That configuration is removed, so it cannot also reach
                    // another handler of the same rule.
                    for (int i = promotions.size() - 1; i >= 0; i--) {
                        PromotionRuleConfiguration promotion = promotions.get(i);
                        PromotionRule promotionRule = promotion.getPromotionRule();
                        if (promotionRuleDiscountHandler.getPromotionUid() != promotionRule.getUid()) {
                            continue;
                        }
                        // 活动限制新会员，则生成临时的handler
                        if (promotionRule.getNewCustomerLimitable() == 1) {
                            PromotionRuleDiscountHandler tempHandler = new PromotionRuleDiscountHandler(handler.getContext(), handler.getDiscountRule());
                            tempHandler.setIstemp(true);
                            tempHandler.setPromotionUid(promotionRule.getUid());
                            tempHandler.setPromotion(promotion);
                            tempHandlers.add(tempHandler);
                        } else {
                            // 否则将原handler设置为唯一的促销的handler
                            promotionRuleDiscountHandler.setPromotion(promotion);
                        }
                        promotions.remove(i);
                        break;
                    }
                }
            } else if (handler instanceof PromotionTypeDiscountHandler) {
                PromotionTypeDiscountHandler promotionTypeDiscountHandler = (PromotionTypeDiscountHandler) handler;
                List<PromotionRuleConfiguration> promotions = promotionDict.get(discountRule);
                if (promotions != null) {
                    // Inserting at index 0 while scanning backwards keeps the original order.
                    // Example: with [A, B, C] where A and C are flagged, tPromotions becomes [C]
                    // and then [A, C], and the rule keeps [B].
                    List<PromotionRuleConfiguration> tPromotions = new ArrayList<>();
                    for (int i = promotions.size() - 1; i >= 0; i--) {
                        PromotionRuleConfiguration promotion = promotions.get(i);
                        PromotionRule promotionRule = promotion.getPromotionRule();
                        if (promotionRule.getNewCustomerLimitable() == 1) {
                            tPromotions.add(0, promotion);
                            promotions.remove(i);
                        }
                    }
                    if (!tPromotions.isEmpty()) {
                        PromotionTypeDiscountHandler tempHandler = new PromotionTypeDiscountHandler(handler.getContext(), handler.getDiscountRule());
                        tempHandler.setIstemp(true);
                        tempHandler.setPromotions(tPromotions);
                        tempHandlers.add(tempHandler);
                    }
                    // The type handler gets every remaining configuration that is not
                    // new-customer-limited, including any that are left after the
                    // PromotionRuleDiscountHandlers of the same rule took theirs.
                    promotionTypeDiscountHandler.setPromotions(promotions);
                } else {
                    // A rule with no entry in the map gets an empty list, so this handler has
                    // nothing to apply.
                    promotionTypeDiscountHandler.setPromotions(new ArrayList<>(0));
                }
            }
        }
        // The list is replaced only when temporary handlers were created or earlier ones dropped,
        // and new ones are placed ahead of every regular handler.
        if (!tempHandlers.isEmpty() || nonTempHandlers.size() != adjustableHandlers.size()) {
            tempHandlers.addAll(nonTempHandlers);
            this.adjustableHandlers = tempHandlers;
        }
    }

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    public boolean isDoCal() {
        return doCal;
    }

    public void setDoCal(boolean doCal) {
        this.doCal = doCal;
    }

    public List<DiscountHandler> getBeforeAdjustableHandlers() {
        return beforeAdjustableHandlers;
    }

    public void setBeforeAdjustableHandlers(List<DiscountHandler> beforeAdjustableHandlers) {
        this.beforeAdjustableHandlers = beforeAdjustableHandlers;
    }

    public List<DiscountHandler> getAdjustableHandlers() {
        return adjustableHandlers;
    }

    public void setAdjustableHandlers(List<DiscountHandler> adjustableHandlers) {
        this.adjustableHandlers = adjustableHandlers;
    }

    public List<DiscountHandler> getAfterAdjustableHandlers() {
        return afterAdjustableHandlers;
    }

    public void setAfterAdjustableHandlers(List<DiscountHandler> afterAdjustableHandlers) {
        this.afterAdjustableHandlers = afterAdjustableHandlers;
    }

    /**
     * Returns -1 when no slot was recorded for the pair. A SingleDiscountHandler is looked up with
     * uid 0.
     */
    public int getPosition(DiscountModelType discountModelType, long uid) {
        String key = getPositionKey(discountModelType, uid);
        Integer position = getPositionByInit().get(key);
        if (position == null) {
            // 未找到位置
            return -1;
        }
        return position;
    }

    /**
     * Built once, from the handler lists as they are at the first call. Each handler in before,
     * adjustable, after order gets a slot 1000 higher than the previous one; for example, with two
     * before handlers the first adjustable handler gets 3000.
     */
    private Map<String, Integer> getPositionByInit() {
        Map<String, Integer> promotionPosition = this.promotionPosition;
        if (promotionPosition != null) {
            return promotionPosition;
        }
        Map<String, Integer> positions = new HashMap<>();
        int alignPos = 0;
        for (DiscountHandler handler : beforeAdjustableHandlers) {
            alignPos += 1000;
            initPosition(positions, handler, alignPos);
        }

        for (DiscountHandler handler : adjustableHandlers) {
            alignPos += 1000;
            initPosition(positions, handler, alignPos);
        }

        for (DiscountHandler handler : afterAdjustableHandlers) {
            alignPos += 1000;
            initPosition(positions, handler, alignPos);
        }
        this.promotionPosition = positions;
        return positions;
    }

    /**
     * When two handlers produce the same key, the one visited later overwrites the earlier slot.
     */
    private void initPosition(Map<String, Integer> positions, DiscountHandler handler, int alignPos) {
        if (handler instanceof SingleDiscountHandler) {
            String key = getPositionKey(handler.getDiscountRule().getDiscountModelType(), 0L);
            positions.put(key, alignPos);
        } else if (handler instanceof PromotionTypeDiscountHandler) {
            PromotionTypeDiscountHandler promotionTypeDiscountHandler = (PromotionTypeDiscountHandler) handler;
            DiscountModelType discountModelType = promotionTypeDiscountHandler.getDiscountRule().getDiscountModelType();
            // The configurations of a type handler get slot+1, slot+2 and so on in list order.
            // These stay below the next handler's slot only while there are fewer than 1000
            // configurations.
            int innerAlignPos = 0;
            for (PromotionRuleConfiguration promotion : promotionTypeDiscountHandler.getPromotions()) {
                innerAlignPos += 1;
                String key = getPositionKey(discountModelType, promotion.getPromotionRule().getUid());
                positions.put(key, alignPos + innerAlignPos);
            }
        } else if (handler instanceof PromotionRuleDiscountHandler) {
            PromotionRuleDiscountHandler promotionRuleDiscountHandler = (PromotionRuleDiscountHandler) handler;
            String key = getPositionKey(promotionRuleDiscountHandler.getDiscountRule().getDiscountModelType(), promotionRuleDiscountHandler.getPromotionUid());
            positions.put(key, alignPos);
        }
    }

    /**
     * The key is the model type's string form, a hyphen and the uid, so it only matches when both
     * parts are equal.
     */
    private String getPositionKey(DiscountModelType discountModelType, long promotionRuleUid) {
        return discountModelType + "-" + promotionRuleUid;
    }
}
