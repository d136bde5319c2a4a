/*
 * Supplies the DataProvider lookups that can be worked out from the provider's raw lookups, which
 * subclasses implement. The exchange rule and exchange product methods fetch full lists and filter
 * them in memory. The selection rule method writes loaded rules into the configurations it is
 * given. Nothing is cached, so each call repeats the underlying lookup.
 */
package cn.garravan.valririo.checkout.data;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.domain.CustomerPointExchangeProduct;
import cn.garravan.valririo.checkout.domain.CustomerPointExchangeRule;
import cn.garravan.valririo.checkout.domain.PromotionProductDiscount;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.vo.DiscountContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The parts of DataProvider that are worked out from its other lookups.
 */
public abstract class AbstractDataProvider implements DataProvider {

    /**
     * Enabled exchange rules of the customer whose gift is one of the given products (all of
     * them when no list is given).
     */
    @Override
    public List<CustomerPointExchangeRule> getCustomerPointExchangeAvailableRules(Integer userId, Integer customerId, List<Long> payTypeUids) {
        List<CustomerPointExchangeRule> result = new ArrayList<>();
        for (CustomerPointExchangeRule rule : getCustomerPointExchangeRules(userId, customerId)) {
            // Only enable == 1 counts; 0 and any other value drop the rule before the gift check.
            if (rule.getEnable() != 1) {
                continue;
            }
            // A null payTypeUids turns the gift filter off; with a list, a rule with no giftUid is
            // dropped. With [5, 9], a rule whose giftUid is 9 is kept and one whose giftUid is 4
            // is not.
            if (payTypeUids == null || (rule.getGiftUid() != null && payTypeUids.contains(rule.getGiftUid()))) {
                result.add(rule);
            }
        }
        return result;
    }

    /**
     * Keeps the exchange's products whose productUid is listed; productUids must be non-null,
     * because it is not read as all products the way payTypeUids is.
     */
    @Override
    public List<CustomerPointExchangeProduct> getCustomerPointExchangeProducts(Long exchangeUid, List<Long> productUids, Integer userId) {
        List<CustomerPointExchangeProduct> result = new ArrayList<>();
        for (CustomerPointExchangeProduct product : getCustomerPointExchangeProducts(exchangeUid, userId)) {
            if (productUids.contains(product.getProductUid())) {
                result.add(product);
            }
        }
        return result;
    }

    /**
     * Loads the product selection rule of each product discount that names one.
     */
    @Override
    public void initPromotionProductSelectionRules(DiscountContext discountContext, List<PromotionRuleConfiguration> configurations) {
        // Works in place: entries other than PromotionProductDiscount are passed over, and a
        // matching entry gets the loaded rule set on it.
        for (PromotionRuleConfiguration configuration : configurations) {
            if (configuration instanceof PromotionProductDiscount) {
                PromotionProductDiscount discount = (PromotionProductDiscount) configuration;
                Long uid = discount.getPromotionProductSelectionRuleUid();
                // Loads only for a positive uid and only when no rule is attached yet, so a second
                // call, or a rule set earlier, causes no new lookup.
                if (uid != null && uid > 0 && discount.getPromotionProductSelectionRule() == null) {
                    discount.setPromotionProductSelectionRule(getPromotionProductSelectionRule(uid, discountContext.getUserId()));
                }
            }
        }
    }

    /**
     * Logs one calculation: its context and result together.
     */
    public void logData(Integer userId, long customerUid, DiscountContext context, DiscountResult result) {
        // The two-argument logData receives both objects in one map, under the keys "context" and
        // "result".
        Map<String, Object> data = new HashMap<>();
        data.put("context", context);
        data.put("result", result);
        logData(userId, customerUid, data);
    }
}
