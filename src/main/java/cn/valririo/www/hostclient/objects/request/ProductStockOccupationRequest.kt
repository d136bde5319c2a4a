package cn.valririo.www.hostclient.objects.request

import cn.valririo.www.hostclient.objects.ProductStockOccupationDetail

/**
 * Product stock occupation request
 */
data class ProductStockOccupationRequest(
    val OrderSn: String,
    val UserId: Int,
    val ProductStockOccupationDetailList: ArrayList<ProductStockOccupationDetail>
)
