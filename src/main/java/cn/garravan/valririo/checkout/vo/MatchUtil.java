/*
 * Static helpers for quantity maps keyed by basket item, and for splitting an item's money by
 * quantity.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.util.NumberUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

class MatchUtil {


    static void add(Map<BasketItem, BigDecimal> dict, BasketItem item, BigDecimal quantity) {
        BigDecimal old = dict.get(item);
        // A missing key takes the quantity as it is; an existing one adds to it, e.g. 2 then 3
        // gives 5.
        dict.put(item, old == null ? quantity : old.add(quantity));
    }

    /**
     * Adds the values of all entries whose item has this batch uid. When there are none, the
     * result is zero.
     */
    static BigDecimal sum(Map<BasketItem, BigDecimal> dict, long batchUid) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Map.Entry<BasketItem, BigDecimal> entry : dict.entrySet()) {
            if (entry.getKey().getBatchUid() == batchUid) {
                sum = sum.add(entry.getValue());
            }
        }
        return sum;
    }

    /**
     * The item's money for the part of its quantity given.
     */
    static BigDecimal share(BasketItem item, BigDecimal quantity, DiscountModel model, DiscountMode mode, SubjectType subjectType) {
        BigDecimal money = item.getTotalMoney(model, mode, subjectType);
        // The whole quantity, or an item with zero quantity, returns the full money. This also
        // avoids dividing by zero.
        if (item.getQuantity().compareTo(BigDecimal.ZERO) == 0 || quantity.compareTo(item.getQuantity()) == 0) {
            return money;
        }
        // Pro rata share. Example: money 30.00 for quantity 3, share of 1, gives 30.00 × 1 / 3 =
        // 10.00, divided to NumberUtil.DefaultDigit places half up and then rounded by
        // getMoneyAfterRound.
        return NumberUtil.getMoneyAfterRound(money.multiply(quantity).divide(item.getQuantity(), NumberUtil.DefaultDigit, RoundingMode.HALF_UP));
    }
}
