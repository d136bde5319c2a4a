/*
 * Builds a new TableOrderManager on every call; invoke delegates to createRequest, so the object
 * can serve as a zero-argument function.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import cn.valririo.www.hostclient.convert.TableOrderManager

object ChineseFoodRequestFactory : Function0<TableOrderManager> {
    override fun invoke(): TableOrderManager {
        return createRequest()
    }

    fun createRequest(): TableOrderManager {
        return TableOrderManager()
    }
}
