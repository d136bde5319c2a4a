/*
 * On a successful API response, passes a mutable copy of the held occupation details to
 * ProductStockOccupationDetailDao.updateStates with state 1; on error no update is made.
 */
package cn.valririo.www.hostclient.convert

import cn.valririo.www.db.ProductStockOccupationDetailDao
import cn.valririo.www.hostclient.objects.ProductStockOccupationDetail
import cn.valririo.www.http.callback.ApiCallback
import cn.valririo.www.http.vo.ApiRespondData

class OrderSyncCallback internal constructor(
    private val list: List<ProductStockOccupationDetail>,
) : ApiCallback {

    override fun success(response: ApiRespondData<*>) {
        ProductStockOccupationDetailDao.updateStates(list.toMutableList(), 1)
    }

    override fun error(response: ApiRespondData<*>) {}
}
