/*
 * Android implementation of the checkout data interface that answers each rule and setting query
 * from a local DAO object held in a private field. Almost every method is a one-line pass-through:
 * the caller's arguments, sometimes trimmed or reordered, go to one DAO and its result is returned
 * as is, so the empty-list or null results promised by the interface depend on those DAOs. Some
 * DAOs serve several methods, notably the point-rule DAO and the coupon DAO. A few methods do no
 * lookup at all: they return a fixed empty list or null, or do nothing. propertyBagMatchKey is the
 * only method with logic of its own; it builds a sorted, filtered map and passes it to
 * serializeToJson.
 */
package cn.garravan.valririo.checkout.data.android;

import cn.garravan.valririo.checkout.data.AbstractDataProvider;
import cn.garravan.valririo.checkout.data.android.dao.CashCouponDao;
import cn.garravan.valririo.checkout.data.android.dao.CustomerCategoryFestivalPointRuleDao;
import cn.garravan.valririo.checkout.data.android.dao.CustomerCategoryPointRuleDao;
import cn.garravan.valririo.checkout.data.android.dao.CustomerManagementDao;
import cn.garravan.valririo.checkout.data.android.dao.CustomerPointExchangeRuleDao;
import cn.garravan.valririo.checkout.data.android.dao.CustomerPointRuleDao;
import cn.garravan.valririo.checkout.data.android.dao.PassProductDao;
import cn.garravan.valririo.checkout.data.android.dao.PassProductValidator;
import cn.garravan.valririo.checkout.data.android.dao.ProductAttributePackagePaticipateRuleDao;
import cn.garravan.valririo.checkout.data.android.dao.ProductBatchPriceDao;
import cn.garravan.valririo.checkout.data.android.dao.ProductSelectionRuleProviderDao;
import cn.garravan.valririo.checkout.data.android.dao.PromotionCashBackCheckoutDao;
import cn.garravan.valririo.checkout.data.android.dao.PromotionCheckoutDao;
import cn.garravan.valririo.checkout.data.android.dao.PromotionComboCheckoutDao;
import cn.garravan.valririo.checkout.data.android.dao.PromotionCouponDao;
import cn.garravan.valririo.checkout.data.android.dao.PromotionGiftCheckoutDao;
import cn.garravan.valririo.checkout.data.android.dao.PromotionGradientDiscountDao;
import cn.garravan.valririo.checkout.data.android.dao.PromotionOptionPackageDao;
import cn.garravan.valririo.checkout.data.android.dao.PromotionProductDiscountCheckoutDao;
import cn.garravan.valririo.checkout.data.android.dao.PromotionProductRedemptionCheckoutDao;
import cn.garravan.valririo.checkout.data.android.dao.PromotionProductRedemptionNewCheckoutDao;
import cn.garravan.valririo.checkout.data.android.dao.PromotionProductSelectionRuleDao;
import cn.garravan.valririo.checkout.data.android.dao.PromotionRuleCustomerCategoryDao;
import cn.garravan.valririo.checkout.data.android.dao.PromotionSecondProductHalfPriceCheckoutDao;
import cn.garravan.valririo.checkout.data.android.dao.PromotionSuperRuleDao;
import cn.garravan.valririo.checkout.data.android.dao.SceneMarketingProductSelectionRuleDao;
import cn.garravan.valririo.checkout.data.android.dao.SettlementRuleDao;
import cn.garravan.valririo.checkout.data.android.dao.SettlementRuleSelectDao;
import cn.garravan.valririo.checkout.data.android.dao.ShoppingCardRuleDao;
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
import cn.garravan.valririo.checkout.domain.PromotionRuleCustomerCategory;
import cn.garravan.valririo.checkout.domain.PromotionSecondProductHalfPriceGroup;
import cn.garravan.valririo.checkout.domain.PromotionSuperRule;
import cn.garravan.valririo.checkout.domain.SceneMarketingRule;
import cn.garravan.valririo.checkout.domain.SettlementRule;
import cn.garravan.valririo.checkout.domain.SettlementRuleSelect;
import cn.garravan.valririo.checkout.domain.ShoppingCardRule;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Each DAO field is created by its initializer when the provider is constructed, so every provider
 * instance owns its own set. Since the fields are private and never reassigned here, the only
 * later configuration is the validator handed to the pass-product DAO through
 * setPassProductValidator.
 */
public class AndroidDataProvider extends AbstractDataProvider {

    /**
     * 营销规则：单买赠送的配置
     */
    private PromotionGiftCheckoutDao promotionGiftCheckoutDao = new PromotionGiftCheckoutDao();

    /**
     * 营销规则：单品换购的配置
     */
    private PromotionProductRedemptionCheckoutDao promotionProductRedemptionCheckoutDao = new PromotionProductRedemptionCheckoutDao();

    /**
     * 营销规则：优惠加价购的配置
     */
    private PromotionProductDiscountCheckoutDao promotionProductDiscountCheckoutDao = new PromotionProductDiscountCheckoutDao();

    /**
     * 营销规则：第二件商品半价的配置
     */
    private PromotionSecondProductHalfPriceCheckoutDao promotionSecondProductHalfPriceCheckoutDao = new PromotionSecondProductHalfPriceCheckoutDao();
    /**
     * 营销规则：单品换购-组合商品配置
     */
    private PromotionComboCheckoutDao promotionComboCheckoutDao = new PromotionComboCheckoutDao();
    /**
     * 营销规则：消费返现
     */
    private PromotionCashBackCheckoutDao promotionCashBackCheckoutDao = new PromotionCashBackCheckoutDao();


    /**
     * 营销规则：优惠券，包含优惠券（打折券）
     */
    private PromotionCouponDao promotionCouponDao = new PromotionCouponDao();

    /**
     * 获取次卡商品设置规则
     */
    private PassProductDao passProductDao = new PassProductDao();

    /**
     * POI会员积分规则
     */
    private CustomerPointRuleDao customerPointRuleDao = new CustomerPointRuleDao();

    /**
     * 会员自定义积分使用规则
     */
    private CustomerPointExchangeRuleDao customerPointExchangeRuleDao = new CustomerPointExchangeRuleDao();

    /**
     * 营销规则：固定金额套餐
     */
    private PromotionOptionPackageDao promotionOptionPackageDao = new PromotionOptionPackageDao();
    /**
     * Backs getPromotionProductRedemptionGroups, the combined N-item condition. It is separate
     * from promotionProductRedemptionCheckoutDao, which backs the single-item
     * getPromotionProductRedemptions.
     */
    private PromotionProductRedemptionNewCheckoutDao promotionProductRedemptionNewCheckoutDao = new PromotionProductRedemptionNewCheckoutDao();

    /**
     * 获取商品选择规则的数据
     */
    private PromotionProductSelectionRuleDao promotionProductSelpectionRuleDao = new PromotionProductSelectionRuleDao();

    /**
     * POI会员管理数据
     */
    private CustomerManagementDao customerManagementDao = new CustomerManagementDao();

    /**
     * POI商品分类积分规则
     */
    private CustomerCategoryPointRuleDao customerCategoryPointRuleDao = new CustomerCategoryPointRuleDao();

    /**
     * POI节日商品分类积分规则
     */
    private CustomerCategoryFestivalPointRuleDao customerCategoryFestivalPointRuleDao = new CustomerCategoryFestivalPointRuleDao();

    /**
     * 营销规则：单品满减
     */
    private PromotionGradientDiscountDao promotionGradientDiscountDao = new PromotionGradientDiscountDao();

    /**
     * 获取营销规则关联的会员组配置
     */
    private PromotionRuleCustomerCategoryDao promotionRuleCustomerCategoryDao = new PromotionRuleCustomerCategoryDao();

    /**
     * 获取场景营销关联商品选择规则的商品项，按分类区分商品项
     */
    private SceneMarketingProductSelectionRuleDao sceneMarketingProductSelectionRuleDao = new SceneMarketingProductSelectionRuleDao();

    /**
     * 获取礼金券规则
     */
    private CashCouponDao cashCouponDao = new CashCouponDao();

    /**
     * 获取选卡有礼规则
     */
    private ShoppingCardRuleDao shoppingCardRuleDao = new ShoppingCardRuleDao();

    /**
     * 获取定金结算规则
     */
    private SettlementRuleDao settlementRuleDao = new SettlementRuleDao();

    /**
     * 获取定金结算规则选择
     */
    private SettlementRuleSelectDao settlementRuleSelectDao = new SettlementRuleSelectDao();

    /**
     * 获取多种类营销规则
     */
    private PromotionCheckoutDao promotionCheckoutDao = new PromotionCheckoutDao();
    /**
     * 获取超级营销规则
     */
    private PromotionSuperRuleDao promotionSuperRuleDao = new PromotionSuperRuleDao();

    /**
     * Backs getProductAttrPackPartRules, which queries it by user ID only.
     */
    private ProductAttributePackagePaticipateRuleDao productAttrPackPartRuleDao = new ProductAttributePackagePaticipateRuleDao();

    /**
     * 商品选择规则
     */
    private ProductSelectionRuleProviderDao productSelectionRuleDao = new ProductSelectionRuleProviderDao();

    /**
     * 商品批次价设置
     */
    private ProductBatchPriceDao productBatchPriceDao = new ProductBatchPriceDao();

    /**
     * 获取营销规则：单买赠送的配置
     *
     * @param userId 用户ID
     * @return 返回数据集合，如果没有适用的活动，应返回空集合
     */
    @Override
    public List<PromotionGift> getPromotionGifts(Integer userId, Date date, Long ruleId) {
        // userId, date and ruleId are passed through unchanged. Whether an empty list comes back
        // when nothing applies is decided by the DAO.
        return promotionGiftCheckoutDao.queryPromotionGifts(userId, date, ruleId);
    }


    /**
     * 获取营销规则：优惠加价购的配置
     *
     * @param userId 用户ID
     * @return 返回数据集合，如果没有适用的活动，应返回空集合
     */
    @Override
    public List<PromotionProductDiscountGroup> getPromotionProductDiscounts(Integer userId, Date date, Long ruleId) {
        // Same three-argument pass-through as the gift query, made against the add-on purchase
        // DAO.
        return promotionProductDiscountCheckoutDao.queryPromotionProductDiscounts(userId, date, ruleId);
    }

    /**
     * 获取营销规则：单品换购的配置
     *
     * @param userId 用户ID
     * @return 返回数据集合，如果没有适用的活动，应返回空集合
     */
    @Override
    public List<PromotionProductRedemption> getPromotionProductRedemptions(Integer userId, Date date, Long ruleId) {
        // Single-item redemptions come from the older redemption DAO. Group conditions come from
        // the separate newer DAO used by getPromotionProductRedemptionGroups.
        return promotionProductRedemptionCheckoutDao.queryPromotionProductRedemptions(userId, date, ruleId);
    }

    /**
     * 获取营销规则：第二件商品半价的配置
     * @param userId 用户ID
     * @param date   日期
     * @param ruleId 规则ID
     * @return 返回数据集合，如果没有适用的活动，应返回空集合
     */
    @Override
    public List<PromotionSecondProductHalfPriceGroup> getPromotionSecondProductHalfPriceGroups(Integer userId, Date date, Long ruleId) {
        // The DAO method is named for half prices rather than groups, but its list is returned
        // unchanged as the group list.
        return promotionSecondProductHalfPriceCheckoutDao.queryPromotionSecondProductHalfPrices(userId, date, ruleId);
    }

    /**
     * 获取营销规则：单品换购-组合商品配置
     *
     * @param userId 用户ID
     * @return 返回数据集合，如果没有适用的活动，应返回空集合
     */
    @Override
    public List<PromotionComboGroup> getPromotionComboGroups(Integer userId, Date date, Long ruleId) {
        // Combo groups have their own DAO and take the same user, date and rule filters.
        return promotionComboCheckoutDao.queryPromotionComboGroups(userId, date, ruleId);
    }

    /**
     * 获取营销规则：消费返现
     *
     * @param userId 用户ID
     * @return 返回数据集合，如果没有适用的活动，应返回空集合
     */
    @Override
    public List<PromotionCashBack> getPromotionCashBacks(Integer userId, Date date, Long ruleId) {
        // Cash-back rules: all three arguments are forwarded in interface order.
        return promotionCashBackCheckoutDao.queryPromotionCashBacks(userId, date, ruleId);
    }

    /**
     * 获取组合生效条件（组合N件M折现）
     *
     * @param userId 用户ID
     * @return 返回数据集合，如果没有适用的活动，应返回空集合
     */
    @Override
    public List<PromotionProductRedemptionGroup> getPromotionProductRedemptionGroups(Integer userId, Date date, Long ruleId) {
        // Uses the newer redemption DAO field, not promotionProductRedemptionCheckoutDao.
        return promotionProductRedemptionNewCheckoutDao.queryPromotionProductRedemptionGroups(userId, date, ruleId);
    }

    /**
     * 获取营销规则：单品满减
     *
     * @param userId 用户ID
     * @return 返回数据集合，如果没有适用的活动，应返回空集合
     */
    @Override
    public List<PromotionGradientDiscount> getPromotionGradientDiscounts(Integer userId, Date date, Long ruleId) {
        // Tiered single-item discounts come from their own DAO, with the arguments unchanged.
        return promotionGradientDiscountDao.queryPromotionGradientDiscounts(userId, date, ruleId);
    }

    /**
     * 获取营销规则：优惠券配置
     *
     * @param userId 用户ID
     * @return 返回数据集合，如果没有适用的活动，应返回空集合
     */
    @Override
    public List<PromotionCoupon> getPromotionCoupons(Integer userId, Date date, Long ruleId) {
        // Ordinary coupons and discount coupons share one DAO object. This call and
        // getPromotionPunchCoupons differ only in the query method, so a change to
        // promotionCouponDao affects both.
        return promotionCouponDao.queryPromotionCoupons(userId, date, ruleId);
    }

    /**
     * 获取营销规则：优惠券（打折券）配置
     *
     * @param userId 用户ID
     * @return 返回数据集合，如果没有适用的活动，应返回空集合
     */
    @Override
    public List<PromotionCoupon> getPromotionPunchCoupons(Integer userId, Date date, Long ruleId) {
        // Second query on the shared coupon DAO, with the same arguments as getPromotionCoupons.
        return promotionCouponDao.queryPromotionPunchCoupons(userId, date, ruleId);
    }

    /**
     * 获取营销规则：礼金券
     *
     * @param userId 用户ID
     * @return 返回数据集合，如果没有适用的活动，应返回空集合
     */
    @Override
    public List<CashCouponRule> getCashCouponRules(Integer userId, Date date, Long ruleId) {
        // Cash coupon rules come from a DAO method with the same name and parameters.
        return cashCouponDao.getCashCouponRules(userId, date, ruleId);
    }

    /**
     * 获取营销规则：选卡有礼
     *
     * @param userId 用户ID
     * @return 返回数据集合，如果没有适用的活动，应返回空集合
     */
    @Override
    public List<ShoppingCardRule> getShoppingCardRules(Integer userId, Date date, Long ruleId) {
        // Card-selection gift rules are forwarded the same way.
        return shoppingCardRuleDao.getShoppingCardRules(userId, date, ruleId);
    }

    /**
     * 获取商品套餐分组以及子项的套餐（套餐价格规则：商品总价、未计价套餐、固定价格）
     *
     * @param userId 用户ID
     * @return 返回数据集合，如果没有适用的活动，应返回空集合
     */
    @Override
    public List<PromotionRule> getPromotionRules(Integer userId, Date date, Long ruleId) {
        // The general promotion DAO supplies the package rules.
        return promotionCheckoutDao.getPromotionRules(userId, date, ruleId);
    }

    /**
     * 获取次卡商品设置规则
     *
     * @param userId 用户ID
     * @return 返回数据集合，如果没有适用的活动，应返回空集合
     */
    @Override
    public List<PassProduct> getPassProducts(Long passId, Integer userId) {
        // The argument order differs: the interface takes (passId, userId) but the DAO takes
        // (userId, passId), so the two are swapped here.
        return passProductDao.queryPassProducts(userId, passId);
    }

    /**
     * 获取顾客可享受的会员积分规则。
     *
     * @param userId 用户ID
     * @return 如果顾客对应的会员等级没有有效的积分规则，返回null
     */
    @Override
    public CustomerPointRule getCustomerPointRule(Integer userId) {
        // userId is not forwarded. The DAO's no-argument query alone decides which rule is
        // returned.
        return customerPointRuleDao.getCustomerPointRule();
    }

    /**
     * 获取满足顾客会员配置的会员积分使用规则
     *
     * @param userId     用户ID
     * @param customerId POS消费者ID
     * @return 返回数据集合
     */
    @Override
    public List<CustomerPointExchangeRule> getCustomerPointExchangeRules(Integer userId, Integer customerId) {
        // Both IDs are forwarded in the same order.
        return customerPointExchangeRuleDao.getCustomerPointExchangeRules(userId, customerId);
    }

    /**
     * 获取商品类型对应的积分规则
     *
     * @param userId 用户ID
     * @return 返回数据集合
     */
    @Override
    public List<CategoryPointRule> getCategoryPointRules(Integer userId) {
        // customerPointRuleDao serves four methods: this one, getCustomerPointRule,
        // getCustomerPointExchangeAmount and getCustomerPointExchangeProducts.
        return customerPointRuleDao.getCategoryPointRules(userId);
    }

    /**
     * Points-plus-money exchange has no data source in this provider.
     */
    @Override
    public List<CustomerPointExchangeProductAndMoney> getCustomerPointExchangeProductAndMoney(Integer userId) {
        // Each call returns a new, empty, modifiable list with zero initial capacity. Callers can
        // iterate it or add to it without a null check, and calls share no state.
        return new ArrayList<>(0);
    }

    /**
     * 获取会员积分，现金对换
     *
     * @param userId 用户ID
     * @return 返回数据集合
     */
    @Override
    public List<CustomerPointExchangeAmount> getCustomerPointExchangeAmount(Integer userId) {
        // Point-to-cash exchange rows also come from the point-rule DAO, here with userId
        // forwarded.
        return customerPointRuleDao.getCustomerPointExchangeAmount(userId);
    }

    /**
     * 获取商品选择规则
     *
     * @param promotionProductSelectionRuleUid 商品选择规则UID
     * @return 如果没有适用的规则，应返回null
     */
    @Override
    public PromotionProductSelectionRule getPromotionProductSelectionRule(Long promotionProductSelectionRuleUid, Integer userId) {
        // Only the rule UID reaches the DAO. userId is dropped, so the lookup is not narrowed by
        // user.
        return promotionProductSelpectionRuleDao.getPromotionProductSelectionRule(promotionProductSelectionRuleUid);
    }

    /**
     * Batch form of the single-UID lookup above.
     */
    @Override
    public List<PromotionProductSelectionRule> getPromotionProductSelectionRules(List<Long> promotionProductSelectionRuleUids, Integer userId) {
        // The UID list goes to the DAO as given and userId is not used. Nothing here checks the
        // list for null or emptiness first.
        return promotionProductSelpectionRuleDao.getPromotionProductSelectionRules(promotionProductSelectionRuleUids);
    }

    /**
     * 获取商品属性包参与规则
     *
     * @param userId
     * @param ids
     * @return
     */
    @Override
    public List<ProductAttrPackPartRule> getProductAttrPackPartRules(Integer userId, List<Long> ids) {
        // Only userId is passed to the DAO. The ids list does not narrow the query, so callers
        // receive whatever queryRules returns for that user.
        return productAttrPackPartRuleDao.queryRules(userId);
    }

    /**
     * 获取商品选择规则
     *
     * @param ruleId 商品选择规则UID
     * @return 如果不存在，返回null
     */
    @Override
    public ProductSelectRule getProductSelectRule(Integer userId, long ruleId) {
        // The rule is looked up by ruleId alone and userId is unused. Because ruleId is a
        // primitive long, it cannot arrive as null.
        return productSelectionRuleDao.queryRule(ruleId);
    }

    /**
     * Price of one batch of a product on a given date.
     */
    @Override
    public ProductBatchPrice getProductBatchPrice(Integer userId, Date date, long productId, String batchNo) {
        // All four arguments are forwarded in interface order.
        return productBatchPriceDao.queryRule(userId, date, productId, batchNo);
    }

    /**
     * Builds the attribute-pack match key: it filters the properties, then serializes what
     * remains.
     */
    @Override
    public String propertyBagMatchKey(Map<String, Object> properties) {
        // TreeMap keeps keys in sorted order, so two property bags with the same entries serialize
        // the same way however the input map orders them. The raw type lets any value type in.
        Map map = new TreeMap();

        // properties is dereferenced directly, so a null map throws NullPointerException before
        // anything is built.
        for (String key : properties.keySet()) {
            // These six keys are left out of the key. Two lines that differ only in them, for
            // example in hang_uid or tags, therefore still produce equal keys. The empty branch is
            // the skip.
            if("hang_uid".equals(key) || "hang_item_uid".equals(key) || "combo_group_uid".equals(key)
                    || "tags".equals(key) || "productBatches".equals(key) || "sellingUid".equals(key)){
            }else{
                // The value is read only for keys that passed the exclusion check.
                Object val = properties.get(key);
                // Null values and empty strings are dropped, so a property that is absent, null or
                // "" gives the same key. Other values are kept as is, because only a String ""
                // equals "", so 0 or an empty list stays. Example: {size=L, hang_uid=7, color="",
                // flavor=mild} leaves {flavor=mild, size=L}.
                if(val == null || "".equals(val)){

                }else{
                    // The original key and the value object are stored without conversion.
                    map.put(key, val);
                }
            }
        }
        // The result is whatever serializeToJson gives for the sorted map. The serializeToJson
        // defined in this class returns null.
        return serializeToJson(map);
    }

    /**
     * 获取会员管理设置-积分处理方式
     *
     * @param userId 用户ID
     * @return
     */
    @Override
    public CustomerManagement getCustomerManagement(Integer userId) {
        // The DAO is queried with no arguments, so userId has no effect.
        return customerManagementDao.getCustomerManagement();
    }

    /**
     * 获取商品分类积分规则
     *
     * @param userId     用户ID
     * @param categoryId 商品分类ID
     * @return
     */
    @Override
    public CustomerCategoryPointRule getCustomerCategoryPointRule(Integer userId, Long categoryId) {
        // Only the category ID reaches the DAO.
        return customerCategoryPointRuleDao.getCustomerCategoryPointRule(categoryId);
    }

    /**
     * 获取节日商品分类积分规则
     *
     * @param userId 用户ID
     * @return 返回数据集合
     */
    @Override
    public List<CustomerCategoryFestivalPointRule> getCustomerCategoryFestivalPointRules(Integer userId) {
        // No-argument DAO query; userId is unused.
        return customerCategoryFestivalPointRuleDao.getCustomerCategoryFestivalPointRules();
    }

    /**
     * Exchange products for one exchange UID, across all products.
     */
    @Override
    public List<CustomerPointExchangeProduct> getCustomerPointExchangeProducts(Long exchangeUid, Integer userId) {
        // Served by the point-rule DAO with exchangeUid only; userId is not forwarded.
        return customerPointRuleDao.getCustomerPointExchangeProducts(exchangeUid);
    }

    /**
     * 获取顾客所属分类的关联营销活动规则
     *
     * @param userId
     * @return
     */
    @Override
    public List<PromotionRuleCustomerCategory> getPromotionRuleCustomerCategories(Integer userId) {
        // No arguments reach the DAO, so the result does not vary with userId.
        return promotionRuleCustomerCategoryDao.queryPromotionRuleCustomerCategories();
    }

    /**
     * Lets the host supply a validator for pass products.
     */
    public void setPassProductValidator(PassProductValidator validator) {
        // The provider keeps no reference of its own. The validator is stored on the DAO that
        // getPassProducts queries.
        this.passProductDao.setPassProductValidator(validator);
    }

    /**
     * 获取配置值
     *
     * @param userId
     * @param configType
     * @return
     */
    @Override
    public String getUserConfigValue(Integer userId, Integer configType) {
        // Returns null for every user and every configType, so callers receive null for any
        // configuration value.
        return null;
    }

    /**
     * TODO：Android端忽略这个方法
     * 获取历史数据，原则上应该只应用于智能购物车的购物历史记录检索。
     *
     * @param userId
     * @param eventId
     */
    @Override
    public void logData(Integer userId, long eventId, Object data) {

    }

    /**
     * 获取指定的依赖商品选择规则的营销规则
     *
     * @param datetime 当前时间
     * @param userId   用户ID
     * @return 返回数据集合，如果没有适用的活动，应返回空集合
     */
    @Override
    public List<SceneMarketingRule> getSceneMarketingRules(Date datetime, Integer userId) {
        // Only datetime reaches the DAO; userId is not used.
        return sceneMarketingProductSelectionRuleDao.getSceneMarketingRules(datetime);
    }

    /**
     * Deposit settlement rule selections, with no per-user filter here.
     */
    @Override
    public List<SettlementRuleSelect> getSettlementRuleSelects(Integer userId) {
        // No-argument DAO query.
        return settlementRuleSelectDao.querySettlementRuleSelects();
    }

    /**
     * Deposit settlement rules, likewise without a user filter.
     */
    @Override
    public List<SettlementRule> getSettlementRules(Integer userId) {
        // No-argument DAO query.
        return settlementRuleDao.querySettlementRules();
    }

    /**
     * 获取超级营销规则
     *
     * @param userId 用户标识
     * @return
     */
    @Override
    public List<PromotionSuperRule> getPromotionSuperRules(Integer userId, Date date, Long ruleId) {
        // userId, date and ruleId are all forwarded to the super-rule DAO.
        return promotionSuperRuleDao.queryRules(userId, date, ruleId);
    }

    /**
     * 将对象序列化为JSON字符串
     *
     * @param obj 对象
     * @return 返回JSON字符串
     */
    @Override
    public String serializeToJson(Object obj){
        // Returns null whatever obj is. propertyBagMatchKey returns this method's result, so its
        // keys follow what is returned here.
        return null;
    }
}
