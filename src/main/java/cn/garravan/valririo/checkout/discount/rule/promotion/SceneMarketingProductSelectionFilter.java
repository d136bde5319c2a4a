/*
 * Filters basket items down to those a scene marketing rule applies to, returning a new list and
 * leaving the caller's list as it was. An item is dropped if any except list matches its product,
 * leaf category, any of its tags or its brand. Otherwise it is kept if the rule includes all or
 * any include list matches on those same four keys, so except always wins over include.
 */
package cn.garravan.valririo.checkout.discount.rule.promotion;

import cn.garravan.valririo.checkout.domain.SceneMarketingRule;
import cn.garravan.valririo.checkout.vo.BasketItem;

import java.util.ArrayList;
import java.util.List;

public class SceneMarketingProductSelectionFilter {
	public static List<BasketItem> filter(List<BasketItem> basketItems, SceneMarketingRule rule) {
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

	private static boolean retainBasketItem(BasketItem basketItem, SceneMarketingRule rule) {
		if (exceptBasketItem(basketItem, rule)) {
			return false;
		}
		if (!includeBasketItem(basketItem, rule)) {
			return false;
		}
		return true;
	}

	private static boolean includeBasketItem(BasketItem basketItem, SceneMarketingRule rule) {
		// 全部
		if (rule.isIncludeAll()) {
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
		// Any single tag found in the include tag set is enough to keep the item.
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

	private static boolean exceptBasketItem(BasketItem basketItem, SceneMarketingRule rule) {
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
