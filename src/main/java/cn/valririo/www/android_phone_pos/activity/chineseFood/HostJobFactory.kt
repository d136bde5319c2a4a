/*
 * Supplier singleton: each invoke() builds a new OrderLockManager, so callers never share one.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import cn.valririo.www.hostclient.convert.OrderLockManager

internal object HostJobFactory : () -> (OrderLockManager) {

    override fun invoke(): OrderLockManager {
        return OrderLockManager()
    }
}
