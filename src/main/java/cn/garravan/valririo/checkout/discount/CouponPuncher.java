/*
 * Chooses at most one printable coupon for a discount result and stores it with setPunchCoupon.
 * punch first checks whether a reward is allowed when coupons were already applied. It then loads
 * candidate coupons from the data provider and orders them either randomly or by required amount.
 * The first coupon whose amount and member requirements hold gets a random numeric code and
 * becomes the punch coupon. The amount test uses either the whole result total or the total of the
 * items that match the coupon's product selection rule.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.discount.rule.ProductSelectFilter;
import cn.garravan.valririo.checkout.domain.ProductSelectRule;
import cn.garravan.valririo.checkout.domain.PromotionCoupon;
import cn.garravan.valririo.checkout.util.BasketItemUtil;
import cn.garravan.valririo.checkout.util.RandomString;
import cn.garravan.valririo.checkout.vo.Coupon;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountSwitch;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class CouponPuncher {
	/**
	 * Codes are drawn only from decimal digits.
	 */
	private RandomString randomString = new RandomString("0123456789");
	private DiscountResult discountResult;	
	private DiscountContext discountContext;

	public CouponPuncher(DiscountResult discountResult) {
		this.discountResult = discountResult;
		discountContext = discountResult.getDiscountContext();
	}

	public void punch() {		
		if(!canRewardCoupon()) {
			return;
		}
		
		List<PromotionCoupon> coupons = DataProviderManager.getDataProvider().getPromotionPunchCoupons(discountContext.getUserId(),discountContext.getDiscountDate2(),null);
		// When there are no candidate coupons, nothing is set on the result.
		if(coupons.size() <= 0) {
			return;
		}
		
		if(discountContext.isRewardRandomCoupon()) {
			Collections.shuffle(coupons);  //随机排序
		}else {
			sortPromotionCoupons(coupons);
		}
				
		// The result total is computed once and reused for every coupon without a product rule.
		BigDecimal totalMoney = discountResult.getTotalMoney(null, null, null);
		for(PromotionCoupon coupon:coupons) {
			//判断是否满足打印券金额的要求
			if(coupon.getPrintingRequireAmount().intValue() == 1) {
				BigDecimal requireMoney = getTotalMoney(coupon,totalMoney);
				if(coupon.getRequiredAmount().compareTo(requireMoney) > 0) {
					continue;
				}
			}
			
			//判断是否满足打印券的会员要求
			if(coupon.getPrintingRequireCustomer().intValue() == 1) {
				// A customer uid of zero or less is treated as no member, so member-only coupons
				// are skipped.
				if(discountContext.getCustomer().getUid() <= 0) {
					continue;
				}
			}
			
			Coupon punchCoupon = buildCoupon(coupon);
			discountResult.setPunchCoupon(punchCoupon);
			// Stops at the first qualifying coupon, so the chosen order decides which coupon is
			// printed.
			break;
		}
	}	
	
	private BigDecimal getTotalMoney(PromotionCoupon coupon,BigDecimal totalMoney) {
		//判断是否满足打印券的商品条件，如果不满足的排除掉
		if(coupon.getPrintingProductSelectionRuleUid() == 0) {
			return totalMoney;
		}
		
		ProductSelectRule selectRule = DataProviderManager.getDataProvider().getProductSelectRule(discountContext.getUserId(),coupon.getPrintingProductSelectionRuleUid());
		return BasketItemUtil.totalMoney(null, null, null, ProductSelectFilter.filter(discountResult.getDiscountBasketItems(), selectRule));		
	}

	private void sortPromotionCoupons(List<PromotionCoupon> coupons) {
		Collections.sort(coupons,new Comparator<PromotionCoupon>() {
			public int compare(PromotionCoupon coupon1, PromotionCoupon coupon2) {
				// Sorts ascending by weight, and the weight is the negated required amount times
				// 1000 truncated to an int. Example: 100 gives -100000 and 50 gives -50000, so the
				// 100 coupon comes first. Coupons without an amount requirement, or with a null
				// amount, weigh 0 and come after them.
				return GetWeight(coupon1) - GetWeight(coupon2);
			}
			
			private int GetWeight(PromotionCoupon coupon) {		
				if(coupon.getPrintingRequireAmount().intValue() == 0) {
					return 0;
				}
				
				if(coupon.getRequiredAmount() == null) {
					return 0;
				}
				
				return coupon.getRequiredAmount().multiply(BigDecimal.valueOf(1000)).intValue() * -1;
			}
		});					
	}	

	private boolean isCouponApplied() {
		return discountContext.getDiscountCredential().getCoupons().size() > 0;
	}
	
	/**
	 * A reward is allowed when no coupon was applied to this sale, or when the per-user switch
	 * permits it despite applied coupons.
	 */
	private boolean canRewardCoupon() {
		if(!isCouponApplied()) {
			return true;
		}
		
		if(DiscountSwitch.rewardCouponWhenCouponApplied(discountContext.getUserId())) {
			return true;
		} 
			
		return false;
	}
	
	private Coupon buildCoupon(PromotionCoupon promotionCoupon) {
		Coupon coupon = new Coupon();
		coupon.setPromotionCoupon(promotionCoupon);
		// Code length comes from the coupon definition.
		coupon.setCode(randomString.nextString(promotionCoupon.getCodeLength()));
		return coupon;
	}
}
