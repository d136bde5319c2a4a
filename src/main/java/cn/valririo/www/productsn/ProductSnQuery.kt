/*
 * Builds a request for product serial records against pos/v1/product/queryProductSnVOs on the API
 * host, adds it to the app's request queue and returns it so the caller can keep the handle.
 */
package cn.valririo.www.productsn

import android.text.TextUtils
import cn.garravan.valririo.sync.entity.SyncProductSN
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.http.ApiRequest

/**
 * 商品序列号
 *
 */
object ProductSnQuery {
    fun queryProductSns(sn: String?): ApiRequest<Array<SyncProductSN>> {
        val path = ApiConfig.buildUrl(ApiConfig.apiHost, "pos/v1/product/queryProductSnVOs")
        val baseParams = ApiConfig.baseParams
        // Copies the base parameters so adding productSns never changes the shared map.
        val params = HashMap<String, Any>(baseParams)

        // For a null or empty sn, productSns is left out and the request carries only the base
        // parameters.
        if (!TextUtils.isEmpty(sn)) {
            params["productSns"] = listOf(sn)
        }

        return ApiRequest(path, params, Array<SyncProductSN>::class.java, null).apply {
            ManagerApp.getRequestQueue().add(this)
        }
    }

}
