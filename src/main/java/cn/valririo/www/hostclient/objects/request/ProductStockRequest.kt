package cn.valririo.www.hostclient.objects.request

/**
 * Product stock request
 */
data class ProductStockRequest(
    val OrderSn: String,
    var ProductUids: List<Long>
)
