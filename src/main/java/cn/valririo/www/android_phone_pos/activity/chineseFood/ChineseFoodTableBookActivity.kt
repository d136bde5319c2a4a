/*
 * Drives a single table through opening, splitting, revoking, changing its people count and moving
 * on to order taking. The table arrives in the intent. The form is filled from the table's current
 * TableStatus or from a saved last status. Child activities return the booker, customer, remark
 * and people count through onActivityResult. Table requests go through TableOrderManager using
 * this activity's tag, and the replies come back on the bus as PendingOrderNotifyEvent, matched by
 * that tag, before the screen finishes with a result intent. Order taking first locks the table
 * status with OrderLockManager, then copies the form into AppGlobals.sellingState.sellingData
 * before launching the take-order screen.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.api.CustomerRequests
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.guider.util.SaleGuiderUtil
import cn.valririo.www.hostclient.communication.common.NotifyType
import cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData
import cn.valririo.www.hostclient.communication.entity.NotifyInformation
import cn.valririo.www.hostclient.communication.host.HostClient
import cn.valririo.www.hostclient.convert.OrderLockManager
import cn.valririo.www.hostclient.convert.TableOrderManager
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.hostclient.objects.dtos.ChangeTableStatusAndPendingOrderSimpleDto
import cn.valririo.www.hostclient.objects.request.CheTaiRequest
import cn.valririo.www.hostclient.objects.request.KaiTaiRequest
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkSaleGuider
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.otto.PendingOrderNotifyEvent
import cn.valririo.www.setting.AppSettings
import cn.valririo.www.setting.NetworkUtil
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkRestaurantOpenTable
import cn.valririo.www.vo.SdkRestaurantTable
import com.squareup.otto.Subscribe
import com.google.gson.reflect.TypeToken
import java.math.BigDecimal
import kotlinx.android.synthetic.main.activity_chinese_food_table_book.*

class ChineseFoodTableBookActivity : ChineseFoodBaseActivity(), View.OnClickListener {

    // Assigned only in loadCustomerInfo. onHttpResponse dismisses it only for a "customerGet" tag
    // found in tags, and loadCustomerInfo registers that tag right after assigning this field.
    private lateinit var loadingDialog: LoadingDialog

    // 桌台
    private lateinit var mTable: SdkRestaurantTable

    // 会员
    private var mCustomer: SdkCustomer? = null

    // 原有桌台
    private var originalStatus: TableStatus? = null

    // The caller's position for this table, returned unchanged by the revoke and modify results so
    // the caller can find the row.
    private var mPosition: Int = 0

    // 已选择的员工
    private var selectedGuiders: MutableList<SdkGuider>? = null
    private var openTableRequest: KaiTaiRequest? = null
    // In split mode only the book button shows, bookTable calls openTableSecondary, the flag is
    // returned in the result, and a people count change never goes to modifyTableStatus.
    private var isSplit: Boolean = false
    // Set by openTableAndOrder. When the 248 result is neither RESULT_OK nor 1, this triggers one
    // fallback bookTable and is then cleared.
    private var pendingBook: Boolean = false
    // Filled by checkOpenTableRules and handed to the open-table screen in takeOrder.
    private var openTable: SdkRestaurantOpenTable? = null

    private val tableOrderManager by lazy { TableOrderManager() }
    private val TAG = "ChineseFoodMainView"

    // A var because the 248 fallback turns it off, so that its bookTable call is not blocked by a
    // missing booker.
    private var bookerRequired = AppSettings.isChineseFoodTableBookerRequired()

    private val orderLockManager: OrderLockManager by lazy {
        OrderLockManager()
    }

    companion object {

    }

    // The bus is registered before anything else so that host notifications and HTTP replies for
    // this screen reach the @Subscribe handlers.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerBus()
        setContentView(R.layout.activity_chinese_food_table_book)

        // The cast throws if "argu_table" is missing or is not a SdkRestaurantTable.
        mTable = intent.getSerializableExtra("argu_table") as SdkRestaurantTable
        // Kept so the 248 branch can put this status back on mTable when order taking ends without
        // success.
        originalStatus = mTable.tableStatus
        mPosition = intent.getIntExtra("argu_table_position" , 0)
        isSplit = intent.getBooleanExtra("argu_table_split" , false)
        initViews()
    }

    private fun initViews() {
        right_iv.visibility = View.GONE
        booker_ll.setOnClickListener(this)
        customer_ll.setOnClickListener(this)
        order_call_ll.setOnClickListener(this)
        order_remark_ll.setOnClickListener(this)
        book_btn.setOnClickListener(this)
        book_order_btn.setOnClickListener(this)
        revoke_btn.setOnClickListener(this)
        take_order_btn.setOnClickListener(this)
        people_cnt_tv.setOnClickListener(this)
        order_call_iv.setOnClickListener(this)

        table_info_tv.text = mTable.tableFullName

        val seatingFee: BigDecimal? = mTable.seatingFee
        // compareTo is used instead of equals because BigDecimal.equals also compares scale, so
        // 0.00 would not equal ZERO. The rows stay hidden for both null and zero fees.
        if(seatingFee==null || seatingFee.compareTo(BigDecimal.ZERO)==0 ) {
            seat_fee_ll.visibility = View.GONE
            seat_fee_dv.visibility = View.GONE
        }

        // There are three layouts. Split shows only a "拆台" book button. An opened table (status
        // present) shows revoke and take order. A free table shows book and book-and-order.
        if (isSplit) {
            title_tv.text = "拆台"
            revoke_btn.visibility = View.GONE
            take_order_btn.visibility = View.GONE
            book_btn.visibility = View.VISIBLE
            book_order_btn.visibility = View.GONE
            book_btn.text = "拆台"
        } else {
            title_tv.text = getString(R.string.chinese_food_table_book)

            val tableStatus = mTable.tableStatus
            if (tableStatus != null) {
                revoke_btn.visibility = View.VISIBLE
                take_order_btn.visibility = View.VISIBLE
                book_btn.visibility = View.GONE
                book_order_btn.visibility = View.GONE

                order_call_cb.isChecked = tableStatus.isPrepare
            } else {
                revoke_btn.visibility = View.GONE
                take_order_btn.visibility = View.GONE
                book_btn.visibility = View.VISIBLE
                book_order_btn.visibility = View.VISIBLE
            }
        }

        if (bookerRequired) {
            required_iv.visibility = View.VISIBLE
        }
    }

    // Fills the form once the window has focus, and leaves it empty in split mode. For an opened
    // table the seat fee is fee × people, so a fee of 12.5 with 4 people gives 50.
    override fun initOnFirstFocus(): Boolean {

        if (!isSplit) {

            val tableStatus = mTable.tableStatus
            if (tableStatus != null) {
                people_cnt_tv.text = tableStatus.peopleCount.toString()
                val seatingFee: BigDecimal? = mTable.seatingFee
                if(seatingFee!=null && seatingFee.compareTo(BigDecimal.ZERO)>0) {
                    seat_fee_tv.text = NumberUtil2.formatDecimal(seatingFee.multiply(BigDecimal(tableStatus.peopleCount)))
                }
                if (tableStatus.guiders != null) {
                    // The TypeToken keeps the generic List<SdkSaleGuider> type so Gson can build
                    // the list from the stored JSON.
                    val type = object : TypeToken<List<SdkSaleGuider>>() {}.type
                    val sdkSaleGuiders: ArrayList<SdkSaleGuider> = JsonUtil.getGson().fromJson(
                            tableStatus.guiders,
                            type
                    )
                    // Only the first saved guider is used, so selectedGuiders becomes a
                    // single-element list.
                    val sdkGuider = SaleGuiderUtil.toSdkGuider(sdkSaleGuiders[0])
                    if (sdkGuider != null) {
                        selectedGuiders = ArrayList()
                        selectedGuiders!!.add(sdkGuider)
                        val guiderInfo = sdkGuider.name + " " + sdkGuider.jobNumber
                        booker_tv.text = guiderInfo
                    }
                }
                // A uid of 0 is treated as no customer, so no lookup is made.
                if(tableStatus.customerUid!=0L) {
                    loadCustomerInfo(tableStatus.customerUid)
                }

                if (tableStatus.remark != null) {
                    remark_tv.text = tableStatus.remark
                }
            } else {
                //恢复上次未完成的

                val lastTable = AppSettings.loadLastTableStatus()

                // The saved status is offered only when it belongs to this table. Restoring fills
                // the remark, people count and seat fee, but not the booker or customer.
                if (lastTable != null && lastTable.tableUid==mTable.uid ) {
                    showRecoverDialog { confirm ->
                        if (confirm) {
                            remark_tv.text = lastTable.remark
                            people_cnt_tv.text = lastTable.peopleCount.toString()
                            val seatingFee: BigDecimal? = mTable.seatingFee
                            if(seatingFee!=null && seatingFee.compareTo(BigDecimal.ZERO)>0) {
                                seat_fee_tv.text = NumberUtil2.formatDecimal(seatingFee.multiply(BigDecimal(lastTable.peopleCount)))
                            }
                        }
                    }
                }
            }
        }

        return super.initOnFirstFocus()
    }

    // Clears the member chosen on this screen from the global selling data so it does not carry
    // over.
    override fun onDestroy() {
        AppGlobals.sellingState.sellingData.loginMember = null
        super.onDestroy()
    }

    override fun onClick(v: View?) {
        // Rapid repeated taps are dropped before any dispatch.
        if (ClickGuard.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.booker_ll -> {
                AppLog.printAll(TAG, " ==开台员")
                ActivityLauncher.openGuiderChoose(this, selectedGuiders,true,0 , getString(R.string.chinese_food_table_booker))
            }
            R.id.customer_ll -> {
                AppLog.printAll(TAG, " ==顾客信息")
                openCustomerDetail()
            }
            R.id.order_call_ll -> {
                // Only logs here; the checkbox state is read when a request is built.
                AppLog.printAll(TAG, " ==订单等叫")
            }
            R.id.order_remark_ll -> {
                AppLog.printAll(TAG, " ==订单备注")
                ActivityLauncher.openRemarkInputWithType(this,remark_tv.text.toString(),12)
            }
            R.id.book_btn -> {
                AppLog.printAll(TAG, " ==开台")
                bookTable()
            }
            R.id.book_order_btn -> {
                AppLog.printAll(TAG, " ==开台并点菜")
                openTableAndOrder()
            }
            R.id.revoke_btn -> {
                AppLog.printAll(TAG, " ==撤销")
                revokeTable()
            }
            R.id.take_order_btn -> {
                AppLog.printAll(TAG, " ==点菜")
                if(!checkHostConnected()) return
                takeOrder()

            }
            R.id.people_cnt_tv -> {
                // Type 0 only edits the count. Types 1 and 2 match the "target" values handled in
                // onActivityResult, which rerun bookTable or openTableAndOrder.
                openPeopleCountInput(0)
            }
            R.id.order_call_iv -> {
                showToastTextShort("该开关只对第一次点餐生效")
            }
        }
    }

    // If the manager still holds selling products for this table, the user chooses whether to keep
    // them. Otherwise checkOpenTableRules decides: true opens the open-table screen with openTable
    // and the people count, and false goes straight to submitTableBooking(null).
    private fun takeOrder() {
        val tableSellingProducts = tableOrderManager.getTableSellingProducts(mTable.uid)
        if (ListUtils.isNotEmpty(tableSellingProducts)) {
            showBookingDialog { confirm ->
                tableOrderManager.clearTableSession()
                if (confirm) {
                    submitTableBooking(tableSellingProducts)
                } else {
                   submitTableBooking(null)
                }
            }
        } else {
            if (checkOpenTableRules()) {

                // The people count text must parse as an Int here, or toInt throws.
                ActivityLauncher.openChineseFoodOpenTable(currentActivity, openTable,people_cnt_tv.text.toString().toInt())

            } else {
                submitTableBooking(null)
            }
        }
    }


    // RecoverDialogCallback turns confirm into true and cancel or dismiss into false.
    private fun showRecoverDialog(callback:(Boolean)->Unit) {
        val frag = WarningDialogFragment.createWithHintMessage("您有未完成的开台数据，是否恢复上次开台数据？")
        frag.setCancelText("忽略")
        frag.setOkText("恢复")
        frag.setCallback(RecoverDialogCallback(callback))
        frag.showFromActivity(currentActivity)
    }

    private fun showBookingDialog(callback:(Boolean)->Unit) {
        val frag = WarningDialogFragment.createWithHintMessage("您有未完成的挂单数据，是否继续完成挂单？")
        frag.setCancelText("忽略")
        frag.setOkText("继续挂单")
        frag.setCallback(BookingDialogCallback(callback))
        frag.showFromActivity(currentActivity)
    }

    // Runs the same people-count and booker checks as bookTable, then checks the host. It sends no
    // open-table request itself: it marks pendingBook and goes to takeOrder, so the 248 fallback
    // can still book the table.
    private fun openTableAndOrder() {
        val peopleCount = people_cnt_tv.text

        if (peopleCount.isNullOrEmpty()) {
            showToastResShort(R.string.chinese_food_enter_people_cnt)
            // Type 2 makes the people count input resume this method once a number is returned.
            openPeopleCountInput(2)
            return
        }
        if (bookerRequired && selectedGuiders.isNullOrEmpty()) {
            showToastTextShort("请先选择开台员")
            return
        }

        // Guiders with uid 0 are dropped so they do not end up in the submitted booker.
        selectedGuiders?.removeAll { it.uid == 0L }

        if(!checkHostConnected()) return

        pendingBook = true

        takeOrder()
    }

    // Shows a single-button warning and returns false when HostClient is not connected. Every
    // host-bound action checks this first.
    private fun checkHostConnected(): Boolean {
        val hostClient = HostClient.getInstance()
        if (!hostClient.isConnected) {
            val warningDialogFragment = WarningDialogFragment.createWithHintMessage(NetworkUtil.getHostDisconnectedMessage())
            warningDialogFragment.setUseSingleButton(true)
            warningDialogFragment.showFromActivity(currentActivity)
            return false
        }
        return true
    }

    private fun openPeopleCountInput(type:Int) {
        val peopleCount = people_cnt_tv.text

        // An empty field opens the input at 0.
        val peopleCountValue = if (peopleCount.isNullOrEmpty()) 0 else people_cnt_tv.text.toString().toInt()

        ActivityLauncher.openNumInput(currentActivity, 0, peopleCountValue, getString(R.string.modify_people_cnt) , type)
    }

    // Copies the form into the global selling data just before order taking. Only this table is
    // listed, only the first guider is kept, and the checkbox is stored as invoiceRequired.
    private fun saveSellingData() {
        AppGlobals.sellingState.sellingData.sdkRestaurantTables = ArrayList<SdkRestaurantTable>(1) .also { list -> list.add(mTable)  }

        // Throws NumberFormatException if the people count field is empty or not numeric.
        val cnt = people_cnt_tv.text.toString().toInt()

        AppGlobals.sellingState.sellingData.cnt = cnt

        if (ListUtils.isNotEmpty(selectedGuiders)) {
            AppGlobals.sellingState.sellingData.guider = selectedGuiders!![0]
        }

        val remark = remark_tv.text.toString()
        AppGlobals.sellingState.sellingData.remark = remark

        AppGlobals.sellingState.sellingData.invoiceRequired = order_call_cb.isChecked
    }

    private fun openCustomerDetail() {

        // With no member chosen, customer search opens. Otherwise the current member is shown in
        // CustomerDetailActivityNew.
        if (AppGlobals.sellingState.sellingData.loginMember == null) {
            ActivityLauncher.openCustomerSearch(this)
        } else {
            var intent = Intent(this, CustomerDetailActivityNew::class.java)
            intent.putExtra("sdkCustomer", AppGlobals.sellingState.sellingData.loginMember)
            ActivityLauncher.openCustomerSearchForResult(this, intent)
        }
    }

    // The tag is the activity tag plus "customerGet". addTag lets onHttpResponse accept the reply,
    // and the same suffix is matched in onLoadingEvent.
    private fun loadCustomerInfo(customerUid: Long) {
        val tag = tag + "customerGet"
        loadingDialog = LoadingDialog.newInstance(tag, getString(R.string.search_customer_info))
        loadingDialog.setTimeout(600)
        loadingDialog.showFromActivity(this)
        CustomerRequests.fetchCustomerByUid(customerUid.toString(), tag)
        addTag(tag)
    }

    // The order of checks is host, then people count (an empty count opens the input with type 1
    // so booking resumes), then booker. Guiders are serialized to JSON as the booker, or null if
    // there are none. The reply arrives in onPendingOrderNotifyEvent under this activity's tag.
    private fun bookTable() {
        if(!checkHostConnected()) return

        val peopleCount = people_cnt_tv.text

        if (peopleCount.isNullOrEmpty()) {
            showToastResShort(R.string.chinese_food_enter_people_cnt)
            openPeopleCountInput(1)
            return
        }
        if (bookerRequired && selectedGuiders.isNullOrEmpty()) {
            showToastTextShort("请先选择开台员")
            return
        }

        selectedGuiders?.removeAll { it.uid == 0L }

        var booker:String?=null
        if (ListUtils.isNotEmpty(selectedGuiders)) {
            val converted = SaleGuiderUtil.toSaleGuiders(selectedGuiders!!)
            booker = JsonUtil.getGson().toJson(converted)
        }

        //提交开台数据
        val cnt = people_cnt_tv.text.toString().toInt()

        val remark = remark_tv.text.toString()

        // Both branches use the same arguments; only the manager method differs.
        if (isSplit) {
            showLoadingLogged("正在拆台")
            openTableRequest = tableOrderManager.openTableSecondary(tag , mTable, cnt, booker, remark, order_call_cb.isChecked)
        } else {
            showLoadingRes(R.string.chinese_food_table_booking)
            openTableRequest = tableOrderManager.openTable(tag,mTable, cnt, booker, remark, order_call_cb.isChecked)
        }
    }


    // Does nothing for a free table. Otherwise it sends the status uid, rowVersion and markNo with
    // the table uid, and the outcome arrives through onPendingOrderNotifyEvent.
    private fun revokeTable() {
        if (mTable.tableStatus != null) {
            showLoadingRes(R.string.chinese_food_table_revoking)
            val tableStatus = mTable.tableStatus
            tableOrderManager.removeTable(tag, tableStatus.uid, tableStatus.rowVersion, tableStatus.markNo, mTable.uid)
        }
    }


    // The result carries only the split flag, not the table.
    private fun finishWithBookSuccess() {
        if (isSplit) {
            showToastTextShort("拆台成功")
        } else {
            showToastResShort(R.string.chinese_food_table_book_success)
        }
        val intent = Intent()
        intent.putExtra("argu_table_split" , isSplit)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun finishWithRevokeSuccess() {
        showToastResShort(R.string.chinese_food_table_revoke_success)
        // The status is cleared before the table goes into the result, so the caller receives it
        // as free along with its position.
        mTable.tableStatus = null
        val intent = Intent()
        intent.putExtra("argu_table" , mTable)
        intent.putExtra("argu_table_position" , mPosition)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    // The returned table carries the peopleCount that the 264 branch set on its status in place.
    private fun finishWithModifySuccess() {
        showToastTextShort("修改成功")
        val intent = Intent()
        intent.putExtra("argu_table" , mTable)
        intent.putExtra("argu_table_position" , mPosition)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    // Reads the Triple as first = table for the open-table screen, second = whether to open that
    // screen, third = an optional message shown as a toast.
    private fun checkOpenTableRules(): Boolean {
        val result = tableOrderManager.openTableWithRules(mTable, people_cnt_tv.text.toString())
        openTable = result.first
        if (!result.third.isNullOrEmpty()) {
            showToastTextShort(result.third)
        }
        return result.second
    }


    @Subscribe
    fun onPendingOrderNotifyEvent(event: PendingOrderNotifyEvent) {
        AppLog.printLong("开台页面onPendingOrderNotifyEvent")
        // The whole handler runs on the UI thread because it touches views and dialogs.
        runOnUiThread {
            val notifyInformation: NotifyInformation = event.notifyInformation
            when (notifyInformation.notifyType) {
                NotifyType.NOTIFY_ACTION -> {
                    val data: ActionRequestCallbackData = notifyInformation.callbackData
                    // Only replies to requests sent with this activity's tag are handled, and any
                    // of them dismisses the loading dialog.
                    if (data.actionTag == tag) {
                        dismissLoading()
                        if (notifyInformation.code == 0) {
                            when (data.actionType) {
                                // On success, action types 1001 and 1006 finish as booked, 1002 as
                                // revoked and 1005 as modified. Other types finish nothing.
                                1001, 1006 -> finishWithBookSuccess()
                                1002 -> finishWithRevokeSuccess()
                                1005 -> finishWithModifySuccess()
                            }
                        } else {
                            // The server message takes precedence. If it is null, for example with
                            // code 3 and type 1005, the fixed text for 1005 is shown. Unlisted
                            // types give a null message.
                            val msg: String? = notifyInformation.msg ?: when (data.actionType) {
                                1001 -> getString(R.string.chinese_food_table_book_fail)
                                1002 -> getString(R.string.chinese_food_table_revoke_fail)
                                1005 -> "修改就餐人数失败"
                                1006 -> "拆台失败"
                                else -> null
                            }
                            val warningDialogFragment = WarningDialogFragment.createWithHintMessage(msg)
                            warningDialogFragment.setUseSingleButton(true)
                            warningDialogFragment.showFromActivity(this)
                        }
                    }
                }
                // Sync notifications with code 0 and an action item are checked against this
                // table. A match on either action type shows a blocking warning that closes the
                // screen.
                NotifyType.NOTIFY_SYNC -> {
                    if (notifyInformation.code==0 && notifyInformation.actionItem != null) {
                        val actionItem = notifyInformation.actionItem
                        when(actionItem.actionType){
                            6004->{
                                val changeTableStatusAndPendingOrderSimpleDto = JsonUtil.getGson().fromJson(notifyInformation.actionItem.actionData, ChangeTableStatusAndPendingOrderSimpleDto::class.java)

                                val tableStatuses = changeTableStatusAndPendingOrderSimpleDto.tableStatuses

                                if (tableStatuses!=null) {
                                    // Every status that matches this table's uid opens its own
                                    // warning.
                                    tableStatuses.forEach { status->
                                        if (status.tableUid==mTable.uid) {
                                            showWarningAndExit("其他分机已下单,请确认!")
                                        }
                                    }
                                }
                            }
                            1002 -> {
                                if (mTable.tableStatus != null) {
                                    val cheTaiRequest = JsonUtil.getGson().fromJson(notifyInformation.actionItem.actionData, CheTaiRequest::class.java)
                                    // Compares against the current status uid, so a sync for an
                                    // older status of the same table is ignored.
                                    if (mTable.tableStatus.uid == cheTaiRequest.tableStatusUid ) {

                                        showWarningAndExit("其他分机已撤台该桌台,请确认!")
                                    }
                                }
                            }
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    // The dialog cannot be cancelled by touch. Confirm and cancel both call cancelAndFinish, and
    // dismiss alone does nothing.
    private fun showWarningAndExit(msg: String) {
        val warningDialogFragment = WarningDialogFragment.createWithHintMessage(msg)
        warningDialogFragment.setUseSingleButton(true)
        warningDialogFragment.isCancelable = false
        warningDialogFragment.setCallback(object : BaseDialogFragment.DialogListener {
            override fun onDismiss() {

            }

            override fun onConfirm(intent: Intent?) {
                cancelAndFinish()
            }

            override fun onCancel() {
                cancelAndFinish()
            }

        })
        warningDialogFragment.showFromActivity(this)
    }

    private fun submitTableBooking(tableSellingProducts: List<Product>?) {
        showDefaultLoading()
        // A free table gets a new TableStatus with a generated uid, this table's uid and
        // rowVersion 0, so it can be locked before it exists.
        val tableStatus = if (mTable.tableStatus != null) {
            mTable.tableStatus
        } else {
            TableStatus().also {
                it.uid = NumberUtil2.generateUid()
                it.tableUid = mTable.uid
                it.rowVersion = 0
            }
        }
        orderLockManager.lockOrder(tableStatus) { code, msg ->
            dismissLoading()
            // Code 0 means the lock was taken: the form is saved, products are restored if given,
            // and order taking opens with the status uid.
            if (code == 0) {
                saveSellingData()
                if (tableSellingProducts!=null) {
                    AppGlobals.sellingState.sellingData.allProducts = tableSellingProducts
                }
                ActivityLauncher.openChineseFoodTakeOrder(
                    currentActivity,
                    mTable,
                    tableStatus.uid,
                    null
                )
            } else {
                // An inactive activity cannot show a dialog, so the message goes out as an
                // app-level toast instead.
                if (isActive) {
                    val warningDialogFragment =
                        WarningDialogFragment.createWithHintMessage(msg)
                    warningDialogFragment.setUseSingleButton(true)
                    warningDialogFragment.showFromActivity(this)
                } else {
                    ManagerApp.getInstance().showToast(msg)
                }
            }
        }
    }

    // Dismiss and cancel both report false, so only confirm continues the pending order.
    class BookingDialogCallback(private val callback: ((Boolean)->Unit)?) : BaseDialogFragment.DialogListener {
        override fun onDismiss() {
            callback?.invoke(false)
        }

        override fun onConfirm(intent: Intent?) {
            callback?.invoke(true)
        }

        override fun onCancel() {
            callback?.invoke(false)
        }

    }

    // Same mapping as BookingDialogCallback, with a separate type for the recover dialog.
    class RecoverDialogCallback(private val callback: ((Boolean)->Unit)?) : BaseDialogFragment.DialogListener {
        override fun onDismiss() {
            callback?.invoke(false)
        }

        override fun onConfirm(intent: Intent?) {
            callback?.invoke(true)
        }

        override fun onCancel() {
            callback?.invoke(false)
        }

    }

    @Subscribe
    fun onHttpResponse(respondData: ApiRespondData<*>) {
        val httpTag = respondData.tag
        // Replies are accepted only for tags registered through addTag.
        if (tags.contains(httpTag)) {
            if (respondData.isSuccess) {

                if (httpTag.contains("customerGet")) {
                    val raw = respondData.raw
                    // A successful reply with an empty raw body is ignored, which leaves the
                    // loading dialog to its timeout.
                    if (raw == null || raw.isEmpty()){
                        return
                    }
                    // A result that is not an SdkCustomer posts a LoadingEvent with status 2 and
                    // the no-customer text. A customer is stored in mCustomer and posts status 1.
                    val customer = respondData.result as? SdkCustomer
                    if (customer == null) {
                        val loadingEvent = LoadingEvent()
                        loadingEvent.tag = (httpTag)
                        loadingEvent.status = 2
                        loadingEvent.type = 0
                        loadingEvent.msg = (getString(R.string.search_no_customers))
                        BusProvider.getInstance().post(loadingEvent)
                    } else {
                        mCustomer = customer
                        val loadingEvent = LoadingEvent()
                        loadingEvent.tag = (httpTag)
                        loadingEvent.status = 1
                        loadingEvent.type = 0
                        loadingEvent.msg = ("会员查询成功")
                        BusProvider.getInstance().post(loadingEvent)

                    }
                }
            } else {

                if (httpTag.contains("customerGet")) {
                    // A failure without a Volley error posts status 2 with the API error text. A
                    // network error closes the dialog and shows the network warning if the
                    // activity is active.
                    if (respondData.volleyError == null) {
                        val loadingEvent = LoadingEvent()
                        loadingEvent.tag = (httpTag)
                        loadingEvent.status = 2
                        loadingEvent.type = 0
                        loadingEvent.msg = (respondData.allErrorMessage)
                        BusProvider.getInstance().post(loadingEvent)
                    } else {
                        loadingDialog.dismissAllowingStateLoss()
                        if (isActive) {
                            NetWarningDialogFragment.newInstance().showFromActivity(this)
                        }
                    }
                }
            }
        }
    }

    @Subscribe
    fun onLoadingEvent(loadingEvent: LoadingEvent) {
        // Reacts only to this screen's customer lookup, and only a callBackCode of 1 updates the
        // view.
        if (loadingEvent.tag == tag + "customerGet") {
            val status = loadingEvent.callBackCode
            when (status) {
                1 -> {
                    if (mCustomer != null) {
                        // The customer shows as name plus tel, for example "A 138" from name "A"
                        // and tel "138", or just the name when tel is null.
                        val sb = StringBuilder(mCustomer!!.name)
                        if (mCustomer!!.tel != null) {
                            sb.append(" ").append(mCustomer!!.tel)
                        }
                        customer_tv.text = sb.toString()
                        AppGlobals.sellingState.sellingData.loginMember = mCustomer
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The customer text is rebuilt from the global loginMember and cleared if no member is
        // set.
        if (requestCode == 27 || requestCode == CustomerDetailActivityNew.REQUEST_CODE) {
            //客户信息
            if (resultCode == Activity.RESULT_OK) {

                if (AppGlobals.sellingState.sellingData.loginMember != null) {
                    val sdkCustomer = AppGlobals.sellingState.sellingData.loginMember
                    val sb = StringBuilder(sdkCustomer.name)
                    if (sdkCustomer.tel != null) {
                        sb.append(" ").append(sdkCustomer.tel)
                    }
                    customer_tv.text = sb.toString()
                } else {
                    customer_tv.text = ""
                }
            }
        } else if (requestCode == 42) {
            //订单备注
            if (resultCode == Activity.RESULT_OK) {
                val remarkStr = data?.getStringExtra("remark")
                remark_tv.text = remarkStr
            }
        } else if (requestCode == 41) {
            //负责人
            if (resultCode == Activity.RESULT_OK) {
                // A missing or mistyped extra makes selectedGuiders null, and booker_tv keeps its
                // old text.
                selectedGuiders = data?.getSerializableExtra("sdkGuiders") as? MutableList<SdkGuider>
                if (ListUtils.isNotEmpty(selectedGuiders)) {
                    val guider = selectedGuiders!![0]
                    val guiderInfo = guider.name + " " + guider.jobNumber
                    booker_tv.text = guiderInfo
                }
            }
        } else if (requestCode == 264) {
            //人数
            if (resultCode == Activity.RESULT_OK && data!=null) {
                val cnt = data.getIntExtra("number" , 0)
                // For an opened table that is not being split, the status is changed in place and
                // sent with modifyTableStatus, and the reply arrives in onPendingOrderNotifyEvent.
                // Otherwise only the form changes.
                if (mTable.tableStatus!=null && !isSplit ) {
                    showLoadingLogged("正在修改就餐人数")
                    val tableStatus = mTable.tableStatus
                    tableStatus.peopleCount = cnt
                    tableOrderManager.modifyTableStatus(tag , mTable.tableStatus)
                } else {

                    people_cnt_tv.text = cnt.toString()

                    // The row is visible only when initViews found a non-null, non-zero fee, so
                    // seatingFee is usable here. With a fee of 8 and 3 people, the text shows 24.
                    if (seat_fee_ll.visibility ==View.VISIBLE) {
                        seat_fee_tv.text = NumberUtil2.formatDecimal(mTable.seatingFee.multiply(BigDecimal(cnt.toString().toInt())))
                    }

                    // A target of 1 reruns bookTable and 2 reruns openTableAndOrder. Any other
                    // value only updates the form.
                    when(data.getIntExtra("target" , 0)) {
                        1->{
                            bookTable()
                        }
                        2->{
                            openTableAndOrder()
                        }
                    }
                }
            }
        } else if (requestCode == 248) {
            // RESULT_OK finishes this screen as successful, result code 1 cancels it, and any
            // other code falls through.
            if (resultCode == Activity.RESULT_OK) {
                showToastResShort(R.string.place_the_order_success)
                setResult(Activity.RESULT_OK)
                finish()
            } else if (resultCode == 1) {
                cancelAndFinish()
            } else {
                if (pendingBook) {
                    pendingBook = false
                    // Turned off for the rest of this activity's life, so the fallback books even
                    // without a booker.
                    bookerRequired = false
                    bookTable()
                }
                // Restores the status captured in onCreate.
                mTable.tableStatus = originalStatus
            }
        }
        else if (requestCode == 273) {
           // Resubmits with no products, whatever the result code.
           submitTableBooking(null)
        }
    }
}
