/*
 * Collects the outcome of an expected-discount calculation: the chosen matched rule items, the
 * discounted basket items, two totals and the shopping card money spent per basket item.
 * parseShoppingCardUseMoney folds the per-item card money into one total per batch uid and caches
 * that map. It should therefore run only after shoppingCardUseMoney is fully filled.
 */
package cn.garravan.valririo.checkout.discount.pretreator;

import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchedRuleItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * expectedRuleItems is keyed by the matching item object itself, so its lookups depend on how that
 * class defines equality. shoppingCardUseMoneyCache stays null until the first parse, and nothing
 * in this class clears it afterwards.
 */
public class ExpectDiscountContext {

    //已被选中的促销方案
    private Map<ExpectedMatchingRuleItem, ExpectedMatchedRuleItem> expectedRuleItems = new HashMap<>();

    // 使用购物卡的订单明细
    private Map<BasketItem, BigDecimal> shoppingCardUseMoney = new HashMap<>();

    // 按批次缓存的购物卡使用金额
    private Map<Long, BigDecimal> shoppingCardUseMoneyCache;

    // 计算过折扣后的订单明细
    private List<BasketItem> discountBasketItems = new ArrayList<>();

    // 总金额
    private BigDecimal totalMoney = BigDecimal.ZERO;

    // 总金额（优惠后的金额+加价金额）
    private BigDecimal totalAmountAfterDiscountAppliedWithAdditionalPrice = BigDecimal.ZERO;

    /**
     * Once the cache exists it is returned as is. Later additions to shoppingCardUseMoney, or a
     * new map set through its setter, are not reflected in it.
     */
    public Map<Long, BigDecimal> parseShoppingCardUseMoney() {
        if (shoppingCardUseMoneyCache != null) {
            return shoppingCardUseMoneyCache;
        }

        // The returned map is the cached instance itself, so a caller that changes it changes what
        // every later call returns.
        shoppingCardUseMoneyCache = new HashMap<>();
        for (BasketItem basketItem: shoppingCardUseMoney.keySet()) {
            BigDecimal money = shoppingCardUseMoney.get(basketItem);

            // Items of the same batch add up. A of batch 7 with 10, B of batch 7 with 5 and C of
            // batch 9 with 3 give 7 to 15 and 9 to 3; a batch not yet seen starts from zero.
            BigDecimal cardUseMoney = shoppingCardUseMoneyCache.get(basketItem.getBatchUid());
            if (cardUseMoney == null) {
                cardUseMoney = BigDecimal.ZERO;
            }
            cardUseMoney = cardUseMoney.add(money);
            shoppingCardUseMoneyCache.put(basketItem.getBatchUid(), cardUseMoney);
        }

        return shoppingCardUseMoneyCache;
    }

    public BigDecimal getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(BigDecimal totalMoney) {
        this.totalMoney = totalMoney;
    }

    public BigDecimal getTotalAmountAfterDiscountAppliedWithAdditionalPrice() {
        return totalAmountAfterDiscountAppliedWithAdditionalPrice;
    }

    public void setTotalAmountAfterDiscountAppliedWithAdditionalPrice(BigDecimal totalAmountAfterDiscountAppliedWithAdditionalPrice) {
        this.totalAmountAfterDiscountAppliedWithAdditionalPrice = totalAmountAfterDiscountAppliedWithAdditionalPrice;
    }

    public Map<ExpectedMatchingRuleItem, ExpectedMatchedRuleItem> getExpectedRuleItems() {
        return expectedRuleItems;
    }

    public void setExpectedRuleItems(Map<ExpectedMatchingRuleItem, ExpectedMatchedRuleItem> expectedRuleItems) {
        this.expectedRuleItems = expectedRuleItems;
    }

    public Map<BasketItem, BigDecimal> getShoppingCardUseMoney() {
        return shoppingCardUseMoney;
    }

    public void setShoppingCardUseMoney(Map<BasketItem, BigDecimal> shoppingCardUseMoney) {
        this.shoppingCardUseMoney = shoppingCardUseMoney;
    }

    public List<BasketItem> getDiscountBasketItems() {
        return discountBasketItems;
    }

    public void setDiscountBasketItems(List<BasketItem> discountBasketItems) {
        this.discountBasketItems = discountBasketItems;
    }
}
