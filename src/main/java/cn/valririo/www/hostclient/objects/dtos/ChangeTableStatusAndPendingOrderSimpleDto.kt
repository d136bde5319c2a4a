/*
 * Carries one batch of changes: table statuses and pending orders to apply, the UIDs and
 * self-order numbers to delete, and stock occupation details. Every list may be null, and
 * sortPendingOrderItems reorders each order's items in place.
 */
package cn.valririo.www.hostclient.objects.dtos

import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.ProductStockOccupationDetail
import cn.valririo.www.hostclient.objects.TableStatus
import com.google.gson.annotations.SerializedName

data class ChangeTableStatusAndPendingOrderSimpleDto(
    @SerializedName("TableStatuses") var tableStatuses: List<TableStatus>? = null,
    @SerializedName("OrderExtends") var orderExtends: List<PendingOrderExtend>? = null,
    @SerializedName("DeletePendingOrderUIds") var deletePendingOrderUIds: List<Long>? = null,
    @SerializedName("DeleteTableStatusUIds") var deleteTableStatusUIds: List<Long>? = null,
    @SerializedName("DeleteSelfOrderNos") var deleteSelfOrderNos: List<String>? = null,
    @SerializedName("ProductStockOccupationDetails") var productStockOccupationDetails: List<ProductStockOccupationDetail>? = null
) {
    /**
     * Sort order items by id
     */
    fun sortPendingOrderItems() {
        // Nothing happens when orderExtends is null or empty.
        orderExtends?.let { extends ->
            if (extends.isNotEmpty()) {
                for (extend in extends) {
                    // Null or empty item lists are skipped; sortedBy returns a new stably sorted
                    // list that replaces the old one, so items with ids 3, 1, 2 become 1, 2, 3.
                    if (extend.orderItems?.isNotEmpty() == true) {
                        // Sort order items by id
                        extend.orderItems = extend.orderItems?.sortedBy { it.id }
                    }
                }
            }
        }
    }
}
