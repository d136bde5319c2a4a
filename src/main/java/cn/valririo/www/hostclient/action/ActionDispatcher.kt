/*
 * Maps numeric action codes to the handler objects that process them. Construction fills a fixed
 * table in which several codes share one handler instance. Every handler that needs a
 * PendingOrderSync is built from the single instance this dispatcher owns. Callers then look up a
 * handler by code through getHandler.
 */
package cn.valririo.www.hostclient.action

import cn.valririo.www.hostclient.convert.PendingOrderSync
import cn.valririo.www.hostclient.convert.PendingOrderMapperImpl
import cn.valririo.www.hostclient.convert.TableOrderManager

class ActionDispatcher {
    /**
     * Although this is lazy, init reads it first, so it is created during construction, and every
     * factory call below receives this same instance.
     */
    private val manager by lazy {
        PendingOrderSync(
            TableOrderManager(),
            PendingOrderMapperImpl()
        )
    }

    // action type -> handler
    private val handlers: HashMap<Int, ActionHandler> = HashMap()

    init {
        val pendingOrderActionHandler = PendingOrderActionHandler.getValue(manager)
        val pendingOrderHandler = PendingOrderHandler.getValue(manager)
        // One BaseActionHandler instance serves codes 2004, 2005, 7001, 7002, 7005 and 7006, and
        // one SyncHostDataHandler serves both 3002 and 6001.
        val baseActionHandler = BaseActionHandler()
        val syncHostDataHandler = SyncHostDataHandler()
        handlers[1001] = pendingOrderActionHandler
        handlers[1002] = pendingOrderActionHandler
        handlers[1003] = pendingOrderActionHandler
        handlers[1004] = pendingOrderActionHandler
        handlers[1005] = pendingOrderActionHandler
        handlers[1006] = pendingOrderActionHandler
        handlers[2001] = pendingOrderHandler
        handlers[2002] = pendingOrderHandler
        handlers[2003] = pendingOrderActionHandler
        handlers[2004] = baseActionHandler
        handlers[2005] = baseActionHandler
        handlers[2006] = DeletePendingOrderActionHandler.getValue(manager)
        handlers[2007] = pendingOrderActionHandler
        handlers[2008] = pendingOrderActionHandler
        handlers[2009] = pendingOrderActionHandler
        handlers[2010] = pendingOrderActionHandler
        handlers[2011] = pendingOrderActionHandler
        handlers[2015] = pendingOrderHandler
        handlers[3002] = syncHostDataHandler
        handlers[6001] = syncHostDataHandler
        handlers[6002] = DeleteHostDataActionHandler
        handlers[3501] = SuccessActionHandler
        handlers[4001] = pendingOrderActionHandler
        handlers[4002] = pendingOrderActionHandler
        handlers[4003] = pendingOrderActionHandler
        handlers[4004] = pendingOrderActionHandler
        handlers[4010] = pendingOrderActionHandler
        handlers[4011] = pendingOrderActionHandler
        handlers[5002] = ProductStockHandler.getValue(manager)
        handlers[6004] = pendingOrderActionHandler
        handlers[7001] = baseActionHandler
        handlers[7002] = baseActionHandler
        handlers[7005] = baseActionHandler
        handlers[7006] = baseActionHandler
    }

    /**
     * This is a plain map lookup, so any code not registered in init, such as 1007, yields null
     * and the caller must handle that case.
     */
    fun getHandler(handlerKey: Int): ActionHandler? {
        return handlers[handlerKey]
    }
}
