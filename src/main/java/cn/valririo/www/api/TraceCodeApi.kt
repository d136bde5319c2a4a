/*
 * Posts the traceability codes of a list of products to the server in one request. The operation
 * type, in and out user ids and remark go into a copy of the default parameters. Each product
 * becomes one item carrying its SDK product uid and trace code list.
 */
package cn.valririo.www.api

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.http.ApiRequest
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.trace_code.AddProductTraceAbilityCodeItem
import cn.valririo.www.vo.trace_code.OperateProductTraceAbilityCodeType

import java.util.HashMap

/**
 * 追溯码相关接口
 */
object TraceCodeApi {
    /**
     * 新增追溯码
     */
    @JvmStatic
    fun addProductTraceAbilityCodes(
        operateType: OperateProductTraceAbilityCodeType,
        inUserId: Int?,
        outUserId: Int?,
        products: List<Product>,
        remark: String?
    ): ApiRequest<ApiRespondData<*>> {
        // The path is appended straight to hostUrl here instead of going through
        // ApiConfig.buildUrl.
        val url =
            ApiConfig.hostUrl + "pos/v1/productTraceAbilityCode/addProductTraceAbilityCodes"
        val map: MutableMap<String, Any?> = HashMap(ApiConfig.defaultParams)
        // A new uid is generated on each call, so every call carries its own uid.
        map["uid"] = NumberUtil2.generateUid()
        map["remark"] = remark
        map["operateType"] = operateType
        map["inUserId"] = inUserId
        map["outUserId"] = outUserId
        val items: MutableList<AddProductTraceAbilityCodeItem?> =
            ArrayList(products.size)
        // Items keep the order of products; an empty product list sends an empty items list.
        for (product in products) {
            val item = AddProductTraceAbilityCodeItem()
            item.productUid = product.sdkProduct.uid
            item.codes = product.traceCodeList
            items.add(item)
        }
        map["items"] = items

        val request = ApiRequest<ApiRespondData<*>>(
            url,
            map,
            null,
            ""
        )
        ManagerApp.getRequestQueue().add(request)
        return request
    }
}
