/*
 * Builds a new RestaurantTableRepository on every call; invoke delegates to createResponse, so the
 * object can be handed around as a zero-argument function.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import cn.valririo.www.hostclient.convert.RestaurantTableRepository

object ChineseFoodResponseFactory : Function0<RestaurantTableRepository> {
    override fun invoke(): RestaurantTableRepository {
        return createResponse()
    }

    fun createResponse(): RestaurantTableRepository {
        return RestaurantTableRepository()
    }
}
