/*
 * Defines the callback that receives the generated payment-code data or an error message.
 */
package cn.valririo.www.http.payqrcode

import cn.valririo.www.vo.PayQrCodeData

interface PayQrCodeListener {
    fun onSuccess(data: PayQrCodeData)
    fun error(msg: String)
}
