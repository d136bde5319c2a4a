package cn.valririo.www.hostclient.objects

/**
 * 销售、出库库存成本统计-销售单
 */
data class SaleInventoryCostOrder(
        val orderSn: String,
        val orderType: Int,
        val saleInventoryOperateType: SaleInventoryOperateType,
        var orderStockOccupationDetails: MutableList<ProductStockOccupationDetail>? = null
)
