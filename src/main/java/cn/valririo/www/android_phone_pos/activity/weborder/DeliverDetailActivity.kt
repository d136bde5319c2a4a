/*
 * Shows the delivery progress of one web order and lets staff cancel the delivery or dispatch it
 * again. The order comes in as a serializable extra, and its logistics uid drives a detail query.
 * DistributionInfoCallback turns that reply into a timeline list, a button label and the screen
 * state. The cancel button acts on that state: it opens a delivery-type, cancel-reason or
 * cargo-type picker. onActivityResult tells the pickers apart by title, calls the cancel or create
 * request, and then queries the detail again so the screen redraws. exit hands the possibly
 * changed order back to the caller.
 */
package cn.valririo.www.android_phone_pos.activity.weborder

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.api.WebOrderHelper
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.db.ProductOrderDao
import cn.valririo.www.log.AppLog
import cn.valririo.www.http.callback.ApiCallback
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.getLogisticsPlatformName
import cn.valririo.www.vo.DeliverGoodsType
import cn.valririo.www.vo.DeliverOrderCancelReason
import cn.valririo.www.vo.LogisticsOrderDistributionInfo
import cn.valririo.www.vo.SingleItemSelectBean
import cn.valririo.www.vo.TakeoutDeliverOrder
import cn.valririo.www.vo.TakeoutDeliverOrderDetail
import cn.valririo.www.vo.web_order.ProductOrderAndItems
import cn.valririo.www.vo.web_order.Productorder

import java.math.BigDecimal
import java.util.ArrayList

import kotlin.collections.reverse

import me.grantland.widget.AutofitTextView

class DeliverDetailActivity : BaseActivity() {

    /**
     * Screen states for the cancel button, set only by DistributionInfoCallback and read by the
     * click listener.
     */
    private var stateUnknown = 0
    private val stateDispatched = 1
    private val stateReadyToDeliver = 2
    private val stateCancelling = 3
    private val stateReturning = 4

    /**
     * Stays at stateUnknown until the first successful detail query, so the button does nothing
     * before then.
     */
    private var currentState = stateUnknown
    /**
     * The order being shown, taken from the intent in onCreate. It is changed in place by the
     * cancel, create and package steps, saved through ProductOrderDao, and returned by exit.
     */
    private var productOrder: ProductOrderAndItems? = null
    /**
     * Filled by deliverGoodsTypesCallback. A cargo-type picker position indexes this list, so the
     * picker rows must keep its order.
     */
    private var cargoTypes: List<DeliverGoodsType.CargoTypesBean>? = null
    /**
     * Starts as the order's uid. createDeliverOrder replaces it with a fresh uid, or with the
     * server's uid when the server reports that a delivery order already exists.
     */
    private var logisticsOrderUid: Long = 0
    /**
     * The courier phone number. It is set only when the state is stateCancelling, from the first
     * status-10 entry.
     */
    private var tel: String? = null
    /**
     * Filled by the cancel-reason query. The picker builds its rows from this array in the same
     * order, so the returned position indexes it directly.
     */
    private var cancelReasons: Array<DeliverOrderCancelReason> = emptyArray()

    /**
     * Reads the order, shows the platform name, logo and order number, and wires the phone icon
     * and action button. It then starts the first detail query. The extra under deliverEntityKey
     * must be present, because it is cast and unwrapped with !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deliver_detail)
        registerBus()

        findViewById<AutofitTextView>(ViewIds.title_tv).setText(R.string.title_deliver_detail)

        val intent = intent
        // A missing or different extra fails here, so callers must put a ProductOrderAndItems
        // under deliverEntityKey.
        productOrder = intent.getSerializableExtra(deliverEntityKey) as ProductOrderAndItems
        logisticsOrderUid = productOrder!!.logisticsOrderUid
        val deliverName = WebOrderHelper.getDeliverNameByPlatform(productOrder?.logisticsPlatform)
        val logoResId = UiHelper.getLogoResId(WebOrderHelper.getDeliverTypeCode(productOrder?.logisticsPlatform))

        findViewById<TextView>(ViewIds.deliverTypeTv).text = deliverName
        findViewById<ImageView>(ViewIds.logoIv).setImageResource(logoResId)
        findViewById<TextView>(ViewIds.deliverOrderNo).text = productOrder?.orderNo

        // Tapping the icon dials only after a detail reply has set tel. Before that, the tap is
        // ignored.
        findViewById<ImageView>(ViewIds.deliverIv).setOnClickListener { v ->
            if (TextUtils.isEmpty(tel))
                return@setOnClickListener
            tel?.let { dialPhone(it) }
        }

        findViewById<Button>(ViewIds.btnCancel).setOnClickListener { v ->
            if(ClickGuard.isFastClick()){
                return@setOnClickListener;
            }

            // Fast repeat taps are dropped first. Taps before any detail reply has arrived are
            // also ignored.
            if (currentState == stateUnknown)
                return@setOnClickListener

            // Ready to deliver again: lists every entry of AppGlobals.deliverBeans with its logo.
            // The chosen position comes back in onActivityResult under the delivery-type title.
            if (currentState == stateReadyToDeliver) {
                val deliverTypeNames = ArrayList<SingleItemSelectBean>()
                val size = AppGlobals.deliverBeans.size
                for (i in 0 until size) {
                    val type = AppGlobals.deliverBeans[i].type
                    val logo = UiHelper.getLogoResId(AppGlobals.deliverBeans[i].typeId)
                    deliverTypeNames.add(SingleItemSelectBean(logo, type))
                }
                ActivityLauncher.openSingleItemButtonSelect(currentActivity, getString(R.string.title_deliver_type), deliverTypeNames, -1, getString(R.string.deliver));
            } else if (currentState == stateDispatched) {
                // Dispatched: loads the cancel reasons, and the callback opens the reason picker.
                // Cancelling and returning states only show a toast.
                showCancelReasons()
            } else if (currentState == stateCancelling) {
                showToastResShort(R.string.order_delivering_cancel_fail)
            } else if (currentState == stateReturning) {
                showToastResShort(R.string.deliver_back)
            }
        }

        // The first detail query. Its callback sets currentState and fills the timeline.
        WebOrderHelper.queryLogisticsOrderDetail(logisticsOrderUid, 102, DistributionInfoCallback())
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call. Any
     * exception, such as no dialer being present, is printed and ignored.
     */
    fun dialPhone(phoneNum: String) {
        try {
            val intent = Intent(Intent.ACTION_DIAL)
            val data = Uri.parse("tel:$phoneNum")
            intent.data = data
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Handles the pickers' results. Only request code 215 with RESULT_OK is handled. The "title"
     * extra is compared with the same string resources the pickers were opened with, to tell the
     * cancel-reason, delivery-type and cargo-type pickers apart.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 215 && resultCode == RESULT_OK) {
            val title = data!!.getStringExtra("title")
            if (title == getString(R.string.title_cancel_reason)) {
                showLoadingLogged(UiHelper.getString(R.string.deliver_canceling))
                val defaultPosition = data.getIntExtra("defaultPosition", -1)
                // The picker position selects both the reason id and its text from cancelReasons.
                WebOrderHelper.cancelLogisticsOrder(logisticsOrderUid, cancelReasons[defaultPosition].id,
                        cancelReasons[defaultPosition].reason, 3, object : ApiCallback {
                    override fun success(apiRespondData: ApiRespondData<*>) {
                        dismissLoading()
                        if (apiRespondData.isSuccess) {
                            // After a successful cancel, the local order gets state -1 and
                            // logisticsOrderType 1 and is saved. The detail is then queried again
                            // so the button switches to the re-deliver state.
                            productOrder?.state = -1
                            productOrder?.logisticsOrderType = 1
                            ProductOrderDao.getInstance().updateOrder(productOrder)
                            showToastTextShort(UiHelper.getString(R.string.cancel_success))
                            WebOrderHelper.queryLogisticsOrderDetail(logisticsOrderUid, 102, DistributionInfoCallback())
                        } else {
                            AppLog.error("chl", " error message : " + apiRespondData.getMessages())
                            val message: Array<String> = apiRespondData.messages
                            if (message.isNotEmpty()) {
                                // A failed cancel shows only the first server message, in a
                                // single-button dialog. If there are no messages, nothing is
                                // shown.
                                val warningDialogFragment = WarningDialogFragment.createWithTitleAndMessage(UiHelper.getString(R.string.title_cancel_deliver_fail),
                                        message.get(0))
                                warningDialogFragment.setUseSingleButton(true)
                                warningDialogFragment.showFromActivity(currentActivity)
                            }
                        }
                    }

                    override fun error(apiRespondData: ApiRespondData<*>) {
                        dismissLoading()
                        AppLog.error("chl", " error message : " + apiRespondData.getMessages())
                        val message: Array<String> = apiRespondData.messages
                        if (message.isNotEmpty()) {
                            ManagerApp.getInstance().showToastTextShort(message[0])
                        }
                    }
                })
            } else if (title == getString(R.string.title_deliver_type)) {
                val defaultPosition = data.getIntExtra("defaultPosition", -1)
                // The position indexes AppGlobals.deliverBeans in the same order the click
                // listener used to build the picker.
                val deliverType = AppGlobals.deliverBeans[defaultPosition].typeId
                when (deliverType) {
                    // Type 0 returns RESULT_OK with no order extra and closes the screen, unlike
                    // exit.
                    0 -> {
                        setResult(RESULT_OK)
                        finish()
                    }
                    // Types 2, 5 and 11 first ask for package quantity and weight. Type 4 first
                    // fetches cargo types, and the later cargo-type pick creates a ShunFeng order.
                    2, 11 -> showDeliverPackageDialog(deliverType)
                    4 -> fetchDeliverGoodsTypes()
                    5 -> showDeliverPackageDialog(deliverType)
                    else -> findViewById<Button>(ViewIds.btnCancel).post {
                        // Other types map to a platform name through getLogisticsPlatformName. A
                        // null name means the platform is not supported, and only a toast is
                        // shown. The work is posted on the button's queue, so it runs after this
                        // callback returns.
                        val logisticsPlatformName = deliverType.getLogisticsPlatformName()
                        if (logisticsPlatformName != null) {
                            createDeliverOrder(logisticsPlatformName)
                        } else
                            showToastResShort(R.string.delivery_platform_not_support)
                    }
                }
            } else if (title == getString(R.string.title_deliver_goods_type)) {
                val defaultPosition = data.getIntExtra("defaultPosition", -1)
                // The chosen cargo type is stored on the order before createDeliverOrder sends it.
                val type = cargoTypes!![defaultPosition].type
                productOrder?.cargoType = type
                findViewById<Button>(ViewIds.btnCancel).post { createDeliverOrder(Productorder.LogisticsPlatform.ShunFeng.name) }
            }
        }
    }

    /**
     * Handles the cargo-type query. A non-empty list opens a picker whose rows follow cargoTypes
     * order. An empty list shows a can't-get-message toast. A failed reply shows the first server
     * message.
     */
    private val deliverGoodsTypesCallback = object : ApiCallback {
        override fun success(apiRespondData: ApiRespondData<*>) {
            if (apiRespondData.isSuccess) {
                val deliverGoodsTypes = apiRespondData.result as DeliverGoodsType
                if (!ListUtils.isEmpty(deliverGoodsTypes.cargoTypes)) {
                    cargoTypes = (apiRespondData.result as DeliverGoodsType).cargoTypes
                    if (cargoTypes == null) {
                        AppLog.error("lucky", "xxx----->配送类型为空！！！！")
                        return
                    }
                    val deliverTypeNames = ArrayList<SingleItemSelectBean>()
                    cargoTypes?.forEach {
                        deliverTypeNames.add(SingleItemSelectBean(it.typeName))
                    }
                    ActivityLauncher.openSingleItemButtonSelect(currentActivity, getString(R.string.title_deliver_goods_type), deliverTypeNames, -1, getString(R.string.deliver));
                } else {
                    showToastResShort(R.string.can_not_get_message)
                }
            } else {
                AppLog.error("chl", " error message : " + apiRespondData.getMessages())
                val message: Array<String> = apiRespondData.messages
                if (message.isNotEmpty()) {
                    ManagerApp.getInstance().showToastTextShort(message[0])
                }
            }
        }

        override fun error(apiRespondData: ApiRespondData<*>) {

        }

    }

    private fun fetchDeliverGoodsTypes() {
        // The platform string passed here matches the ShunFeng platform that the cargo-type branch
        // later creates an order for.
        WebOrderHelper.queryDeliverGoodsTypes("ShunFeng", 104, deliverGoodsTypesCallback)
    }

    /**
     * Handles the cancel-reason query. It stores the reasons, then opens the reason picker, whose
     * result comes back in onActivityResult under the cancel-reason title. An empty array only
     * shows a toast.
     */
    private val callback = object : ApiCallback {
        override fun success(apiRespondData: ApiRespondData<*>) {
            dismissLoading()
            if (!apiRespondData.isSuccess) {
                AppLog.error("chl", " error message : " + apiRespondData.getMessages())
                val message: Array<String> = apiRespondData.messages
                if (message.isNotEmpty()) {
                    ManagerApp.getInstance().showToastTextShort(message[0])
                }
                return
            }
            // Replaces the previous reasons, so a later picker position always refers to this
            // latest list.
            cancelReasons = apiRespondData.result as Array<DeliverOrderCancelReason>
            if (cancelReasons.isNotEmpty()) {
                val deliverCancelReasons = ArrayList<SingleItemSelectBean>()
                cancelReasons.forEach {
                    deliverCancelReasons.add(SingleItemSelectBean(it.reason))
                }
                // The picker is opened through a view post, which defers it to the view's message
                // queue.
                findViewById<LinearLayout>(ViewIds.deliverLl).post {
                    ActivityLauncher.openSingleItemButtonSelect(currentActivity, getString(R.string.title_cancel_reason), deliverCancelReasons, -1, getString(R.string.deliver_cancel));
                }
            } else {
                showToastResShort(R.string.can_not_get_message)
            }
        }

        override fun error(apiRespondData: ApiRespondData<*>) {
            dismissLoading()
            AppLog.error("chl", " error message : " + apiRespondData.getMessages())
            val message: Array<String> = apiRespondData.messages
            if (message.isNotEmpty()) {
                ManagerApp.getInstance().showToastTextShort(message[0])
            }
        }
    }

    private fun showCancelReasons() {
        showLoadingLogged(UiHelper.getString(R.string.loading))
        // The reasons are asked for the order's own logistics platform. The loading dialog is
        // closed by the callback on both success and error.
        WebOrderHelper.queryCancelReasons(103, productOrder?.logisticsPlatform, callback);
    }

    /**
     * Opens the package dialog with the order's total quantity. On confirm it stores quantity,
     * weight and the platform-package flag on the order, then creates a delivery order.
     */
    private fun showDeliverPackageDialog(deliverType: Int) {
        DeliverPackageHelper.showDeliverPackage(this, productOrder!!.totalQuantity, WebOrderHelper.getDeliverNameByCode(deliverType), object : PopDeliverPackageFragment.QuantityWeightListener {
            override fun onConfirm(qty: BigDecimal, weight: BigDecimal, isPlatformPackage: Boolean) {
                // A quantity of zero or less is ignored and no order is created. The fast-click
                // guard drops repeated confirms.
                if (qty > NumberUtil2.ZERO) {
                    if (ClickGuard.isFastClick()) {
                        return
                    }

                    AppLog.printAll("打包信息：数量=", qty, "，重量=", weight, "，平台打包=", isPlatformPackage)
                    productOrder!!.cargoNum = qty
                    productOrder!!.cargoWeight = weight
                    productOrder!!.isNeedPackage = if (isPlatformPackage) 1 else 0

                    // Maps the delivery type to its platform: 2 gives FengNiao, 5 gives
                    // FengNiaoPaoTui and 11 gives FengNiaoKA. Only those three types reach this
                    // dialog.
                    val platformName = when (deliverType) {
                        2 -> Productorder.LogisticsPlatform.FengNiao.name
                        5 -> Productorder.LogisticsPlatform.FengNiaoPaoTui.name
                        11 -> Productorder.LogisticsPlatform.FengNiaoKA.name
                        else -> null
                    }
                    createDeliverOrder(platformName)
                }
            }
        })
    }

    /**
     * Creates a delivery order for the current productOrder on the given platform. On success it
     * updates the saved order, prints a ticket and queries the detail again. The duplicate-order
     * error reuses the server's existing uid. Other errors show a warning dialog.
     */
    private fun createDeliverOrder(platformName: String?) {
        showLoadingRes(R.string.deliver_loading)
        // A new uid is made for each attempt, before the request. If the request fails,
        // logisticsOrderUid already holds this unused value.
        logisticsOrderUid = NumberUtil2.generateUid()
        WebOrderHelper.createLogisticsOrder(productOrder!!, logisticsOrderUid, platformName, 101, object : ApiCallback {
            override fun success(apiRespondData: ApiRespondData<*>) {
                dismissLoading()
                if (apiRespondData.isSuccess) {
                    val deliverOrder = apiRespondData.result as TakeoutDeliverOrder
                    // After success the order is saved with state 101, the new uid, type 0 and the
                    // platform the server returned. printOrderTicket is then called with the
                    // updated order.
                    productOrder?.state = 101
                    productOrder?.logisticsOrderUid = logisticsOrderUid
                    productOrder?.logisticsOrderType = 0
                    productOrder?.logisticsPlatform = deliverOrder.logisticsPlatform
                    ProductOrderDao.getInstance().updateOrder(productOrder)
                    WebOrderHelper.printOrderTicket(productOrder, 1)
                    WebOrderHelper.queryLogisticsOrderDetail(logisticsOrderUid, 102, DistributionInfoCallback())
                } else {
                    val errorMessages = apiRespondData.allErrorMessage

                    AppLog.error("chl", " error message : " + apiRespondData.allErrorMessage)
                    if (!errorMessages.isNullOrEmpty()) {

                        // This exact server message means a delivery order already exists for the
                        // web order. The result then holds that order, so its uid is adopted and
                        // its detail is shown instead of an error.
                        if (errorMessages.contains("网单存在配送单，不能重复下发配送单。")) {
                            val deliverOrder = apiRespondData.result as TakeoutDeliverOrder
                            logisticsOrderUid = deliverOrder.uid
                            WebOrderHelper.queryLogisticsOrderDetail(logisticsOrderUid, 102, DistributionInfoCallback())
                        } else {
                            val warningDialogFragment = WarningDialogFragment.createWithTitleAndMessage(UiHelper.getString(R.string.title_deliver_fail),
                                    errorMessages)
                            warningDialogFragment.setUseSingleButton(true)
                            warningDialogFragment.showFromActivity(currentActivity)
                        }
                    }
                }
            }

            override fun error(apiRespondData: ApiRespondData<*>) {
                dismissLoading()
                AppLog.error("chl", " error message : " + apiRespondData.getMessages())
                val message: Array<String> = apiRespondData.messages
                if (message.isNotEmpty()) {
                    ManagerApp.getInstance().showToastTextShort(message[0])
                }
            }
        })

    }

    /**
     * Turns a logistics detail reply into the timeline and the screen state. Each create, cancel
     * and initial query ends here, so this is the only place currentState changes.
     */
    inner class DistributionInfoCallback : ApiCallback {
        override fun success(apiRespondData: ApiRespondData<*>) {
            if (apiRespondData.isSuccess) {
                val takeoutDeliverOrderDetail = apiRespondData.result as TakeoutDeliverOrderDetail
                // A null or empty distributionInfos leaves the state and list unchanged.
                if (takeoutDeliverOrderDetail.distributionInfos != null && takeoutDeliverOrderDetail.distributionInfos.isNotEmpty()) {
                    val distributionInfos = takeoutDeliverOrderDetail.distributionInfos;
                    // Example: the server sends [A(-1), B(2)]. lastReason stays A, because its
                    // status is -1, and the list shows as [B, A]. With [A(10), B(2)], lastReason
                    // becomes B, the new first entry after the reversal.
                    var lastReason = distributionInfos[0]
                    // reverse() changes the server's array in place, and the adapter then shows
                    // that reversed order.
                    distributionInfos.reverse()
                    // the first entry stays current only when its status is -1
                    if (lastReason.currentStatus != -1) {
                        lastReason = distributionInfos[0]
                    }
                    findViewById<RecyclerView>(ViewIds.recyclerview).layoutManager = LinearLayoutManager(currentActivity)
                    findViewById<RecyclerView>(ViewIds.recyclerview).adapter = DeliverAdapter(distributionInfos)
                    // Status -1 means ready to deliver again. Statuses 1, 2, 5 and 101 count as
                    // dispatched, and 10 and 100 as cancelling. Any other status counts as
                    // returning.
                    when (lastReason.currentStatus) {
                        -1 -> {
                            currentState = stateReadyToDeliver
                            findViewById<Button>(ViewIds.btnCancel).text = UiHelper.getString(R.string.re_deliver)
                            findViewById<Button>(ViewIds.btnCancel).setBackgroundResource(R.drawable.blue_round_rectangle_btn_large)
                            findViewById<View>(ViewIds.dividerLine).visibility = View.GONE
                            findViewById<LinearLayout>(ViewIds.deliverLl).visibility = View.GONE
                            // The -1 entry's content, when present, is shown as a hint dialog.
                            if (!TextUtils.isEmpty(lastReason.content)) {
                                val warningDialogFragment = WarningDialogFragment.createWithHintMessage(lastReason.content)
                                warningDialogFragment.setUseSingleButton(true)
                                warningDialogFragment.showFromActivity(currentActivity)
                            }
                        }
                        1, 2, 5, 101 -> {
                            currentState = stateDispatched
                            findViewById<Button>(ViewIds.btnCancel).text = UiHelper.getString(R.string.cancel_deliver)
                            findViewById<Button>(ViewIds.btnCancel).setBackgroundResource(R.drawable.blue_round_rectangle_btn_large)
                            findViewById<View>(ViewIds.dividerLine).visibility = View.GONE
                            findViewById<LinearLayout>(ViewIds.deliverLl).visibility = View.GONE
                            // Only status 101 shows its content as a toast.
                            if (lastReason.currentStatus == 101) {
                                showToastTextShort(lastReason.content)
                            }
                        }
                        10, 100 -> {
                            currentState = stateCancelling
                            var warningMsg = ""
                            // Searches the reversed list for the first status-10 entry and shows
                            // its courier name and phone. If none is found, the text stays empty
                            // and tel keeps its last value.
                            var iterator = distributionInfos.iterator()
                            while (iterator.hasNext()) {
                                val item = iterator.next()
                                if (item!!.currentStatus == 10) {
                                    warningMsg = UiHelper.getString(R.string.delivering_info, item.deliverName, item.deliverTel)
                                    tel = item.deliverTel
                                    break
                                }
                            }
                            findViewById<Button>(ViewIds.btnCancel).text = UiHelper.getString(R.string.cancel_deliver)
                            findViewById<Button>(ViewIds.btnCancel).setBackgroundResource(R.drawable.round_rectangle_disable)
                            findViewById<View>(ViewIds.dividerLine).visibility = View.VISIBLE
                            findViewById<LinearLayout>(ViewIds.deliverLl).visibility = View.VISIBLE
                            findViewById<TextView>(ViewIds.deliverTv).text = warningMsg
                        }
                        else -> {
                            // Returning uses the disabled look, and a tap then only shows the
                            // deliver-back toast.
                            currentState = stateReturning
                            findViewById<Button>(ViewIds.btnCancel).text = UiHelper.getString(R.string.cancel_deliver)
                            findViewById<Button>(ViewIds.btnCancel).setBackgroundResource(R.drawable.round_rectangle_disable)
                            findViewById<View>(ViewIds.dividerLine).visibility = View.GONE
                            findViewById<LinearLayout>(ViewIds.deliverLl).visibility = View.GONE
                        }
                    }

                }
            } else {
                AppLog.error("chl", " error message : " + apiRespondData.getMessages())
                val message: Array<String> = apiRespondData.messages
                if (message.isNotEmpty()) {
                    ManagerApp.getInstance().showToastTextShort(message[0])
                }
            }
        }

        override fun error(apiRespondData: ApiRespondData<*>) {
            AppLog.error("chl", " error message : " + apiRespondData.getMessages())
            val message: Array<String> = apiRespondData.messages
            if (message.isNotEmpty()) {
                ManagerApp.getInstance().showToastTextShort(message[0])
            }
        }
    }

    /**
     * Binds timeline entries in the array's current order, which is the reversed order set by
     * DistributionInfoCallback.
     */
    inner class DeliverAdapter(private val distributionInfos: Array<LogisticsOrderDistributionInfo>) : RecyclerView.Adapter<ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_deliver, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return distributionInfos.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.typeTv.text = distributionInfos[position].content
            holder.timeTv.text = distributionInfos[position].updateTime
            // Position 0, the entry the reversal put first, is drawn bold in the highlight color.
            // All other rows use the normal color and are not bold.
            if (position == 0) {
                holder.typeTv.setTextColor(UiHelper.getColor(R.color.deliver_type_color))
                holder.typeTv.paint.isFakeBoldText = true
            } else {
                holder.typeTv.setTextColor(UiHelper.getColor(R.color.deliver_order_no_color))
                holder.typeTv.paint.isFakeBoldText = false
            }
            // The connector line is hidden on the last row only.
            if (position == distributionInfos.size - 1) {
                holder.lineView.visibility = View.INVISIBLE
            } else {
                holder.lineView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Holds the text and line views of one item_deliver row.
     */
    inner class ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val typeTv: TextView = itemView.findViewById(R.id.typeTv)
        val timeTv: TextView = itemView.findViewById(R.id.timeTv)
        val lineView: View = itemView.findViewById(R.id.line)
    }

    /**
     * Back calls exit, which sets the result and finishes, before the key reaches the base class.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> exit()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onTitleLeftClick(v: View) {
        exit()
    }

    /**
     * Returns the order with RESULT_FIRST_USER under deliverEntityKey, so the caller sees any
     * state, uid or platform changes made here.
     */
    private fun exit() {
        val data = Intent()
        // productOrder is always set in onCreate, so the !! here relies on onCreate having read
        // the extra.
        data.putExtra(deliverEntityKey, productOrder!!)
        setResult(RESULT_FIRST_USER, data)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with registerBus in onCreate.
        unregisterBus()
    }

    companion object {
        /**
         * The intent extra key used both for the incoming order and for the order returned by
         * exit.
         */
        @JvmField
        var deliverEntityKey = "KEY_DELIVER_ENTITY"
        @JvmField
        var requestCode = 216
    }
}
