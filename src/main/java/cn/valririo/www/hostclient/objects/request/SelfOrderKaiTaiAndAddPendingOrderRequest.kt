package cn.valririo.www.hostclient.objects.request

/**
 * 点餐宝开台
 * 点餐宝设备提交点餐请求
 */
data class SelfOrderKaiTaiAndAddPendingOrderRequest(
    var IsAuto: Boolean
) : KaiTaiAndAddPendingOrderRequest()
