/*
 * Gson TypeToken for an array of ApiRespondData wrapping ConsumeCouponResponseDTO, used when
 * parsing coupon pricing results.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign.tuangou

import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponResponseDTO
import com.google.gson.reflect.TypeToken

class ConsumeCouponListToken : TypeToken<Array<ApiRespondData<ConsumeCouponResponseDTO>>>()
