/*
 * Wraps three POS backend calls about prepaid cards. Each call builds its URL from ApiConfig's
 * base URL, copies the shared base parameters into a new map, adds its own fields, and hands
 * everything to VolleyRequests with the class the reply is parsed into. Copying the map keeps
 * ApiConfig.baseParams unchanged. The two card lookups first cancel requests tied to the context,
 * so a new query drops earlier pending ones. The usage-log query does not cancel anything.
 */
package cn.valririo.www.android_phone_pos.activity.prepaidCard

import android.content.Context

import cn.valririo.www.http.ApiConfig
import cn.valririo.www.http.callback.ApiCallback
import cn.valririo.www.http.callback.VolleyRequests
import cn.valririo.www.mo.PrepaidCard
import cn.valririo.www.mo.PrepaidCardUseLog

// 储值卡相关请求合集

/**
 * 查询储值卡信息
 */
fun queryPrepaidCard(
        context: Context,
        number: String,
        listener: ApiCallback
) {
    // This drops requests pending under this context, not only earlier card lookups, before the
    // new one is queued.
    VolleyRequests.cancelByContext(context)
    val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/prepaidCard/queryPrepaidCard")
    var hashMap = java.util.HashMap<String, Any>(ApiConfig.baseParams)
    hashMap["number"] = number
    // The reply is parsed into a single PrepaidCard.
    VolleyRequests.addRequest(
            url,
            context,
            hashMap,
            PrepaidCard::class.java,
            111,
            listener
    )
}

/**
 * 通过起始卡号查询区间内未生效的卡片信息
 * @param listener    列表类型
 */
fun queryNoActiveCardsByNumberRange(
        context: Context,
        startNumber: String,
        endNumber: String,
        listener: ApiCallback
) {
    VolleyRequests.cancelByContext(context)
    val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/prepaidCard/queryNoActiveCardsByNumberRange")
    var hashMap = java.util.HashMap<String, Any>(ApiConfig.baseParams)
    hashMap["startNumber"] = startNumber
    hashMap["endNumber"] = endNumber
    // Both range bounds are sent as strings, and the reply is parsed into an array of cards.
    VolleyRequests.addRequest(
            url,
            context,
            hashMap,
            Array<PrepaidCard>::class.java,
            0,
            listener
    )
}


/**
 * 查询储值卡使用记录
 * @param number      卡号
 * @param listener    列表类型
 */
fun queryPrepaidCardUsedLogs(
        context: Context,
        number: String,
        listener: ApiCallback
) {
    // No cancel happens here, so this request can run alongside a lookup started from the same
    // context.
    val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/prepaidCard/queryPrepaidCardUsedLogs")
    var hashMap = java.util.HashMap<String, Any>(ApiConfig.baseParams)
    hashMap["number"] = number
    VolleyRequests.addRequest(
            url,
            context,
            hashMap,
            Array<PrepaidCardUseLog>::class.java,
            0,
            listener
    )
}
