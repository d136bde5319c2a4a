/*
 * Builds the working item list for a promotion. It collects every batch uid bound by the expected
 * rule item, then keeps the basket items with a positive usable quantity whose batch uid is in
 * that set. When nothing is bound, it keeps all such items. Input order is kept.
 */
package cn.garravan.valririo.checkout.discount.rule.promotion;

import cn.garravan.valririo.checkout.vo.BasketFilterContext;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBasketItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBindItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the items a promotion may use: those with quantity left, and, when the expected rule item
 * binds basket items, only the bound ones.
 */
public class ExpectedMatchingBasketFilter {

    public static List<BasketItem> filter(BasketFilterContext context) {
        List<BasketItem> result = new ArrayList<>();
        List<Long> bound = new ArrayList<>();
        if (context.getExpectedRuleItem() != null) {
            for (ExpectedMatchingBindItem bindItem : context.getExpectedRuleItem().getBindItems()) {
                for (ExpectedMatchingBasketItem item : bindItem.getBasketItems().getDatas()) {
                    bound.add(item.getBatchUid());
                }
            }
        }
        for (BasketItem item : context.getBasketItems()) {
            if (item.getUsableQuantity().compareTo(BigDecimal.ZERO) <= 0) {
                continue;
            }
            // An empty bound list means no restriction by batch. This happens when there is no
            // expected rule item, or when its bind items hold no basket items.
            if (bound.isEmpty() || bound.contains(item.getBatchUid())) {
                result.add(item);
            }
        }
        return result;
    }
}
