package cn.valririo.www.hostclient.objects.request

import cn.valririo.www.hostclient.objects.PendingOrderPayment

/**
 * Paid pending order request
 */
data class PaidPendingOrderRequest(
    var Payments: List<PendingOrderPayment>? = null
) : AddPendingOrderRequest()
