/*
 * Runnable that shows a loading message on the given order detail activity, then has it split the
 * given quantity off its selected item.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import java.math.BigDecimal

internal class ReturnDishTask(
        private val quantity: BigDecimal,
        private val activity: ChineseFoodOrderDetailActivity) : Runnable {
    override fun run() {
        activity.showLoadingLogged("正在退菜")
        activity.splitSelectedQuantity(quantity)
    }
}
