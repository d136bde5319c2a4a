/*
 * Supplier singleton: each invoke() builds a new TableOrderManager, so callers never share one.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import cn.valririo.www.hostclient.convert.TableOrderManager

internal object HostLockFactory : () -> (TableOrderManager) {

    override fun invoke(): TableOrderManager {
        return TableOrderManager()
    }
}
