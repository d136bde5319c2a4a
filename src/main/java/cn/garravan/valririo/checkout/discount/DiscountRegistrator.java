/*
 * Keeps a registry of discount rules keyed by model type, either shared or per user, and turns
 * them into handler lists for three checkout phases: before adjustment, adjustable and after
 * adjustment. getRules prefers a user-specific list over the shared one. getDiscountHandlers wraps
 * each rule it finds in a handler chosen by the rule's class, and drops types that
 * pass-product-only mode does not allow. Settlement selections from the data provider can reorder
 * and narrow the adjustable phase, and can tie handlers to a promotion uid.
 * initDiscountHandlerContext gathers all three lists into one context.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandler;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.discount.handler.PromotionRuleDiscountHandler;
import cn.garravan.valririo.checkout.discount.handler.PromotionTypeDiscountHandler;
import cn.garravan.valririo.checkout.discount.handler.SingleDiscountHandler;
import cn.garravan.valririo.checkout.discount.rule.BatchPriceRule;
import cn.garravan.valririo.checkout.discount.rule.CustomerDiscountRule;
import cn.garravan.valririo.checkout.discount.rule.CustomerPassProductDiscountRule;
import cn.garravan.valririo.checkout.discount.rule.DiscountRule;
import cn.garravan.valririo.checkout.discount.rule.EntireDiscountRule;
import cn.garravan.valririo.checkout.discount.rule.ManualDiscountRule;
import cn.garravan.valririo.checkout.discount.rule.PaymentDiscountRule;
import cn.garravan.valririo.checkout.discount.rule.ShoppingCardDiscountRule;
import cn.garravan.valririo.checkout.discount.rule.SingleDiscountRule;
import cn.garravan.valririo.checkout.discount.rule.point.PointExchangeMoneyRule;
import cn.garravan.valririo.checkout.discount.rule.point.PointExchangeProductAndMoneyRule;
import cn.garravan.valririo.checkout.discount.rule.point.PointExchangeProductAndMoneyRuleV2;
import cn.garravan.valririo.checkout.discount.rule.point.PointExchangeProductRuleV2;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionDSLRule;
import cn.garravan.valririo.checkout.discount.rule.promotion.impl.PromotionCashBackRule;
import cn.garravan.valririo.checkout.discount.rule.promotion.impl.PromotionComboRule;
import cn.garravan.valririo.checkout.discount.rule.promotion.impl.PromotionGiftRule;
import cn.garravan.valririo.checkout.discount.rule.promotion.impl.PromotionGradientDiscountRule;
import cn.garravan.valririo.checkout.discount.rule.promotion.impl.PromotionProductDiscountRule;
import cn.garravan.valririo.checkout.discount.rule.promotion.impl.PromotionProductRedemptionRule;
import cn.garravan.valririo.checkout.discount.rule.promotion.impl.PromotionProductRedemptionWithOptionPackageRule;
import cn.garravan.valririo.checkout.discount.rule.promotion.impl.PromotionSecondHalfPriceRule;
import cn.garravan.valririo.checkout.domain.SettlementRuleSelect;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModelType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscountRegistrator {

    /**
     * This field is declared before the static block, so it is already set while the block's
     * constructors run.
     */
    private static DiscountRegistrator instance = new DiscountRegistrator();

    // <key, List<DiscountRule>>
    private Map<String, List<DiscountRule>> ruleDict = new HashMap<>();

    private DiscountRegistrator() {

    }

    static {
        // Each rule class is constructed once when this class loads. The instances are not kept
        // here, and the dictionary fills only through addRule.
        new PointExchangeMoneyRule();

        new PointExchangeProductAndMoneyRule();

        new PointExchangeProductAndMoneyRuleV2();

        new PointExchangeProductRuleV2();

        new CustomerDiscountRule();

        new CustomerPassProductDiscountRule();

        new EntireDiscountRule();

        new ManualDiscountRule();

        new PaymentDiscountRule();

        new ShoppingCardDiscountRule();

        new BatchPriceRule();

        new PromotionCashBackRule();

        new PromotionComboRule();

        new PromotionGiftRule();

        new PromotionGradientDiscountRule();

        new PromotionProductDiscountRule();

        new PromotionProductRedemptionRule();

        new PromotionProductRedemptionWithOptionPackageRule();

        new PromotionSecondHalfPriceRule();
    }

    public static DiscountRegistrator getInstance() {
        return instance;
    }

    /**
     * Registers the rule under the shared key for its model type, which is used when no
     * user-specific list exists.
     */
    public void addRule(DiscountRule rule) {
        this.addRule(getDefaultRuleKey(rule.getDiscountModelType()), rule);
    }

    /**
     * Registers the rule for one user id; that list then replaces the default list for that type
     * instead of adding to it.
     */
    public void addRule(int userId, DiscountRule rule) {
        this.addRule(getUserRuleKey(userId, rule.getDiscountModelType()), rule);
    }

    private String getDefaultRuleKey(DiscountModelType type) {
        // The 0_ prefix marks shared keys, and the 1_ prefix marks user keys, so the two kinds
        // never collide.
        return "0_" + type.toString();
    }

    private String getUserRuleKey(int userId, DiscountModelType type) {
        // Example: user 42 and a type whose text is T give the key 1_42_T.
        return "1_" + userId + "_" + type.toString();
    }

    private void addRule(String key, DiscountRule rule) {
        // Lists are created on first use; adding the same rule twice stores it twice.
        List<DiscountRule> list = this.ruleDict.get(key);
        if (list == null) {
            list = new ArrayList<>();
            ruleDict.put(key, list);
        }
        list.add(rule);
    }

    public List<DiscountRule> getRules(DiscountContext context, DiscountModelType type) {
        // The lookup uses the root user id, not the user id.
        String key = this.getUserRuleKey(context.getRootUserId(), type);
        List<DiscountRule> rules = this.ruleDict.get(key);
        if (rules != null) {
            // The stored list itself is returned, so callers share it with the registry.
            return rules;
        }
        key = this.getDefaultRuleKey(type);
        rules = this.ruleDict.get(key);
        if (rules != null) {
            return rules;
        }
        // A new empty list is returned when neither key exists.
        return new ArrayList<>();
    }


    public List<DiscountHandler> getDiscountHandlers(DiscountContext context, DiscountModelType type) {
        List<DiscountHandler> list = new ArrayList<>();
        // Types excluded by the pass-product filter yield no handlers.
        if (!this.filterExpectedDiscountType(context, type)) {
            return list;
        }
        List<DiscountRule> rules = this.getRules(context, type);
        // A rule that is neither a SingleDiscountRule nor a PromotionDSLRule gets no handler; a
        // rule that is both gets only a SingleDiscountHandler.
        for (DiscountRule rule : rules) {
            if (rule instanceof SingleDiscountRule) {
                // 普通单品折扣
                list.add(new SingleDiscountHandler(context, rule));
            } else if (rule instanceof PromotionDSLRule) {
                // 复杂的自定义折扣
                list.add(new PromotionTypeDiscountHandler(context, rule));
            }
        }
        return list;
    }

    // 检查是否是预期的折扣类型，如果只购买商品，只需要得到限额的商品折扣和会员价折扣
    private boolean filterExpectedDiscountType(DiscountContext context, DiscountModelType type) {
        // Without the pass-product-only flag, every type is allowed.
        if (!context.isOnlyPassProduct()) {
            return true;
        }
        if (type == DiscountModelType.CUSTOMER_PASS_PRODUCT_DISCOUNT
                || type == DiscountModelType.PROMOTION_COMBO
                || type == DiscountModelType.CUSTOMER_DISCOUNT
        ) {
            return true;
        }
        return false;
    }

    public DiscountHandlerContext initDiscountHandlerContext(DiscountContext context) {
        DiscountHandlerContext handlerContext = new DiscountHandlerContext();
        // All three phase lists are set before init, so init sees them together.
        handlerContext.setBeforeAdjustableHandlers(this.getBeforeAdjustableDiscountRules(context));
        handlerContext.setAdjustableHandlers(this.getAdjustableDiscountRules(context));
        handlerContext.setAfterAdjustableHandlers(this.getAfterAdjustableDiscountRules(context));
        handlerContext.init(context);
        return handlerContext;
    }

    /**
     * 获得可调整前的优惠规则
     * 比如：积分换取商品优惠
     */
    public List<DiscountHandler> getBeforeAdjustableDiscountRules(DiscountContext context) {
        // Handlers are appended in this order: point exchange for product and money, manual
        // discount, point exchange for product, pass-product discount, then batch price.
        List<DiscountHandler> list = new ArrayList<>();
        // 积分换取商品和现金
        List<DiscountHandler> handlers = this.getDiscountHandlers(context, DiscountModelType.CUSTOMER_POINT_EXCHANGE_PRODUCT_AND_MONEY);
        list.addAll(handlers);

        // 手动设置商品的会员价，在折扣之前进行计算
        handlers = this.getDiscountHandlers(context, DiscountModelType.MANUAL_DISCOUNT);
        list.addAll(handlers);


        // 积分换取商品优惠
        handlers = this.getDiscountHandlers(context, DiscountModelType.CUSTOMER_POINT_EXCHANGE_PRODUCT);
        list.addAll(handlers);

        //       会员满xx元减xx限次一元换购商品
        handlers = this.getDiscountHandlers(context, DiscountModelType.CUSTOMER_PASS_PRODUCT_DISCOUNT);
        list.addAll(handlers);

        //       批发价优惠, 批采价
        handlers = this.getDiscountHandlers(context, DiscountModelType.BATCH_PRICE_DISCOUNT);
        list.addAll(handlers);

        return list;
    }

    /**
     * 获得可调整后的优惠规则
     * 比如：支付宝优惠
     */
    public List<DiscountHandler> getAfterAdjustableDiscountRules(DiscountContext context) {
        // List order is payment discount, then entire-order discount, then the points-to-money
        // deduction.
        List<DiscountHandler> list = new ArrayList<>();

        //       被动支付满减
        List<DiscountHandler> handlers = this.getDiscountHandlers(context, DiscountModelType.PAYMENT_DISCOUNT);
        list.addAll(handlers);

        //       全场减
        handlers = this.getDiscountHandlers(context, DiscountModelType.ENTIRE_DISCOUNT);
        list.addAll(handlers);

        //       积分金额抵扣
        handlers = this.getDiscountHandlers(context, DiscountModelType.CUSTOMER_POINT_EXCHANGE_MONEY);
        list.addAll(handlers);
        return list;
    }

    /**
     * 获取可调整的优惠规则
     */
    public List<DiscountHandler> getAdjustableDiscountRules(DiscountContext context) {
        // Turning promotions off empties only this phase; the before and after phases are built
        // regardless.
        if (!context.isUsePromotion()) {
            return new ArrayList<>();
        }
        List<DiscountHandler> currentRules = getCurrentAdjustableDiscountRules(context);
        // Selections are loaded by user id, while getRules looks up rules by root user id.
        List<SettlementRuleSelect> assignRules = DataProviderManager.getDataProvider().getSettlementRuleSelects(context.getUserId());
        if (assignRules.size() <= 0) {
            // With no selections, the built-in order from getCurrentAdjustableDiscountRules is
            // kept.
            return currentRules;
        }

        List<DiscountHandler> list = new ArrayList<>();

        // The output follows the selection order, not the built-in order, because each selection
        // pulls in the current handlers of its model type. Types that no selection names are
        // dropped, and a type named by two selections is added twice.
        for (SettlementRuleSelect item : assignRules) {
            // A positive promotion rule uid ties the handlers to that promotion; zero or a
            // negative value keeps them as they are.
            if (item.getPromotionRuleUid() > 0) {
                addAssignDiscountRules(list, item, currentRules);
            } else {
                addBaseDiscountRules(list, item, currentRules);
            }
        }
        return list;
    }

    private void addBaseDiscountRules(List<DiscountHandler> list, SettlementRuleSelect setting, List<DiscountHandler> rules) {
        // The existing handler objects are added unchanged, so one instance can appear more than
        // once in the list.
        for (DiscountHandler handler : rules) {
            if (handler.getDiscountRule().getDiscountModelType() != setting.getDiscountModelType()) {
                continue;
            }
            list.add(handler);
        }
    }

    private void addAssignDiscountRules(List<DiscountHandler> list, SettlementRuleSelect setting, List<DiscountHandler> rules) {
        for (DiscountHandler handler : rules) {
            if (handler.getDiscountRule().getDiscountModelType() != setting.getDiscountModelType()) {
                continue;
            }
            // A new handler is built from the same context and rule, which leaves the original
            // handler untouched for other selections.
            PromotionRuleDiscountHandler newHandler = new PromotionRuleDiscountHandler(handler.getContext(), handler.getDiscountRule());
            newHandler.setPromotionUid(setting.getPromotionRuleUid());
            list.add(newHandler);
        }
    }

    /**
     * 获取当前可调整的优惠规则
     */
    public List<DiscountHandler> getCurrentAdjustableDiscountRules(DiscountContext context) {
        List<DiscountHandler> list = new ArrayList<>();
        // When only the customer applies, the eight promotion types are skipped and only the
        // customer discount remains.
        if (!context.isOnlyCustomer()) {
            //       组合搭配优惠
            List<DiscountHandler> handlers = this.getDiscountHandlers(context, DiscountModelType.PROMOTION_COMBO);
            list.addAll(handlers);

            //       满赠优惠
            handlers = this.getDiscountHandlers(context, DiscountModelType.PROMOTION_GIFT);
            list.addAll(handlers);

            //       商品第二件半价折扣优惠
            handlers = this.getDiscountHandlers(context, DiscountModelType.PROMOTION_PRODUCT_HALF_PRICE);
            list.addAll(handlers);

            //       商品折扣,可设置多个条件,如满足金额折扣额度会随着上涨
            handlers = this.getDiscountHandlers(context, DiscountModelType.PROMOTION_PRODUCT_DISCOUNT);
            list.addAll(handlers);

            //       满减满折全场阶梯折扣
            handlers = this.getDiscountHandlers(context, DiscountModelType.PROMOTION_GRADIENT_DISCOUNT);
            list.addAll(handlers);

            //       加价换购,商品满购买条件之后可用指定金额进行换购商品,并且有换购限制次数的设置
            handlers = this.getDiscountHandlers(context, DiscountModelType.PROMOTION_PRODUCT_REDEMPTION);
            list.addAll(handlers);

            //       商品返现优惠
            handlers = this.getDiscountHandlers(context, DiscountModelType.PROMOTION_CASH_BACK);
            list.addAll(handlers);

            //      购物卡赠送
            handlers = this.getDiscountHandlers(context, DiscountModelType.SHOPPING_CARD);
            list.addAll(handlers);
        }

        //       会员折扣
        List<DiscountHandler> handlers = this.getDiscountHandlers(context, DiscountModelType.CUSTOMER_DISCOUNT);
        list.addAll(handlers);
        return list;
    }
}
