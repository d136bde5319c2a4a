package cn.valririo.www.hostclient.objects.request

/**
 * Self-order add pending order request
 */
data class SelfOrderAddPendingOrderRequest(
    var IsAuto: Boolean
) : AddPendingOrderRequest()
