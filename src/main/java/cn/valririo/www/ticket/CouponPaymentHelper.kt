/*
 * Turns coupon discounts into payment lines and finds coupons that exceed their per-customer usage
 * limit. mergeCouponPayments walks each rule's used coupons. For every coupon flagged to count as
 * income, it adds the coupon's income value to the ticket payment for the configured method,
 * creating that payment when none exists. getOverLimitCoupons groups coupons by uid and checks
 * each group against the limit fields of its first coupon. Only the first function mutates its
 * arguments: the passed payment list and its entries.
 */
package cn.valririo.www.ticket

import cn.garravan.valririo.checkout.discount.DiscountResult
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.vo.SdkPromotionCoupon
import cn.valririo.www.vo.SdkTicketPayment
import java.math.BigDecimal

object CouponPaymentHelper {

/**
 * 合并优惠券收款
 * 将优惠券收入金额计入对应收款方式的收款记录
 */
@JvmStatic
fun mergeCouponPayments(result: DiscountResult?, ticketPayments: MutableList<SdkTicketPayment>) {
    if (result == null) return

    result.promotionRuleConfigurationCount.forEach { rule ->
        if (rule.usedCouponDiscountMoneys.isNotEmpty()) {
            // Only the coupon key is used; the per-coupon discount money in the map value is
            // ignored, so the income value is what gets booked.
            for ((coupon, _) in rule.usedCouponDiscountMoneys) {
                val promotionCoupon = coupon.promotionCoupon
                val isAmount = promotionCoupon.countAmountInUse
                if (isAmount != null && isAmount == 1 && promotionCoupon.couponIncomeValue != null) {
                    // 找到配置的优惠券收款方式（默认 -201）
                    val payMethodCodeStr = promotionCoupon.couponIncomeCustomPaymethod
                    val payMethodCode = if (payMethodCodeStr.isNullOrEmpty()) -201 else payMethodCodeStr.toInt()

                    var payMethod = AppGlobals.sdkCustomerPayMethods.firstOrNull { it.code == payMethodCode }
                    // A configured code with no matching method falls back to the method with code
                    // -201.
                    if (payMethod == null && payMethodCode != -201) {
                        payMethod = AppGlobals.sdkCustomerPayMethods.firstOrNull { it.code == -201 }
                    }

                    // 查找已有的该收款方式的 payment
                    var existingPayment: SdkTicketPayment? = null
                    val iterator = ticketPayments.iterator()
                    // This loop runs once per qualifying coupon, so zero-amount payments of other
                    // methods are dropped as a side effect; if several payments share the method
                    // code, the last one found is the one updated.
                    while (iterator.hasNext()) {
                        val payment = iterator.next()
                        if (payment.payMethodCode == payMethod!!.code) {
                            existingPayment = payment
                        } else if (payment.amount.compareTo(BigDecimal.ZERO) == 0) {
                            // 移除金额为0的收款项
                            iterator.remove()
                        }
                    }

                    val money = promotionCoupon.couponIncomeValue

                    if (existingPayment == null) {
                        val payment = SdkTicketPayment()
                        payment.payMethod = payMethod!!.apiName
                        payment.name = payMethod.name
                        payment.payMethodCode = payMethod.code
                        payment.amount = money

                        if (promotionCoupon.clientSalable && promotionCoupon.sellingPrice != null) {
                            payment.paySellingPrice = promotionCoupon.sellingPrice
                        }

                        ticketPayments.add(payment)
                    } else {
                        // Amounts accumulate: an existing 20 plus coupons worth 10 and 5 on the
                        // same method ends at 35.
                        existingPayment.amount = existingPayment.amount.add(money)

                        if (promotionCoupon.clientSalable && promotionCoupon.sellingPrice != null) {
                            if (existingPayment.paySellingPrice == null) {
                                existingPayment.paySellingPrice = promotionCoupon.sellingPrice
                            } else {
                                // Selling prices of salable coupons are summed the same way,
                                // starting from the coupon's price when the field was still null.
                                existingPayment.paySellingPrice = existingPayment.paySellingPrice.add(promotionCoupon.sellingPrice)
                            }
                        }
                    }
                }
            }
        }
    }
}

@JvmStatic
fun getOverLimitCoupons(promotionCouponList: List<SdkPromotionCoupon>): List<SdkPromotionCoupon> {
    // Coupons with a null uid form one group of their own, and groups keep the order in which
    // their uids first appear.
    val couponGroup = mutableMapOf<Long?, MutableList<SdkPromotionCoupon>>()
    promotionCouponList.forEach {
        couponGroup.getOrPut(it.uid) { mutableListOf() }.add(it)
    }
    val overLlimitCoupons = mutableListOf<SdkPromotionCoupon>()
    couponGroup.values.forEach { coupons ->
        val coupon = coupons[0]
        val customerAlreadyUsedCodeCount = coupon.customerAlreadyUsedCodeCount ?: 0L
        val usageLimitType = coupon.usageLimitType ?: 0
        val usageLimitTimes = coupon.usageLimitTimes ?: 0
        // Example: limit type 1, limit 2, already used 1, and two coupons with this uid give 1 + 2
        // = 3 > 2, so the group is reported; a type of 0 or null never is. Only the group's first
        // coupon is returned.
        if (usageLimitType > 0 && customerAlreadyUsedCodeCount + coupons.size > usageLimitTimes) {
            overLlimitCoupons.add(coupon)
        }
    }
    return overLlimitCoupons
}
}
