package cn.garravan.valririo.checkout.data;

import cn.garravan.valririo.checkout.domain.CashCouponRule;
import cn.garravan.valririo.checkout.domain.CategoryPointRule;
import cn.garravan.valririo.checkout.domain.CustomerCategoryFestivalPointRule;
import cn.garravan.valririo.checkout.domain.CustomerCategoryPointRule;
import cn.garravan.valririo.checkout.domain.CustomerManagement;
import cn.garravan.valririo.checkout.domain.CustomerPointExchangeAmount;
import cn.garravan.valririo.checkout.domain.CustomerPointExchangeProduct;
import cn.garravan.valririo.checkout.domain.CustomerPointExchangeProductAndMoney;
import cn.garravan.valririo.checkout.domain.CustomerPointExchangeRule;
import cn.garravan.valririo.checkout.domain.CustomerPointRule;
import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.checkout.domain.ProductAttrPackPartRule;
import cn.garravan.valririo.checkout.domain.ProductBatchPrice;
import cn.garravan.valririo.checkout.domain.ProductSelectRule;
import cn.garravan.valririo.checkout.domain.PromotionCashBack;
import cn.garravan.valririo.checkout.domain.PromotionComboGroup;
import cn.garravan.valririo.checkout.domain.PromotionCoupon;
import cn.garravan.valririo.checkout.domain.PromotionGift;
import cn.garravan.valririo.checkout.domain.PromotionGradientDiscount;
import cn.garravan.valririo.checkout.domain.PromotionProductDiscountGroup;
import cn.garravan.valririo.checkout.domain.PromotionProductRedemption;
import cn.garravan.valririo.checkout.domain.PromotionProductRedemptionGroup;
import cn.garravan.valririo.checkout.domain.PromotionProductSelectionRule;
import cn.garravan.valririo.checkout.domain.PromotionRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.domain.PromotionRuleCustomerCategory;
import cn.garravan.valririo.checkout.domain.PromotionSecondProductHalfPriceGroup;
import cn.garravan.valririo.checkout.domain.PromotionSuperRule;
import cn.garravan.valririo.checkout.domain.SceneMarketingRule;
import cn.garravan.valririo.checkout.domain.SettlementRule;
import cn.garravan.valririo.checkout.domain.SettlementRuleSelect;
import cn.garravan.valririo.checkout.domain.ShoppingCardRule;
import cn.garravan.valririo.checkout.vo.DiscountContext;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 提供POS来源数据的接口
 */
public interface DataProvider {
    /**
     * 获取营销规则：单买赠送的配置
     *
     * @param userId 用户ID
     * @return 返回数据集合，如果没有适用的活动，应返回空集合
     */
    List<PromotionGift> getPromotionGifts(Integer userId, Date date, Long ruleId);

    /**
     * 获取营销规则：优惠加价购的配置
     *
     * @param userId 用户ID
     * @return 返回数据集合，如果没有适用的活动，应返回空集合
     */
    List<PromotionProductDiscountGroup> getPromotionProductDiscounts(Integer userId, Date date, Long ruleId);

    /**
     * 获取营销规则：单品换购的配置
     *
     * @param userId 用户ID
     * @return 返回数据集合，如果没有适用的活动，应返回空集合
     */
    List<PromotionProductRedemption> getPromotionProductRedemptions(Integer userId, Date date, Long ruleId);

    /**
     * 获取营销规则：第二件商品半价的配置
     *
     * @param userId 用户ID
     * @return 返回数据集合，如果没有适用的活动，应返回空集合
     */
    List<PromotionSecondProductHalfPriceGroup> getPromotionSecondProductHalfPriceGroups(Integer userId, Date date, Long ruleId);

    /**
     * 获取营销规则：单品换购-组合商品配置
     *
     * @param userId 用户ID
     * @return 返回数据集合，如果没有适用的活动，应返回空集合
     */
    List<PromotionComboGroup> getPromotionComboGroups(Integer userId, Date date, Long ruleId);

    /**
     * 获取营销规则：消费返现
     *
     * @param userId 用户ID
     * @return 返回数据集合，如果没有适用的活动，应返回空集合
     */
    List<PromotionCashBack> getPromotionCashBacks(Integer userId, Date date, Long ruleId);

    /**
     * 获取组合生效条件（组合N件M折现）
     *
     * @param userId 用户ID
     * @return 返回数据集合，如果没有适用的活动，应返回空集合
     */
    List<PromotionProductRedemptionGroup> getPromotionProductRedemptionGroups(Integer userId, Date date, Long ruleId);

    /**
     * 获取营销规则：单品满减
     *
     * @param userId 用户ID
     * @return 返回数据集合，如果没有适用的活动，应返回空集合
     */
    List<PromotionGradientDiscount> getPromotionGradientDiscounts(Integer userId, Date date, Long ruleId);

    /**
     * 获取营销规则：优惠券配置
     *
     * @param userId 用户ID
     * @return 返回数据集合，如果没有适用的活动，应返回空集合
     */
    List<PromotionCoupon> getPromotionCoupons(Integer userId, Date date, Long ruleId);

    /**
     * 获取营销规则：优惠券（打折券）配置
     *
     * @param userId 用户ID
     * @return 返回数据集合，如果没有适用的活动，应返回空集合
     */
    List<PromotionCoupon> getPromotionPunchCoupons(Integer userId, Date date, Long ruleId);

    /**
     * 获取营销规则：选卡有礼
     *
     * @param userId 用户ID
     * @return 返回数据集合，如果没有适用的活动，应返回空集合
     */
    List<ShoppingCardRule> getShoppingCardRules(Integer userId, Date date, Long ruleId);

    /**
     * 获取营销规则：礼金券
     *
     * @param userId 用户ID
     * @return 返回数据集合，如果没有适用的活动，应返回空集合
     */
    List<CashCouponRule> getCashCouponRules(Integer userId, Date date, Long ruleId);

    /**
     * 获取商品套餐分组以及子项的套餐（套餐价格规则：商品总价、未计价套餐、固定价格）
     *
     * @param userId 用户ID
     * @return 返回数据集合，如果没有适用的活动，应返回空集合
     */
    List<PromotionRule> getPromotionRules(Integer userId, Date date, Long ruleId);

    /**
     * 获取次卡商品设置规则
     *
     * @param userId 用户ID
     * @return 返回数据集合，如果没有适用的活动，应返回空集合
     */
    List<PassProduct> getPassProducts(Long passId, Integer userId);

    /**
     * 获取顾客可享受的会员积分规则。
     *
     * @param userId 用户ID
     * @return 如果顾客对应的会员等级没有有效的积分规则，返回null
     */
    CustomerPointRule getCustomerPointRule(Integer userId);

    /**
     * 获取满足顾客会员配置的会员积分使用规则, 需要顾客存在可用积分。
     * 应处理会员通用规则（常规积分使用规则）
     *
     * @param userId      用户ID
     * @param customerId  POS消费者ID
     * @param payTypeUids
     * @return 返回数据集合，如果没有适用的活动，应返回空集合
     */
    List<CustomerPointExchangeRule> getCustomerPointExchangeAvailableRules(Integer userId, Integer customerId, List<Long> payTypeUids);

    /**
     * 获取所有会员积分使用规则
     *
     * @param userId     用户ID
     * @param customerId POS消费者ID
     * @return 返回数据集合
     */
    List<CustomerPointExchangeRule> getCustomerPointExchangeRules(Integer userId, Integer customerId);

    /**
     * 获取商品类型对应的积分规则
     *
     * @param userId 用户ID
     * @return 返回数据集合
     */
    List<CategoryPointRule> getCategoryPointRules(Integer userId);


    /**
     * 获取会员积分，现金对换
     *
     * @param userId 用户ID
     * @return 返回数据集合
     */
    List<CustomerPointExchangeAmount> getCustomerPointExchangeAmount(Integer userId);

    /**
     * 获取商品选择规则
     *
     * @param ruleId 商品选择规则UID
     * @return 如果不存在，返回null
     */
    ProductSelectRule getProductSelectRule(Integer userId, long ruleId);

    /**
     * 获取商品批次价
     *
     * @param userId    用户ID
     * @param productId 商品ID
     * @param batchNo   批次号
     * @return
     */
    ProductBatchPrice getProductBatchPrice(Integer userId, Date date, long productId, String batchNo);

    /**
     * 根据订单属性计算订单属性包匹配关键字，包含选项、口味、款式、颜色、尺码、备注。{@see cn.garravan.valririo.checkout.vo.ProductAttrPack:matchKey}
     *
     * @param properties 扩展属性包
     * @return
     */
    String propertyBagMatchKey(Map<String, Object> properties);

    /**
     * 获取会员管理设置
     *
     * @param userId 用户ID
     * @return
     */
    CustomerManagement getCustomerManagement(Integer userId);

    /**
     * 获取商品分类积分规则
     *
     * @param userId     用户ID
     * @param categoryId 商品分类ID
     * @return
     */
    CustomerCategoryPointRule getCustomerCategoryPointRule(Integer userId, Long categoryId);

    /**
     * 获取节日商品分类积分规则
     *
     * @param userId 用户ID
     * @return
     */
    List<CustomerCategoryFestivalPointRule> getCustomerCategoryFestivalPointRules(Integer userId);

    /**
     * 根据会员兑换ID获取所有商品折扣
     *
     * @param exchangeUid
     * @return
     */
    public List<CustomerPointExchangeProduct> getCustomerPointExchangeProducts(Long exchangeUid, Integer userId);

    /**
     * 根据会员兑换ID获取指定商品的折扣
     *
     * @param exchangeUid
     * @param productUids
     * @param userId
     * @return
     */
    List<CustomerPointExchangeProduct> getCustomerPointExchangeProducts(Long exchangeUid, List<Long> productUids, Integer userId);

    /**
     * 获取商品属性包参与规则
     *
     * @param userId
     * @param ids
     * @return
     */
    List<ProductAttrPackPartRule> getProductAttrPackPartRules(Integer userId, List<Long> ids);

    /**
     * 获取历史数据，原则上应该只应用于智能购物车的购物历史记录检索。
     *
     * @param eventId 事件ID，不同的事件ID携带的数据类型不同。
     * @param data    需要查询的参数，将转换为JSON字符串，JSON格式将根据Java数据类型进行自动转换，可以添加字段说野名定义成员明。
     *                cn.garravan.valririo.checkout.event.cart.Event20, data type RequestCreateOrder
     *                cn.garravan.valririo.checkout.event.cart.Event50, data type RequestCreateSettingOrder
     */
    void logData(Integer userId, long eventId, Object data);

    /**
     * 获取顾客所属分类的关联营销活动规则
     *
     * @param userId
     * @return
     */
    List<PromotionRuleCustomerCategory> getPromotionRuleCustomerCategories(Integer userId);

    /**
     * 获取商品选择规则，并将这些规则初始化移植到营销活动指定的商品选择规则
     * 初始化商品选择规则
     *
     * @param discountContext           促销计算上下文
     * @param promotionRuleTransJrsList PromotionRuleTransJrs集合
     */
    void initPromotionProductSelectionRules(DiscountContext discountContext, List<PromotionRuleConfiguration> promotionRuleTransJrsList);


    /**
     * 获取商品选择规则
     *
     * @param promotionProductSelectionRuleUid 商品选择规则UID
     * @return
     */
    PromotionProductSelectionRule getPromotionProductSelectionRule(Long promotionProductSelectionRuleUid, Integer userId);


    /**
     * 获取商品选择规则
     *
     * @param promotionProductSelectionRuleUids 商品选择规则UID
     * @param userId                            用户ID
     * @return
     */
    List<PromotionProductSelectionRule> getPromotionProductSelectionRules(List<Long> promotionProductSelectionRuleUids, Integer userId);


    /**
     * 获取场景营销规则（包含场景配置、商品选择规则）
     *
     * @param datetime 当前时间
     * @param userId   用户ID
     * @return 返回数据集合，如果没有适用的活动，应返回空集合
     */
    List<SceneMarketingRule> getSceneMarketingRules(Date datetime, Integer userId);

    /**
     * 获取会员积分+金额（积分金额方式支付）
     *
     * @param userId
     * @return
     */
    List<CustomerPointExchangeProductAndMoney> getCustomerPointExchangeProductAndMoney(Integer userId);

    /**
     * 获取定金结算规则选择
     *
     * @param userId
     * @return
     */
    List<SettlementRuleSelect> getSettlementRuleSelects(Integer userId);

    /**
     * 获取定金结算规则
     *
     * @param userId
     * @return
     */
    List<SettlementRule> getSettlementRules(Integer userId);

    /**
     * 获取营销规则：超级规则
     *
     * @param userId
     * @return
     */
    List<PromotionSuperRule> getPromotionSuperRules(Integer userId, Date date, Long ruleId);

    /**
     * 获取配置值
     *
     * @param userId
     * @param configType
     * @return
     */
    String getUserConfigValue(Integer userId, Integer configType);

    /**
     * 将对象序列化为JSON字符串
     *
     * @param obj 对象
     * @return 返回JSON字符串
     */
    String serializeToJson(Object obj);
}
