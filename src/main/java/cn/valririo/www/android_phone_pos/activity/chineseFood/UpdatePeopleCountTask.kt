/*
 * Runnable that shows a loading message, then resubmits the activity's pending order and items
 * with a cloned table status carrying the new people count.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import cn.valririo.www.hostclient.objects.TableStatus

internal class UpdatePeopleCountTask(
        private val peopleCount: Int,
        private val activity: ChineseFoodOrderDetailActivity) : Runnable {
    override fun run() {
        activity.showLoadingLogged("正在修改就餐人数")
        val tableStatus = activity.table.tableStatus.clone() as TableStatus
        tableStatus.peopleCount = peopleCount
        // pendingOrder and pendingOrderItems are asserted non-null, so running this task before
        // they are set throws.
        activity.pendingOrderService.addPendingOrderItems(
                activity.tag,
                activity.table,
                tableStatus,
                activity.pendingOrder!!,
                activity.pendingOrderItems!!,
                activity.customer)
    }
}
