/*
 * Supplier singleton: each invoke() builds a new PendingOrderMapperImpl, so callers never share
 * one.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import cn.valririo.www.hostclient.convert.PendingOrderMapperImpl

internal object HostDataFactory : () -> (PendingOrderMapperImpl) {

    override fun invoke(): PendingOrderMapperImpl {
        return PendingOrderMapperImpl()
    }
}
