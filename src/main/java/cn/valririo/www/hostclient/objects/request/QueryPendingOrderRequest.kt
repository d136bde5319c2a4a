package cn.valririo.www.hostclient.objects.request

/**
 * Query pending order request
 */
data class QueryPendingOrderRequest(
    val PendingOrderUids: List<Long>
)
