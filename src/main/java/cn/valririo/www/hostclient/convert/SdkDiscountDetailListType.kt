package cn.valririo.www.hostclient.convert

import cn.valririo.www.mo.SdkDiscountDetail
import com.google.gson.reflect.TypeToken

/**
 * SdkDiscountDetail 列表的类型引用
 */
class SdkDiscountDetailListType internal constructor() : TypeToken<List<SdkDiscountDetail?>?>()
