/*
 * Builds a new OrderLockManager on every call; invoke delegates to createHostClient, so the object
 * can be passed wherever a zero-argument function is expected.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import cn.valririo.www.hostclient.convert.OrderLockManager

object ChineseFoodHostClientFactory : Function0<OrderLockManager> {
    override fun invoke(): OrderLockManager {
        return createHostClient()
    }

    fun createHostClient(): OrderLockManager {
        return OrderLockManager()
    }
}
