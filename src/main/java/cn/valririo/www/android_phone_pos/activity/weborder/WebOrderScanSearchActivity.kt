/*
 * Scans a barcode with the camera, finds the locally stored web order whose order number or day
 * sequence equals the scanned text, lists its items and lets staff move the order through its
 * states. The scan callback pauses the camera, calls loadOrder to fill currentOrder and
 * orderItems, and then calls applyOrderState to enable only the buttons that the stored state
 * allows; the camera resumes three seconds later. Button clicks start tagged requests through
 * WebOrderHelper and record each tag with addTag. onHttpRespond, an Otto subscriber registered in
 * onCreate, matches replies by tag and writes the new state to ProductOrderDao, to currentOrder
 * and to the buttons. The four state buttons stay disabled until a scan loads an order, and their
 * handlers rely on currentOrder being set.
 */
package cn.valririo.www.android_phone_pos.activity.weborder

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration
import cn.valririo.www.api.TicketListener
import cn.valririo.www.api.WebOrderHelper
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.db.CustomerTable
import cn.valririo.www.db.ProductDao
import cn.valririo.www.db.ProductOrderDao
import cn.valririo.www.hardware.receipt.PrintTicketEvent
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.Ticket
import cn.valririo.www.mo.TicketCustomer
import cn.valririo.www.service.logging.ServiceHub
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.view.BaseRecyclerViewAdapter
import cn.valririo.www.vo.OrderStateResult
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkTicketItem
import cn.valririo.www.vo.web_order.Item
import cn.valririo.www.vo.web_order.ProductOrderAndItems
import com.squareup.otto.Subscribe
import com.google.zxing.ResultPoint
import com.google.zxing.client.android.BeepManager
import kotlinx.android.synthetic.main.activity_web_order_scan.*
import java.util.concurrent.TimeUnit

class WebOrderScanSearchActivity : BaseActivity(), View.OnClickListener {
    /**
     * Rows shown by orderAdapter. The same list instance is handed to the adapter, so loadOrder
     * clears and refills it in place instead of replacing it.
     */
    private val orderItems: ArrayList<Item> = ArrayList()
    /**
     * Remembers whether lightTv turned the torch on, because the toggle reads this flag and does
     * not ask the camera.
     */
    private var torchOn = false
    private lateinit var orderAdapter: OrderAdapter

    private lateinit var beepManager: BeepManager
    /**
     * Order loaded by the last matching scan, null until then. The click and response handlers
     * dereference it with !!, relying on the state buttons being enabled only after a load.
     */
    private var currentOrder: ProductOrderAndItems? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_order_scan)

        // Registers with the event bus so onHttpRespond receives request replies; this must happen
        // before any request can be sent.
        registerBus()


        // Creates beepManager before any scan can arrive, because the callback uses it on the
        // first accepted result.
        setupBarcodeView()
        setupViews()
    }

    /**
     * Once the window first gains focus, configures the barcode view through ClickGuard and shows
     * a short toast if AppGlobals reports a connected printer.
     */
    override fun initOnFirstFocus(): Boolean {
        ClickGuard.setupBarcodeView(barcodeV, 0, true)
        if (AppGlobals.isPrinterConnected()) {
            showToastResShort(R.string.scanner_key_cannot_work_with_camera)
        }
        return super.initOnFirstFocus()
    }

    /**
     * Receives decoded barcodes. decodeSingle arms it for one result only, so scheduleResume must
     * re-arm it before the next scan can be read.
     */
    private val barcodeCallback = object : com.journeyapps.barcodescanner.BarcodeCallback {
        // 两次扫码之间至少间隔1秒
        private var lastScanTime = 0L

        override fun possibleResultPoints(list: List<ResultPoint>) {

        }

        override fun barcodeResult(barcodeResult: com.journeyapps.barcodescanner.BarcodeResult) {
            val cur = System.currentTimeMillis()
            // Debounce: a result within 1000 ms of the last accepted one is dropped. With scans at
            // t=0 and t=800 only the first is kept, and lastScanTime changes only on accepted
            // scans.
            if (cur - lastScanTime > 1000) {
                lastScanTime = cur
                // Pauses the camera so no further frames are decoded while the order loads;
                // scheduleResume restarts it after 3000 ms.
                barcodeV.pause()
                beepManager.playBeepSoundAndVibrate()

                val keyCOde = barcodeResult.text

                // A scan with no matching order changes nothing, so the previously shown order and
                // buttons remain.
                loadOrder(keyCOde)

                AppLog.error("chl", "keyCOde === $keyCOde")


                scheduleResume(3000)
            }
        }
    }

    private fun setupBarcodeView() {
        beepManager = BeepManager(this)
        // Arms the callback for the first scan; later scans are re-armed in scheduleResume.
        barcodeV.decodeSingle(barcodeCallback)
        barcodeV.setStatusText("")
    }

    private fun setupViews() {
        // On Lollipop and later, lays content out behind the status and navigation bars and tints
        // both bars with the search colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decorView.systemUiVisibility = option
            window.statusBarColor = UiHelper.getColor(R.color.web_order_search)
            window.navigationBarColor = UiHelper.getColor(R.color.web_order_search)
        }

        cameraReverseIv.setOnClickListener(this)
        lightTv.setOnClickListener(this)

        orderReceiveTv.setOnClickListener(this)
        orderKdsTv.setOnClickListener(this)
        orderDeliveryTv.setOnClickListener(this)
        orderCheckoutTv.setOnClickListener(this)

        // All four state buttons start disabled so none can act on a null currentOrder before a
        // scan loads an order.
        disableStateButtons()

        var sdkUser = AppGlobals.sdkUser
        // The kitchen row is visible only for the two industry values compared here. For any other
        // industry it is GONE, although applyOrderState may still enable orderKdsTv.
        if (sdkUser.industry == "餐饮行业" || sdkUser.industry == "烘焙行业") {
            orderKdsLl.visibility = View.VISIBLE
            orderKdsArrow.visibility = View.VISIBLE
        } else {
            orderKdsLl.visibility = View.GONE
            orderKdsArrow.visibility = View.GONE
        }

        val layoutManager = LinearLayoutManager(this@WebOrderScanSearchActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        orderRv.layoutManager = layoutManager

        val spacing: Int = UiHelper.getDimensionPx(R.dimen.main_product_padding)
        orderRv.addItemDecoration(RecyclerViewItemDecoration(LinearLayout.VERTICAL, spacing))

        // The adapter receives orderItems itself, so loadOrder refreshes the rows by mutating that
        // list and notifying.
        orderAdapter = OrderAdapter(orderItems, orderRv)
        orderRv.adapter = orderAdapter
    }

    private fun loadOrder(keyCOde: String) {
        // Passes the scanned text as both orderNo and daySeq with a limit of 1. If the text
        // matches more than one row, only the first row returned is used.
        val daos: MutableList<ProductOrderAndItems> = ProductOrderDao.getInstance().query("orderNo=? OR daySeq=?", arrayOf(keyCOde, keyCOde), 1)
        if (daos.isNotEmpty()) {
            currentOrder = daos[0]
            orderItems.clear()
            orderItems.addAll(currentOrder!!.orderItems)
            orderAdapter.setDataList(orderItems)
            orderAdapter.notifyDataSetChanged()


            // The stored state decides which buttons applyOrderState highlights and enables.
            val state = currentOrder!!.state
            applyOrderState(state)

            // deliveryType 0 and 4 both get the order_delivery label, and anything else, including
            // null, gets instore. For example, deliveryType 2 gives instore.
            val deliveryType = currentOrder?.deliveryType
            orderDeliveryTv.text = when {
                deliveryType == 0 -> getString(R.string.order_delivery)
                currentOrder?.deliveryType == 4 -> getString(R.string.order_delivery)
                else -> getString(R.string.instore)
            }
        }
    }

    /**
     * Waits millis on an RxJava timer off the main thread, then on the main thread re-arms
     * decodeSingle and resumes the camera. It does this only if the activity is not finishing, is
     * still active and a current activity exists.
     */
    private fun scheduleResume(millis: Int) {
        io.reactivex.Observable.timer(millis.toLong(), TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(io.reactivex.functions.Consumer<Long> {
            if (!isFinishing && isActive && currentActivity != null) {
                barcodeV.decodeSingle(barcodeCallback)
                barcodeV.resume()
            }
        })
    }

    /**
     * Paired with onPause so the camera runs only while the activity is in the foreground.
     */
    override fun onResume() {
        barcodeV.resume()
        super.onResume()
    }

    override fun onPause() {
        barcodeV.pause()
        super.onPause()
    }

    private fun disableStateButtons() {
        orderReceiveTv.isEnabled = false
        orderKdsTv.isEnabled = false
        orderDeliveryTv.isEnabled = false
        orderCheckoutTv.isEnabled = false
    }

    /**
     * Resets all four buttons to a white background, completed-colour text and disabled, then
     * highlights and enables those that fit the state. States 0 and 1 enable receive, 2 enables
     * checkout, and 5, 8 and 100 enable kitchen and delivery. Any other value, such as 4, leaves
     * all four disabled.
     */
    private fun applyOrderState(state: Int) {
        val orderOldColor = UiHelper.getColor(R.color.takeout_order_item_completed)
        val orderNewColor = UiHelper.getColor(R.color.white)

        orderReceiveTv.setBackgroundResource(R.color.white)
        orderReceiveTv.setTextColor(orderOldColor)
        orderKdsTv.setBackgroundResource(R.color.white)
        orderKdsTv.setTextColor(orderOldColor)
        orderDeliveryTv.setBackgroundResource(R.color.white)
        orderDeliveryTv.setTextColor(orderOldColor)
        orderCheckoutTv.setBackgroundResource(R.color.white)
        orderCheckoutTv.setTextColor(orderOldColor)

        disableStateButtons()


        when (state) {
            0 -> {
                // 接单按钮
                orderReceiveTv.setBackgroundResource(R.drawable.takeout_order_state_bg)
                orderReceiveTv.setTextColor(orderNewColor)
                orderReceiveTv.isEnabled = true
            }
            1 -> {
                // 接单按钮
                orderReceiveTv.setBackgroundResource(R.drawable.takeout_order_state_bg)
                orderReceiveTv.setTextColor(orderNewColor)
                orderReceiveTv.isEnabled = true
            }
            2 -> {
                // 收银按钮
                orderCheckoutTv.setBackgroundResource(R.drawable.takeout_order_state_bg)
                orderCheckoutTv.setTextColor(orderNewColor)
                orderCheckoutTv.isEnabled = true
            }
            5 -> {
                // 下厨和配送按钮
                orderKdsTv.text = getString(R.string.order_kds)
                orderKdsTv.setBackgroundResource(R.drawable.takeout_order_state_bg)
                orderKdsTv.setTextColor(orderNewColor)
                orderKdsTv.isEnabled = true

                orderDeliveryTv.setBackgroundResource(R.drawable.takeout_order_state_bg)
                orderDeliveryTv.setTextColor(orderNewColor)
                orderDeliveryTv.isEnabled = true
            }
            8 -> {
                // 下厨和配送按钮
                orderKdsTv.text = getString(R.string.order_kds)
                orderKdsTv.setBackgroundResource(R.drawable.takeout_order_state_bg)
                orderKdsTv.setTextColor(orderNewColor)
                orderKdsTv.isEnabled = true

                orderDeliveryTv.setBackgroundResource(R.drawable.takeout_order_state_bg)
                orderDeliveryTv.setTextColor(orderNewColor)
                orderDeliveryTv.isEnabled = true
            }
            100 -> {
                // 再次下厨和配送按钮
                orderKdsTv.text = getString(R.string.takeout_order_kds_again)
                orderKdsTv.setBackgroundResource(R.drawable.takeout_order_state_bg)
                orderKdsTv.setTextColor(orderNewColor)
                orderKdsTv.isEnabled = true

                orderDeliveryTv.setBackgroundResource(R.drawable.takeout_order_state_bg)
                orderDeliveryTv.setTextColor(orderNewColor)
                orderDeliveryTv.isEnabled = true
            }
        }
    }

    /**
     * Every state-button branch reads currentOrder, which is set only after a scan has loaded an
     * order and applyOrderState has enabled that button.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.orderReceiveTv -> {
                // 接单
                showLoadingLogged(getString(R.string.takeout_order_receiving))
                // The reply arrives in onHttpRespond under the receivedOrder tag, which applies
                // the new state and dismisses the loading indicator.
                requestReceiveOrder(currentOrder!!.orderNo)
            }
            R.id.orderKdsTv -> {
                // 下厨
                val kdsWarning = WarningDialogFragment.createWithTitleResAndMessageRes(R.string.takeout_order_kds_confirm, R.string.takeout_order_kds_confirm_desc)
                kdsWarning.setCancelText(getString(R.string.takeout_order_kds_confirm_not))
                kdsWarning.setOkText(getString(R.string.takeout_order_kds_confirm_yes))
                kdsWarning.setCallback(object : BaseDialogFragment.DialogListener {
                    override fun onClose() {
                    }

                    override fun onConfirm(data: Intent?) {
                        // Confirming marks the order as state 100 locally in the buttons, the
                        // database and memory, without a server request. A second confirm at 100
                        // skips this and only prints the kitchen ticket again.
                        val state = currentOrder?.state

                        if (state != 100) {
                            applyOrderState(100)
                            ProductOrderDao.getInstance().updateState(currentOrder?.id!!, 100)
                            currentOrder?.state = 100
                        }

                        WebOrderHelper.printWebOrderKitchen(currentOrder)
                    }

                    override fun onCancel() {
                    }
                })
                kdsWarning.showFromActivity(this@WebOrderScanSearchActivity)
            }
            R.id.orderDeliveryTv -> {
                //  发货
                showLoadingRes(R.string.takeout_order_deliverying)
                requestDelivery(currentOrder!!.orderNo)
            }
            R.id.orderCheckoutTv -> {
                // 收银
                showLoadingRes(R.string.takeout_order_checkout_online)

                val customerNumber = currentOrder?.customerNumber
                // If a customer number is present, the customer is fetched first and the
                // memberInfo reply then calls requestCheckout. Otherwise checkout is requested
                // directly.
                if (!customerNumber.isNullOrEmpty()) {
                    // 先查询会员信息
                    requestMemberInfo(customerNumber)
                } else {
                    requestCheckout(currentOrder!!.orderNo)
                }
            }
            R.id.cameraReverseIv -> {
                toggleCamera()

            }
            R.id.lightTv -> {
                // Flips the flag and the torch together so the next tap does the opposite.
                if (torchOn) {
                    torchOn = false
                    barcodeV.setTorchOff()
                } else {
                    torchOn = true
                    barcodeV.setTorchOn()
                }

            }
        }
    }

    /**
     * Swaps requestedCameraId between 0 and 1, and any id other than 0 becomes 0. The preview is
     * paused first, and the changed settings are assigned back to the view before resume restarts
     * the camera.
     */
    private fun toggleCamera() {
        val barcodeView = barcodeV.barcodeView
        val settings: com.journeyapps.barcodescanner.camera.CameraSettings = barcodeView.cameraSettings

        if (barcodeView.isPreviewActive) {
            barcodeV.pause()
        }

        // 前后摄像头切换
        if (settings.requestedCameraId == 0) {
            settings.requestedCameraId = 1
        } else {
            settings.requestedCameraId = 0
        }

        barcodeView.cameraSettings = settings
        barcodeV.resume()

    }

    /**
     * The tag is the activity tag plus a suffix, and it is recorded only when the helper returns
     * true. onHttpRespond ignores replies whose tag was never recorded.
     */
    private fun requestReceiveOrder(orderNo: String) {
        val tag = tag + "receivedOrder"
        if (WebOrderHelper.receiveWebOrder(orderNo, tag)) {
            addTag(tag)
        }
    }

    /**
     * The fetch call's return value is not checked here, so this tag is always recorded.
     */
    private fun requestMemberInfo(customerNumber: String) {
        val tag = tag + "memberInfo"
        cn.valririo.www.api.WebOrderHelper.fetchCustomerByNumber(customerNumber, tag)
        addTag(tag)
    }

    private fun requestDelivery(orderNo: String) {
        val tag = tag + "deliveryOrder"
        if (WebOrderHelper.shipWebOrder(orderNo, tag)) {
            addTag(tag)
        }
    }

    private fun requestCheckout(orderNo: String) {
        val tag = tag + "checkoutOrder"
        if (cn.valririo.www.api.WebOrderHelper.completeWebOrder(orderNo, tag)) {
            addTag(tag)
        }
    }

    /**
     * Handles every ApiRespondData posted on the bus but returns early unless the tag was recorded
     * by this activity. It then branches on the tag suffix to decide how to apply the result.
     */
    @Subscribe
    fun onHttpRespond(baseRespond: ApiRespondData<*>) {
        val tag = baseRespond.tag
        if (!tags.contains(tag)) {
            return
        }
        if (tag == this.tag + "memberInfo") {
            if (baseRespond.isSuccess) {
                // A successful reply may carry no customer. In that case nothing is stored, but
                // checkout still proceeds.
                val customer = baseRespond.result as SdkCustomer?
                customer?.run {
                    // 先保存到本地客户资料中
                    val ticketCustomer = TicketCustomer(customer, currentOrder?.orderNo)
                    CustomerTable.getInstance().insert(ticketCustomer)
                }

                requestCheckout(currentOrder!!.orderNo)
            } else {
                dismissLoading()
                showToastResShort(R.string.web_order_customer_error)
            }

        } else if (tag.contains("web_order_refund")) {
            showToastResShort(R.string.refund_success)
        } else {
            // All remaining tags are order-state requests, and their result is cast to
            // OrderStateResult on both success and failure.
            val orderId = currentOrder!!.id
            if (baseRespond.isSuccess) {
                val result = baseRespond.result as OrderStateResult
                val newState = result.state
                val payType = currentOrder!!.payType
                val dirty = result.isDirty
                if (baseRespond.tag == (this.tag + "cancelOrder")) {
                    // 取消订单
                    applyOrderState(newState)
                    ProductOrderDao.getInstance().updateState(orderId, newState)
                    currentOrder!!.state = newState
                    dismissLoading()
                } else if (baseRespond.tag == (this.tag + "receivedOrder")) {
                    // 接单
                    applyOrderState(newState)
                    ProductOrderDao.getInstance().updateState(orderId, newState)
                    currentOrder!!.state = newState
                    dismissLoading()
                } else if (baseRespond.tag == (this.tag + "deliveryOrder")) {
                    // For deliveryType 0 or 4, an order ticket is printed with argument 1 before
                    // the new state is applied.
                    if (currentOrder!!.deliveryType == 0 || currentOrder!!.deliveryType == 4) {
                        WebOrderHelper.printOrderTicket(currentOrder, 1)
                    }
                    // 配送
                    applyOrderState(newState)
                    ProductOrderDao.getInstance().updateState(orderId, newState)
                    currentOrder!!.state = newState
                    dismissLoading()
                    // For payType 2, a dialog asks whether to check out now. Confirming clicks
                    // orderCheckoutTv programmatically, which leads into the checkout branch of
                    // onClick.
                    if (payType == 2) {
                        val warningDialog = WarningDialogFragment.createWithTitleResAndMessageRes(R.string.takeout_order_checkout_warning, R.string.takeout_order_checkout_warning_desc)
                        warningDialog.setCancelText(ManagerApp.getInstance().resources.getString(R.string.takeout_order_checkout_warning_not))
                        warningDialog.setOkText(ManagerApp.getInstance().resources.getString(R.string.takeout_order_checkout_warning_yes))
                        warningDialog.setCallback(object : BaseDialogFragment.DialogListener {
                            override fun onClose() {

                            }

                            override fun onCancel() {
                                AppLog.error("chl", "发货成功 下次再说")
                            }

                            override fun onConfirm(data: Intent?) {
                                AppLog.error("chl", "发货成功，收银单据")
                                findViewById<TextView>(R.id.orderCheckoutTv).performClick()
                            }
                        })
                        warningDialog.showFromActivity(this@WebOrderScanSearchActivity)
                    }
                } else if (baseRespond.tag == (this.tag + "checkoutOrder")) {
                    dismissLoading()
                    applyOrderState(newState)
                    // 收银 完毕
                    ProductOrderDao.getInstance().updateState(orderId, newState)
                    currentOrder!!.state = newState
                    dismissLoading()
                    // A successful checkout is passed as dirty 0, so handleCheckoutResult
                    // continues to printing or to order detail depending on payType.
                    handleCheckoutResult(0, payType)
                }
            } else {
                // On failure the server's state is still applied to the buttons, the database and
                // currentOrder.
                val data = baseRespond.result
                val result = data as OrderStateResult
                val newState = result.state
                applyOrderState(newState)
                ProductOrderDao.getInstance().updateState(orderId, newState)


                var dirty = -1
                if (currentOrder != null) {
                    currentOrder!!.state = newState
                    if (baseRespond.tag == (this.tag + "checkoutOrder")) {
                        // Only a failed checkout that reports state 4 forwards its dirty flag. For
                        // example, dirty 1 shows the already-checked-out toast, while dirty 0 is
                        // treated as a completed checkout.
                        if (newState == 4) {
                            dirty = result.isDirty
                            val payType = currentOrder!!.payType
                            handleCheckoutResult(dirty, payType)
                        }
                    }
                }

                // A dirty value of -1 means handleCheckoutResult was not called, so the first
                // server message is shown instead.
                if (dirty == -1) {
                    if (baseRespond.messages != null && baseRespond.messages.isNotEmpty()) {
                        showToastTextShort(baseRespond.messages[0])
                    }
                }


                dismissLoading()
            }
        }
    }

    /**
     * dirty 0 continues the checkout and any other value only shows a toast. With payType 2 a
     * ticket is created asynchronously and a completion dialog follows. For other pay types the
     * items are loaded into selling and the order detail screen opens.
     */
    private fun handleCheckoutResult(dirty: Int, payType: Int) {
        if (dirty == 0) {
            if (payType == 2) {
                // 生成订单并且打印小票
                val items = mutableListOf<SdkTicketItem>()
                // Runs when the ticket is ready. It shows a dialog whose cancel button is labelled
                // as print and whose ok button is labelled as completed.
                val toPrintTicketFunc: (Ticket?) -> Unit = { ticket ->
                    val warningDialog = WarningDialogFragment.createWithTitleResAndMessageRes(R.string.takeout_order_online, R.string.takeout_order_checkout_complete_desc)
                    warningDialog.setCancelText(ManagerApp.getInstance().resources.getString(R.string.takeout_order_checkout_print))
                    warningDialog.setOkText(ManagerApp.getInstance().resources.getString(R.string.takeout_order_checkout_completed))
                    warningDialog.setCallback(object : BaseDialogFragment.DialogListener {
                        override fun onClose() {

                        }

                        // The cancel button prints: it builds the product remark from currentOrder
                        // and queues a print job for the created ticket.
                        override fun onCancel() {
                            AppLog.error("chl", "收银成功！打印小票")
                            val printRemark = WebOrderHelper.buildProducts(currentOrder)
                            ServiceHub.getInstance().addPrintJob(PrintTicketEvent(ticket, printRemark, 0, null))
                        }

                        override fun onConfirm(data: Intent?) {
                            AppLog.error("chl", "收银成功！直接完成")
                        }
                    })
                    warningDialog.showFromActivity(currentActivity)

                }
                // The items list is empty when passed, and the ticket is built from currentOrder
                // by the helper.
                WebOrderHelper.createTicketAsync(currentOrder, items, null, object : TicketListener {
                    override fun onTicket(ticket: Ticket?) {
                        toPrintTicketFunc(ticket)
                    }
                })
            } else {
                WebOrderHelper.loadOrderItemsToSelling(currentOrder)
                // This WebOrderHelper is the one in the activity package, which is a different
                // class from the api helper used elsewhere in this file.
                cn.valririo.www.android_phone_pos.activity.weborder.WebOrderHelper.openOrderDetail(this, currentOrder)
            }

        } else {
            showToastResShort(R.string.takeout_order_have_checkouted)
        }
    }

    /**
     * Back simply finishes the activity, and onPause then pauses the camera.
     */
    override fun onBackPressed() {
        finish()
    }

    companion object {
    }


    /**
     * Uses one view type, 1, so every row is a ProductHolder bound from mDataList.
     */
    inner class OrderAdapter(dataList: List<Item>, recyclerView: RecyclerView) : BaseRecyclerViewAdapter<Item>(dataList, recyclerView) {
        override fun bindHolder(holder: RecyclerView.ViewHolder?, position: Int) {
            if (holder is ProductHolder) {
                val item = mDataList[position]
                holder.bindItem(item)
            }
        }

        override fun getViewType(position: Int): Int {
            return 1
        }

        override fun createHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val view: View = LayoutInflater.from(this@WebOrderScanSearchActivity).inflate(R.layout.adapter_takeout_detail, parent, false)
            return ProductHolder(view)
        }

        inner class ProductHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val nameTv = itemView.findViewById<TextView>(R.id.name_tv)
            private val remarkTv = itemView.findViewById<TextView>(R.id.remark_tv)
            private val qtyTv = itemView.findViewById<TextView>(R.id.qty_tv)

            /**
             * For the industry value compared below, appends the enabled product's attributes, so
             * name Shirt with attribute1 Red and an empty attribute2 shows Shirt(Red). The remark
             * row is hidden when it is empty. Quantity is truncated by toInt, so 2.5 shows x2.
             */
            fun bindItem(product: Item) {
                var productName = product.productName
                val productQuantity = product.productQuantity


                // 如果是服装鞋帽还要显示商品属性
                val sdkUser = AppGlobals.sdkUser
                if ("服装鞋帽" == sdkUser.industry) {
                    val sdkProduct = ProductDao.getInstance().findEnabledProduct(product.productUid)
                    if (sdkProduct != null) {
                        val attribute1 = sdkProduct.attribute1
                        val attribute2 = sdkProduct.attribute2
                        if (!TextUtils.isEmpty(attribute1) && !TextUtils.isEmpty(attribute2)) {
                            productName = "$productName($attribute1,$attribute2)"
                        } else if (!TextUtils.isEmpty(attribute1)) {
                            productName = "$productName($attribute1)"
                        } else if (!TextUtils.isEmpty(attribute2)) {
                            productName = "$productName($attribute2)"
                        }
                    }
                }
                nameTv.text = productName

                val remark = WebOrderHelper.buildAttributeText(product.attributes, product.comment)
                if (!TextUtils.isEmpty(remark)) {
                    remarkTv.visibility = View.VISIBLE
                    remarkTv.text = remark
                } else {
                    remarkTv.visibility = View.GONE
                }
                qtyTv.text = "x${productQuantity.toInt()}"
            }
        }
    }
}
