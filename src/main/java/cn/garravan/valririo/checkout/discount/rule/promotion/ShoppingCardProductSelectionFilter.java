/*
 * Selects the basket items a shopping card rule applies to. Except lists on product, leaf
 * category, tags and brand remove an item, and then include-all or any matching include list keeps
 * it. A rule with uid 0 or below selects nothing. Otherwise a copy of the basket list is filtered,
 * so the input list stays unchanged.
 */
package cn.garravan.valririo.checkout.discount.rule.promotion;

import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.ShoppingCardProductSelectionRule;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCardProductSelectionFilter
{
  public static List<BasketItem> filter(List<BasketItem> basketItems, ShoppingCardProductSelectionRule rule)
  {
    // Checked before any rule list is read, so such a rule returns an empty list at once.
    if (rule.getUid() <= 0L) {
      return new ArrayList<BasketItem>();
    }
    List<BasketItem> adaptedBasketItems = new ArrayList<BasketItem>(basketItems);
    // Walks from the end so that removing by index does not shift entries not yet visited.
    for (int index = adaptedBasketItems.size() - 1; index >= 0; index--) {
      BasketItem basketItem = adaptedBasketItems.get(index);
      boolean isRetain = retainBasketItem(basketItem, rule);
      if (!isRetain) {
        adaptedBasketItems.remove(index);
      }
    }
    return adaptedBasketItems;
  }

  private static boolean retainBasketItem(BasketItem basketItem, ShoppingCardProductSelectionRule rule)
  {
    if (exceptBasketItem(basketItem, rule)) {
      return false;
    }
    if (!includeBasketItem(basketItem, rule)) {
      return false;
    }
    return true;
  }

  private static boolean includeBasketItem(BasketItem basketItem, ShoppingCardProductSelectionRule rule) {
    // 全部
    if (Integer.valueOf(1).equals(rule.getIsIncludeAll())) {
      return true;
    }
    // 商品
    if (rule.getIncludeProductUids().contains(basketItem.getProductUid())) {
      return true;
    }
    // 分类（最细分类）
    if (rule.getIncludeCategoryUids().contains(basketItem.getCategoryUid())) {
      return true;
    }
    // 标签
    List<Long> productTagUids = basketItem.getProductTagUids();
    for (int i = productTagUids.size() - 1; i >= 0; i--) {
      Long uid = productTagUids.get(i);
      if (rule.getIncludeTagUids().contains(uid)) {
        return true;
      }
    }
    // 品牌
    if (rule.getIncludeBrandUids().contains(basketItem.getProductBrandUid())) {
      return true;
    }
    return false;
  }

  private static boolean exceptBasketItem(BasketItem basketItem, ShoppingCardProductSelectionRule rule)
  {
    // 商品
    if (rule.getExceptProductUids().contains(basketItem.getProductUid())) {
      return true;
    }
    // 分类（最细分类）
    if (rule.getExceptCategoryUids().contains(basketItem.getCategoryUid())) {
      return true;
    }
    // 标签
    List<Long> tagUids = basketItem.getProductTagUids();
    // Any single tag found in the except tag set removes the item, even if an include list would
    // match it.
    for (int i = tagUids.size() - 1; i >= 0; i--) {
      Long tagUid = tagUids.get(i);
      if (rule.getExceptTagUids().contains(tagUid)) {
        return true;
      }
    }
    // 品牌
    if (rule.getExceptBrandUids().contains(basketItem.getProductBrandUid())) {
      return true;
    }
    return false;
  }
}
