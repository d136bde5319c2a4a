/*
 * Reorders basket items in place by each item's original price under promotion mode, grouping
 * equal prices together and emitting the groups in ascending or descending order. The distinct
 * sorted price list is built once from every item in the context's basket and cached, and the
 * output is rebuilt only from the prices in that list. Items that share a price keep their input
 * order within the group.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountMode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 此类用来提供商品按金额的排序
// 虽然各种促销规则要求的排序不一样，
// 但重点还在于提供一致的处理，故提供一个排序的辅助类
// 这样的排序逻辑只需要一套就可以了
public class BasketItemSortCalculator {
	private List<BigDecimal> sortPrices;	
	private DiscountContext context;
	

	public BasketItemSortCalculator(DiscountContext context) {		
		this.context = context;
	}
	
	/**
	 * Built on the first call and then cached, so later basket changes are not reflected. Example:
	 * prices 5, 3, 5 give [3, 5]. Both contains and the map lookup use BigDecimal.equals, so 5.0
	 * and 5.00 count as different prices.
	 */
	public List<BigDecimal> getSortPrices() {
		if(sortPrices != null) {
			return sortPrices; 
		}		
		
		sortPrices = new ArrayList<>();
		for(BasketItem item:context.getBasket().getBasketItems()){
			BigDecimal price = getBasketItemPrice(item);
			if(!sortPrices.contains(price)) {
				sortPrices.add(price);
			}
		}
		Collections.sort(sortPrices);
		
		return sortPrices;
	}

	private BigDecimal getBasketItemPrice(BasketItem item) {
		return item.getTotalOriginalPrice(null,DiscountMode.Enjoy_Promotion,null);
	}

	public void sort(List<BasketItem> items,BasketItemSortType sortType) {
		// Zero or one item needs no reordering.
		if(items.size() <= 1) {
			return;
		}
		
		//按分组		
		Map<BigDecimal,List<BasketItem>> price2sortBasketItems = new HashMap<>();
		// Groups the items by price; each group keeps its input order.
		for(BasketItem item:items){			
			BigDecimal price = getBasketItemPrice(item);
			List<BasketItem> sortBasketItems = price2sortBasketItems.get(price);
			if(sortBasketItems == null) {
				sortBasketItems = new ArrayList<>();
				price2sortBasketItems.put(price, sortBasketItems);
			}
			
			sortBasketItems.add(item);			
		}		
		
		List<BigDecimal> sortPrices = getSortPrices();
		
		// The list is emptied before it is refilled, so the items now live only in the price
		// groups.
		items.clear();
		
		if(sortType == BasketItemSortType.ASC) {
			for(int i = 0;i <= sortPrices.size()-1;i++) {
				addSortBasketItem(items, price2sortBasketItems, sortPrices.get(i));
			}
		}else {
			for(int i = sortPrices.size()-1;i >= 0;i--) {
				addSortBasketItem(items, price2sortBasketItems, sortPrices.get(i));
			}			
		}
				
	}
	
	private void addSortBasketItem(List<BasketItem> items,Map<BigDecimal,List<BasketItem>> price2sortBasketItems,BigDecimal price) {
		List<BasketItem> sortBasketItems = price2sortBasketItems.get(price);
		// A price from the whole basket may have no group in this list; such prices are skipped.
		if(sortBasketItems != null && !sortBasketItems.isEmpty()) {
			items.addAll(sortBasketItems);
		}	
	}		
}
