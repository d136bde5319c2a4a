/*
 * Defines the callback that receives the matched pay method or an error message.
 */
package cn.valririo.www.http.payqrcode

import cn.valririo.www.vo.SdkCustomerPayMethod

interface PayMethodListener {
    fun onPayMethodMatched(method: SdkCustomerPayMethod)
    fun error(msg: String)
}
