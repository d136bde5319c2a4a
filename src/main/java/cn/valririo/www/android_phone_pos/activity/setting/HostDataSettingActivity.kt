/*
 * Lets the user pick a restaurant area and one of its tables, then asks TableOrderManager to clear
 * or sync that table's data and reports the result when a matching notification arrives on the
 * event bus. onCreate loads the areas and preselects the first area and its first table. Both
 * pickers open one shared value-selection screen, and areaMode tells onActivityResult whether the
 * returned value is an area or a table. Clear and sync requests carry the activity's tag, and
 * onPendingOrderNotifyEvent acts only on notifications whose action tag equals it.
 */
package cn.valririo.www.android_phone_pos.activity.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.db.RestaurantAreaTable
import cn.valririo.www.hostclient.communication.common.NotifyType
import cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData
import cn.valririo.www.hostclient.convert.TableOrderManager
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.SelectValue
import cn.valririo.www.otto.PendingOrderNotifyEvent
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.vo.SdkRestaurantArea
import cn.valririo.www.vo.SdkRestaurantTable
import com.squareup.otto.Subscribe

class HostDataSettingActivity : PopBaseActivity(), View.OnClickListener {
    /**
     * Holds the current area. It is null when no areas were loaded or when a picker result matched
     * no area uid.
     */
    private var selectArea: SdkRestaurantArea? = null
    /**
     * Holds the current table, always taken from selectArea's table list. It is null when that
     * area has no tables, and clear and sync refuse to run then.
     */
    private var selectTable: SdkRestaurantTable? = null
    private lateinit var allAreaList: ArrayList<SdkRestaurantArea>
    /**
     * Created on first use, so the manager exists only once a clear or sync request is sent.
     */
    private val hostClient: TableOrderManager by lazy {
        TableOrderManager()
    }

    /**
     * Each picker sets this before its own early return, and onActivityResult reads it to decide
     * how to apply the selected uid.
     */
    private var areaMode = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_host_data_setting_activity)
        // Registers with the bus so the @Subscribe handler below receives PendingOrderNotifyEvent
        // posts.
        registerBus()
        findViewById<LinearLayout>(R.id.area_ll).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.table_ll).setOnClickListener(this)
        findViewById<Button>(R.id.clear_btn).setOnClickListener(this)
        findViewById<Button>(R.id.sync_btn).setOnClickListener(this)

        // Loads only areas whose areaType is null or "0".
        allAreaList = RestaurantAreaTable.getInstance().queryAreas("areaType is null OR areaType=?", arrayOf("0"))
        // With no areas, selectArea and selectTable both stay null, so the table label shows
        // null_str and the area label keeps its layout text.
        if (allAreaList.isNotEmpty()) {
            selectArea = allAreaList[0]
            selectArea?.sdkRestaurantTables?.let {
                if (it.isNotEmpty()) {
                    selectTable = it[0]
                }
            }
        }

        updateAreaLabel()
        updateTableLabel()
    }

    private fun updateAreaLabel() {
        // When no area is selected the label is left untouched rather than blanked.
        selectArea?.let { area ->
            findViewById<TextView>(R.id.area_tv).text = area.name
        }
    }

    private fun updateTableLabel() {
        selectTable?.let { table ->
            findViewById<TextView>(R.id.table_tv).text = table.name
        } ?: run {
            findViewById<TextView>(R.id.table_tv).text = getString(R.string.null_str)
        }
    }

    override fun onClick(v: View?) {
        // A click that ClickGuard reports as fast is dropped entirely, so nothing is opened or
        // sent for it.
        if (!ClickGuard.isFastClick()) {
            when (v?.id) {
                R.id.area_ll -> {
                    showAreaPicker()
                }

                R.id.table_ll -> {
                    showTablePicker()
                }

                R.id.clear_btn -> {
                    clearTableData()
                }

                R.id.sync_btn -> {
                    syncTableData()
                }
            }
        }
    }

    private fun showAreaPicker() {
        areaMode = true
        // With no areas, nothing is launched, but areaMode has already been set to true.
        if (allAreaList.isEmpty()) {
            return
        }
        val valueList = ArrayList<SelectValue>(allAreaList.size)
        allAreaList.forEach { area ->
            valueList.add(SelectValue(area.name, area.uid))
        }
        // The current area is sent as the preselected entry so the selector can show it as chosen.
        val selectedValueList = arrayListOf(
            SelectValue(selectArea!!.name, selectArea!!.uid)
        )
        ActivityLauncher.openValueSelectDefault(
            this,
            valueList,
            selectedValueList,
            getString(R.string.select_restaurant_area)
        )
    }

    private fun showTablePicker() {
        areaMode = false
        val tables = selectArea?.sdkRestaurantTables
        // If no area is selected or the area has no tables, no selector is opened.
        if (tables.isNullOrEmpty()) {
            return
        }
        val valueList = ArrayList<SelectValue>(tables.size)
        tables.forEach { table ->
            valueList.add(SelectValue(table.name, table.uid))
        }
        val selectedValueList = arrayListOf(
            SelectValue(selectTable!!.name, selectTable!!.uid)
        )
        ActivityLauncher.openValueSelectDefault(
            this,
            valueList,
            selectedValueList,
            getString(R.string.select_restaurant_table)
        )
    }

    private fun clearTableData() {
        if (selectTable == null) {
            showToastResShort(R.string.select_table_please)
            return
        }
        // Clearing asks for confirmation first. Only onConfirm sends the request, and cancel or
        // dismiss leave everything unchanged.
        val fragment = WarningDialogFragment.createWithMessageRes(R.string.del_table_data_warning)
        fragment.setCallback(object : BaseDialogFragment.DialogListener {
            override fun onConfirm(intent: Intent?) {
                // The loading indicator stays up until a notification with this activity's tag
                // arrives.
                showDefaultLoading()
                hostClient.clearDesktopData(tag, selectTable!!.uid)
            }

            override fun onCancel() {
            }

            override fun onDismiss() {
            }
        })
        fragment.showFromActivity(this)
    }

    private fun syncTableData() {
        if (selectTable == null) {
            showToastResShort(R.string.select_table_please)
            return
        }
        // Sync is sent at once, with no confirmation dialog.
        showLoadingRes(R.string.sync_host_table_data_ing)
        // The tag passed here comes back as the callback's actionTag, which is how the reply is
        // matched to this screen.
        hostClient.syncDesktopData(tag, selectTable!!.uid)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 275: result of the value selector opened by the pickers
        if (requestCode == 275 && resultCode == Activity.RESULT_OK) {
            val selectedValues = data!!.getParcelableArrayListExtra<SelectValue>("selectedValues")!!
            // Only the first selected value is used.
            if (areaMode){
                // Choosing an area resets the table to that area's first table, so the table
                // always belongs to the shown area. For example, picking an area with tables [T3,
                // T4] selects T3, and picking one with no tables sets selectTable to null.
                selectArea = allAreaList.firstOrNull { it.uid == selectedValues[0].uid }
                updateAreaLabel()
                selectTable = selectArea?.sdkRestaurantTables?.firstOrNull()
                updateTableLabel()
            }else{
                // The table is looked up only inside the current area's list, and a uid not found
                // there gives null.
                selectTable = selectArea?.sdkRestaurantTables?.firstOrNull { it.uid == selectedValues[0].uid }
                updateTableLabel()
            }
        }
    }

    @Subscribe
    fun onPendingOrderNotifyEvent(event: PendingOrderNotifyEvent) {
        AppLog.printLong("点菜页面onPendingOrderNotifyEvent")
        // Toast and dialog work is moved onto the main thread, whatever thread posted the event.
        runOnUiThread {
            val notifyInformation = event.notifyInformation
            when (notifyInformation.notifyType) {
                NotifyType.NOTIFY_ACTION -> {
                    val callbackData: ActionRequestCallbackData = notifyInformation.callbackData
                    // Replies to other screens' requests are ignored, and the loading indicator
                    // stays up for them.
                    if (callbackData.actionTag == tag) {
                        dismissLoading()
                        // Code 0 means success. An action type other than the two below only
                        // dismisses the loading indicator, with no toast.
                        if (notifyInformation.code == 0) {
                            when (callbackData.actionType) {
                                6001 -> {
                                    //同步成功
                                    showToastResShort(R.string.sync_table_data_success)
                                }

                                6002 -> {
                                    //清空桌台数据成功
                                    showToastResShort(R.string.clear_table_data_success)
                                }
                            }
                        } else {
                            // On failure the notification's message is shown, or a fixed fallback
                            // text when msg is null, in a one-button warning dialog.
                            val fragment = WarningDialogFragment.createWithHintMessage(notifyInformation.msg ?: "操作失败！")
                            fragment.setUseSingleButton(true)
                            fragment.showFromActivity(this)
                        }
                    }
                }

                else -> {

                }
            }
        }
    }
}
