package cn.valririo.www.hostclient.objects

import cn.garravan.valririo.sync.entity.Entity

/**
 * 判断订单是否锁定
 */
data class OrderEditLockResponse(val IsLock: Boolean, val NoticeMsg: String?) : Entity()
