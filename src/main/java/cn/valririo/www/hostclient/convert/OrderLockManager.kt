/*
 * Keeps order and payment locks on tables in step between the host and a local lock table. Each
 * public lock or unlock call builds a TableLockRequest holding one LocalTableRowModel for the
 * logged-in cashier and sends it through sendLockInfo with an action code. On the host's reply it
 * saves, flags or deletes that row in OrderLockTable. Rows whose unlock failed get
 * sendHostUnlockError=1 so unlockBothOnTimer can resend them, while unlockBothOnAppStart resends
 * every row still marked enableUnlock=1. Callers' result callbacks are posted to the app handler
 * rather than run inside the host listener.
 */
package cn.valririo.www.hostclient.convert

import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.f.lock.OrderLockTable
import cn.valririo.www.hostclient.communication.common.NotifyType
import cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData
import cn.valririo.www.hostclient.communication.entity.NotifyInformation
import cn.valririo.www.hostclient.communication.host.HostClient
import cn.valririo.www.hostclient.communication.host.NotifyInformationListener
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.hostclient.objects.request.LocalTableRowModel
import cn.valririo.www.hostclient.objects.request.TableLockRequest
import cn.valririo.www.log.AppLog
import cn.valririo.www.service.logging.ServiceLogger
import cn.valririo.www.util.JsonUtil

/**
 * 订单锁管理类，用于管理订单的加锁、解锁以及本地锁记录的管理。
 */
class OrderLockManager {

    /**
     * Sent as the action tag with every request and compared in sendLockInfo's listener, so
     * replies tagged for other senders are ignored.
     */
    private val tag = "OrderLockManager"

    /**
     * 加锁订单
     * 发送加锁请求到主机，并在成功后更新本地锁状态。
     *
     * @param tableStatus 桌台状态对象，包含订单信息
     * @param onLockResult 加锁结果回调，返回状态码和提示信息
     */
    fun lockOrder(tableStatus: TableStatus, onLockResult: ((Int, String) -> Unit)?) {
        val tableLock = TableLockRequest().apply {
            cashierName = AppGlobals.cashierData.loginCashier.name
            cashierUid = AppGlobals.cashierData.loginCashier.uid
            // Order locks use lockCode 1; the reply callback reads this same row back as
            // lockData[0], so it must stay the first entry.
            lockData.add(buildLockRows(1, tableStatus = tableStatus))
        }
        sendLockInfo(7001, tableLock) { i: Int, s: String ->
            if (i == 0)
                // Only a success code (0) stores the row locally; a failed lock leaves no local
                // record for later unlock passes to find.
                markLockSentSuccess(tableLock.lockData[0] as LocalTableRowModel)
            // The caller's result is posted to the app handler rather than invoked from inside the
            // host listener.
            ManagerApp.getInstance().handler.post {
                onLockResult?.invoke(i, s)
            }
        }


        // Logged right after the request is handed to the client, before any reply arrives.
        ServiceLogger.getInstance().log("订单加锁 actionType=7001,tableUid=" + tableStatus.tableUid)
        AppLog.printLong("订单加锁 actionType=7001, tableUid=" + tableStatus.tableUid)
    }

    /**
     * 释放订单锁
     * 发送解锁请求到主机，并根据结果更新本地锁状态。
     *
     * @param tableStatus 桌台状态对象，包含订单信息
     * @param onUnLockResult 解锁结果回调，返回状态码和提示信息
     */
    fun unlockOrder(tableStatus: TableStatus, onUnLockResult: ((Int, String) -> Unit)?) {
        val tableLock = TableLockRequest().apply {
            cashierName = AppGlobals.cashierData.loginCashier.name
            cashierUid = AppGlobals.cashierData.loginCashier.uid
            lockData.add(buildLockRows(1, tableStatus = tableStatus))
        }
        sendLockInfo(7002, tableLock) { i: Int, s: String ->
            val lock = tableLock.lockData[0] as LocalTableRowModel
            // Success deletes the local row; any non-zero code keeps it with
            // sendHostUnlockError=1, so unlockBothOnTimer resends it.
            setLockSuccess(lock, i == 0)

            ManagerApp.getInstance().handler.post {
                onUnLockResult?.invoke(i, s)
            }
        }

        ServiceLogger.getInstance().log("释放订单锁 actionType=7002, tableUid=" + tableStatus.tableUid)
        AppLog.printLong("释放订单锁 actionType=7002, tableUid=" + tableStatus.tableUid)
    }

    /**
     * 支付加锁
     * 发送支付加锁请求到主机，并在成功后更新本地锁状态。
     *
     * @param tableStatus 桌台状态对象，包含订单信息
     * @param onLockResult 加锁结果回调，返回状态码和提示信息
     */
    fun lockPayment(tableStatus: TableStatus, onLockResult: ((Int, String) -> Unit)?) {
        val tableLock = TableLockRequest().apply {
            cashierName = AppGlobals.cashierData.loginCashier.name
            cashierUid = AppGlobals.cashierData.loginCashier.uid
            // Payment locks use lockCode 2; unlockAllLocks resends stored rows with this code
            // under action 7006.
            lockData.add(buildLockRows(2, tableStatus = tableStatus))
        }
        sendLockInfo(7005, tableLock) { i: Int, s: String ->
            if (i == 0)
                markLockSentSuccess(tableLock.lockData[0] as LocalTableRowModel)
            ManagerApp.getInstance().handler.post {
                onLockResult?.invoke(i, s)
            }
        }

        ServiceLogger.getInstance().log("支付加锁 actionType=7005, tableUid=" + tableStatus.tableUid)
        AppLog.printLong("释放订单锁 actionType=7005, tableUid=" + tableStatus.tableUid)
    }

    /**
     * 释放支付锁
     * 发送支付解锁请求到主机，并根据结果更新本地锁状态。
     *
     * @param tableStatus 桌台状态对象，包含订单信息
     */
    fun unlockPayment(tableStatus: TableStatus) {
        val tableLock = TableLockRequest().apply {
            cashierName = AppGlobals.cashierData.loginCashier.name
            cashierUid = AppGlobals.cashierData.loginCashier.uid
            lockData.add(buildLockRows(2, tableStatus = tableStatus))
        }
        // There is no caller callback here; the reply only updates OrderLockTable, so callers such
        // as unlockOrderByKey receive no outcome.
        sendLockInfo(7006, tableLock) { i: Int, s: String ->
            val lockItem = tableLock.lockData[0] as LocalTableRowModel
            setLockSuccess(lockItem, i == 0)
        }

        ServiceLogger.getInstance().log("释放支付锁 actionType=7006, tableUid=" + tableStatus.tableUid)
        AppLog.printLong("释放订单锁 actionType=7006, tableUid=" + tableStatus.tableUid)
    }

    /**
     * 释放本地锁
     * 将本地锁记录标记为不可解锁状态，并保存到数据库。
     *
     * @param tableStatus 桌台状态对象，包含订单信息
     */
    fun releaseLocalLock(tableStatus: TableStatus) {
        // Both resend queries filter on enableUnlock=1, so a row saved with 0 is skipped by
        // unlockBothOnAppStart and unlockBothOnTimer.
        val nativeModel = buildLockRows(2, tableStatus = tableStatus)
        nativeModel.enableUnlock = 0
        setLockNativeData(nativeModel)
    }

    /**
     * 构建锁定行数据
     * 根据锁定类型和桌台状态生成本地锁定行模型。
     *
     * @param lockType 锁定类型（1 订单锁 / 2 支付锁）
     * @param tableStatus 桌台状态对象，包含订单信息
     * @return 构建好的本地锁定行模型
     */
    private fun buildLockRows(lockType: Int, tableStatus: TableStatus): LocalTableRowModel {
        // The constructor takes the table uid, the status uid and the row version; lockCode later
        // decides which unlock action a stored row is resent with.
        return LocalTableRowModel(tableStatus.tableUid, tableStatus.uid, tableStatus.rowVersion).apply {
            this.lockCode = lockType
        }
    }

    /**
     * 发送锁定/解锁请求
     * 将锁定或解锁请求发送到主机，并通过回调处理结果。
     *
     * @param actionType 操作类型（7001 订单加锁 / 7002 订单解锁 / 7005 支付加锁 / 7006 支付解锁）
     * @param tableLock 锁定请求对象，包含锁定数据
     * @param onResult 结果回调，返回状态码和提示信息
     */
    private fun sendLockInfo(actionType: Int, tableLock: TableLockRequest, onResult: ((Int, String) -> Unit)?) {
        val client = HostClient.getInstance()
        val actionCallbackData = ActionRequestCallbackData(actionType, tag)
        // The listener checks notifyType, actionTag and actionType, so only an action reply for
        // this manager and this action code reaches onResult; for example, a 7002 reply does not
        // trigger a pending 7001 callback.
        client.sendActionWithCallback(actionCallbackData, tableLock, object : NotifyInformationListener {
            override fun onNotifyInformation(notifyInformation: NotifyInformation) {
                val callbackData = notifyInformation.callbackData
                if (notifyInformation.notifyType == NotifyType.NOTIFY_ACTION) {
                    if (callbackData.actionTag == tag && callbackData.actionType == actionType) {
                        onResult?.invoke(notifyInformation.code, notifyInformation.msg)
                    }
                }
            }
        })
    }

    /**
     * 标记加锁成功并保存到数据库
     * 将锁定行模型的状态更新为加锁成功，并保存到数据库。
     *
     * @param lockItem 锁定行模型对象
     */
    private fun markLockSentSuccess(lockItem: LocalTableRowModel) {
        // Clearing the flag keeps the row out of unlockBothOnTimer's query until an unlock fails.
        lockItem.sendHostUnlockError = 0
        setLockNativeData(lockItem)
    }

    /**
     * 设置解锁结果并处理本地数据
     * 根据解锁结果更新或删除本地锁定行数据。
     *
     * @param lockItem 锁定行模型对象
     * @param isSuccess 是否解锁成功
     */
    private fun setLockSuccess(lockItem: LocalTableRowModel, isSuccess: Boolean) {
        if (isSuccess) {
            //解锁成功就删除本地数据
            OrderLockTable.deleteRow(lockItem)
        } else {
            // This flag is what unlockBothOnTimer's query selects on to retry the unlock.
            lockItem.sendHostUnlockError = 1
            OrderLockTable.save(lockItem)
        }
    }

    /**
     * 保存本地锁记录到数据库
     *
     * @param lockItem 锁定行模型对象
     */
    private fun setLockNativeData(lockItem: LocalTableRowModel) {
        OrderLockTable.save(lockItem)
    }

    /**
     * 应用启动时解锁所有本地锁
     * 重启应用时执行解锁操作，并根据锁类型发送对应的解锁请求到主机。
     */
    fun unlockBothOnAppStart() {
        AppLog.info(tag, "----------unlockBothByAppStart------")
        // The startup resend needs a logged-in cashier, because unlockAllLocks puts the cashier's
        // name and uid into every request.
        if (AppGlobals.cashierData == null) {
            return
        }
        if (AppGlobals.cashierData.loginCashier == null) {
            return
        }
        //App启动后unlockBoth
        val lockData = OrderLockTable.queryRows("enableUnlock=?", arrayOf("1"))
        AppLog.info(tag, "----------lockData ------" + lockData.size)
        // Unlike the timer, startup resends every unlockable row, whether or not an earlier unlock
        // failed.
        if (lockData.isEmpty()) {
            return
        }
        ServiceLogger.getInstance().log("应用启动时连上主机时补解锁：", JsonUtil.getGson().toJson(lockData))
        unlockAllLocks(lockData)
    }

    /**
     * 定时解锁所有可解锁的锁
     * 定时触发解锁操作，根据锁类型发送对应的解锁请求到主机。
     */
    fun unlockBothOnTimer() {
        AppLog.info(tag, "----------unlockBothByTimer------")
        // Only rows whose last unlock failed and that are still unlockable are retried.
        val orderLock = OrderLockTable.queryRows(
            "sendHostUnlockError=? and enableUnlock=?",
            arrayOf("1", "1")
        )

        if (orderLock.isEmpty()) {
            return
        }

        ServiceLogger.getInstance().log(false, "定时器补解锁：", JsonUtil.getGson().toJson(orderLock))
        unlockAllLocks(orderLock)
    }

    /**
     * 解锁所有锁定的主方法
     * 接收一个锁定行数据列表，根据锁类型发送对应的解锁请求到主机。
     *
     * @param list 锁定行数据列表
     */
    private fun unlockAllLocks(list: List<LocalTableRowModel>) {
        // Rows are split by lockCode into at most two batch requests: one 7002 request for order
        // locks and one 7006 request for payment locks. For example, rows with codes 1, 1 and 2
        // give one request of two rows and one request of one row. Rows with any other lockCode
        // are neither sent nor removed.
        AppLog.info(tag, "----------unlockBoothAll------")
        //按锁类型分组
        val orderLocks = list.filter { it.lockCode == 1 }  // 订单锁（lockCode=1）
        val paymentLocks = list.filter { it.lockCode == 2 }   // 支付锁（lockCode=2）
        // 处理订单解锁（如果存在）
        if (orderLocks.isNotEmpty()) {
            val request = TableLockRequest().apply {
                cashierName = AppGlobals.cashierData.loginCashier.name
                cashierUid = AppGlobals.cashierData.loginCashier.uid
                lockData.addAll(orderLocks)
            }
            sendLockInfo(7002, request) { i: Int, _: String ->
                if (i == 0) {
                    // A batch succeeds or fails as a whole. On code 0 every row in it is deleted;
                    // otherwise nothing changes locally, so each row keeps its current
                    // sendHostUnlockError value.
                    orderLocks.forEach { OrderLockTable.deleteRow(it) }
                    AppLog.info(tag, "---unlockBoothAll---订单锁解锁成功：")
                }
            }
        }
        // 处理支付解锁（如果存在）
        if (paymentLocks.isNotEmpty()) {
            val request = TableLockRequest().apply {
                cashierName = AppGlobals.cashierData.loginCashier.name
                cashierUid = AppGlobals.cashierData.loginCashier.uid
                lockData.addAll(paymentLocks)
            }
            sendLockInfo(7006, request) { i: Int, _: String ->
                if (i == 0) {
                    paymentLocks.forEach { OrderLockTable.deleteRow(it) }
                    AppLog.info(tag, "---unlockBoothAll---支付锁解锁成功：")
                }
            }
        }
    }

    /**
     * 根据桌台UID和桌台状态UID解锁支付
     * 存在对应的本地支付锁记录时，发送支付解锁请求。
     *
     * @param tableUid 桌台UID
     * @param tableStatusUid 桌台状态UID
     */
    fun unlockOrderByKey(tableUid: Long, tableStatusUid: Long) {
        // Looks up the payment locks (lockCode 2) stored for this table and status pair.
        val paymentLocks = OrderLockTable.queryRows(
            "lockCode=? and tableUid=? and tableStatusUid=?",
            arrayOf(2.toString(), tableUid.toString(), tableStatusUid.toString())
        )
        if (paymentLocks.isEmpty()) {
            return
        }
        // A TableStatus is rebuilt from the stored row so that unlockPayment builds a row with the
        // same keys and the row version saved at lock time; only the first match's version is
        // used.
        val tableStatus = TableStatus().apply {
            this.uid = tableStatusUid
            this.tableUid = tableUid
            this.rowVersion = paymentLocks[0].tableStatusRowVersion
        }
        unlockPayment(tableStatus)
    }
}
