/*
 * Carries one pending order item, an optional list of combined items and their order batch through
 * an Android Parcel, writing each object as a Serializable. createFromParcel must read in the same
 * order that writeToParcel writes: the single item, a presence flag, the list size and its
 * elements, then the batch.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood.adapter

import android.os.Parcel
import android.os.Parcelable
import cn.valririo.www.hostclient.objects.OrderBatch
import cn.valririo.www.hostclient.objects.PendingOrderItem

data class ChineseFoodGroupOrderItem(
    val pendingOrderItem: PendingOrderItem?,
    val combPendingOrderItems: List<PendingOrderItem>?,
    val orderBatch: OrderBatch
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ChineseFoodGroupOrderItem> {
            override fun createFromParcel(parcel: Parcel): ChineseFoodGroupOrderItem {
                val pendingOrderItem: PendingOrderItem? = parcel.readSerializable() as PendingOrderItem?
                var combPendingOrderItems: MutableList<PendingOrderItem>? = null
                // A flag of 0 leaves the list null, so a null list and an empty list come back
                // from the parcel as different values.
                if (parcel.readInt() != 0) {
                    combPendingOrderItems = mutableListOf()
                    val size = parcel.readInt()
                    repeat(size) {
                        combPendingOrderItems.add(parcel.readSerializable() as PendingOrderItem)
                    }
                }

                val orderBatch: OrderBatch = parcel.readSerializable() as OrderBatch
                return ChineseFoodGroupOrderItem(
                    pendingOrderItem,
                    combPendingOrderItems,
                    orderBatch
                )
            }

            override fun newArray(size: Int): Array<ChineseFoodGroupOrderItem?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(pendingOrderItem)
        // 先写入标记 1 表示列表存在, 0 表示为空
        if (combPendingOrderItems != null) {
            parcel.writeInt(1)
            // The size follows the flag so the reader knows how many elements to read; for example
            // flag 1 and size 2 are followed by two items.
            parcel.writeInt(combPendingOrderItems.size)
            combPendingOrderItems.forEach {
                parcel.writeSerializable(it)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeSerializable(orderBatch)
    }

    override fun describeContents(): Int {
        return 0
    }
}
