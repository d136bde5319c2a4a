/*
 * Decides which basket items fall inside a product selection rule, and merges rules into a
 * combined product scope. filter copies the item list and keeps an item only when no exclusion
 * matches and some inclusion does, so exclusions always win. buildProductScope only accumulates
 * rule settings into a scope and does not look at items.
 */
package cn.garravan.valririo.checkout.discount.rule.promotion;

import cn.garravan.valririo.checkout.domain.PromotionProductScope;
import cn.garravan.valririo.checkout.domain.PromotionProductSelectionRule;
import cn.garravan.valririo.checkout.vo.BasketItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于判断商品是否在规则范围内
 */
public class PromotionProductSelectionFilter
{
    /**
     * Call once per rule on the same scope to accumulate. includeAll stays true once it is true.
     * Otherwise it becomes true only when the rule is a history rule or has a positive uid, and
     * the rule itself includes all. Include and except lists are appended to, never cleared.
     */
    public static void buildProductScope(PromotionProductScope productScope, PromotionProductSelectionRule productSelectionRule)
    {
        if (!productScope.isIncludeAll()) {
            productScope.setIncludeAll((productSelectionRule.isHistory() || productSelectionRule.getUid() > 0) && productSelectionRule.isIncludeAll());
        }
        productScope.getIncludeCategoryUids().addAll(productSelectionRule.getIncludeCategoryUids());
        productScope.getIncludeBrandUids().addAll(productSelectionRule.getIncludeBrandUids());
        productScope.getIncludeTagUids().addAll(productSelectionRule.getIncludeTagUids());
        productScope.getIncludeProductUids().addAll(productSelectionRule.getIncludeProductUids());

        // includeTagGroup can only go from true to false. After several merges it is true only if
        // the scope started true and every merged rule had it.
        if (productScope.isIncludeTagGroup()) {
            productScope.setIncludeTagGroup(productSelectionRule.isIncludeTagGroup());
        }

        productScope.getExceptCategoryUids().addAll(productSelectionRule.getExceptCategoryUids());
        productScope.getExceptBrandUids().addAll(productSelectionRule.getExceptBrandUids());
        productScope.getExceptTagUids().addAll(productSelectionRule.getExceptTagUids());
        productScope.getExceptProductUids().addAll(productSelectionRule.getExceptProductUids());
    }

    /**
     * Returns a new list and leaves the caller's list unchanged. A rule that is neither a history
     * rule nor has a positive uid matches nothing.
     */
    public static List<BasketItem> filter(List<BasketItem> basketItems, PromotionProductSelectionRule productSelectionRule)
    {
        // 不是老规则并且新规则为空，那么没有商品满足规则
        if (!productSelectionRule.isHistory() && productSelectionRule.getUid() <= 0)
            return new ArrayList<>();

        List<BasketItem> filterBasketItems = new ArrayList<>(basketItems);
        for (int i = filterBasketItems.size() - 1; i >= 0; i--) {
            BasketItem basketItem = filterBasketItems.get(i);
            // For example, an item in an included category but with an excluded brand is removed.
            if (!retainBasketItem(basketItem, productSelectionRule)) {
                filterBasketItems.remove(i);
            }
        }
        return filterBasketItems;
    }

    private static boolean retainBasketItem(BasketItem basketItem, PromotionProductSelectionRule productSelectionRule)
    {
        // 不能包含
        if (exceptBasketItem(basketItem, productSelectionRule))
            return false;

        // 可以包含
        if (!includeBasketItem(basketItem, productSelectionRule))
            return false;

        return true;
    }

    /**
     * Checks run in this order: include all, product, category, tags, brand; the first match
     * returns true.
     */
    private static boolean includeBasketItem(BasketItem basketItem, PromotionProductSelectionRule productSelectionRule)
    {
        if (productSelectionRule.isIncludeAll())
            return true;

        if (productSelectionRule.getIncludeProductUids().contains(basketItem.getProductUid()))
            return true;

        if (productSelectionRule.getIncludeCategoryUids().contains(basketItem.getCategoryUid()))
            return true;

        // In tag-group mode the item needs every include tag. With include tags [3,5], item tags
        // [3,5,9] match and [3] does not. An empty include tag list never matches here.
        if (productSelectionRule.isIncludeTagGroup()) {
            List<Long> includeTagUids = productSelectionRule.getIncludeTagUids();
            List<Long> productTagUids = basketItem.getProductTagUids();
            boolean tagGroupContains = false;
            if (includeTagUids.size() > 0) {
                // An item with fewer tags than the include list cannot hold them all, so the loop
                // is skipped.
                if (productTagUids.size() >= includeTagUids.size()) {
                    tagGroupContains = true;
                    for (int i = includeTagUids.size() - 1; i >= 0; i--) {
                        if (!productTagUids.contains(includeTagUids.get(i))) {
                            tagGroupContains = false;
                            break;
                        }
                    }
                }
            }
            if (tagGroupContains) {
                return true;
            }
        } else {
            // Otherwise one shared tag is enough: with include [3,5], item tags [3] match.
            List<Long> productTagUids = basketItem.getProductTagUids();
            for (int i = productTagUids.size() - 1; i >= 0; i--) {
                if (productSelectionRule.getIncludeTagUids().contains(productTagUids.get(i))) {
                    return true;
                }
            }
        }


        if (productSelectionRule.getIncludeBrandUids().contains(basketItem.getProductBrandUid()))
            return true;

        return false;
    }

    /**
     * A single match on product, category, any one tag or brand excludes the item; exclusions have
     * no tag-group mode.
     */
    private static boolean exceptBasketItem(BasketItem basketItem, PromotionProductSelectionRule productSelectionRule)
    {
        if (productSelectionRule.getExceptProductUids().contains(basketItem.getProductUid()))
            return true;

        if (productSelectionRule.getExceptCategoryUids().contains(basketItem.getCategoryUid()))
            return true;

        List<Long> productTagUids = basketItem.getProductTagUids();
        for (int i = productTagUids.size() - 1; i >= 0; i--) {
            if (productSelectionRule.getExceptTagUids().contains(productTagUids.get(i))) {
                return true;
            }
        }

        if (productSelectionRule.getExceptBrandUids().contains(basketItem.getProductBrandUid()))
            return true;

        return false;
    }

}
