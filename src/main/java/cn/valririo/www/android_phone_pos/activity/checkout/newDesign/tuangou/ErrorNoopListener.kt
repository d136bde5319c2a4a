/*
 * Volley error listener that ignores every error, for requests whose failures need no handling.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign.tuangou

import com.android.volley.Response
import com.android.volley.VolleyError

/**
 * 出错时什么也不做
 */

object ErrorNoopListener: Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        // 什么也不做
    }
}
