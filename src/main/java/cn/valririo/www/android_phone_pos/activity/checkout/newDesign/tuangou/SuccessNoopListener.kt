/*
 * Volley success listener for ApiRespondData<Any> that ignores every response, including null, for
 * requests whose replies need no handling.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign.tuangou

import cn.valririo.www.http.vo.ApiRespondData
import com.android.volley.Response

/**
 * 成功时什么也不操作
 */

object SuccessNoopListener: Response.Listener<ApiRespondData<Any>> {
    override fun onResponse(response: ApiRespondData<Any>?) {
        // 什么也不做
    }
}
