/*
 * Collects a bakery reservation form and submits it after a deposit is taken. The form covers
 * pickup type, time window, customer, guider, remarks, and products copied from
 * AppGlobals.sellingState. onCreate fills the form from an optional "APPOINTMENT" extra and the
 * shared selling data. The OK button validates it, picks the prepay amount and opens
 * CheckoutNewActivity with a fresh appointmentUid. A type 0 PrepayEvent then uploads compressed
 * product photos on a worker thread and calls AppointmentApi.addAppointmentDefault with this
 * activity as callback. A successful response (requestType 1) rebuilds an Appointment from the
 * form, sends bake orders to each KDS group, queues a receipt print and finishes.
 */
package cn.valririo.www.android_phone_pos.activity.appointment

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivity
import cn.valririo.www.android_phone_pos.activity.comm.ProductRequests
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew
import cn.valririo.www.android_phone_pos.activity.customer.GuiderChooseActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.CurrencyConfig
import cn.valririo.www.app.AppConfig
import cn.valririo.www.setting.AppSettings
import cn.valririo.www.setting.HangOrderLogger
import cn.valririo.www.db.ProductImageDao
import cn.valririo.www.hardware.receipt.AppointmentPrintTask
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.http.callback.ApiCallback
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.Appointment
import cn.valririo.www.mo.KitchenOrder
import cn.valririo.www.mo.ValririoAccount
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkKitchenProductItem
import cn.valririo.www.mo.TicketUsedCoupon
import cn.valririo.www.mo.appointment.KdsBakePrintInfo
import cn.valririo.www.otto.AppointmentEvent
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.CustomerEvent
import cn.valririo.www.otto.PrepayEvent
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.ticket.SellingManager
import cn.valririo.www.service.logging.ServiceHub
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.AppointmentPayment
import cn.valririo.www.vo.AppointmentProductImage
import cn.valririo.www.vo.EditProductImageResponse
import cn.valririo.www.vo.KdsBakeResult
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkCustomerCategory
import cn.valririo.www.vo.SdkCustomerSearch
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkTicketPayment
import com.andreabaccega.widget.FormEditText
import com.squareup.otto.Subscribe
import top.zibin.luban.Luban
import java.math.BigDecimal
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.LinkedHashMap
import java.util.Random
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/**
 * 烘焙版-预定添加
 */
class BakeAppointmentAddActivity : BaseActivity(), ApiCallback, View.OnClickListener {
    /**
     * Set when a deposit event arrives so that the next onResume shows the "adding appointment"
     * loading dialog. onResume clears it, so the dialog is raised once per event.
     */
    private var progressOnResume = false
    /**
     * Customer whose name and phone fill the form. It starts from sellingData.loginMember, can be
     * replaced by a type 7 search result or by customer events, and is written back to loginMember
     * just before checkout.
     */
    private var sdkCustomer: SdkCustomer? = null
    private var sdkGuider: SdkGuider? = null
    /**
     * Built in onPrepayEvent as "YD" + compact date-time + a random 0..9999 number. It is reused
     * in the success handler, the KDS orders and the reservation log.
     */
    private var sysAppointmentNo: String? = null
    /**
     * Start of the window, kept as the first 16 characters in the "yyyy-MM-dd HH:mm" shape that
     * the OK button parses. onClick slices it by fixed positions, so it must keep that exact
     * layout.
     */
    private var beginDateTime = DateUtil.getDateTimeStr().substring(0, 16)
    /**
     * End of the window as a full "yyyy-MM-dd HH:mm" value, not only a date. The time picker
     * result always gives it the same date as beginDateTime.
     */
    private var endDate = DateUtil.addToDateField(DateUtil.getDateTimeStr(), "yyyy-MM-dd HH:mm", 10, 1)
    /**
     * Working copy of the cart. It is loaded from sellingData.allProducts in onCreate and
     * onPrepayEvent, and replaced by sellingData.resultPlus on a TYPE_MAIN_SHOWED refresh. Every
     * loop dereferences its entries with !!.
     */
    private val products = java.util.ArrayList<Product?>()
    /**
     * First set by the OK button to the amount checkout should collect. onPrepayEvent then
     * overwrites it with the sum of the payments actually made, e.g. 30 + 20 gives 50.
     */
    private var prepayAmount = BigDecimal.ZERO
    private var entireDiscount = NumberUtil2.FULL_DISCOUNT
    /**
     * Snapshot of sellingData.amount taken at confirm time and on refresh. The success handler
     * derives the remaining balance as appointAmount minus prepayAmount.
     */
    private var appointAmount = BigDecimal.ZERO
    /**
     * Existing reservation passed in by the caller, or null for a new one. The type 1 PrepayEvent
     * path dereferences it with !!.
     */
    private var appointment: Appointment? = null
    /**
     * Regenerated on every OK press. It is passed to checkout and addAppointmentDefault, and
     * copied into payments and any KDS order whose appointment uid is not positive.
     */
    private var appointmentUid: Long = 0
    /**
     * Payments taken from the type 0 PrepayEvent. They are read by the success handler to save
     * prepay payments and rebuild appointment payments, and reset to null when the reservation
     * request fails.
     */
    private var sdkTicketPayments: MutableList<SdkTicketPayment?>? = null
    private var ticketUsedCoupons: ArrayList<TicketUsedCoupon?>? = null
    /**
     * True from the start of the upload thread until the reservation response is handled, whether
     * it succeeds or fails.
     */
    private var depositInProgress = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bake_appointment_add)
        // Registration must happen before any bus event is expected, so that the @Subscribe
        // handlers below receive customer, refresh and prepay events.
        registerBus()
        // The safe cast yields null when the extra is missing or has another type, which selects
        // the new-reservation defaults in fillFromAppointment.
        appointment = intent.getSerializableExtra("APPOINTMENT") as? Appointment

        sdkCustomer = AppGlobals.sellingState.sellingData.loginMember
        val titleTv = findViewById<View?>(ViewIds.title_tv) as AppCompatTextView
        titleTv.text = getString(R.string.appointment_info)
        products.clear()
        // Products must be loaded before updateTotalText, which counts their quantities.
        products.addAll(AppGlobals.sellingState.sellingData.allProducts)
        fillFromAppointment()
        updateTotalText()
        fillCustomerFields()
        val datetimeTv = findViewById<View?>(ViewIds.datetime_tv) as TextView
        // Repeats the text fillFromAppointment may already have set. For a new reservation this is
        // where the default window is first shown.
        datetimeTv.text = buildDateTimeText()
        findViewById<View?>(ViewIds.customer_btn).setOnClickListener(this)
        findViewById<View?>(ViewIds.pickup_self_tv).setOnClickListener(this)
        findViewById<View?>(ViewIds.pickup_delivery_tv).setOnClickListener(this)
        findViewById<View?>(ViewIds.datetime_tv).setOnClickListener(this)
        findViewById<View?>(ViewIds.guider_tv).setOnClickListener(this)
        findViewById<View?>(ViewIds.add_product_ll).setOnClickListener(this)
        findViewById<View?>(ViewIds.ok_btn).setOnClickListener(this)
    }

    /**
     * Copies an existing reservation into the form, or sets the self-pickup defaults. Pickup type
     * 1 means self pickup and disables the address input; any other value is shown as delivery.
     */
    private fun fillFromAppointment() {
        if (appointment != null) {
            findViewById<FormEditText?>(ViewIds.order_no_et).setText((appointment!!.getAppointmentNo()))
            if (appointment!!.getPickupType() == 1) {
                findViewById<View?>(ViewIds.pickup_self_tv).setActivated(true)
                findViewById<View?>(ViewIds.address_ll).setEnabled(false)
                findViewById<FormEditText?>(ViewIds.address_et).setEnabled(false)
                findViewById<View?>(ViewIds.pickup_delivery_tv).setActivated(false)
            } else {
                findViewById<View?>(ViewIds.pickup_self_tv).setActivated(false)
                findViewById<View?>(ViewIds.address_ll).setEnabled(true)
                findViewById<FormEditText?>(ViewIds.address_et).setEnabled(true)
                findViewById<View?>(ViewIds.pickup_delivery_tv).setActivated(true)
            }

            // Keeps the first 16 characters, the form's own "yyyy-MM-dd HH:mm" (the handed-back form
            // adds ":00"). Kotlin substring throws if the stored value is shorter.
            beginDateTime = appointment!!.getBeginDateTime().substring(0, 16)
            // Same 16-character cut as the begin time. Seconds are dropped here and appended again
            // as ":00" when an Appointment is rebuilt.
            endDate = appointment!!.getEndDateTime().substring(0, 16)
            findViewById<TextView?>(ViewIds.datetime_tv).setText(buildDateTimeText())
            findViewById<FormEditText?>(ViewIds.address_et).setText(appointment!!.getCustomerAddress())
            // A zero uid means no guider was assigned, so the lookup is skipped and the guider
            // text is left unchanged.
            if (appointment!!.getBeReservedorUid() != 0L) {
                // Scans the whole guider list, so with duplicate uids the last match wins. If
                // nothing matches, sdkGuider stays as it was and the label is not touched.
                for (sdkGuider in AppGlobals.sdkGuiders) {
                    if (sdkGuider.getUid() == appointment!!.getBeReservedorUid()) {
                        this.sdkGuider = sdkGuider
                    }
                }
                if (this.sdkGuider != null) {
                    findViewById<TextView?>(ViewIds.guider_tv).setText(this.sdkGuider?.getName())
                }
            }
            findViewById<FormEditText?>(ViewIds.remark_et).setText(appointment!!.getRemarks())
        } else {
            // A new reservation starts as self pickup with the address field disabled, matching
            // what the OK button checks.
            findViewById<View?>(ViewIds.pickup_self_tv).setActivated(true)
            findViewById<View?>(ViewIds.address_ll).setEnabled(false)
            findViewById<FormEditText?>(ViewIds.address_et).setEnabled(false)
            findViewById<View?>(ViewIds.pickup_delivery_tv).setActivated(false)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Without a logged-in member this opens the search screen. Otherwise it opens the
            // member detail screen carrying that member. onActivityResult reloads the fields when
            // request 27 or CustomerDetailActivityNew.REQUEST_CODE returns RESULT_OK.
            R.id.customer_btn -> {
                if (AppGlobals.sellingState.sellingData.loginMember == null) {
                    ActivityLauncher.openCustomerSearch(this)
                } else {
                    val data = Intent(this, CustomerDetailActivityNew::class.java)
                    data.putExtra("sdkCustomer", AppGlobals.sellingState.sellingData.loginMember)
                    ActivityLauncher.openCustomerSearchForResult(this, data)
                }
            }

            R.id.pickup_self_tv -> {
                // Rapid repeat taps are dropped by ClickGuard. The same guard protects the other
                // pickup, time and OK handlers.
                if (ClickGuard.isFastClick()) {
                    return
                }

                // The two pickup views act as a pair: activating one deactivates the other. The
                // rest of the code reads only pickup_self_tv.isActivated to derive type 1 (self)
                // or 2 (delivery).
                findViewById<View?>(ViewIds.pickup_self_tv).setActivated(true)
                findViewById<View?>(ViewIds.address_ll).setEnabled(false)
                findViewById<FormEditText?>(ViewIds.address_et).setEnabled(false)
                findViewById<View?>(ViewIds.pickup_delivery_tv).setActivated(false)
            }

            R.id.pickup_delivery_tv -> {
                if (ClickGuard.isFastClick()) {
                    return
                }

                findViewById<View?>(ViewIds.pickup_self_tv).setActivated(false)
                findViewById<View?>(ViewIds.address_ll).setEnabled(true)
                findViewById<FormEditText?>(ViewIds.address_et).setEnabled(true)
                findViewById<View?>(ViewIds.pickup_delivery_tv).setActivated(true)
            }

            R.id.datetime_tv -> {
                if (ClickGuard.isFastClick()) {
                    return
                }

                // Relies on the fixed layout: characters 0–9 give "yyyy-MM-dd" and 11–15 give
                // "HH:mm". Only the time part of endDate is passed, so the picker works on a
                // single day.
                val selectedDay = beginDateTime.substring(0, 10)
                val selectedStartTime = beginDateTime.substring(11, 16)
                val selectedEndTime = endDate.substring(11, 16)
                val startDate = DateUtil.getCurrentDate()
                // This local value shadows the endDate field and bounds the picker from today to
                // one year ahead. The field is only changed when request 289 returns.
                val endDate = DateUtil.getDateAfterYears(1)
                ActivityLauncher.openAppointmentDatetimePicker(
                    this,
                    selectedDay,
                    selectedStartTime,
                    selectedEndTime,
                    startDate,
                    endDate
                )
            }

            R.id.guider_tv -> {
                // Sends the current guider in single-select mode. Case 41 of onActivityResult
                // reads the chosen one back from "singleGuider".
                val data = Intent(this, GuiderChooseActivity::class.java)
                data.putExtra("singleGuider", this.sdkGuider)
                data.putExtra("singleSelect", true)
                ActivityLauncher.openLogin41(this, data)
            }

            // Packs the form into a new Appointment and returns it with result code 1, then
            // closes. Customer name and phone are not included. Times get ":00" appended to
            // restore seconds.
            R.id.add_product_ll -> {
                val intent = Intent()
                val appointment = Appointment()
                appointment.setAppointmentNo(findViewById<FormEditText?>(ViewIds.order_no_et).getText().toString())
                appointment.setPickupType(if (findViewById<View?>(ViewIds.pickup_self_tv).isActivated()) 1 else 2)
                appointment.setBeginDateTime(beginDateTime + ":00")
                appointment.setEndDateTime(endDate + ":00")
                appointment.setCustomerAddress(findViewById<FormEditText?>(ViewIds.address_et).getText().toString())
                // Without a chosen guider the Appointment's own default for beReservedorUid is
                // left in place.
                if (sdkGuider != null) {
                    appointment.setBeReservedorUid(sdkGuider!!.getUid())
                }
                appointment.setRemarks(findViewById<FormEditText?>(ViewIds.remark_et).getText().toString())

                intent.putExtra("APPOINTMENT", appointment)
                setResult(1, intent)
                finish()
            }

            // Checks run in a fixed order: products, time window, name, phone presence, phone
            // format, then address for delivery. The first failure shows a toast and stops.
            R.id.ok_btn -> {
                if (ClickGuard.isFastClick()) {
                    return
                }

                if (products.isEmpty()) {
                    showToastResShort(R.string.pls_add_product_appointment)
                    return
                }

                // The flag is true only when the end parses strictly earlier than the begin, so
                // equal times pass. A ParseException leaves it false, so an unparsable value does
                // not block here.
                var endTime: Date? = null
                val myFmt2 = SimpleDateFormat("yyyy-MM-dd HH:mm")
                var isBiggerThan12 = false
                try {
                    endTime = myFmt2.parse(endDate)
                    val beginTime = myFmt2.parse(beginDateTime)
                    isBiggerThan12 = endTime!!.before(beginTime)
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
                if (isBiggerThan12) {
                    showToastResShort(R.string.end_time_can_no_big)
                    return
                }
                val customerName = findViewById<FormEditText?>(ViewIds.customer_name_et).getText().toString()
                if (customerName.isEmpty()) {
                    showToastResShort(R.string.pls_enter_customer_name)
                    return
                }
                val customerTel = findViewById<FormEditText?>(ViewIds.customer_tel_et).getText().toString()
                if (customerTel.isEmpty()) {
                    showToastResShort(R.string.phone_can_not_be_null)
                    return
                }

                if (!NumberUtil2.isPhoneNumber(customerTel)) {
                    showToastResShort(R.string.phone_not_legal)
                    return
                }

                val address = findViewById<FormEditText?>(ViewIds.address_et).getText().toString()
                // The address is required only when delivery is active. For self pickup an empty
                // address is accepted.
                if (findViewById<View?>(ViewIds.pickup_delivery_tv).isActivated()) {
                    if (address.isEmpty()) {
                        showToastResShort(R.string.address_is_empty)
                        return
                    }
                }

                // A new uid is drawn on each confirm, so returning from checkout and pressing OK
                // again produces a different reservation uid.
                appointmentUid = NumberUtil2.generateUid()
                appointAmount = AppGlobals.sellingState.sellingData.amount.add(BigDecimal.ZERO)

                // 自取且无需预付时不收定金，否则收取全额
                val isPickupDelivery2 = findViewById<View?>(ViewIds.pickup_delivery_tv).isActivated()
                // Worked case: with a cart amount of 80, delivery prepays 80. Self pickup prepays
                // 80 when isPrepayTotalAmount is on and 0 when it is off.
                if (isPickupDelivery2) {
                    prepayAmount = AppGlobals.sellingState.sellingData.amount
                } else {
                    if (AppSettings.isPrepayTotalAmount()) {
                        prepayAmount = AppGlobals.sellingState.sellingData.amount
                    } else {
                        prepayAmount = BigDecimal.ZERO
                    }
                }

                // Writes the form's customer back so checkout works with the same member, or with
                // none if it was cleared here.
                AppGlobals.sellingState.sellingData.loginMember = this.sdkCustomer
                // receiveTheDeposit, prepayAmount, appointmentUid and isPickupDelivery go to
                // checkout. The payments made there are consumed by the type 0 branch of
                // onPrepayEvent.
                val intent = Intent(this, CheckoutNewActivity::class.java)
                intent.putExtra("receiveTheDeposit", true)
                intent.putExtra("prepayAmount", prepayAmount)
                intent.putExtra("appointmentUid", appointmentUid)
                intent.putExtra("isPickupDelivery", isPickupDelivery2)
                ActivityLauncher.openCheckoutResult(this, intent)
            }
        }
    }

    /**
     * Type 0 carries the deposit payments and starts the upload-and-submit path. Type 1 completes
     * the existing reservation using the event's ticketUid and requires appointment to be
     * non-null.
     */
    @Subscribe
    fun onPrepayEvent(event: PrepayEvent) {
        if (event.type == 0) { //预定付款
            progressOnResume = true
            // Runs on a worker thread because Luban's get() and each upload wait synchronously, up
            // to 30 s per image. The API call is posted back to the UI thread at the end.
            thread(start = true) {
                depositInProgress = true
                this.sdkTicketPayments = event.sdkTicketPayments as MutableList<SdkTicketPayment?>?
                this.ticketUsedCoupons = event.ticketUsedCoupons
                val name = findViewById<FormEditText?>(ViewIds.customer_name_et).getText().toString()
                val tel = findViewById<FormEditText?>(ViewIds.customer_tel_et).getText().toString()
                val remarks = findViewById<FormEditText?>(ViewIds.remark_et).getText().toString()
                val customerUid = event.customerUid
                val location = findViewById<FormEditText?>(ViewIds.address_et).getText().toString()
                val type = if (findViewById<View?>(ViewIds.pickup_self_tv).isActivated()) 1 else 2
                val r: Random = Random()
                // nextInt(10000) gives 0..9999 without zero padding, so 42 adds just "42" and the
                // total length of the number varies.
                val orderNo: Int = r.nextInt(10000)
                sysAppointmentNo = "YD" + DateUtil.getCompactDateTime() + orderNo
                val appointmentNo = findViewById<FormEditText?>(ViewIds.order_no_et).getText().toString()
                // Reset so that prepayAmount becomes the sum of the event's payments rather than
                // the amount requested at confirm time. For example, 30 cash plus 20 card gives
                // 50.
                this.prepayAmount = BigDecimal.ZERO
                val appointmentPayments = java.util.ArrayList<AppointmentPayment>()
                for (ticketPayment in sdkTicketPayments!!) {
                    val payment = AppointmentPayment()
                    // Every payment entry shares the checkout ticket uid as its paymentId.
                    payment.paymentId = "" + event.ticketUid.toString()
                    payment.amount = ticketPayment!!.amount
                    payment.payMethod = ticketPayment.payMethodCode?.toString()
                    payment.externalOrderNo = ticketPayment.externalOrderNo
                    payment.localOrderNo = ticketPayment.localOrderNo
                    payment.payMethodName = ticketPayment.payMethod
                    appointmentPayments.add(payment)
                    this.prepayAmount = this.prepayAmount.add(ticketPayment.amount)
                }

                // Reloads from allProducts, so a resultPlus list set by an earlier refresh is
                // replaced before images are attached and the reservation is sent.
                products.clear()
                products.addAll(AppGlobals.sellingState.sellingData.allProducts)
                // The total photo count only decides whether the upload pass runs at all. With
                // zero photos no product gets an images list.
                var count = 0
                for (product in products) {
                    if (product!!.getPhotos() != null) {
                        count += product.getPhotos()!!.size
                    }
                }
                // Counts images that did not reach the server. All of a product's photos count
                // when compression throws, and one more is added for each upload that fails,
                // errors or times out.
                var bakeCount = 0
                if (count > 0) {
                    for (i in products.indices) {
                        val product = products[i]
                        if (product!!.getPhotos() != null && !product.getPhotos()!!.isEmpty()) {
                            val list = java.util.ArrayList<AppointmentProductImage?>()
                            // The list is attached before uploading, so the product ends up
                            // holding only the paths that uploaded successfully. sendBakeKdsOrders
                            // later turns them into URLs.
                            product.setImages(list)
                            // 压缩图片后逐张上传
                            val files = try {
                                Luban.with(this@BakeAppointmentAddActivity)
                                    .load(product.getPhotos())
                                    .ignoreBy(100)
                                    .setTargetDir(AppConfig.compressImageDir)
                                    .get()?.iterator()
                            } catch (e: Exception) {
                                e.printStackTrace()
                                bakeCount += product.getPhotos()!!.size
                                null
                            }
                            // A null iterator after a compression failure skips the upload loop
                            // for that product.
                            while (files != null && files.hasNext()) {
                                val file = files.next()
                                val userId = AppGlobals.valririoAccount.getUserId()
                                // The server path is productImages/<userId>/<new uid>.jpg. The
                                // same relative path is stored in AppointmentProductImage and
                                // later prefixed with ApiConfig.imageUrlPrefix.
                                val path = "productImages/" + userId + "/" + NumberUtil2.generateUid() + ".jpg"
                                val filePath = file!!.absolutePath
                                val request = ProductRequests.uploadImage(path, filePath)
                                val apiRespondData = try {
                                    // Blocks for at most 30000 ms. A timeout or any other
                                    // exception becomes null and is counted as a failed image.
                                    request.get(30000, TimeUnit.MILLISECONDS) as ApiRespondData<EditProductImageResponse?>
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    null
                                }
                                if (apiRespondData != null && apiRespondData.isSuccess) {
                                    val appointmentProductImage = AppointmentProductImage(path)
                                    list.add(appointmentProductImage)

                                } else {
                                    bakeCount++
                                }
                            }
                        }
                    }
                }

                runOnUiThread {
                    if (bakeCount > 0) {
                        // Failed images only produce a warning with their count. The reservation
                        // is still submitted with whatever uploaded.
                        showToastRes(R.string.upload_bake_picture_fail, bakeCount)
                    }

                    // This activity is the callback, so the response arrives in success or error.
                    // success treats requestType 1 as the reservation result.
                    AppointmentApi.addAppointmentDefault(
                        this@BakeAppointmentAddActivity,
                        appointmentUid,
                        customerUid,
                        appointAmount,
                        prepayAmount,
                        appointmentPayments,
                        name,
                        tel,
                        remarks,
                        sdkGuider,
                        beginDateTime,
                        endDate,
                        products,
                        location,
                        appointmentNo,
                        type.toString(),
                        entireDiscount,
                        sysAppointmentNo,
                        this@BakeAppointmentAddActivity
                    )

                }
            }


        } else if (event.type == 1) { //完成预定
            AppointmentApi.completeAppointment(this, this.appointment!!, event.ticketUid, this)
        }
    }


    /**
     * Hides the loading dialog, then branches on requestType. Type 1 finalizes the reservation;
     * type 7 may adopt a searched customer. On failure it shows the server message, or a generic
     * JSON error, and clears deposit state for type 1.
     */
    override fun success(respondData: ApiRespondData<*>) {
        dismissLoading()
        val requestType = respondData.requestType
        val success = respondData.isSuccess

        if (success) {
            if (requestType != null) {
                if (requestType == 1) {
                    depositInProgress = false
                    showToastTextShort(getString(R.string.appointment_success))
                    // Tells other bus subscribers that a reservation was added.
                    BusProvider.getInstance()
                        .post(AppointmentEvent(0))
                    // Prepay payments are saved only when payments exist and the deposit is above
                    // zero. A self-pickup reservation with no prepay skips this.
                    if (sdkTicketPayments != null && prepayAmount.signum() > 0) {
                        AppGlobals.cashierData.savePrepayPayments(sdkTicketPayments, prepayAmount, false)
                    }
                    // The Appointment used for KDS and printing is rebuilt from the form and this
                    // activity's fields, not read from the server response.
                    val appointment = Appointment()
                    appointment.setAppointAmount(appointAmount)
                    appointment.setSysAppointmentNo(sysAppointmentNo)
                    appointment.setAppointmentNo(findViewById<FormEditText?>(ViewIds.order_no_et).getText().toString())
                    appointment.setBeginDateTime(beginDateTime + ":00")
                    appointment.setEndDateTime(endDate + ":00")
                    appointment.setCreatedDatetime(DateUtil.getDateTimeStr())
                    appointment.setCustomerName(findViewById<FormEditText?>(ViewIds.customer_name_et).getText().toString())
                    appointment.setCustomerTel(findViewById<FormEditText?>(ViewIds.customer_tel_et).getText().toString())
                    // For example, an amount of 120 with a 50 deposit leaves 70. A full prepay
                    // leaves 0.
                    appointment.setRestAmount(appointAmount.subtract(prepayAmount))
                    appointment.setPickupType(if (findViewById<View?>(ViewIds.pickup_self_tv).isActivated()) 1 else 2)
                    appointment.setPrepayAount(prepayAmount)
                    appointment.setPayments(java.util.ArrayList<AppointmentPayment?>())
                    if (sdkTicketPayments != null) {

                        // Each checkout payment becomes an AppointmentPayment tied to
                        // appointmentUid, with both payMethod and payMethodCode set to the code as
                        // a string.
                        for (ticketPayment in sdkTicketPayments!!) {
                            val ticketPayment1 = AppointmentPayment()
                            ticketPayment1.setAppointmentUid(appointmentUid)
                            ticketPayment1.setAmount(ticketPayment!!.amount)
                            ticketPayment1.setPayMethod(ticketPayment.payMethodCode?.toString())
                            ticketPayment1.setPayMethodCode(ticketPayment.payMethodCode?.toString())
                            appointment.getPayments()!!.add(ticketPayment1)
                        }
                    }

                    appointment.setRemarks(findViewById<FormEditText?>(ViewIds.remark_et).getText().toString())
                    appointment.setCustomerAddress(findViewById<FormEditText?>(ViewIds.address_et).getText().toString())
                    if (sdkGuider != null) {
                        appointment.setBeReservedorUid(sdkGuider!!.getUid())
                    }
                    // Sends the bake orders with order state 0 before printing. sendBakeKdsOrders
                    // returns early when there are no KDS bake configurations.
                    sendBakeKdsOrders(appointment, 0)
                    // The print job receives the working product list, including any uploaded
                    // images, plus the rebuilt appointment and the form's customer.
                    val printJob = AppointmentPrintTask(products, appointment, sdkCustomer)
                    AppLog.printAll("kdev appointment ticketUsedCoupons == ", ticketUsedCoupons?.size)
                    printJob.setTicketUsedCoupons(ticketUsedCoupons)
                    ServiceHub.getInstance().addPrintJob(printJob)

                    HangOrderLogger.logReservationOrder(
                        "3101",
                        appointment.sysAppointmentNo
                    )
                    setResult(RESULT_OK)
                    finish()
                } else if (requestType == 7) {
                    if (respondData.getResult() != null) {
                        // Adopts the first search hit only if its enable flag is non-zero. The
                        // name and phone fields are not refreshed here.
                        val customers: MutableList<SdkCustomer?> = (respondData.getResult() as SdkCustomerSearch).sdkCustomers
                        if (customers != null && customers.size > 0) {
                            val s = customers[0]
                            if (s!!.getEnable() != 0) {
                                sdkCustomer = s
                            }
                        }
                    }

                }
            }

        } else {
            // Prefers the combined server error text and falls back to the generic JSON error
            // string when it is empty.
            val errorTip = respondData.getAllErrorMessage()
            if (StringUtil2.isNotEmpty(errorTip)) {
                showToastTextShort(errorTip)
            } else {
                showToastResShort(R.string.json_error)
            }
            //预定失败
            if (requestType != null && requestType == 1) {
                // Clearing payments and coupons after a failed reservation means the success-only
                // saving and printing never run with stale data.
                this.sdkTicketPayments = null
                depositInProgress = false
                this.ticketUsedCoupons = null
            }
        }

    }

    /**
     * Only hides the loading dialog and shows the error text. The !! throws if the response object
     * is null.
     */
    override fun error(respondData: ApiRespondData<*>?) {

        dismissLoading()

        showToastTextShort("" + respondData!!.getAllErrorMessage())
    }


    /**
     * Ignored while the activity is not active. Type 0 reloads the customer from loginMember, type
     * 1 clears it, and any event that passes the check requests a delayed discount recalculation.
     */
    @Subscribe
    fun onCustomerEvent(event: CustomerEvent) {
        if (!isActive) {
            return
        }

        val t = event.type
        if (t == 0) {
            sdkCustomer = AppGlobals.sellingState.sellingData.loginMember
            fillCustomerFields()
        } else if (t == 1) {
            sdkCustomer = null
            fillCustomerFields()
        }

        AppGlobals.sellingState.delayRecalculateDiscount()
    }


    /**
     * Only TYPE_MAIN_SHOWED is handled. It re-snapshots amount and entire discount from the
     * selling data, switches products to resultPlus and redraws the totals line.
     */
    @Subscribe
    fun onRefreshEvent(refreshEvent: RefreshEvent) {
        if (refreshEvent.type == RefreshEvent.TYPE_MAIN_SHOWED) {
            dismissLoading()
            appointAmount = AppGlobals.sellingState.sellingData.amount.add(BigDecimal.ZERO)
            entireDiscount = AppGlobals.sellingState.sellingData.entireDiscount.add(BigDecimal.ZERO)
            products.clear()
            products.addAll(AppGlobals.sellingState.sellingData.resultPlus)
            updateTotalText()
        }
    }


    /**
     * The item count is the sum of product quantities, e.g. 2 and 1.5 give 3.5. The money shown is
     * the live sellingData.amount, not the appointAmount snapshot.
     */
    private fun updateTotalText() {
        val amount = AppGlobals.sellingState.sellingData.amount.add(BigDecimal.ZERO)

        var totalCount = BigDecimal.ZERO
        for (product in products) {
            totalCount = totalCount.add(product!!.getQty())
        }
        // An empty cart shows the "no product selected" text instead of count and amount.
        if (products.size == 0) {
            findViewById<TextView?>(ViewIds.total_cnt_tv).setText(getString(R.string.has_not_select_product))
        } else {
            findViewById<TextView?>(ViewIds.total_cnt_tv).setText(
                getString(
                    R.string.appointment_total_amount,
                    NumberUtil2.formatDecimal(totalCount),
                    CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(amount)
                )
            )
        }

    }

    /**
     * A null customer blanks both fields, which makes the OK button's name and phone checks fail
     * until they are typed in.
     */
    private fun fillCustomerFields() {
        if (sdkCustomer != null) {
            findViewById<FormEditText?>(ViewIds.customer_name_et).setText(sdkCustomer!!.getName())
            findViewById<FormEditText?>(ViewIds.customer_tel_et).setText(sdkCustomer!!.getTel())
        } else {
            findViewById<FormEditText?>(ViewIds.customer_name_et).setText("")
            findViewById<FormEditText?>(ViewIds.customer_tel_et).setText("")
        }

    }

    /**
     * Shows the full begin value plus only the time part of the end. For example "yyyy-MM-dd
     * 09:00" and "yyyy-MM-dd 10:30" give "yyyy-MM-dd 09:00-10:30". Without a space in endDate,
     * indexOf returns -1 and the whole string is appended.
     */
    private fun buildDateTimeText(): String? {
        val index = endDate.indexOf(' ')
        return beginDateTime + "-" + endDate.substring(index + 1, endDate.length)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // The picker returns one date with two times, so both ends of the window always share
            // that date.
            289 -> {
                if (resultCode == RESULT_OK) {
                    val date = data!!.getStringExtra("defaultDate")
                    val startTime = data.getStringExtra("startTime")
                    val endTime = data.getStringExtra("endTime")
                    beginDateTime = "$date $startTime"
                    endDate = "$date $endTime"
                    findViewById<TextView?>(ViewIds.datetime_tv).setText(buildDateTimeText())
                }
            }

            27, CustomerDetailActivityNew.REQUEST_CODE -> if (resultCode == RESULT_OK) {
                sdkCustomer = AppGlobals.sellingState.sellingData.loginMember
                fillCustomerFields()
                // Posting defers showing the loading dialog and recalculating the discount until
                // the current UI work is finished.
                findViewById<View?>(ViewIds.customer_name_et).post {
                    showDefaultLoading()
                    applyCustomerDiscount()
                }

            }

            41 -> {
                if (resultCode == RESULT_OK) {
                    // The !! throws if the result lacks "singleGuider". A guider with uid 0 clears
                    // the label, but the object is kept and its uid is still copied into
                    // reservations.
                    sdkGuider = data!!.getSerializableExtra("singleGuider") as SdkGuider?
                    if (sdkGuider!!.getUid() == 0L) {
                        findViewById<TextView?>(ViewIds.guider_tv).setText("")
                    } else {
                        findViewById<TextView?>(ViewIds.guider_tv).setText(sdkGuider!!.getName())
                    }

                }
            }
        }
    }

    /**
     * Enables discounting and sets the member's ceiling. A category with a non-zero uid supplies
     * the discount; otherwise the member's own discount is used, and with no member the
     * full-discount value applies. It then requests a delayed recalculation.
     */
    private fun applyCustomerDiscount() {
        AppGlobals.sellingState.sellingData.allowDiscount = true
        val member = AppGlobals.sellingState.sellingData.loginMember
        if (member != null) {
            val sdkCustomerCategory: SdkCustomerCategory? = member?.sdkCustomerCategory
            if (sdkCustomerCategory == null || sdkCustomerCategory.uid == 0L) {
                AppGlobals.sellingState.sellingData.maxDiscount = member?.discount
            } else {
                AppGlobals.sellingState.sellingData.maxDiscount = sdkCustomerCategory.discount
            }
        } else {
            AppGlobals.sellingState.sellingData.maxDiscount = NumberUtil2.FULL_DISCOUNT
        }

        AppGlobals.sellingState.delayRecalculateDiscount()
    }

    /**
     * Swallowing the back key while loading keeps the user on this screen during image upload and
     * submission.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && isLoading) {
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()

        if (progressOnResume) {
            progressOnResume = false
            showLoadingRes(R.string.adding_appointment_information)
        }
    }

    /**
     * 烘焙订单预定，向KDS发送要制作的商品
     */
    private fun sendBakeKdsOrders(appointment: Appointment?, state: Int) {
        // Groups products by their bake KDS and builds one kitchen order per group, then sends all
        // of them in one call. It returns early with no products, no appointment, or no configured
        // KDS.
        if (ListUtils.isEmpty(products) || appointment == null || AppGlobals.kdsBakeResults == null || AppGlobals.kdsBakeResults
                .isEmpty()
        ) {
            return
        }

        if (!appointment.getUid().toString()
                .isEmpty() && appointment.getUid() <= 0
        ) {
            // A non-positive uid is replaced so kitchen orders carry the same uid as the submitted
            // reservation.
            appointment.setUid(this.appointmentUid)
        }
        val printInfoArrayList: MutableList<KdsBakePrintInfo?> = java.util.ArrayList<KdsBakePrintInfo?>()
        for (product in products) {
            // Products with no KDS assigned get the saved default, and this changes the shared
            // product objects themselves.
            if (product!!.getBakeKds() == null) {
                product.setBakeKds(AppSettings.loadKdsBake())
            }
        }
        // The LinkedHashMap keeps groups in first-seen order. Products land in the same group when
        // their KdsBakeResult keys are equal under the key's equals.
        val kdsMap: MutableMap<KdsBakeResult?, MutableList<Product?>?> =
            LinkedHashMap<KdsBakeResult?, MutableList<Product?>?>()
        for (product in products) {
            val kdsBakeResult = product!!.getBakeKds()
            var list: MutableList<Product?>? = kdsMap[kdsBakeResult]
            if (list == null) {
                list = java.util.ArrayList<Product?>()
                kdsMap.put(kdsBakeResult, list)
            }
            list.add(product)
        }
        for (entry in kdsMap) {
            val products = entry.value
            if (ListUtils.isEmpty(products)) {
                continue
            }
            // A group whose clientNo equals the "disable bake KDS" string gets no order.
            if (entry.key!!.clientNo.equals(getString(R.string.disable_bake_kds))) {
                continue
            }
            val productItems: MutableList<SdkKitchenProductItem?> = java.util.ArrayList<SdkKitchenProductItem?>()
            for (product in products!!) {
                val sdkProduct = product!!.getSdkProduct()
                val item = SdkKitchenProductItem()
                item.setUid(product.getUid())
                item.setProductUid((sdkProduct.getUid()))
                val productName = SellingManager.getProductDisplayName(sdkProduct)
                item.setName(productName)
                item.setPrice(product.getAmount())
                item.setQty(product.getQty())
                item.setDatetime((DateUtil.getDateTimeStr()))
                item.setRemarks(product.getRemarks())
                // Attributes default to an empty list and are replaced by the product's tags only
                // when tags exist.
                item.setSdkProductAttributes(java.util.ArrayList())
                item.setProductImgPath(ProductImageDao.getInstance().getCoverPath(sdkProduct.getUid()))

                if (ListUtils.isNotEmpty(product.getTags())) {
                    item.setSdkProductAttributes(product.getTags())
                }

                item.setCustomImages(java.util.ArrayList())
                if (product.getImages() != null) {
                    for (image in product.getImages()!!) {
                        // Each uploaded image path becomes a full URL by prefixing
                        // ApiConfig.imageUrlPrefix.
                        item.getCustomImages().add(ApiConfig.imageUrlPrefix + image!!.path)
                    }
                }
                productItems.add(item)
            }
            val order = KitchenOrder()
            order.setSysAppointmentNo(appointment.getSysAppointmentNo())
            order.setOrderState(state)
            order.setUid(appointment.getUid())
            val sdkUser = AppGlobals.sdkUser
            order.setStoreName(sdkUser.getCompany())
            order.setStoreTel(sdkUser.getTel())
            order.setStoreAddress(sdkUser.getAddress())
            val valririoAccount: ValririoAccount = AppGlobals.valririoAccount
            order.setAccount(valririoAccount.getAccount())
            order.setCashierName(AppGlobals.getLoginCashierName())
            order.setDatetime((DateUtil.getDateTimeStr()))
            order.setRemarks(appointment.getRemarks())
            // The end of the pickup window is used as the reservation time.
            order.setReservationTime(appointment.getEndDateTime())
            order.setPickupStoreName(appointment.getPickupStoreName())

            order.setPickerTel(appointment.getCustomerTel())
            order.setPickerName(appointment.getCustomerName())

            order.setAppointmentUid(appointment.getUid())
            order.setAppointmentOrderNO(appointment.getAppointmentNo())
            // Converts pickup type to take type: self pickup 1 becomes 0 and delivery 2 becomes 1.
            order.setTakeType(appointment.getPickupType() - 1)
            order.setTakeMsg(appointment.getCustomerAddress())

            // Total and real amount are both the reservation amount.
            order.setTotalAmount(appointment.getAppointAmount())
            order.setDiscountAmount(appointment.getAppointDiscount())
            order.setRealAmount(appointment.getAppointAmount())

            order.setProductItems(productItems)

            // One print info per KDS group, addressed by that group's clientNo and userId, with
            // the order serialized to JSON by Gson as its content.
            val printInfo = KdsBakePrintInfo()
            printInfo.setKdsNo(entry.key!!.clientNo)
            printInfo.setToUserId(entry.key!!.userId)
            printInfo.setUid(NumberUtil2.generateUid())
            val json: String = JsonUtil.getGson().toJson(order)
            printInfo.setPrintContent(json)
            // All groups are collected before the single send after the loop. If every group was
            // skipped, that call still runs with an empty list.
            printInfoArrayList.add(printInfo)
        }


        //向KDS发送制作信息
        AppointmentApi.addKdsPrintInfo(this, printInfoArrayList, this)
    }

    companion object

}
