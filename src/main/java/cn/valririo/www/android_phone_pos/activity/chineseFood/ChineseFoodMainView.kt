/*
 * Drives a restaurant table board: it loads areas and tables from a table store, shows the
 * selected area's tables in a two-column grid, and turns taps into ordering, order detail,
 * clearing, payment collection, or the split, combine, exchange and dish-transfer modes. init must
 * run first, because it fills the area and table caches, builds the adapter and registers on the
 * event bus and for screen broadcasts. Requests go to a TableOrderManager tagged with this view's
 * tag. Their outcomes come back as PendingOrderNotifyEvent, where matching the tag routes each
 * result to a completion handler that refreshes the caches and resets the mode. Three Timers run
 * store upkeep in the background, and destroy unregisters everything and cancels them.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.valririo.www.android_phone_pos.activity.chineseFood.adapter.ChineseFoodMarginDecoration
import cn.valririo.www.android_phone_pos.activity.chineseFood.adapter.ChineseFoodTableAdapter
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.message.PrintHistoryActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.api.CustomerRequests
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.db.ProductStockOccupationDetailDao
import cn.valririo.www.db.TableForCashierTable
import cn.valririo.www.f.lock.PendingOrderDao
import cn.valririo.www.f.lock.PendingOrderItemDao
import cn.valririo.www.f.lock.PendingOrderPaymentDao
import cn.valririo.www.hostclient.communication.common.NotifyType
import cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData
import cn.valririo.www.hostclient.communication.host.HostClient
import cn.valririo.www.hostclient.convert.OrderLockManager
import cn.valririo.www.hostclient.convert.RestaurantTableRepository
import cn.valririo.www.hostclient.convert.RestaurantTableStore
import cn.valririo.www.hostclient.convert.TableOrderManager
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.TableInStatus
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.http.ExecutorHolder
import cn.valririo.www.http.callback.ApiCallback
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.RestaurantTableForCashier
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.CaculateEvent
import cn.valririo.www.otto.HangEvent
import cn.valririo.www.otto.PendingOrderNotifyEvent
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.service.logging.ServiceLogger
import cn.valririo.www.setting.AppSettings
import cn.valririo.www.setting.NetworkUtil
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.view.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkRestaurantArea
import cn.valririo.www.vo.SdkRestaurantTable

import com.squareup.otto.Subscribe

import java.util.ArrayList
import java.util.ConcurrentModificationException
import java.util.LinkedList
import java.util.Random
import java.util.Timer
import java.util.TimerTask
import java.util.UUID

/**
 * Not a View itself: it wraps an already inflated root view and looks up its children by id on
 * each use. It also acts as the click listener for every control wired in bindClickListeners. The
 * host activity must forward onActivityResult, resume and destroy to it.
 */
class ChineseFoodMainView(val mActivity: BaseActivity, val mRootView: View) : View.OnClickListener {
    private val logTag = "ChineseFoodMainView"
    private val tag = "ChineseFoodMainView"

    // data caches
    private val tables: ArrayList<cn.valririo.www.vo.SdkRestaurantTable> = ArrayList()
    /**
     * Ordered list of areas for the area popup. It holds two synthetic areas built in loadAreas
     * plus the real areas returned by the store.
     */
    private val areas: ArrayList<cn.valririo.www.vo.SdkRestaurantArea> = ArrayList()

    private val allAreaUid = 985L
    private val myAreaUid = 986L

    /**
     * Current status tab. It survives area changes, so picking another area reapplies the same
     * filter.
     */
    private var statusFilter: TableInStatus = TableInStatus.AllStatus
    private var selectedArea: cn.valririo.www.vo.SdkRestaurantArea? = null
    /**
     * Guards bus and broadcast registration so that repeated init calls register only once, and
     * destroy unregisters only what was registered.
     */
    private var isRegistered = false

    // all tables of all areas
    private val allTables: ArrayList<cn.valririo.www.vo.SdkRestaurantTable> = ArrayList()

    // table mode/operation state
    private var tableMode: ChineseFoodTableMode = ChineseFoodTableMode.Normal
    /**
     * Tables picked in combine mode. The exchange flow also uses it to hold the source table,
     * because the adapter is given this list as its selected set and highlights its entries.
     */
    private val combineSelected: LinkedList<cn.valririo.www.vo.SdkRestaurantTable> = LinkedList()
    /**
     * Source and target of a table exchange. They are set by clicks in ExchangeTable mode and
     * cleared by resetExchange whenever the mode returns to Normal.
     */
    private var exchangeFromTable: cn.valririo.www.vo.SdkRestaurantTable? = null
    private var exchangeToTable: cn.valririo.www.vo.SdkRestaurantTable? = null
    /**
     * Dish-transfer inputs. They are filled from the result for request 250 with
     * RESULT_FIRST_USER, before TurnDishes mode is entered. turnDishesTo needs all of them to be
     * non-null.
     */
    private var fromPendingOrderExtend: PendingOrderExtend? = null
    private var toPendingOrderExtend: PendingOrderExtend? = null
    private var fromTable: cn.valririo.www.vo.SdkRestaurantTable? = null
    private var toTable: cn.valririo.www.vo.SdkRestaurantTable? = null

    /**
     * Table and grid position kept from the clear confirmation, so that onClearDone can null the
     * table's status and redraw that one cell when the asynchronous result arrives.
     */
    private var clearTable: cn.valririo.www.vo.SdkRestaurantTable? = null
    private var clearPosition: Int = -1

    private var tableRefreshTimer: Timer? = null
    private var stockTimer: Timer? = null
    /**
     * Last tapped table and its position in tables. handleTableAction reads these instead of
     * parameters, so the same state is used whether it runs directly or from the asynchronous
     * order-query callback.
     */
    private var selectedTable: cn.valririo.www.vo.SdkRestaurantTable? = null
    private var selectedPosition: Int = -1
    /**
     * Settings copied at construction. Request 265 compares them with the current AppSettings
     * values to detect changes and restart the refresh timer.
     */
    private var showTableStatusSetting = AppSettings.getServingTimeOutTime()
    private var autoRefreshSetting = AppSettings.isServingTimeOutSetting()

    private var pendingCountSetting = AppSettings.getAppointmentTimeOutTime()
    private var statusTimer: Timer? = null
    private var marginDecoration: ChineseFoodMarginDecoration? = null
    private lateinit var tableAdapter: ChineseFoodTableAdapter

    /**
     * Order, items and payments loaded on payment confirmation. saveCheckOut consumes it when the
     * confirm result arrives, and onBillSaved clears it.
     */
    private var checkOutExtend: PendingOrderExtend? = null

    /**
     * Order matters here. loadAreas picks selectedArea, refreshTableCache copies its tables, and
     * setupTableList must run before anything calls tableAdapter, including the timers started at
     * the end.
     */
    fun init() {
        loadAreas()
        refreshTableCache()
        setupTableList()
        bindClickListeners()
        if (!isRegistered) {
            BusProvider.getInstance().register(this)
            registerScreenReceiver()
            isRegistered = true
        }

        // Each start method cancels its previous Timer, so calling init again replaces the timers
        // instead of stacking them.
        startTableRefreshTimer()
        startStockTimer()
        startStatusTimer()
    }

    /**
     * Returns true when at least one real area exists. On an empty store it leaves all caches
     * untouched and posts a warning dialog instead. The post defers showing the dialog until the
     * root view's message queue runs.
     */
    private fun loadAreas(): Boolean {
        val restaurantAreas = tableService.getAreas()
        if (restaurantAreas.isNotEmpty()) {
            areas.clear()
            // The freshly read areas are handed back to the store before tablesOfAreas flattens
            // them into allTables.
            tableService.setAreas(restaurantAreas)
            allTables.clear()
            allTables.addAll(tableService.tablesOfAreas(restaurantAreas))

            val allArea = SdkRestaurantArea()
            allArea.uid = allAreaUid
            allArea.sdkRestaurantTables = ArrayList()
            allArea.sdkRestaurantTables.addAll(allTables)
            allArea.name = UiHelper.getString(R.string.chinese_food_all_table)

            val myArea = SdkRestaurantArea()
            myArea.uid = myAreaUid
            myArea.name = "我负责的桌台"
            myArea.sdkRestaurantTables = ArrayList()


            // Table assignments for the logged-in cashier. They decide both the content of the
            // synthetic cashier area and which area is shown by default.
            val restaurantTableForCashiers = TableForCashierTable.getInstance().queryTableForCashier("cashierUid=?", arrayOf(AppGlobals.cashierData.loginCashier.uid.toString()))
            if (restaurantTableForCashiers.size > 0) {
                // This local tables is the cashier area's list and shadows the tables field, so
                // the grid cache is not touched here.
                val tables = myArea.sdkRestaurantTables
                allTables.forEach {
                    if (hasTableForCashier(restaurantTableForCashiers, it) == true) {
                        tables.add(it)
                    }
                }
                // With assignments, the order is cashier area, all area, then real areas, and the
                // cashier area is selected. Without assignments the cashier area goes last and
                // stays empty, and the all area is selected.
                areas.add(myArea)
                areas.add(allArea)
                areas.addAll(restaurantAreas)
                selectedArea = myArea // 默认展示
                mRootView.findViewById<TextView>(R.id.area_tv).text = selectedArea!!.name
            } else {
                areas.add(allArea) // 全部
                areas.addAll(restaurantAreas)
                areas.add(myArea)
                selectedArea = allArea
                mRootView.findViewById<TextView>(R.id.area_tv).text = selectedArea!!.name
            }

            return true
        } else {
            mRootView.post {
                val dialog = WarningDialogFragment.createWithMessageRes(R.string.pls_add_table_first)
                dialog.setUseSingleButton(true)
                dialog.showFromActivity(mActivity)
            }
            return false
        }
    }

    /**
     * Returns without scheduling when auto-refresh is off and the pending count setting is zero or
     * less, so neither store call would run. Otherwise the first tick comes after 1 s and then
     * every 60 s.
     */
    private fun startTableRefreshTimer() {
        tableRefreshTimer?.cancel()
        if (!autoRefreshSetting && pendingCountSetting <= 0) {
            return
        }
        tableRefreshTimer?.cancel()
        tableRefreshTimer = Timer()

        tableRefreshTimer!!.schedule(object : TimerTask() {
            // The tick itself fires on the Timer thread, so the table work is posted to the UI
            // thread, where tables is also rewritten. A ConcurrentModificationException is
            // swallowed and that tick is skipped; the next tick tries again.
            override fun run() {
                mActivity.runOnUiThread {
                    try {
                        // The two store passes run in this order on each tick: setTables only when
                        // auto-refresh is on, then removeTables only when the count setting is
                        // positive. Either way the whole grid is redrawn.
                        if (autoRefreshSetting) {
                            tableService.setTables(tables)
                        }

                        if (pendingCountSetting > 0) {
                            tableService.removeTables(tables)
                        }
                        tableAdapter.notifyDataSetChanged()
                    } catch (e: ConcurrentModificationException) {
                        e.printStackTrace()
                    }
                }
            }
        }, 1000L, 60000L)

    }

    /**
     * Runs only when stock sync is enabled in AppConfig. The first tick comes after 50 s and then
     * every 300 s. Each tick reads the stock occupation rows with state 0 and hands them to
     * uploadStockOccupation on the Timer thread.
     */
    private fun startStockTimer() {
        stockTimer?.cancel()
        if (AppConfig.isStockSyncEnabled) {
            stockTimer = Timer()
            stockTimer!!.schedule(object : TimerTask() {
                override fun run() {
                    val details = ProductStockOccupationDetailDao.queryByCondition("state=?", arrayOf("0"))
                    chineseFoodApi.uploadStockOccupation(details)

                }
            }, 50000L, 300000L)
        }
    }

    /**
     * Always scheduled: the first tick comes after 30 s and then every 30 s. Both calls run on the
     * Timer thread, so neither touches views here.
     */
    private fun startStatusTimer() {
        statusTimer?.cancel()
        statusTimer = Timer()
        statusTimer!!.schedule(
            object : TimerTask() {
                override fun run() {
                    tableStatusService.unlockBothOnTimer()
                    chineseFoodApi.settleLocalPaidTables()
                }
            },
            30000L,
            30000L
        )
    }

    /**
     * Created on first use. They are the only path this view uses to reach table data, order
     * locking and host requests.
     */
    private val tableService: RestaurantTableStore by lazy { RestaurantTableRepository() }
    private val chineseFoodApi: TableOrderManager by lazy { TableOrderManager() }
    private val tableStatusService: OrderLockManager by lazy { OrderLockManager() }

    /**
     * Linear scan that returns true on the first assignment whose tableUid equals the table's uid.
     * For example, assignments for uids 7 and 9 make table 9 match and table 8 not.
     */
    private fun hasTableForCashier(restaurantTableForCashiers: List<RestaurantTableForCashier>, table: SdkRestaurantTable): Boolean {
        //如果跟当前收银员对应的话，那么保留下来
        restaurantTableForCashiers.forEach {
            if (it.tableUid == table.uid) return true
        }
        return false
    }

    private fun bindClickListeners() {
        mRootView.findViewById<ImageView>(R.id.menu_iv).setOnClickListener(this)
        mRootView.findViewById<ImageView>(R.id.back_iv).setOnClickListener(this)
        mRootView.findViewById<RelativeLayout>(R.id.net_order_rl).setOnClickListener(this)
        mRootView.findViewById<LinearLayout>(R.id.area_ll).setOnClickListener(this)
        mRootView.findViewById<RelativeLayout>(R.id.all_status_rl).setOnClickListener(this)
        mRootView.findViewById<RelativeLayout>(R.id.normal_status_rl).setOnClickListener(this)
        mRootView.findViewById<RelativeLayout>(R.id.booked_status_rl).setOnClickListener(this)
        mRootView.findViewById<RelativeLayout>(R.id.ordered_status_rl).setOnClickListener(this)
        mRootView.findViewById<RelativeLayout>(R.id.stay_clear_status_rl).setOnClickListener(this)
        mRootView.findViewById<LinearLayout>(R.id.table_operation_ll).setOnClickListener(this)
        mRootView.findViewById<LinearLayout>(R.id.table_scan_ll).setOnClickListener(this)
        mRootView.findViewById<Button>(R.id.ok_btn).setOnClickListener(this)
        mRootView.findViewById<LinearLayout>(R.id.table_edit_ll).setOnClickListener(this)
        mRootView.findViewById<ImageView>(R.id.setting_iv).setOnClickListener(this)
        mRootView.findViewById<RelativeLayout>(R.id.notice_rl).setOnClickListener(this)
    }

    /**
     * Copies selectedArea's tables into the grid cache with no status filter, then updates the tab
     * counters. A null selectedArea or an empty list leaves tables empty.
     */
    private fun refreshTableCache() {
        tables.clear()
        selectedArea?.let {
            if (ListUtils.isNotEmpty(it.sdkRestaurantTables)) {
                tables.addAll(it.sdkRestaurantTables)
            }
        }
        updateTableCounts()
    }

    /**
     * The decoration is kept in a field and removed before being added again, so a second call
     * does not stack another set of margins. A new adapter is built over tables each time.
     */
    private fun setupTableList() {
        mRootView.findViewById<RecyclerView>(R.id.table_rv).layoutManager = GridLayoutManager(mActivity, 2)
        if (marginDecoration == null) {
            marginDecoration = ChineseFoodMarginDecoration()
        } else {
            mRootView.findViewById<RecyclerView>(R.id.table_rv).removeItemDecoration(marginDecoration!!)
        }
        mRootView.findViewById<RecyclerView>(R.id.table_rv).addItemDecoration(marginDecoration!!)
        tableAdapter = ChineseFoodTableAdapter(tables)
        tableAdapter.setSelectedTables(combineSelected)
        mRootView.findViewById<RecyclerView>(R.id.table_rv).adapter = tableAdapter
        //配置监听
        tableAdapter.setItemClickListener(object : ChineseFoodTableAdapter.ItemClickListener {
            override fun onItemClick(position: Int) {
                // The click is dropped on a rapid repeat tap or on a position past the end of
                // tables. The list may have shrunk after the cell was bound.
                if (ClickGuard.isFastClick() || position >= tables.size) return
                val client = HostClient.getInstance()
                // Every table action needs the host connection, so without it only the
                // disconnected warning is shown.
                if (client.isConnected) {
                    this@ChineseFoodMainView.onTableClicked(position)
                } else {
                    showNoTableWarning()
                }
            }
        })

    }

    private fun showNoTableWarning() {
        val dialogFragment = WarningDialogFragment.createWithHintMessage(NetworkUtil.getHostDisconnectedMessage())
        dialogFragment.setUseSingleButton(true)
        dialogFragment.showFromActivity(mActivity)
    }

    /**
     * Records the tap in selectedTable and selectedPosition, then branches. A table without a
     * status is empty and is handled here directly. A table with a status first has its pending
     * orders brought up to date, and then handleTableAction does the work.
     */
    private fun onTableClicked(pO: Int) {
        val rk = tables[pO]
        selectedPosition = pO
        selectedTable = rk

        val tableStatus = rk.tableStatus

        if (tableStatus == null) {
            // An empty table that still carries an appointment opens the order screen only after
            // the user confirms. Cancel or dismiss does nothing.
            if (rk.appointmentTableStatus != null) {
                //已有预订的桌台开台前需再次确认
                val dialog = WarningDialogFragment.createWithTitleAndMessage("桌台冲突", rk.getName() + " 已存在预订，为避免客人用餐冲突，请您再次确认")
                dialog.setOkText("确认开台")
                dialog.setCallback(object : BaseDialogFragment.DialogListener {
                    override fun onConfirm(intent: Intent?) {
                        ActivityLauncher.openChineseFoodTableBookDefault(mActivity, rk, pO)
                    }

                    override fun onCancel() {
                    }

                    override fun onDismiss() {
                    }
                })
                dialog.showFromActivity(mActivity)
            } else {
                //当前台为空台
                if (tableMode == ChineseFoodTableMode.ExchangeTable) {
                    //不允许换台
                    if (exchangeFromTable == null) {
                        mActivity.showToastTextShort("当前桌台未落单，不允许操作换台！")
                        return
                    } else {
                        exchangeToTable = rk
                        confirmExchange()
                    }

                } else if (tableMode == ChineseFoodTableMode.TurnDishes) {
                    //空台转菜
                    mActivity.showToastTextShort("空桌不支持转菜")
                } else {
                    //点餐
                    ActivityLauncher.openChineseFoodTableBookDefault(mActivity, rk, pO)
                }
            }
        } else {
            //已占用
            //更新订单数据
            val pendingOrders = ArrayList<Long>()
            if (chineseFoodApi.updatePendingOrderUids(tableStatus.uid, tableStatus.markNo, pendingOrders)) {
                //有新数据更新
                mActivity.showDefaultLoading()
                chineseFoodApi.queryPendingOrders(tag, pendingOrders) { code, msg ->
                    //如果更新成功
                    if (code == 0) {
                        //更新缓存
                        refreshAll()
                        handleTableAction()
                    } else {
                        val dialog = WarningDialogFragment.createWithHintMessage(msg)
                        dialog.setUseSingleButton(true)
                        dialog.showFromActivity(mActivity)
                    }
                }
            } else {
                //无需更新
                handleTableAction()
            }
        }
    }

    /**
     * Acts on the table recorded by onTableClicked, according to the current mode. In Normal mode
     * it opens a screen that depends on the table status, and every other mode drives that mode's
     * selection flow.
     */
    private fun handleTableAction() {
        val clickedTable = selectedTable!!
        val clickedPosition = selectedPosition
        val tableStatus = selectedTable!!.tableStatus

        //已存在的控制逻辑
        when (tableMode) {
            // The dish transfer needs fromTable from the request 250 result. A tap on the source's
            // own status uid, or on a table waiting to be cleared, only shows a toast.
            ChineseFoodTableMode.TurnDishes -> {
                //转菜
                if (tableStatus!!.uid == fromTable!!.tableStatus!!.uid) {
                    mActivity.showToastTextShort("请选择其他桌子")
                } else {
                    if (tableStatus.status == TableInStatus.ToBeCleared) {
                        //等待清台
                        mActivity.showToastTextShort("该桌子不支持转菜")
                    } else {
                        confirmTurnDishes(clickedTable)
                    }
                }
            }
            // Split mode does not change local state here. It opens the booking screen with the
            // split flag set to true, and the outcome returns through request 247.
            ChineseFoodTableMode.SplitTable -> ActivityLauncher.openChineseFoodTableBook(mActivity, clickedTable, clickedPosition, true)
            ChineseFoodTableMode.CombineTable -> {
                toggleCombineSelection(clickedTable)
                tableAdapter.notifyItemChanged(clickedPosition)
                // The confirm button is enabled only when two or more tables are selected, which
                // matches the size check in onClick.
                mRootView.findViewById<Button>(R.id.ok_btn).isEnabled = combineSelected.size > 1
            }
            ChineseFoodTableMode.ExchangeTable -> {
                val exFrom = exchangeFromTable
                if (exFrom == null) {
                    //选中落单的桌台
                    exchangeFromTable = clickedTable
                    combineSelected.add(clickedTable)
                    tableAdapter.notifyItemChanged(clickedPosition)
                    val fa = exchangeFromTable!!.restaurantAreaName
                    val fn = exchangeFromTable!!.name
                    mRootView.findViewById<TextView>(R.id.desc_tv).text = "选择「" + fa + " " + fn + "」要换至的桌台"
                } else {
                    if (exFrom == clickedTable) {
                        mActivity.showToastTextShort("不允许换台至相同桌台， 请确认！")
                    } else if (tableService.isOccupied(tableStatus!!)) {
                        val status = exchangeFromTable!!.tableStatus
                        val status1 = clickedTable.tableStatus
                        if (status!!.status == TableInStatus.BookedUp && status1!!.status == TableInStatus.BookedUp) {
                            mActivity.showToastTextShort("不支持此次换台")
                        } else {
                            exchangeToTable = clickedTable
                            confirmExchange()
                        }
                    } else {
                        mActivity.showToastTextShort("当前桌台不支持换台")
                    }
                }

            }
            else -> {
                // In Normal mode, BookedUp reopens ordering, Ordered opens the order detail,
                // ToBeCleared and LocalPaid ask to clear, and Paid goes to payment collection.
                // PartialPaid and any other status do nothing.
                if (tableStatus!!.status == null) {
                    return
                }
                when (tableStatus.status) {
                    TableInStatus.BookedUp -> {
                        //已开台 进入点餐
                        ActivityLauncher.openChineseFoodTableBookDefault(mActivity, clickedTable, clickedPosition)
                    }

                    TableInStatus.Ordered -> {
                        ActivityLauncher.openChineseFoodOrderDetail(mActivity, selectedTable!!, selectedPosition)
                    }

                    TableInStatus.ToBeCleared, TableInStatus.LocalPaid -> confirmClearTable(clickedTable, clickedPosition)
                    TableInStatus.Paid -> collectPayment(clickedTable)
                    else -> {}
                }
            }
        }
    }

    /**
     * Tally for the current area's full list, not the filtered grid. Null status and any status
     * not listed fall into the normal count. For example, five tables with two null, one BookedUp,
     * one Paid and one ToBeCleared show 5, 2, 1, 1 and 1.
     */
    private fun updateTableCounts() {
        //根据当前区域的表信息进行刷新
        val table = selectedArea
        if (table != null) {
            val tableSize = table.sdkRestaurantTables?.size
            var count = 0
            var openCount = 0
            var orderCount = 0
            var needClear = 0
            table.sdkRestaurantTables?.forEach {
                when (it.tableStatus?.status) {
                    TableInStatus.BookedUp -> ++openCount
                    TableInStatus.Ordered, TableInStatus.Paid, TableInStatus.LocalPaid, TableInStatus.PartialPaid -> ++orderCount
                    TableInStatus.ToBeCleared -> ++needClear
                    else -> ++count
                }
            }
            // Because tableSize comes from a safe call, a null table list would display the text
            // "null" here.
            mRootView.findViewById<TextView>(R.id.all_count_tv).text = tableSize.toString()
            mRootView.findViewById<TextView>(R.id.normal_count_tv).text = count.toString()
            mRootView.findViewById<TextView>(R.id.booked_count_tv).text = openCount.toString()
            mRootView.findViewById<TextView>(R.id.ordered_count_tv).text = orderCount.toString()
            mRootView.findViewById<TextView>(R.id.stay_clear_count_tv).text = needClear.toString()
        }
    }

    fun setVisibility(visibility: Int) {
        mRootView.visibility = visibility
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.menu_iv -> {
                AppLog.printAll(logTag, "menu_iv click")
                ActivityLauncher.openMenu(mActivity)
            }

            R.id.back_iv -> {
                // Back leaves any mode. The selection is cleared first, and applyTableMode(Normal)
                // also resets the exchange source and target.
                combineSelected.clear()
                applyTableMode(ChineseFoodTableMode.Normal)
            }

            R.id.net_order_rl -> {
                ActivityLauncher.openSelfOrderGet(mActivity, true)
            }

            R.id.area_ll -> {
                if (ListUtils.isNotEmpty(areas)) {
                    // The arrow is flipped up while the popup is open, and the popup's dismiss
                    // listener sets it back down.
                    mRootView.findViewById<android.widget.ImageView>(R.id.arrow_iv).setImageResource(R.drawable.ic_arrow_up)
                    showAreaPopup()
                } else {
                    mActivity.showToastResShort(R.string.pls_add_table_first)
                }
            }

            R.id.all_status_rl -> {
                statusFilter = TableInStatus.AllStatus
                refreshTableFilterView()
            }
            R.id.normal_status_rl -> {
                statusFilter = TableInStatus.Normal
                refreshTableFilterView()
            }
            R.id.booked_status_rl -> {
                statusFilter = TableInStatus.BookedUp
                refreshTableFilterView()
            }
            R.id.ordered_status_rl -> {
                statusFilter = TableInStatus.Ordered
                refreshTableFilterView()
            }
            R.id.stay_clear_status_rl -> {
                statusFilter = TableInStatus.ToBeCleared
                refreshTableFilterView()
            }

            R.id.table_operation_ll -> {
                showTableOperationPopup()
            }

            R.id.table_scan_ll -> {
                ActivityLauncher.openQrCode(mActivity, 0)
            }
            // The confirm button shares one guard for all modes, but only CombineTable submits.
            // Fewer than two selected tables only shows a toast.
            R.id.ok_btn -> {
                //点击确认
                if (combineSelected.size < 2) {
                    mActivity.showToastTextShort("至少选择两桌")
                    return
                }
                when (tableMode) {
                    ChineseFoodTableMode.CombineTable -> submitCombine()
                    else -> {}
                }
            }

            R.id.table_edit_ll -> {
                //跳转页面编辑我负责的桌台
                if (selectedArea != null) {
                    // Passes the selected area's table list to the cashier assignment editor. Its
                    // result returns as request 252.
                    ActivityLauncher.openChineseFoodInChargeTables(mActivity, selectedArea!!.sdkRestaurantTables)
                } else {
                    mActivity.showToastResShort(R.string.pls_add_table_first)
                }
            }
            R.id.notice_rl -> {
                val intent = Intent(mActivity, PrintHistoryActivity::class.java)
                mActivity.startActivity(intent)
            }
            R.id.setting_iv -> {
                ActivityLauncher.openChineseFoodSetting(mActivity)
            }
        }
    }

    /**
     * Rebuilds tables from selectedArea for the current statusFilter, redraws the grid, then moves
     * the tab indicator and the activated text state to the chosen tab. It does not recount the
     * tabs.
     */
    private fun refreshTableFilterView() {
        val it = selectedArea
        if (it == null) {
            mActivity.showToastResShort(R.string.pls_add_table_first)
            return
        }
        val tempTables = it.sdkRestaurantTables
        if (statusFilter == TableInStatus.AllStatus) {
            tables.clear()
            tables.addAll(tempTables)
        } else {
            val tempFilteredTables = ArrayList<cn.valririo.www.vo.SdkRestaurantTable>()
            // A table is kept when its status equals the filter. The Ordered tab also takes Paid,
            // PartialPaid and LocalPaid tables. A table with no status appears only under the
            // Normal tab.
            tempTables.forEach {
                // 区分已结账状态
                if(it.tableStatus !=null){
                    if(statusFilter == it.tableStatus!!.status ){
                        tempFilteredTables.add(it)
                    }

                    // 已支付、部分支付、本地已支付的桌台也归入已落单
                     if (it.tableStatus!!.status == TableInStatus.Paid || it.tableStatus!!.status == TableInStatus.PartialPaid || it.tableStatus!!.status == TableInStatus.LocalPaid) {
                        if (statusFilter == TableInStatus.Ordered) {
                            tempFilteredTables.add(it)
                        }
                    }
                }else {
                    if(statusFilter == TableInStatus.Normal){
                        tempFilteredTables.add(it)
                    }
                }
            }


            tables.clear()
            tables.addAll(tempFilteredTables)

            AppLog.printAll(logTag," mTable Size == ",tables.size)

        }
        tableAdapter.notifyDataSetChanged()
        mRootView.findViewById<View>(R.id.all_status_indicate).visibility = if (TableInStatus.AllStatus == statusFilter) View.VISIBLE else View.GONE
        mRootView.findViewById<View>(R.id.normal_status_indicate).visibility = if (TableInStatus.Normal == statusFilter) View.VISIBLE else View.GONE
        mRootView.findViewById<View>(R.id.booked_status_indicate).visibility = if (TableInStatus.BookedUp == statusFilter) View.VISIBLE else View.GONE
        mRootView.findViewById<View>(R.id.ordered_status_indicate).visibility = if (TableInStatus.Ordered == statusFilter) View.VISIBLE else View.GONE
        mRootView.findViewById<View>(R.id.stay_clear_status_indicate).visibility = if (TableInStatus.ToBeCleared == statusFilter) View.VISIBLE else View.GONE

        mRootView.findViewById<TextView>(R.id.all_status_tv).isActivated = TableInStatus.AllStatus == statusFilter
        mRootView.findViewById<TextView>(R.id.normal_status_tv).isActivated = TableInStatus.Normal == statusFilter
        mRootView.findViewById<TextView>(R.id.booked_status_tv).isActivated = TableInStatus.BookedUp == statusFilter
        mRootView.findViewById<TextView>(R.id.ordered_status_tv).isActivated = TableInStatus.Ordered == statusFilter
        mRootView.findViewById<TextView>(R.id.stay_clear_status_tv).isActivated = TableInStatus.ToBeCleared == statusFilter

    }

    /**
     * The area list is built over areas. Picking a row switches selectedArea, shows the edit
     * button only for the cashier area, and reapplies the current status filter to the new area's
     * tables before dismissing.
     */
    private fun showAreaPopup() {
        val pView = LayoutInflater.from(mActivity).inflate(R.layout.layout_chinese_food_pop_area, mActivity.window.decorView as ViewGroup, false)
        val mWindow = PopupWindow(pView, UiHelper.getDimensionPx(R.dimen.chinese_food_pop_area_width), ViewGroup.LayoutParams.WRAP_CONTENT)
        val mAdapter = object : CommonAdapter<SdkRestaurantArea>(mActivity, areas, R.layout.adapter_chinese_food_pop_area) {

            override fun convert(holder: ViewHolder?, item: SdkRestaurantArea?, pO: Int) {
                holder?.setText(R.id.area_name_tv, item?.name)
                holder?.setActivated(R.id.area_name_tv, item == selectedArea)
                holder?.convertView?.setOnClickListener {
                    mRootView.findViewById<LinearLayout>(R.id.table_edit_ll).visibility = if (areas[pO].uid == myAreaUid) View.VISIBLE else View.GONE
                    selectedArea = areas[pO]
                    mRootView.findViewById<TextView>(R.id.area_tv).text = selectedArea!!.name
                    refreshTableCache()
                    refreshTableFilterView()

                    mWindow.dismiss()
                }
            }
        }
        pView.findViewById<ListView>(R.id.area_lv).adapter = mAdapter

        // The activity window is dimmed to half alpha while the popup is open, and the dismiss
        // listener restores full alpha. The elevation is set only on API 21 and later, where
        // PopupWindow.setElevation exists.
        mWindow.setBackgroundDrawable(ColorDrawable(0x00000000))
        mWindow.isOutsideTouchable = true
        mWindow.isFocusable = true
        if (Build.VERSION.SDK_INT >= 21) {
            mWindow.elevation = UiHelper.scaleByDensity(2F)
        }

        mWindow.showAsDropDown(mRootView.findViewById(R.id.area_ll), 0, 0)
        mActivity.setWindowAlpha(0.5f)
        mWindow.setOnDismissListener {
            mActivity.setWindowAlpha(1f)
            mRootView.findViewById<android.widget.ImageView>(R.id.arrow_iv).setImageResource(R.drawable.ic_arrow_down)
        }

    }

    /**
     * Each entry enters its mode and dismisses the popup. The popup is placed above the operation
     * button and centred on it.
     */
    private fun showTableOperationPopup() {
        val pView = LayoutInflater.from(mActivity).inflate(R.layout.layout_chinese_food_pop_table_operation, mActivity.window.decorView as ViewGroup, false)
        val mWindow = PopupWindow(pView, UiHelper.getDimensionPx(R.dimen.chinese_food_pop_table_opera_menu_width), ViewGroup.LayoutParams.WRAP_CONTENT)
        pView.findViewById<TextView>(R.id.table_split_tv).setOnClickListener {
            AppLog.printAll(logTag, " 拆台")
            enterSplitMode()
            mWindow.dismiss()
        }
        pView.findViewById<TextView>(R.id.table_combine_tv).setOnClickListener {
            AppLog.printAll(logTag, " 联台")
            enterCombineMode()
            mWindow.dismiss()
        }
        pView.findViewById<TextView>(R.id.table_exchange_tv).setOnClickListener {
            AppLog.printAll(logTag, " 换台")
            enterExchangeMode()
            mWindow.dismiss()
        }
        mWindow.setBackgroundDrawable(ColorDrawable(0x00000000))
        mWindow.isOutsideTouchable = true
        mWindow.isFocusable = true
        if (Build.VERSION.SDK_INT >= 21) {
            mWindow.elevation = UiHelper.scaleByDensity(2F)
        }
        val location = IntArray(2)
        mRootView.findViewById<LinearLayout>(R.id.table_operation_ll).getLocationInWindow(location)
        //获取view的大小
        pView.measure(0, 0)
        // Centring arithmetic: with the button at x = 100 and 200 px wide and the popup 300 px
        // wide, x = 100 - (300 - 200) / 2 = 50. y is the button's top minus the popup height, so
        // the popup sits directly above the button.
        val x = location[0] - (pView.measuredWidth - mRootView.findViewById<LinearLayout>(R.id.table_operation_ll).width) / 2
        val y = location[1] - pView.measuredHeight
        AppLog.printAll(logTag, "x==", x)
        AppLog.printAll(logTag, "y==", y)
        mWindow.showAtLocation(mRootView.findViewById<View>(R.id.table_operation_ll), Gravity.TOP or Gravity.LEFT, x, y)
        mActivity.setWindowAlpha(0.5f)
        mWindow.setOnDismissListener { mActivity.setWindowAlpha(1f) }

    }

    private fun showNotifyDialog(msg: String) {
        AppLog.printLong("showNewNotiFy msg>>> : $msg")
        val dialog = WarningDialogFragment.createWithHintMessage(msg)
        dialog.setUseSingleButton(true)
        dialog.setMessageHtml(false)
        dialog.setMessageHeight(UiHelper.dipToPx(180))
        dialog.showFromActivity(mActivity)
    }

    /**
     * Receives host notifications, possibly off the UI thread, so all handling is posted to the UI
     * thread. Any pending loading indicator is dismissed first, whatever the outcome.
     */
    @Subscribe
    fun onPendingOrderNotifyEvent(ru: PendingOrderNotifyEvent) {
        val rt = ru.notifyInformation
        AppLog.printAll(logTag, " onPendingOrderNotifyEvent type = ", rt.notifyType)
        mActivity.runOnUiThread {

            mActivity.dismissLoading()
            if (rt.code == 0) {
                when (rt.notifyType) {
                    NotifyType.NOTIFY_INIT_SCENE -> refreshAll()
                    NotifyType.NOTIFY_SYNC -> refreshAll()
                    NotifyType.NOTIFY_ACTION -> {
                        val callbackParam = rt.callbackData
                        // Actions carrying this view's tag are results of requests sent from here,
                        // and each action type routes to its completion handler. Actions from
                        // other senders only trigger a refresh, or for 2003 a store pass and
                        // redraw without a rebuild.
                        if (callbackParam.actionTag == tag) {
                            when (callbackParam.actionType) {
                                2001, 4001, 4003, 4004, 2009 -> refreshAll()
                                1002 -> onClearDone()
                                1003 -> onExchangeDone()
                                1004 -> onCombineDone()
                                2007 -> saveCheckOut(callbackParam)
                                2008 -> onTurnDishesDone()
                                2010 -> onExchangeDone()
                                else -> {}
                            }
                        } else {
                            when (callbackParam.actionType) {
                                1005, 4001, 4003, 4004, 2001, 2002 -> refreshAll()
                                2003 -> {
                                    tableService.setTables(tables)
                                    tableAdapter.notifyDataSetChanged()
                                }
                                else -> {}
                            }
                        }
                    }
                    else -> {}
                }
            } else {
                // On failure, only this view's own actions produce a dialog. When the host sends
                // no message, a fallback text is chosen for the exchange, combine and transfer
                // action types. A NOTIFY_NEW_NOTIFY with code 300 is shown as a scrollable,
                // non-HTML notice.
                if (rt.notifyType == NotifyType.NOTIFY_ACTION) {
                    if (rt.callbackData != null) {
                        if (rt.callbackData.actionTag == tag) {
                            var msg = rt.msg
                            if (msg == null) {
                                when (rt.callbackData.actionType) {
                                    1003 -> msg = "换台失败"
                                    1004 -> msg = "联台失败"
                                    2008 -> msg = "转菜失败"
                                }
                            }
                            val dialog = WarningDialogFragment.createWithHintMessage(msg)
                            dialog.setUseSingleButton(true)
                            dialog.showFromActivity(mActivity)
                        }
                    }
                } else if (rt.notifyType == NotifyType.NOTIFY_NEW_NOTIFY) {
                    if (rt.code == 300) {
                        val msg = ru.notifyInformation.msg
                        showNotifyDialog(msg)
                    }
                }
            }
        }
    }

    /**
     * Full rebuild. The area list is pushed to the store, allTables and the synthetic areas are
     * recomputed, the grid cache is refiltered and redrawn, and the counters are updated.
     */
    private fun refreshAll() {
        tableService.setAreas(areas)
        rebuildAllTables()
        refreshTableFilterView()
        updateTableCounts()
        tableAdapter.notifyDataSetChanged()
    }

    /**
     * Refills the synthetic areas in place. Because selectedArea points at the same object, the
     * grid picks up the change on the following refilter. The cashier area is rebuilt only when
     * the logged-in cashier has assignments; otherwise it keeps its previous list.
     */
    private fun rebuildAllTables() {
        allTables.clear()
        allTables.addAll(tableService.tablesOfAreas(areas))

        //都重新算一遍
        areas.forEach { area ->
            when (area.uid) {
                allAreaUid -> {
                    area.sdkRestaurantTables.clear()
                    area.sdkRestaurantTables.addAll(allTables)
                }

                myAreaUid -> {
                    val loginCashier = AppGlobals.cashierData.loginCashier
                    if (loginCashier != null) {
                        val restaurantTableForCashiers = TableForCashierTable.getInstance().queryTableForCashier("cashierUid=?", arrayOf(AppGlobals.cashierData.loginCashier.uid.toString()))
                        if (restaurantTableForCashiers.size > 0) {
                            area.sdkRestaurantTables.clear()
                            allTables.forEach {
                                if (hasTableForCashier(restaurantTableForCashiers, it) == true) {
                                    area.sdkRestaurantTables.add(it)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            58 -> {
                if (Activity.RESULT_OK == resultCode) {
                    val qrCode = data?.getStringExtra("qrCode")
                    if (StringUtil2.isNullOrEmpty(qrCode)) {
                        return
                    }
                    // Searches only the currently filtered grid. The first table whose uid text
                    // appears anywhere inside the scanned string is treated as tapped.
                    val size = tables.size
                    for (i in 0 until size) {
                        val table = tables[i]
                        if (qrCode!!.contains(table.uid.toString())) {
                            this@ChineseFoodMainView.onTableClicked(i)
                            return
                        }
                    }
                }
            }
            244 -> {
                if (Activity.RESULT_OK == resultCode) {
                    // The table is looked up in allTables, so it is found even when the filter
                    // hides it. An unknown uid, or the default of -1, ends handling.
                    val tableUid = data!!.getLongExtra("args_table_uid", -1L)
                    val currentTable = allTables.firstOrNull { it.uid == tableUid }
                    if (currentTable == null) return

                    ManagerApp.getInstance().handler.post {
                        //对订单锁定
                        mActivity.showDefaultLoading()
                        // A table without a status gets a new TableStatus with a generated uid and
                        // row version 0. The lock is requested on that status, and its uid is what
                        // the ordering screen receives.
                        val status: TableStatus
                        if (currentTable.tableStatus != null) {
                            status = currentTable.tableStatus
                        } else {
                            //新开台
                            status = TableStatus()
                            status.uid = NumberUtil2.generateUid()
                            status.tableUid = currentTable.uid
                            status.rowVersion = 0L
                        }
                        tableStatusService.lockOrder(status) { code, errorMsg ->
                            mActivity.dismissLoading()
                            if (code == 0) {
                                ActivityLauncher.openChineseFoodTakeOrder(mActivity, currentTable, status.uid, null)
                            } else {
                                val dialog = WarningDialogFragment.createWithHintMessage(errorMsg)
                                dialog.setUseSingleButton(true)
                                dialog.showFromActivity(mActivity)
                            }
                        }
                    }
                } else if (Activity.RESULT_FIRST_USER == resultCode) {
                    refreshAll()
                }
            }
            250 -> {
                //处理结账后
                if (Activity.RESULT_OK == resultCode) {
                    refreshAll()
                } else if (Activity.RESULT_FIRST_USER == resultCode) {
                    // This result carries the source order, target order and source table for a
                    // dish transfer. Storing them before TurnDishes mode is entered is what lets
                    // the next tap reach confirmTurnDishes.
                    fromPendingOrderExtend = data!!.getSerializableExtra("from_pendingOrderExtend") as PendingOrderExtend?
                    toPendingOrderExtend = data.getSerializableExtra("to_pendingOrderExtend") as PendingOrderExtend?
                    fromTable = data.getSerializableExtra("argu_table") as SdkRestaurantTable
                    applyTableMode(ChineseFoodTableMode.TurnDishes)
                } else if (Activity.RESULT_FIRST_USER + 1 == resultCode) {
                    refreshAll()
                }
            }

            247 -> {
                if (Activity.RESULT_OK == resultCode) {
                    // Both outcomes rebuild the caches. When the split flag is set, the mode is
                    // also returned to Normal.
                    val needPay = data?.getBooleanExtra("argu_table_split", false) ?: false
                    if (needPay) {
                        refreshAll()
                        applyTableMode(ChineseFoodTableMode.Normal)
                    } else {
                        refreshAll()
                    }
                }
            }
            252 -> {
                //选中收银员
                if (Activity.RESULT_OK == resultCode) {

                    // Rebuilds the selected area's list from the cashier's new assignments, taking
                    // matches from allTables. The grid cache and filter are refreshed afterwards
                    // when at least one assignment exists.
                    val ortFilter = TableForCashierTable.getInstance().queryTableForCashier("cashierUid=?", arrayOf(AppGlobals.cashierData.loginCashier.uid.toString()))
                    selectedArea!!.sdkRestaurantTables.clear()
                    if (ortFilter.size > 0) {
                        //遍历所有桌台，刷选出需要负责任的桌台
                        val tables = selectedArea!!.sdkRestaurantTables
                        allTables.forEach {
                            if (hasTableForCashier(ortFilter, it)) {
                                tables.add(it)
                            }
                        }
                        refreshTableCache()
                        refreshTableFilterView()
                    }

                }
            }
            265 -> {
                // Each of the three cached settings is compared with its current value. If any
                // changed, the store passes are reapplied and the refresh timer is restarted under
                // the new settings.
                var fromAppSetting = false
                if (autoRefreshSetting != AppSettings.isServingTimeOutSetting()) {
                    autoRefreshSetting = AppSettings.isServingTimeOutSetting()
                    fromAppSetting = true
                }
                if (showTableStatusSetting != AppSettings.getServingTimeOutTime()) {
                    showTableStatusSetting = AppSettings.getServingTimeOutTime()
                    fromAppSetting = true
                }
                if (pendingCountSetting != AppSettings.getAppointmentTimeOutTime()) {
                    pendingCountSetting = AppSettings.getAppointmentTimeOutTime()
                    fromAppSetting = true
                }

                if (fromAppSetting) {
                    if (autoRefreshSetting) {
                        tableService.setTables(tables)
                    } else {
                        tableService.addTables(tables)
                    }
                    if (pendingCountSetting > 0) {
                        tableService.removeTables(tables)
                    } else {
                        tableService.replaceTables(tables)
                    }
                    tableAdapter.notifyDataSetChanged()
                    startTableRefreshTimer()
                }
            }
        }
    }

    /**
     * Swaps the visible chrome for the mode. Only Normal, CombineTable and ExchangeTable push the
     * mode to the adapter. TurnDishes and SplitTable leave it as it was, which is why leaving
     * TurnDishes skips setMode.
     */
    private fun applyTableMode(pMode: ChineseFoodTableMode) {
        val last = tableMode
        tableMode = pMode
        when (pMode) {
            ChineseFoodTableMode.Normal -> {
                mRootView.findViewById<ImageView>(R.id.back_iv).visibility = View.GONE
                mRootView.findViewById<TextView>(R.id.table_mode_tv).visibility = View.GONE
                mRootView.findViewById<ImageView>(R.id.menu_iv).visibility = View.VISIBLE
                mRootView.findViewById<LinearLayout>(R.id.bottom_ll).visibility = View.VISIBLE
                mRootView.findViewById<LinearLayout>(R.id.table_mode_ll).visibility = View.GONE
                mRootView.findViewById<RelativeLayout>(R.id.net_order_rl).visibility = View.VISIBLE
                mRootView.findViewById<View>(R.id.menu_dv).visibility = View.VISIBLE
                mRootView.findViewById<View>(R.id.net_order_dv).visibility = View.VISIBLE
                if (last != ChineseFoodTableMode.TurnDishes) {
                    tableAdapter.setMode(tableMode)
                }
                // Entering Normal always drops the exchange source and target and the combine
                // selection, so no stale highlight carries into the next mode.
                resetExchange()
            }
            ChineseFoodTableMode.TurnDishes -> {
                mRootView.findViewById<ImageView>(R.id.back_iv).visibility = View.VISIBLE
                mRootView.findViewById<TextView>(R.id.table_mode_tv).visibility = View.VISIBLE
                mRootView.findViewById<TextView>(R.id.table_mode_tv).text = "转菜"
                mRootView.findViewById<ImageView>(R.id.menu_iv).visibility = View.GONE
                mRootView.findViewById<LinearLayout>(R.id.bottom_ll).visibility = View.GONE
                mRootView.findViewById<LinearLayout>(R.id.table_mode_ll).visibility = View.GONE
                mRootView.findViewById<RelativeLayout>(R.id.net_order_rl).visibility = View.GONE
                mRootView.findViewById<View>(R.id.menu_dv).visibility = View.GONE
                mRootView.findViewById<View>(R.id.net_order_dv).visibility = View.GONE
            }
            ChineseFoodTableMode.SplitTable -> {
                mRootView.findViewById<ImageView>(R.id.back_iv).visibility = View.VISIBLE
                mRootView.findViewById<TextView>(R.id.table_mode_tv).visibility = View.VISIBLE
                mRootView.findViewById<TextView>(R.id.table_mode_tv).text = "拆台"
                mRootView.findViewById<ImageView>(R.id.menu_iv).visibility = View.GONE
                mRootView.findViewById<LinearLayout>(R.id.bottom_ll).visibility = View.GONE
                mRootView.findViewById<LinearLayout>(R.id.table_mode_ll).visibility = View.GONE
                mRootView.findViewById<RelativeLayout>(R.id.net_order_rl).visibility = View.GONE
                mRootView.findViewById<View>(R.id.menu_dv).visibility = View.GONE
                mRootView.findViewById<View>(R.id.net_order_dv).visibility = View.GONE
            }

            ChineseFoodTableMode.CombineTable -> {
                mRootView.findViewById<ImageView>(R.id.back_iv).visibility = View.VISIBLE
                mRootView.findViewById<TextView>(R.id.table_mode_tv).visibility = View.VISIBLE
                mRootView.findViewById<TextView>(R.id.table_mode_tv).text = "联台"
                mRootView.findViewById<ImageView>(R.id.menu_iv).visibility = View.GONE
                mRootView.findViewById<LinearLayout>(R.id.bottom_ll).visibility = View.GONE
                mRootView.findViewById<LinearLayout>(R.id.table_mode_ll).visibility = View.VISIBLE
                mRootView.findViewById<TextView>(R.id.desc_tv).text = "选择要联台的桌台"
                mRootView.findViewById<Button>(R.id.ok_btn).visibility = View.VISIBLE
                mRootView.findViewById<RelativeLayout>(R.id.net_order_rl).visibility = View.GONE
                mRootView.findViewById<View>(R.id.menu_dv).visibility = View.GONE
                mRootView.findViewById<View>(R.id.net_order_dv).visibility = View.GONE

                tableAdapter.setMode(tableMode)
            }

            ChineseFoodTableMode.ExchangeTable -> {
                mRootView.findViewById<ImageView>(R.id.back_iv).visibility = View.VISIBLE
                mRootView.findViewById<TextView>(R.id.table_mode_tv).visibility = View.VISIBLE
                mRootView.findViewById<TextView>(R.id.table_mode_tv).text = "换台"
                mRootView.findViewById<ImageView>(R.id.menu_iv).visibility = View.GONE
                mRootView.findViewById<LinearLayout>(R.id.bottom_ll).visibility = View.GONE
                mRootView.findViewById<LinearLayout>(R.id.table_mode_ll).visibility = View.VISIBLE
                mRootView.findViewById<TextView>(R.id.desc_tv).text = "选择需要更换的桌台"
                mRootView.findViewById<Button>(R.id.ok_btn).visibility = View.GONE
                mRootView.findViewById<RelativeLayout>(R.id.net_order_rl).visibility = View.GONE
                mRootView.findViewById<View>(R.id.menu_dv).visibility = View.GONE
                mRootView.findViewById<View>(R.id.net_order_dv).visibility = View.GONE

                tableAdapter.setMode(tableMode)
            }
        }

    }

    /**
     * Confirming starts the transfer. Cancel or dismiss returns to Normal mode, which clears the
     * transfer selection state.
     */
    private fun confirmTurnDishes(rl: cn.valririo.www.vo.SdkRestaurantTable) {
        val dialog = SimpleWarningDialogFragment.createWithMessage("确定转菜到 " + rl.restaurantAreaName + "." + rl.name + "吗？")
        dialog.setCallback(object : BaseDialogFragment.DialogListener {
            override fun onConfirm(intent: Intent?) {
                turnDishesTo(rl)
            }

            override fun onCancel() {
                applyTableMode(ChineseFoodTableMode.Normal)
            }

            override fun onDismiss() {
                applyTableMode(ChineseFoodTableMode.Normal)
            }
        })
        dialog.showFromActivity(mActivity)
    }

    /**
     * When the target table has a customer uid other than 0, the customer is fetched first and
     * passed on if the request succeeds. A failed or erroring request falls back to null.
     * toPendingOrderExtend is both an input to transferTableOrder and replaced by what it returns.
     */
    private fun turnDishesTo(rl: cn.valririo.www.vo.SdkRestaurantTable) {
        toTable = rl
        mActivity.showLoadingLogged("正在转菜")
        if (toTable!!.tableStatus!!.customerUid != 0L) {
            CustomerRequests.queryCustomerByUidWithContext(mActivity, toTable!!.tableStatus!!.customerUid.toString(), object : ApiCallback {
                override fun success(response: ApiRespondData<*>) {
                    toPendingOrderExtend = if (response.isSuccess) {
                        val customer = response.result as? SdkCustomer
                        chineseFoodApi.transferTableOrder(tag, fromPendingOrderExtend!!, fromTable!!, toPendingOrderExtend!!, rl, customer)
                    } else {
                        chineseFoodApi.transferTableOrder(tag, fromPendingOrderExtend!!, fromTable!!, toPendingOrderExtend!!, rl, null)
                    }
                }

                override fun error(response: ApiRespondData<*>?) {
                    toPendingOrderExtend = chineseFoodApi.transferTableOrder(tag, fromPendingOrderExtend!!, fromTable!!, toPendingOrderExtend!!, rl, null)
                }
            })
        } else {
            toPendingOrderExtend = chineseFoodApi.transferTableOrder(tag, fromPendingOrderExtend!!, fromTable!!, toPendingOrderExtend!!, rl, null)
        }

    }

    /**
     * Runs when the tagged transfer action succeeds. The caches are rebuilt before the mode
     * resets, and the loading indicator shown by turnDishesTo is dismissed here.
     */
    private fun onTurnDishesDone() {
        refreshAll()
        applyTableMode(ChineseFoodTableMode.Normal)
        mActivity.dismissLoading()
        mActivity.showToastTextShort("转菜成功")
    }


    private fun enterSplitMode() {
        applyTableMode(ChineseFoodTableMode.SplitTable)
    }

    /**
     * The selection is cleared before entering the mode so that earlier picks do not count toward
     * the two-table minimum.
     */
    private fun enterCombineMode() {
        combineSelected.clear()
        applyTableMode(ChineseFoodTableMode.CombineTable)
    }

    private fun submitCombine() {
        mActivity.showLoadingLogged("正在联台")
        // Each submission gets a fresh random UUID along with the selected tables. The result
        // comes back as action 1004, which leads to onCombineDone.
        chineseFoodApi.linkTables(tag, UUID.randomUUID().toString(), combineSelected)
    }

    private fun onCombineDone() {
        refreshAll()
        applyTableMode(ChineseFoodTableMode.Normal)
        mActivity.showToastTextShort("联台成功")
    }

    /**
     * A tap removes an existing entry when both the table uid and the status uid match; otherwise
     * the table is appended. Both statuses must be non-null to count as a match, so selection
     * order follows tap order.
     */
    private fun toggleCombineSelection(table: cn.valririo.www.vo.SdkRestaurantTable) {
        if (ListUtils.isNotEmpty(combineSelected)) {
            var selected = false
            val iterator = combineSelected.iterator()
            while (iterator.hasNext()) {
                val e = iterator.next()
                if (table.uid == e.uid && table.tableStatus != null && e.tableStatus != null &&
                    table.tableStatus!!.uid == e.tableStatus!!.uid
                ) {
                    iterator.remove()
                    selected = true
                    break
                }
            }
            if (!selected) {
                combineSelected.add(table)
            }
        } else {
            combineSelected.add(table)
        }
    }

    private fun enterExchangeMode() {
        applyTableMode(ChineseFoodTableMode.ExchangeTable)
    }

    /**
     * Cancel and dismiss leave the exchange source and target in place, so another target can
     * still be tapped while the mode stays on.
     */
    private fun confirmExchange() {
        val fa = exchangeFromTable!!.restaurantAreaName
        val fn = exchangeFromTable!!.name
        val ta = exchangeToTable!!.restaurantAreaName
        val dialog = SimpleWarningDialogFragment.createWithMessage("从「" + fa + " " + fn + "」换至『" + ta + " " + exchangeToTable!!.name + "』")
        dialog.setCallback(object : BaseDialogFragment.DialogListener {
            override fun onConfirm(intent: Intent?) {
                doExchange()
            }

            override fun onCancel() {
            }

            override fun onDismiss() {
            }
        })
        dialog.showFromActivity(mActivity)
    }

    private fun doExchange() {
        mActivity.showLoadingLogged("正在换台")
        // A target that is BookedUp or Ordered is merged with the source. Any other target is a
        // plain table change.
        if (exchangeToTable!!.tableStatus != null && (exchangeToTable!!.tableStatus?.status == TableInStatus.BookedUp || exchangeToTable!!.tableStatus?.status == TableInStatus.Ordered)) {
            chineseFoodApi.mergeTables(tag, exchangeFromTable!!, exchangeToTable!!)
        } else {
            chineseFoodApi.changeTable(tag, exchangeFromTable!!, exchangeToTable!!)
        }

    }

    private fun onExchangeDone() {
        mActivity.showToastTextShort("换台成功")
        applyTableMode(ChineseFoodTableMode.Normal)
        refreshAll()
    }

    private fun resetExchange() {
        exchangeToTable = null
        exchangeFromTable = null
        combineSelected.clear()
    }

    /**
     * The table and its position are saved only on confirm, just before the remove request is sent
     * with the status uid, row version, markNo and table uid.
     */
    private fun confirmClearTable(rk: cn.valririo.www.vo.SdkRestaurantTable, pO: Int) {
        val dialog = SimpleWarningDialogFragment.createWithMessage("是否立即清台？")
        dialog.setCallback(object : BaseDialogFragment.DialogListener {
            override fun onConfirm(intent: Intent?) {
                mActivity.showLoadingLogged("正在清台")
                clearTable = rk
                clearPosition = pO
                chineseFoodApi.removeTable(tag, rk.tableStatus!!.uid, rk.tableStatus!!.rowVersion, rk.tableStatus!!.markNo, rk.uid)
            }

            override fun onCancel() {
            }

            override fun onDismiss() {
            }
        })
        dialog.showFromActivity(mActivity)
    }

    private fun onClearDone() {
        mActivity.showToastTextShort("清台成功")
        // Nulling the status locally redraws the cell as empty at once. refreshAll then rebuilds
        // from the store.
        clearTable?.let {

            it.tableStatus = null
            tableAdapter.notifyItemChanged(clearPosition)
            refreshAll()
        }
    }

    /**
     * Requires sub-machine cashiering to be enabled. The dialog shows the amount of the first
     * stored payment. On confirm, the order, items and payments are reread into checkOutExtend,
     * and the pending order and table status are sent for confirmation, whose result routes to
     * saveCheckOut.
     */
    private fun collectPayment(rk: cn.valririo.www.vo.SdkRestaurantTable) {
        if (!AppConfig.isSubMachineCashierEnabled) {
            mActivity.showToastTextShort("当前分机没有开启分机收银")
            return
        }

        val pendingOrderUid = rk.tableStatus!!.pendingOrderUid
        val pendingOrderPayments = PendingOrderPaymentDao.getInstance().queryPayments("pendingOrderUid=?", arrayOf(pendingOrderUid.toString()))
        if (pendingOrderPayments.size > 0) {
            val payment1 = pendingOrderPayments[0]
            val dialog = SimpleWarningDialogFragment.createWithMessage("本单已支付，订单总额为" + NumberUtil2.formatMoney(payment1.amount) + "，是否立即收银？")
            dialog.setCallback(object : BaseDialogFragment.DialogListener {
                override fun onConfirm(intent: Intent?) {
                    mActivity.showLoadingLogged("正在收银...")
                    val pendingOrder = PendingOrderDao.getInstance().getOrderByUid(pendingOrderUid)
                    val pendingOrderItems = PendingOrderItemDao.getInstance().queryItems("pendingOrderUid=?", arrayOf(pendingOrderUid.toString()))
                    val pendingOrderPayments = PendingOrderPaymentDao.getInstance().queryPayments("pendingOrderUid=?", arrayOf(pendingOrderUid.toString()))
                    val extend = PendingOrderExtend()
                    extend.order = pendingOrder
                    extend.orderItems = pendingOrderItems
                    extend.payments = pendingOrderPayments
                    checkOutExtend = extend

                    chineseFoodApi.confirmPendingOrders(tag, listOf(pendingOrder), listOf(rk.tableStatus))
                }

                override fun onCancel() {
                }

                override fun onDismiss() {
                }
            })
            dialog.showFromActivity(mActivity)
        } else {
            //错误处理，找不到支付信息
            mActivity.showToastTextShort("找不到支付信息")
        }
    }

    /**
     * The UI is refreshed first on the calling thread, then the checkout is saved on a background
     * executor. A non-zero customer uid is looked up first, and checkout proceeds with the
     * customer only if that lookup succeeds. Nothing happens if checkOutExtend is null.
     */
    private fun saveCheckOut(data: ActionRequestCallbackData) {
        refreshAll()
        ExecutorHolder.getInstance().execute {
            if (checkOutExtend != null) {
                if (checkOutExtend!!.order.customerUid != 0L) {
                    CustomerRequests.queryCustomerByUidWithContext(mActivity, checkOutExtend!!.order.customerUid.toString(), object : ApiCallback {
                        override fun success(response: ApiRespondData<*>) {
                            val customer = if (response.isSuccess) response.result as? SdkCustomer else null
                            chineseFoodApi.checkoutPendingOrder(checkOutExtend!!, selectedTable, customer)
                            onBillSaved()
                        }

                        override fun error(response: ApiRespondData<*>?) {
                            chineseFoodApi.checkoutPendingOrder(checkOutExtend!!, selectedTable, null)
                            onBillSaved()
                        }
                    })
                } else {
                    chineseFoodApi.checkoutPendingOrder(checkOutExtend!!, selectedTable, null)
                    onBillSaved()
                }
            }
        }
    }

    /**
     * May be called from the executor or an API callback thread, so the toast is posted to the UI
     * thread.
     */
    private fun onBillSaved() {
        checkOutExtend = null
        mActivity.runOnUiThread { mActivity.showToastTextShort("单据保存完成") }

    }


    fun onCaculateEvent(event: CaculateEvent?) {
        AppLog.printLong("中餐首页 onCaculateEvent")
        var result: List<Product>? = null

        if (event != null) {
            result = event.resultPlus
        }
        if (result != null) {
            AppGlobals.sellingState.sellingData.allProducts.clear()
            AppGlobals.sellingState.sellingData.allProducts.addAll(result)
            AppGlobals.sellingState.sellingData.resultPlus.clear()
            AppGlobals.sellingState.sellingData.resultPlus.addAll(result)
            val event1 = RefreshEvent()
            event1.type = RefreshEvent.TYPE_MAIN_SHOWED
            BusProvider.getInstance().post(event1)
        }
    }

    /**
     * With auto-hang on, the sync waits a random 0 to 2900 ms in steps of 100 ms before calling
     * the host; for example, nextInt returning 12 gives 1200 ms. Otherwise the received-order
     * popup is shown on the UI thread.
     */
    fun refreshSelfOrders(rm: Int) {
        if (AppSettings.isSelfOrderAutoHang()) {
            ExecutorHolder.getInstance().execute {
                // 随机延迟后再同步
                SystemClock.sleep(Random().nextInt(30) * 100L)
                chineseFoodApi.syncSelfServiceOrders(rm)
            }
        } else {
            mActivity.runOnUiThread(Runnable { this@ChineseFoodMainView.showSelfOrderPopupView() })
        }
    }

    /**
     * Keeps at most one received-order popup open. Every close path, whether button, link or
     * dismiss, resets the flag.
     */
    private var isSelfOrderShown = false
    private fun showSelfOrderPopupView() {
        if (isSelfOrderShown == false) {
            val pView = LayoutInflater.from(mActivity).inflate(R.layout.pop_layout_self_order_received, mActivity.window.decorView as ViewGroup, false)
            val mWindow = PopupWindow(pView, UiHelper.getDimensionPx(R.dimen.pop_self_order_width), UiHelper.getDimensionPx(R.dimen.pop_bottom_height))
            pView.findViewById<ImageView>(R.id.close_iv).setOnClickListener {
                mWindow.dismiss()
                isSelfOrderShown = false
            }
            pView.findViewById<TextView>(R.id.self_order_desc_tv).setOnClickListener {
                ActivityLauncher.openSelfOrderGet(mActivity, true)
                mWindow.dismiss()
                isSelfOrderShown = false
            }
            mWindow.setBackgroundDrawable(ColorDrawable(0x00000000))
            mWindow.isOutsideTouchable = true
            mWindow.isFocusable = true
            if (Build.VERSION.SDK_INT >= 21) {
                mWindow.elevation = UiHelper.scaleByDensity(2F)
            }
            val location = IntArray(2)
            // The popup is placed just below the order icon, 12 dp from the left. For example, an
            // icon at x = 40 and 48 px wide with dp_12 at 36 px gives an arrow margin of 40 + 24 -
            // 2 - 36 = 26, which puts the arrow under the icon centre.
            mRootView.findViewById<ImageView>(R.id.net_order_iv).getLocationInWindow(location)
            mRootView.findViewById<ImageView>(R.id.net_order_iv).measure(0, 0)
            val x = UiHelper.getDimensionPx(R.dimen.dp_12)
            val y = location[1] + mRootView.findViewById<ImageView>(R.id.net_order_iv).measuredHeight
            AppLog.printAll(logTag, "x==", x)
            AppLog.printAll(logTag, "y==", y)
            val marginLeft = location[0] + mRootView.findViewById<ImageView>(R.id.net_order_iv).measuredWidth / 2 - 2 - UiHelper.getDimensionPx(R.dimen.dp_12)
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.setMargins(marginLeft, 0, 0, 0)
            pView.findViewById<ImageView>(R.id.up_arrow_iv).layoutParams = params
            mWindow.showAtLocation(mRootView.findViewById<View>(R.id.net_order_iv), Gravity.TOP or Gravity.LEFT, x, y)
            isSelfOrderShown = true
            mActivity.setWindowAlpha(0.5f)
            mWindow.setOnDismissListener {
                mActivity.setWindowAlpha(1f)
                isSelfOrderShown = false
            }
        }
    }


    /**
     * Falls back to the generic host connection failure text when the message is null or empty.
     */
    private fun showConnectWarning(msg: String?) {
        val dialog = WarningDialogFragment.createWithHintMessage(if (msg.isNullOrEmpty()) UiHelper.getString(R.string.connect_host_fail) else msg)
        dialog.setUseSingleButton(true)
        dialog.showFromActivity(mActivity)
    }

    private fun showMessageDialog(msg: String) {
        val dialog = WarningDialogFragment.createWithHintMessage(msg)
        dialog.setUseSingleButton(true)
        dialog.showFromActivity(mActivity)
    }

    /**
     * Bus events may arrive off the UI thread. Type 25 reloads the areas from the store, which
     * also resets selectedArea and its label, before a full rebuild.
     */
    @Subscribe
    fun onRefreshEvent(rw: RefreshEvent) {
        mActivity.runOnUiThread {
            when (rw.type) {
                25 -> {
                    loadAreas()
                    tableAdapter.notifyDataSetChanged()
                    refreshAll()
                }
                33 -> refreshAll()
                RefreshEvent.TYPE_CONNECT_HOST_FAIL -> showConnectWarning(rw.content)
                RefreshEvent.TYPE_SELF_ORDER_AUTO_HANG_FAIL -> showMessageDialog(rw.content)
                47 -> mActivity.runOnUiThread { mActivity.showToastResShort(R.string.self_order_new_auto_hang) }
            }

        }
    }

    /**
     * Only a HangEvent with result 112233 and type 8 triggers a refresh, which is posted to the UI
     * thread.
     */
    @Subscribe
    fun onHangEvent(event: HangEvent) {
        if (event.result == 112233) {
            when (event.type) {
                8 -> synchronized(this) {
                    mActivity.runOnUiThread {
                        refreshAll()
                    }
                }
            }
        }
    }

    fun resume() {
        ServiceLogger.getInstance().log("$tag -resume")
    }

    /**
     * Unregisters the bus and the screen receiver only when init registered them, so calling
     * destroy twice does not unregister twice. All three timers are cancelled and dropped on every
     * call.
     */
    fun destroy() {
        if (isRegistered) {
            BusProvider.getInstance().unregister(this)
            unregisterScreenReceiver()
            ServiceLogger.getInstance().log("$tag destroy")
            isRegistered = false
        }
        tableRefreshTimer?.cancel()
        tableRefreshTimer = null
        stockTimer?.cancel()
        stockTimer = null
        statusTimer?.cancel()
        statusTimer = null
    }

    /**
     * Only logs screen on and off. The user-present broadcast, sent once the device is unlocked,
     * also asks the host client to retry its connection.
     */
    private val screenReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, inputIntent: Intent) {
            val action = inputIntent.action
            if (Intent.ACTION_SCREEN_ON == action) {
                ServiceLogger.getInstance().log(tag, "-亮屏")

            } else if (Intent.ACTION_SCREEN_OFF == action) {
                ServiceLogger.getInstance().log(tag, "-息屏")
            } else if (Intent.ACTION_USER_PRESENT == action) {
                ServiceLogger.getInstance().log(tag, "-解屏")
                HostClient.getInstance().unlockReconnect()
            }
        }
    }

    /**
     * Registered on the activity context with init and removed in destroy. The pair must stay
     * balanced, because unregistering a receiver that was never registered throws.
     */
    private fun registerScreenReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_SCREEN_ON)
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF)
        intentFilter.addAction(Intent.ACTION_USER_PRESENT)
        mActivity.registerReceiver(screenReceiver, intentFilter)
    }

    private fun unregisterScreenReceiver() {
        mActivity.unregisterReceiver(screenReceiver)
    }
}
