/*
 * Stores a converted lunar birthday on the customer and splits it into a year and a month-day.
 */
package cn.valririo.www.vo

import cn.valririo.www.util.DateUtil

fun SdkCustomerExt.setLunar(lunarBirthday: String) {
    val chineseDate = DateUtil.convertChineseDate(lunarBirthday)

    setLunarBirthday(chineseDate)
    val infos = chineseDate.split(Regex("-")).toTypedArray()
    lunarYear = infos[0]
    // A leading zero is dropped from the month, so parts "08" and "15" give "815".
    lunarMonthDay = "${if (infos[1].startsWith("0")) infos[1].substring(1) else infos[1]}${infos[2]}"
}
