/*
 * Wraps four coupon-service calls that look up a code's source type and find, use and cancel a
 * coupon. Each method builds its URL on couponHostUrl and copies the default parameters into a new
 * map before adding its own fields, so the shared defaults stay unchanged. It then adds the
 * request to the app's request queue and returns it to the caller; no callback is passed to the
 * request here.
 */
package cn.valririo.www.api

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.http.ApiRequest
import cn.valririo.www.mo.outerCoupon.UseOuterCoupon

import java.util.HashMap

/**
 * 券服务api
 */
object ThirdCouponApi {
    /**
     * 查询券来源类型
     */
    fun fetchCouponSourceType(code: String, tag: String?): ApiRequest<String> {
        val url = ApiConfig.buildUrl(ApiConfig.couponHostUrl, "ThirdCoupon/getCouponSourceType")
        val map: MutableMap<String, Any?> = HashMap(ApiConfig.defaultParams)
        map["code"] = code
        // No response class is given here, unlike the other three methods.
        val request = ApiRequest<String>(
            url,
            map,
            null,
            tag
        )
        ManagerApp.getRequestQueue().add(request)
        return request
    }

    /**
     * 查券
     */
    fun findCoupon(
        code: String,
        type: Int?,
        sourceType: Int,
        tag: String?
    ): ApiRequest<Array<String>> {
        val url = ApiConfig.buildUrl(ApiConfig.couponHostUrl, "ThirdCoupon/findCoupon")
        val map: MutableMap<String, Any?> = HashMap(ApiConfig.defaultParams)
        map["code"] = code
        // A null type is still put into the map as a null value rather than left out; the same
        // holds for sourceType in useCoupon.
        map["type"] = type
        map["sourceType"] = sourceType
        val request = ApiRequest<Array<String>>(
            url,
            map,
            Array<String>::class.java,
            tag
        )
        ManagerApp.getRequestQueue().add(request)
        return request
    }

    /**
     * 用券
     */
    fun useCoupon(
        code: String,
        type: Int?,
        sourceType: Int?,
        consumeNum: Int,
        tag: String?
    ): ApiRequest<Array<String>> {
        val url = ApiConfig.buildUrl(ApiConfig.couponHostUrl, "ThirdCoupon/useCoupon")
        val map: MutableMap<String, Any?> = HashMap(ApiConfig.defaultParams)
        map["code"] = code
        map["type"] = type
        map["sourceType"] = sourceType
        map["consumeNum"] = consumeNum
        val request = ApiRequest<Array<String>>(
            url,
            map,
            Array<String>::class.java,
            tag
        )
        ManagerApp.getRequestQueue().add(request)
        return request
    }

    /**
     * 取消用券
     */
    fun cancelCoupon(
        useOuterCoupon: UseOuterCoupon,
        consumeNum: Int,
        tag: String?
    ): ApiRequest<String> {
        val url = ApiConfig.buildUrl(ApiConfig.couponHostUrl, "ThirdCoupon/cancelCoupon")
        val map: MutableMap<String, Any?> = HashMap(ApiConfig.defaultParams)
        // Code, type and source type come from the wrapped outerCoupon rather than from separate
        // arguments; only consumeNum and the tag are supplied directly by the caller.
        val outerCoupon = useOuterCoupon.outerCoupon
        map["code"] = outerCoupon.code
        map["type"] = outerCoupon.type
        map["consumeNum"] = consumeNum
        map["sourceType"] = outerCoupon.sourceType
        val request = ApiRequest<String>(
            url,
            map,
            String::class.java,
            tag
        )
        ManagerApp.getRequestQueue().add(request)
        return request
    }
}
