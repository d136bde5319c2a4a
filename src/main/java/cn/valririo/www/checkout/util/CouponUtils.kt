/*
 * Reads the current selling state's discount result to report on coupons. One method keeps only
 * the customer coupons whose code appears among the used coupon codes. The other builds HTML-style
 * text that lists why coupons went unused. Both methods read
 * AppGlobals.sellingState.sellingData.discountResult on every call, so they reflect whatever
 * discount result is stored there at the time.
 */
package cn.valririo.www.checkout.util

import cn.valririo.www.app.AppGlobals
import cn.valririo.www.util.ListUtils
import cn.valririo.www.vo.CustomerPromotionCoupon

class CouponUtils {

    /**
     * 只返回被使用的coupon
     */
    fun filterUsedCoupons(list: List<CustomerPromotionCoupon>?): List<CustomerPromotionCoupon> {

        val usedList = mutableListOf<CustomerPromotionCoupon>()
        // When the list is null or empty, or there is no discount result, an empty list is
        // returned rather than null.
        val discountResult = AppGlobals.sellingState.sellingData.discountResult

        if (ListUtils.isNotEmpty(list) && discountResult != null) {

            val keys = discountResult.usedCouponCodes
            if (ListUtils.isNotEmpty(keys)) {
                // Input order is kept. Because of the break, an item is added at most once even if
                // its code appears several times in keys.
                list!!.forEach { item ->
                    for (key in keys) {
                        if (item.code == key) {
                            usedList.add(item)
                            break
                        }
                    }
                }
            }
        }
        return usedList
    }

    fun describeUnusedCoupons(): String? {
        val discountResult = AppGlobals.sellingState.sellingData.discountResult ?: return null
        val unusedCouponReasons = discountResult.unusedCouponReasons
        // Null is returned when there is no discount result or no reasons. Otherwise the trailing
        // four-character "<BR>" is cut after the loop.
        if (unusedCouponReasons.isNotEmpty()) {
            val sb = StringBuilder()
            for (unusedCouponItem in unusedCouponReasons) {
                if (unusedCouponItem.ruleName.isNullOrEmpty()) {
                    sb.append(unusedCouponItem.reason)
                    sb.append("<BR>")
                } else {
                    // Entries with a rule name render as "name(code)", then a line break and four
                    // non-breaking spaces of indent, then the reason.
                    sb.append(unusedCouponItem.ruleName + "(" + unusedCouponItem.code + ")")
                    sb.append("<BR>&nbsp;&nbsp;&nbsp;&nbsp;")
                    sb.append(unusedCouponItem.reason)

                    sb.append("<BR>")
                }
            }
            // 去掉末尾的 "<BR>"
            return sb.substring(0, sb.length - 4)
        }
        return null
    }
}
