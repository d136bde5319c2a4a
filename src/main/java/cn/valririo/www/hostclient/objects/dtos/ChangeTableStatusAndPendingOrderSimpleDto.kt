package cn.valririo.www.hostclient.objects.dtos

import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.ProductStockOccupationDetail
import cn.valririo.www.hostclient.objects.TableStatus

data class ChangeTableStatusAndPendingOrderSimpleDto(
    var TableStatuses: List<TableStatus>? = null,
    var OrderExtends: List<PendingOrderExtend>? = null,
    var DeletePendingOrderUIds: List<Long>? = null,
    var DeleteTableStatusUIds: List<Long>? = null,
    var DeleteSelfOrderNos: List<String>? = null,
    var ProductStockOccupationDetails: List<ProductStockOccupationDetail>? = null
) {
    /**
     * Sort order items by id
     */
    fun sortPendingOrderItems() {
        // Does nothing when OrderExtends is null or empty.
        OrderExtends?.let { extends ->
            if (extends.isNotEmpty()) {
                for (extend in extends) {
                    // Null or empty item lists are left untouched; otherwise the list is replaced
                    // by a new stable-sorted copy, so items with equal ids keep their relative
                    // order.
                    if (extend.orderItems?.isNotEmpty() == true) {
                        // Sort order items by id
                        extend.orderItems = extend.orderItems?.sortedBy { it.id }
                    }
                }
            }
        }
    }
}
