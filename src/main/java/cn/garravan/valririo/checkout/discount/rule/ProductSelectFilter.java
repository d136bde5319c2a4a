/*
 * Selects basket items that match a ProductSelectRule's include and exclude lists of product,
 * category, tag and brand uids. filter returns a copy of every item when the rule's uid is not
 * positive. Otherwise it keeps only items that retainBasketItem accepts, which tests exclusions
 * first, so an excluded item is dropped even when an include list names it. All methods are static
 * and keep no state.
 */
package cn.garravan.valririo.checkout.discount.rule;

import cn.garravan.valririo.checkout.domain.ProductSelectRule;
import cn.garravan.valririo.checkout.vo.BasketItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品过滤
 */
public class ProductSelectFilter {

    /**
     * 根据商品规则过滤
     * @param basketItems
     * @param selectRule
     * @return
     */
    public static List<BasketItem> filter(List<BasketItem> basketItems, ProductSelectRule selectRule)
    {
        // A rule uid of zero or below bypasses every list and returns a new list holding all
        // items.
        if (selectRule.getUid() <= 0)
        {
            return new ArrayList<>(basketItems);
        }
        // Kept items go into a new list in input order; the input list is not modified.
        List<BasketItem> products = new ArrayList<>();
        for (BasketItem basketItem : basketItems)
        {
            if (retainBasketItem(basketItem, selectRule))
            {
                products.add(basketItem);
            }
        }
        return products;
    }

    /**
     * 判断商品
     * @param basketItem
     * @param selectRule
     * @return
     */
    private static boolean retainBasketItem(BasketItem basketItem, ProductSelectRule selectRule)
    {
        //判断排除商品
        if (exceptBasketItem(basketItem, selectRule))
        {
            // Exclusion is tested before inclusion, so an item matching any exclude list is
            // dropped whatever the include lists say.
            return false;
        }
        //判断包含商品
        if (!includeBasketItem(basketItem, selectRule))
        {
            return false;
        }
        return true;
    }

    /**
     * 包含商品
     * @param basketItem
     * @param selectRule
     * @return
     */
    private static boolean includeBasketItem(BasketItem basketItem, ProductSelectRule selectRule) {
        //判断全部商品
        if (selectRule.isIncludeAll())
        {
            // Including everything skips the include lists, but exclusions have already been
            // applied by this point.
            return true;
        }
        //判断包含商品
        if (selectRule.getIncludeProductUids().contains(basketItem.getProductUid()))
        {
            return true;
        }
        //判断包含品类
        if (selectRule.getIncludeCategoryUids().contains(basketItem.getCategoryUid()))
        {
            return true;
        }
        //判断包含标签
        List<Long> tagUids = basketItem.getProductTagUids();
        // One tag of the item appearing in the include tags is enough; the scan order does not
        // change the result.
        for (int i = tagUids.size() - 1; i >= 0; i--)
        {
            if (selectRule.getIncludeTagUids().contains(tagUids.get(i)))
            {
                return true;
            }
        }
        //判断包含品牌
        if (selectRule.getIncludeBrandUids().contains(basketItem.getProductBrandUid()))
        {
            return true;
        }
        // An item matching none of the include lists is dropped.
        return false;
    }

    /**
     * 过滤商品
     * @param basketItem
     * @param selectRule
     * @return
     */
    private static boolean exceptBasketItem(BasketItem basketItem, ProductSelectRule selectRule) {
        // A single match in any of the four exclude lists is enough to exclude the item.
        if (selectRule.getExceptProductUids().contains(basketItem.getProductUid()))
        {
            return true;
        }
        if (selectRule.getExceptCategoryUids().contains(basketItem.getCategoryUid()))
        {
            return true;
        }
        //判断排除商品标签
        List<Long> tagUids = basketItem.getProductTagUids();
        // Any one of the item's tags appearing in the exclude tags excludes it.
        for (int i = tagUids.size() - 1; i >= 0; i--)
        {
            if (selectRule.getExceptTagUids().contains(tagUids.get(i)))
            {
                return true;
            }
        }
        //判断排除商品品牌
        if (selectRule.getExceptBrandUids().contains(basketItem.getProductBrandUid()))
        {
            return true;
        }
        return false;
    }
}
