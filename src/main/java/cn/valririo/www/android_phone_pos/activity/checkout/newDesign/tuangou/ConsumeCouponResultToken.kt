package cn.valririo.www.android_phone_pos.activity.checkout.newDesign.tuangou

import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponResponseDTO

import com.google.gson.reflect.TypeToken

//消费团购券结果请求的TypeToken
class ConsumeCouponResultToken : TypeToken<Array<ApiRespondData<ConsumeCouponResponseDTO>>>()
