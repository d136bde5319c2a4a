/*
 * Filters basket items against a prepaid card rule's include and except sets of products,
 * categories, brands and tags, keeping input order.
 */
package cn.garravan.valririo.checkout.discount.rule.promotion;

import cn.garravan.valririo.checkout.domain.PrepaidCardRule;
import cn.garravan.valririo.checkout.vo.BasketItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The items a prepaid card may pay for under its rule's product selection.
 */
public class PrepaidCardProductSelectionFilter {

    public static List<BasketItem> filter(List<BasketItem> basketItems, PrepaidCardRule rule) {
        // With no rule, or a rule whose uid is not positive, the input list itself is returned
        // unfiltered rather than a copy.
        if (rule == null || rule.getUid() <= 0L) {
            return basketItems;
        }
        List<BasketItem> result = new ArrayList<>();
        for (BasketItem item : basketItems) {
            boolean include = rule.isIncludeAll()
                    || rule.getIncludeProductUids().contains(item.getProductUid())
                    || rule.getIncludeCategoryUids().contains(item.getCategoryUid())
                    || rule.getIncludeBrandUids().contains(item.getProductBrandUid());
            boolean except = rule.getExceptProductUids().contains(item.getProductUid())
                    || rule.getExceptCategoryUids().contains(item.getCategoryUid())
                    || rule.getExceptBrandUids().contains(item.getProductBrandUid());
            // Any matching tag can mark an item as included or as excepted. An exception always
            // wins: an item is kept only when it is included and matched by no except set, even
            // under includeAll.
            for (Long tagUid : item.getProductTagUids()) {
                include |= rule.getIncludeTagUids().contains(tagUid);
                except |= rule.getExceptTagUids().contains(tagUid);
            }
            if (include && !except) {
                result.add(item);
            }
        }
        return result;
    }
}
