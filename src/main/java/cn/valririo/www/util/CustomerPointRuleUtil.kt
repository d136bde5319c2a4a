/*
 * Checks whether the global customer point rule applies at the current time, and whether a product
 * list holds a point-exchange discount. The date limit is read from limitDate in one of three
 * forms, chosen by limitDateType.
 */
package cn.valririo.www.util

import cn.valririo.www.app.AppGlobals
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.Product
import cn.garravan.valririo.checkout.vo.DiscountType

object CustomerPointRuleUtil {

@JvmStatic
fun isPointRuleValid(): Boolean {
    val pointRule = AppGlobals.customerPointRule
    // With no rule, or no date-limit flag, points are always allowed; any flag value other than 1
    // also ends up returning true.
    if (pointRule == null || pointRule.enableLimitDate == null) {
        return true
    } else if (pointRule.enableLimitDate == 1) {
        // 启用了日期限制的情况
        if (pointRule.limitDateType == null || !StringUtil2.isNotEmpty(pointRule.limitDate)) {
            return false
        }

        val type = pointRule.limitDateType
        when (type) {
            1 -> {
                // 一段时间期限
                val nowTime = DateUtil.getDateTimeStr()
                val infos = pointRule.limitDate.split('~')
                // This is a string comparison, so the "~"-separated bounds must use the same
                // format as getDateTimeStr for the order to hold.
                if (infos.size != 2 || infos[0] > nowTime || nowTime > infos[1]) {
                    return false
                }
            }
            2 -> {
                // 每月的几号
                val month = pointRule.limitDate.split(',')
                val nowDate = DateUtil.getCurrentDate()
                // The day of the month is taken from the last two characters of the date, e.g.
                // "05" becomes 5.
                val nowDay = nowDate.substring(nowDate.length - 2)
                // A non-numeric entry in limitDate makes toInt throw a NumberFormatException.
                if (!month.map { it.toInt() }.contains(nowDay.toInt())) {
                    return false
                }
            }
            3 -> {
                // 每周的周几
                val month = pointRule.limitDate.split(',')
                val weekday = DateUtil.getDayOfWeekIndex()
                // The entries must use the same numbering as getDayOfWeekIndex.
                if (!month.map { it.toInt() }.contains(weekday)) {
                    return false
                }
            }
            else -> return false
        }
    }

    return true
}

@JvmStatic
fun hasPointExchangeProduct(productList: List<Product>): Boolean {
    AppLog.printLong("chllll hasPointExchangeProduct>>>>>>>>")
    for (item in productList) {
        val types = item.discountTypes
        // Products with no discount types are skipped; the first match ends the search.
        if (types == null || types.isEmpty()) {
            continue
        } else if (types.contains(DiscountType.CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT)) {
            return true
        }
    }

    return false
}
}
