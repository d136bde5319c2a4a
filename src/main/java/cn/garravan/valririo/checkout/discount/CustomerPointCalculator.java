/*
 * Computes the loyalty points earned by a discount result. calculatePoint loads the user's point
 * rule once into a field and returns zero when rewards are disabled or the customer cannot earn
 * points. It then dispatches on the reward type to one of several strategies and, for sales,
 * passes the figure through CustomerPointRewardRule. The strategies share two filters:
 * needCalculatePoint() checks the payment methods against the rule, and needCalculatePoint(item)
 * excludes items by barcode, gift, discount type and rule flags. Types 3, 5 and 6 sum per-item
 * points from product reward settings, category rules or an amount-per-point fallback.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.domain.CategoryPointRule;
import cn.garravan.valririo.checkout.domain.CustomerPointRule;
import cn.garravan.valririo.checkout.util.NumberUtil;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountSwitch;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.Paymethod;
import cn.garravan.valririo.checkout.vo.SalesType;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerPointCalculator {
	/**
	 * When the result has pass-product discounts, the rule's payment-method list must contain this
	 * code, or no points are given.
	 */
	private static final int CODE_PASS_PRODUCT = 4;
	private CustomerPointRule customerPointRule;
	private DiscountResult discountResult;	
	private DiscountContext discountContext;

	public CustomerPointCalculator(DiscountResult discountResult) {
		this.discountResult = discountResult;
		this.discountContext = discountResult.getDiscountContext();
	}	

	public BigDecimal calculatePoint() {
		//需要系统对应配置
		if(customerPointRule == null) {
			// Cached after the first load; a null from the provider causes a retry on the next
			// call.
			customerPointRule = DataProviderManager.getDataProvider().getCustomerPointRule(discountContext.getUserId());
		}
				
		//系统未达到所得方式
		if(customerPointRule == null || customerPointRule.getEnablePointReward() != 1) {
			return BigDecimal.ZERO;
		}
		
		//有效的会员信息, 分类所得标志
		if(discountContext.getCustomer().getUid() <= 0 || discountContext.getCustomer().getCustomerCategoryIsPoint() == 0) {
			return BigDecimal.ZERO;
		}

		// 计算规则
		BigDecimal calculatePoint;
		// Type 1 floors eligible amount / rate, 2 keeps decimals, 3 uses product and category
		// settings only, 4 gives at most one point, 5 adds an amount fallback to type 3, and 6 is
		// type 5 floored. Unknown types give zero.
		switch (customerPointRule.getPointRewardType()) 
		{
		   case 1:
			   calculatePoint = calculatePointReward();			
			   break;
		   case 2:	
			   calculatePoint = calculatePointByTotalAmount();  
			   break;
		  case 3:		  
			  calculatePoint = calculateByProductAttribute(null);
			  break;
		  case 4:
			  calculatePoint = calculatePointRewardWithoutAccumulation();
			  break;
		  case 5:
			  calculatePoint = calculateByProducteAttributeOrItemTotalAmount();
			  break;
		  case 6:
			  // Example: 12.75 becomes 12.
			  calculatePoint = calculateByProducteAttributeOrItemTotalAmount().setScale(0,BigDecimal.ROUND_DOWN);
			  break;		  
		  default:
			  calculatePoint = BigDecimal.ZERO;
			  break;
		}
		
		//退货类如何累计积分
		if(discountContext.getSalesType() == SalesType.SALE) {
			return new CustomerPointRewardRule(discountResult).calculatePoint(calculatePoint);
		}else if(discountContext.getSalesType() == SalesType.REFUND) {
		}
		return calculatePoint;
	}	
	
	
	//按金额所得积分
	private BigDecimal calculatePointRewardWithoutAccumulation() {
		BigDecimal amountNeededPay = customerPointRule.getPointRewardRequiredAmount();
		// The threshold must be positive, or no point is given.
		if (amountNeededPay == null || BigDecimal.ZERO.compareTo(amountNeededPay) >= 0)
		{
			return BigDecimal.ZERO;
		}
		
		BigDecimal TotalAmount = calculateTotalAmountForGaintPorint(); 
		// A single point, not accumulated. Example: threshold 100 gives 1 for 150 or 300 and 0 for
		// 99.99.
		return TotalAmount.compareTo(amountNeededPay) >= 0 ?  BigDecimal.ONE : BigDecimal.ZERO;
	}

	// 所有可以获得积分的商品实收总金额
	private BigDecimal calculateTotalAmountForGaintPorint() {
		// Starts from the full result total and subtracts each item that cannot earn points.
		BigDecimal totalMoney = discountResult.getTotalMoney(null, null, null);
		// A zero total returns at once without walking the items.
		if(totalMoney.compareTo(BigDecimal.ZERO) == 0) {
			return  BigDecimal.ZERO;
		}
		
		boolean needCalculatePoint = needCalculatePoint();
		for(BasketItem item:discountResult.getDiscountBasketItems()){
			// An item is kept only when both the payment check and the item check pass. When the
			// payment check fails, every item is subtracted. Example: total 200 with items of 120
			// eligible and 80 not gives 120.
			if(needCalculatePoint && this.needCalculatePoint(item)) {
				continue;
			}
			
			totalMoney = totalMoney.subtract(item.getTotalMoney(null,null,null));
		}
		
		return  totalMoney;
	}		
	
	/**
	 * An empty payment-method list means no restriction. Otherwise every used payment code must be
	 * in the list, and any pass-product discount needs CODE_PASS_PRODUCT in it.
	 */
	private boolean needCalculatePoint() {
		List<Integer> paymethods =  customerPointRule.getPaymethods();		
		if (paymethods.size() > 0) {
			if (discountResult.getPassProductDiscounts().size() > 0 && !paymethods.contains(CODE_PASS_PRODUCT))
			{
				return  false;
			}
			
			List<Paymethod> methods = discountContext.getPaymethods();
			if (methods.size() > 0)
			{
				for (Paymethod paymethod: methods)
				{
					if (!customerPointRule.getPaymethods().contains(paymethod.getCode()))
					{
						return  false;
					}
				}
			}			
		}
		
		return true;
	}

	private boolean needCalculatePoint(BasketItem item) {
		// Checks run in order and the first failing one excludes the item; a null quantity
		// excludes it at once.
		if (item.getQuantity() == null)
		{
			return  false;
		}
		
		if (item.hasDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT) && !DiscountSwitch.usePassProductNeedGaingPoint(discountContext.getUserId()))
		{
			return  false;
		}
		
		if (item.hasDiscountType(DiscountType.CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT))
		{
			return  false;
		}
		
		// Items without a barcode follow the rule-wide setting. Barcoded items are excluded only
		// when isPoint is set and not 1, so a null isPoint still earns.
		if (item.getBarcode() == null || item.getBarcode().length() == 0)
		{
			if (!customerPointRule.noBarcodeProductCanGaintPoint())
			{
				return  false;
			}
		}
		else
		{
			if (item.getIsPoint() != null && item.getIsPoint()!=1)
			{
				return  false;
			}

		}

		// Only gifts with a zero total are excluded; a gift that was paid for still earns.
		if (item.isGift() && item.getTotalMoney(null,null,null).compareTo(BigDecimal.ZERO) == 0)
		{
			return  false;
		}

		if (customerPointRule.getDiscountNoPoint() != null && customerPointRule.getDiscountNoPoint() == 1)
		{
			// With discountNoPoint set to 1, any discount type outside the list in
			// hasDiscountTypeExceptTarget excludes the item.
			if (hasDiscountTypeExceptTarget(item))
			{
				return  false;
			}
		}

		if (customerPointRule.getVipPriceNotPoint() != null && customerPointRule.getVipPriceNotPoint() == 1)
		{
			if (item.hasDiscountType(DiscountType.CUSTOMER_DISCOUNT))
			{
				return  false;
			}
		}
		
		return true;
	}
	
	/**
	 * Returns true at the first discount type that is not one of the six listed; an item with no
	 * discounts returns false.
	 */
	private boolean hasDiscountTypeExceptTarget(BasketItem item) {		
		for(DiscountComposite discount:item.getDiscountComposites()){
			switch (discount.getDiscountType())
			{
				case ITEM_MANUAL_DISCOUNT:
				case ENTIRE_DISCOUNT:
				case CUSTOMER_PASS_PRODUCT_DISCOUNT:
				case CUSTOMER_POINT_EXCHANGE_MONEY_DISCOUNT:
				case CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT:
				case CUSTOMER_DISCOUNT:
					continue;
				default:
					return  true;
			}

		}

		return  false;
	}

	// 固定积分所得
	private BigDecimal calculatePointReward() {
		BigDecimal amountExchangePoint = customerPointRule.getAmountExchangePoint();
		if (amountExchangePoint != null && BigDecimal.ZERO.compareTo(amountExchangePoint) < 0)
		{
			BigDecimal TotalAmount = calculateTotalAmountForGaintPorint(); 
			// Example: 158.6 eligible at a rate of 10 gives 15.
			return TotalAmount.divide(amountExchangePoint, 0, BigDecimal.ROUND_DOWN);
		}
		else
		{
			return BigDecimal.ZERO;
		}
	}

	// 根据实收金额进行打小票积分
	private BigDecimal calculatePointByTotalAmount() {	
		BigDecimal amountExchangePoint = customerPointRule.getAmountExchangePoint();
		if (amountExchangePoint != null && BigDecimal.ZERO.compareTo(amountExchangePoint) < 0)
		{
			BigDecimal calculateTotalAmountForGaintPorint = calculateTotalAmountForGaintPorint(); 

			// Unlike type 1, keeps NumberUtil.DefaultDigit decimal places with half-up rounding
			// instead of flooring.
			return calculateTotalAmountForGaintPorint.divide(amountExchangePoint,NumberUtil.DefaultDigit,BigDecimal.ROUND_HALF_UP);
		}
		else
		{
			return BigDecimal.ZERO;
		}
	}	
	
	
	private BigDecimal calculateByProducteAttributeOrItemTotalAmount() {
		return calculateByProductAttribute(new ProducteAttributeOrItemTotalAmountTicketItemPointCalculator(this));
	}
	
	/**
	 * The calculator is null for type 3, so items without a barcode fall through to the reward and
	 * category logic. If the same category uid appears twice, the later rule wins in the map.
	 */
	private BigDecimal calculateByProductAttribute(TicketItemPointCalculator calculator) {
		List<CategoryPointRule> categoryPointRules = DataProviderManager.getDataProvider().getCategoryPointRules(discountContext.getUserId());
		Map<Long,CategoryPointRule> categoryPointRuleMap = new HashMap<Long,CategoryPointRule>();
		if (categoryPointRules != null)
		{
			for (CategoryPointRule categoryPointRule : categoryPointRules)
			{
				categoryPointRuleMap.put(categoryPointRule.getCategoryUid(),categoryPointRule);
			}
		}
				
		// The payment check is done once for the whole basket; if it fails, every item is skipped.
		boolean need = needCalculatePoint();
		BigDecimal calculatePoint = BigDecimal.ZERO;
		for(BasketItem item:discountResult.getDiscountBasketItems()){
			if(!need || !needCalculatePoint(item)) {
				continue;
			}			

			if ((item.getBarcode() == null || item.getBarcode().length() == 0) && calculator != null) //TODO 为什么以条码存在去判断？
			{
				calculatePoint = calculatePoint.add(calculator.calculate(item));
				continue;
			}

			//单品设置送积分的，算积分按商品设置的送规则来。
			if (item.getRewardPoint() != null && item.getRewardPoint().compareTo(BigDecimal.ZERO) > 0)
			{
				//按倍数赠送积分
				BigDecimal rewardPointType = item.getRewardPointType();
				if (rewardPointType != null && NumberUtil.equals(rewardPointType,  BigDecimal.ONE))
				{
					BigDecimal p = item.getTotalMoney(null, null, null);
					// Reward type 1 treats rewardPoint as a percentage of the item total. Example:
					// total 80 with reward 5 gives 4.
					p = p.multiply(item.getRewardPoint()).divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP);

					calculatePoint = calculatePoint.add(p);
				}
				else if (rewardPointType == null || NumberUtil.equals(rewardPointType, BigDecimal.ZERO))
				{
					BigDecimal p = item.getRewardPoint();
					// A null or 0 reward type gives a fixed amount per unit. Example: quantity 3
					// with reward 2 gives 6.
					calculatePoint = calculatePoint.add(item.getQuantity().multiply(p));
				}
				continue;
			}

			// A category uid of 0 counts as no category.
			if (item.getCategoryUid() != 0 && categoryPointRuleMap.containsKey(item.getCategoryUid()))
			{
				CategoryPointRule categoryPointRule = categoryPointRuleMap.get(item.getCategoryUid());			
				calculatePoint = calculatePoint.add(categoryPointRule == null ? BigDecimal.ZERO : categoryPointRule.calculatePoint(item.getQuantity(),item.getTotalMoney(null,null,null)));
			} else if(calculator != null)
			{
				calculatePoint = calculatePoint.add(calculator.calculate(item));
			}
		}

		// The sum is truncated to two decimals. Example: 12.349 becomes 12.34.
		return calculatePoint.setScale(2, BigDecimal.ROUND_DOWN);
	}
	
	//按销售时所对应的优惠规则进行相应的积分折扣
	private BigDecimal calculatePerProductPointByDiscountRate(BasketItem item, BigDecimal point) {
		boolean required = false;
		for(DiscountComposite discount:item.getDiscountComposites()) {
			DiscountType discountType = discount.getDiscountType();
			if(!DiscountType.ITEM_MANUAL_DISCOUNT.equals(discountType)
					&&	!DiscountType.PROMOTION_PRODUCT_DISCOUNT.equals(discountType)
					&& !DiscountType.CUSTOMER_DISCOUNT.equals(discountType)
					&& !DiscountType.ENTIRE_DISCOUNT.equals(discountType)
					){	
				continue;
			}
			
			required = true;
			break;
		}
		
		if(!required) {
			return point;
		}
		
		BigDecimal total = item.getTotalMoney(null,null,null);
		BigDecimal original = item.getTotalOriginalMoney(null,null,null);
		return point.multiply(total.divide(original, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP));
	}
	
	/**
	 * Fallback for type 5 and 6 items without a product reward or category rule. It evaluates the
	 * payment check once at construction and returns the item total divided by the rate, rounded
	 * down at NumberUtil.DefaultDigit places.
	 */
	private class ProducteAttributeOrItemTotalAmountTicketItemPointCalculator implements  TicketItemPointCalculator
	{
		private CustomerPointCalculator customerPointCalculator;
		private boolean need;

		public ProducteAttributeOrItemTotalAmountTicketItemPointCalculator(CustomerPointCalculator customerPointCalculator)
		{
			this.customerPointCalculator = customerPointCalculator;
			this.need = needCalculatePoint();
		}
		
		public BigDecimal calculate(BasketItem item) {
			BigDecimal amountExchangePoint =  customerPointCalculator.customerPointRule.getAmountExchangePoint();
			// These guards repeat the caller's checks, so the method also returns zero on its own
			// for a non-positive rate, a failed payment check or an excluded item.
			if(amountExchangePoint == null || BigDecimal.ZERO.compareTo(amountExchangePoint) >= 0) {
				return BigDecimal.ZERO;
			}
			
			if(!need) {
				return BigDecimal.ZERO;
			}
			
			if(!customerPointCalculator.needCalculatePoint(item)) {
				return BigDecimal.ZERO;
			}
			
			return  item.getTotalMoney(null,null,null).divide(amountExchangePoint,NumberUtil.DefaultDigit,BigDecimal.ROUND_DOWN);
		}
	}		

	
	/**
	 * Per-item point strategy used when an item has neither a product reward nor a category rule.
	 */
	private interface TicketItemPointCalculator
	{
		BigDecimal calculate(BasketItem item);
	}
}
