/*
 * Base contract: each discount rule reports its DiscountModelType.
 */
package cn.garravan.valririo.checkout.discount.rule;

import cn.garravan.valririo.checkout.vo.DiscountModelType;

public interface DiscountRule {

	public DiscountModelType getDiscountModelType();
}
