/*
 * Limits the database's registered entities to SyncCustomerPointExchangeRule alone, then backs up
 * the mapped tables and syncs the registered entities, in that order.
 */
package cn.valririo.www.android_phone_pos.activity.customer.point_mall

import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRule
import cn.valririo.www.db.ValririoDatabase

internal object PointMallInitTask : Runnable {
    override fun run() {
        ValririoDatabase.registeredEntities.clear()
        ValririoDatabase.registeredEntities.add(SyncCustomerPointExchangeRule::class.java)
        ValririoDatabase.backupMappedTables()
        ValririoDatabase.syncRegisteredEntities()
    }
}
