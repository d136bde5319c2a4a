/*
 * Orders pending order items by their order batch's creation time, ascending, with a missing time
 * sorting before any present one. INSTANCE is the only instance, since the constructor is private.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import cn.valririo.www.hostclient.objects.PendingOrderItem
import java.util.Comparator

internal class OrderBatchTimeComparator private constructor() : Comparator<PendingOrderItem> {

    companion object {

        @JvmField
        val INSTANCE = OrderBatchTimeComparator()
    }

    override fun compare(o1: PendingOrderItem, o2: PendingOrderItem): Int {
        return compareOrderBatches(o1, o2)
    }

    fun compareOrderBatches(o1: PendingOrderItem, o2: PendingOrderItem): Int {
        return when {
            o1.orderBatch.createdDateTime == null && o2.orderBatch.createdDateTime == null -> 0
            // If o1 has a time and o2 has none, o1 sorts after; the opposite case falls through to
            // else and returns -1.
            o1.orderBatch.createdDateTime != null && o2.orderBatch.createdDateTime == null -> 1
            o1.orderBatch.createdDateTime == o2.orderBatch.createdDateTime -> 0
            o1.orderBatch.createdDateTime != null && o1.orderBatch.createdDateTime > o2.orderBatch.createdDateTime -> 1
            else -> -1
        }
    }
}
