/*
 * Runs a self-service door screen: a tap on the open-door button passes a consent checkbox and a
 * ClickGuard check, then starts a WxPayFace face login. The face login's openid is used to look up
 * the customer, the customer's phone number is searched again, and DoorAccess is asked to open the
 * door for the customer who is chosen. When no customer matches the openid, a mini-app is
 * launched, and its result arrives as an InputEvent of type 10 that finds or adds the customer
 * before rejoining the phone search. A long press on a hidden view opens an authorised menu whose
 * results can start a cashier handover.
 */
package cn.valririo.www.faceDoor

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.CommWebActivity
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.loginout.CashierLoginActivity
import cn.valririo.www.android_phone_pos.activity.loginout.WelcomeActivity
import cn.valririo.www.android_phone_pos.activity.wxfacelogin.WmpfApiHelper
import cn.valririo.www.android_phone_pos.activity.wxfacelogin.WxFaceLoginCallBack
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.android_phone_pos.app.ValririoApp
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.newHys.adapter.CustomerChooseAdapter
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.api.CashierHandover
import cn.valririo.www.api.CustomerRequests
import cn.valririo.www.api.DoorAccess
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.http.callback.ApiCallback
import cn.valririo.www.http.callback.ResultCallback
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.CashierData
import cn.valririo.www.mo.WxFaceLoginResult
import cn.valririo.www.mo.WxFaceMiniAppResult
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.service.logging.ServiceLogger
import cn.valririo.www.ticket.SellingManager
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.util.AudioPlayer
import cn.valririo.www.util.json.JsonParser
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkCustomerSearch
import com.squareup.otto.Subscribe
import com.tencent.wxpayface.IWxPayfaceCallback
import com.tencent.wxpayface.WxPayFace

/**
 * Acts as the click listener for its own views and receives Otto bus events once registerBus has
 * run in onCreate. The wxFaceLoginResult and cardProcessing fields are shared by the face-login,
 * mini-app and phone-search callbacks.
 */
class FaceDoorActivity : BaseActivity(), View.OnClickListener {
    /**
     * Set in brushFaceSuccess and read again by the InputEvent handler, which passes it to
     * findOrAddCustomer. It keeps the last face login until the next successful one replaces it.
     */
    private var wxFaceLoginResult: WxFaceLoginResult? = null
    // ignores repeated card callbacks while one is being processed
    private var cardProcessing = false

    /**
     * Holds the handover progress dialog; startHandover builds a new one each time a handover
     * request is sent.
     */
    private var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_face_door)
        // Each creation of this screen installs a fresh SellingManager in the global selling
        // state, replacing any earlier one.
        AppGlobals.sellingState = SellingManager()

        findViewById<LinearLayout>(ViewIds.open_door_ll).setOnClickListener(this)
        findViewById<LinearLayout>(ViewIds.agree_ll).setOnClickListener(this)
        findViewById<TextView>(ViewIds.doc_tv).setOnClickListener(this)
        // The long press shows an AuthDialogFragment built from the single value -1, and the menu
        // opens only from onAuthSuccess; cancelling does nothing. The listener returns false, so
        // the long press is reported as not consumed.
        findViewById<View>(ViewIds.menu_v).setOnLongClickListener(View.OnLongClickListener { v1: View? ->
            val dialog: AuthDialogFragment = AuthDialogFragment.newInstance(*longArrayOf(-1L))
            dialog.setCallback(object : AuthDialogFragment.AuthListener {
                override fun onAuthSuccess(cashier: SdkCashier) {
                    ActivityLauncher.openMenu(this@FaceDoorActivity)
                }

                override fun onCancel() {
                }
            })
            dialog.showFromActivity(this@FaceDoorActivity)
            false
        })

        val checkBoxIv = findViewById<ImageView>(ViewIds.check_box_iv)
        // The checkbox starts from the consent stored in FaceDoorAuthorization, not from the
        // layout.
        checkBoxIv.isActivated = FaceDoorAuthorization.isUserInfoAuthorized()

        // Registration must come before any LoadingEvent or InputEvent is posted, or
        // onLoadingEvent and onKeyboardEvent never receive them.
        registerBus()

        // Face-pay setup runs only when at least one face pay method is configured. If
        // initWxpayface throws, a long toast asks for the plugin to be installed, and the screen
        // keeps running; the debug log line runs in both cases.
        if (ListUtils.isNotEmpty(AppGlobals.findFacePayMethods())) {
            AppGlobals.defaultTicketVersion = 1
            try {
                WxPayFace.getInstance().initWxpayface(ManagerApp.getInstance(), WxPayFaceCallback())
            } catch (e: java.lang.Exception) {
                Toast.makeText(ManagerApp.getInstance(), "请先安装微信刷脸支付插件apk", Toast.LENGTH_LONG).show()
            }
            AppLog.printLong("dbg--->WxPayFace.getInstance().initWxpayface")
        }
    }

    override fun onResume() {
        super.onResume()
        // Immersive mode is applied again on every resume, because the screen can come back from
        // other activities such as settings or the web document page.
        applyImmersiveMode()
    }

    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 7 with RESULT_OK reads the "menu" extra; a missing extra gives -1, which matches
        // neither branch. Menu 0 starts the handover for the logged-in cashier. Menu 12 opens
        // settings directly when authBackend is 1, and otherwise first asks for authorisation with
        // the value 222220.
        if (requestCode == 7 && resultCode == RESULT_OK) {
            val res = data!!.getIntExtra("menu", -1)
            when (res) {
                0 -> {
                    val cashierData: CashierData = AppGlobals.cashierData
                    goToHandover(cashierData.loginCashier)
                }

                12 -> {
                    val cashierData: CashierData = AppGlobals.cashierData
                    val sdkCashierLogin: SdkCashier = cashierData.loginCashier
                    if (sdkCashierLogin.authBackend == 1) {
                        ActivityLauncher.openSetting(this)
                    } else {
                        val dialog: AuthDialogFragment =
                            AuthDialogFragment.newInstance(*longArrayOf(222220L))
                        dialog.setCallback(object : AuthDialogFragment.AuthListener {
                            override fun onAuthSuccess(cashier: SdkCashier) {
                                ActivityLauncher.openSetting(this@FaceDoorActivity)
                            }

                            override fun onCancel() {
                            }
                        })
                        dialog.showFromActivity(this)
                    }
                }
            }
        }
        // Request 59 with result code 1 clears the ClickGuard state, so the next tap is judged
        // afresh.
        if (requestCode == 59 && resultCode == 1) {
            ClickGuard.reset()
        } else if (requestCode == 6) {
            if (resultCode == RESULT_OK) {
                val intent = Intent(this, CashierLoginActivity::class.java)
                intent.putExtra("from", 1)
                startActivity(intent)
                finish()
                AppGlobals.syncPending = false
            } else if (resultCode == RESULT_FIRST_USER) {
                ValririoApp.instance.exit()
                finish()
                val intent = Intent(this, WelcomeActivity::class.java)
                intent.putExtra("relogin", true)
                startActivity(intent)
            }
        }
    }

    /**
     * A null cashier is ignored. A cashier with permission 1369619075620681065 goes straight to
     * the handover screen. Any other cashier goes to startHandover: at once when there are no hung
     * receipts, or after a warning dialog whose OK button continues and whose cancel does nothing.
     */
    fun goToHandover(sdkCashier: SdkCashier?) {
        if (sdkCashier == null) {
            return
        }
        AppLog.printLong("go2Handover")
        if (!sdkCashier.hasAuth(1369619075620681065L)) {
            if (AppGlobals.hangReceipts.size == 0) {
                startHandover(sdkCashier)
            } else {
                val warningDialogFragment: WarningDialogFragment =
                    WarningDialogFragment.createWithHintMessage(getString(R.string.handover_error))
                warningDialogFragment.setOkText(getString(R.string.menu_handover))
                warningDialogFragment.showFromActivity(this.currentActivity)
                warningDialogFragment.setCallback(object : BaseDialogFragment.DialogListener {
                    override fun onConfirm(extras: Intent?) {
                        startHandover(sdkCashier)
                    }

                    override fun onCancel() {
                    }

                    override fun onDismiss() {
                    }
                })
            }
        } else {
            ActivityLauncher.openHandover(this)
        }
    }

    /**
     * A cashier with permission 1382324675028873891 gets the blind handover screen. Otherwise the
     * handover request is sent at once if hung receipts exist, or after a confirmation dialog if
     * there are none. Either way, the request carries a tag ending in "handover".
     */
    private fun startHandover(sdkCashier: SdkCashier) {
        if (sdkCashier.hasAuth(1382324675028873891L)) {
            ActivityLauncher.openBlindHandover(this)
        } else {
            if (AppGlobals.hangReceipts.size > 0) {
                // The tag is added to this activity's tags before the request is sent, because
                // onLoadingEvent ignores tags it does not hold. Its "handover" suffix is what
                // makes a finishing event return to the login screen.
                val tag = this.tag + "handover"
                addTag(tag)
                loadingDialog = LoadingDialog.newInstance(tag, UiHelper.getString(R.string.handover_ing))
                loadingDialog!!.showFromActivity(this)
                CashierHandover.handover(this, null, tag)
            } else {
                val warningDialogFragment: WarningDialogFragment =
                    WarningDialogFragment.createWithMessageRes(R.string.handover_warning)
                warningDialogFragment.setCallback(object : BaseDialogFragment.DialogListener {
                    override fun onConfirm(extras: Intent?) {
                        val tag: String = this@FaceDoorActivity.tag + "handover"
                        this@FaceDoorActivity.addTag(tag)
                        loadingDialog = LoadingDialog.newInstance(tag, UiHelper.getString(R.string.handover_ing))
                        loadingDialog!!.showFromActivity(this@FaceDoorActivity)
                        CashierHandover.handover(this@FaceDoorActivity, null, tag)
                    }

                    override fun onCancel() {
                    }

                    override fun onDismiss() {
                    }
                })
                warningDialogFragment.showFromActivity(this)
            }
        }
    }

    /**
     * The menu_v long press is handled separately in onCreate; only these three views route their
     * clicks here.
     */
    public override fun onClick(v: View) {
        when (v.getId()) {
            // Opens the documentation page in CommWebActivity, with a localised title and a back
            // button shown.
            R.id.doc_tv -> {
                val intent = Intent(this, CommWebActivity::class.java)
                intent.putExtra(
                    "args_url",
                    "https://vendor.example/landing/agree/documentation/yzsrlkm.html"
                )
                intent.putExtra("title", getString(R.string.doc_name))
                intent.putExtra("showBack", true)
                ActivityLauncher.open(this, intent)
            }

            R.id.agree_ll -> {
                val checkBoxIv = findViewById<ImageView>(ViewIds.check_box_iv)
                // Ticking changes only the checkbox view; stored consent is set only from the
                // open-door button. Unticking also clears stored consent.
                if (!checkBoxIv.isActivated()) {
                    // Only the positive button ticks the box; dismissing the dialog or choosing
                    // any other button leaves it unticked.
                    showConfirmDialog { which: Int ->
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            val checkBoxIv = findViewById<ImageView>(ViewIds.check_box_iv)
                            checkBoxIv.isActivated = true
                        }
                    }
                } else {
                    val checkBoxIv = findViewById<ImageView>(ViewIds.check_box_iv)
                    checkBoxIv.isActivated = false
                    FaceDoorAuthorization.setUserInfoAuthorized(false)
                }
            }

            R.id.open_door_ll -> {

                // ClickGuard is keyed "Door" with a 1000 window; when it reports a fast click, the
                // tap ends here, before any dialog or face login.
                if (ClickGuard.isFastClick("Door", 1000)) return
                val checkBoxIv = findViewById<ImageView>(ViewIds.check_box_iv)
                // An unticked box asks for consent first; a positive answer ticks the box, stores
                // consent as true and starts the face login in one step. A ticked box starts the
                // face login directly.
                if (!checkBoxIv.isActivated()) {
                    showConfirmDialog { which: Int ->
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            val checkBoxIv = findViewById<ImageView>(ViewIds.check_box_iv)
                            checkBoxIv.isActivated = true
                            FaceDoorAuthorization.setUserInfoAuthorized(true)
                            startFaceLogin()
                        }
                    }
                } else {
                    startFaceLogin()
                }
            }
        }
    }

    /**
     * DoorAccess.queryDoorIds is given the customer with the fixed arguments 1 and 5. Success
     * shows a short toast. On error, the message is always shown, and the error sound plays unless
     * the message contains "暂停营业" or "有人模式"; a null message also plays the sound.
     */
    private fun openDoor(customer: SdkCustomer) {
        DoorAccess.queryDoorIds(this, customer, 1, 5, object : ResultCallback {
            override fun success() {
                showToastTextShort("开门成功")
            }

            override fun error(errorMsg: String?) {
                showToastTextShort(errorMsg)
                if (errorMsg == null || !(errorMsg.contains("暂停营业") || errorMsg.contains("有人模式"))) {
                    AudioPlayer.play(this@FaceDoorActivity, "audio/open_door_error.mp3")
                }
            }
        })
    }

    /**
     * Only events whose tag this activity registered are handled. A tag containing "handover" with
     * callback code 1 or 4 logs the cashier out and returns to the login screen, while every other
     * code is ignored.
     */
    @Subscribe
    fun onLoadingEvent(event: LoadingEvent) {
        AppLog.printLong(event)
        val tag = event.tag
        if (tags.contains(tag)) {
            val callBackCode = event.callBackCode
            if (tag.contains("handover") && (callBackCode == 1 ||
                        callBackCode == 4)
            ) {
                returnToLogin()
            }
        }
    }

    /**
     * logoutCashier receives true only when the cashier has permission 1382324675028873891 and
     * blind handover is enabled in AppConfig. The screen then opens the cashier login with "from"
     * set to 1, finishes itself and clears syncPending, like request 6 with RESULT_OK.
     */
    private fun returnToLogin() {
        val cashierData: CashierData = AppGlobals.cashierData
        CashierHandover.logoutCashier(cashierData.loginCashier.hasAuth(1382324675028873891L) && AppConfig.blindHandoverEnabled)
        val intent = Intent(this, CashierLoginActivity::class.java)
        intent.putExtra("from", 1)
        startActivity(intent)
        finish()
        AppGlobals.syncPending = false
    }

    /**
     * The callback receives the DialogInterface button constant, and callers compare it with
     * BUTTON_POSITIVE. The dialog is shown with an empty fragment tag.
     */
    private fun showConfirmDialog(function: ((which: Int) -> Unit)) {
        val dialog = WarningDialog()
        dialog.setResultCallback(function)
        dialog.show(supportFragmentManager, "")
    }

    /**
     * Only type 10 with non-blank data is handled. The mini-app is closed before the busy check,
     * so it is closed even when a result is already being processed.
     */
    @Subscribe
    fun onKeyboardEvent(inputEvent: InputEvent) {
        val data = inputEvent.data
        if (inputEvent.type == 10 && StringUtil2.isNotBlank(data)) {
            WmpfApiHelper.closeWxApp()
            AppLog.printLong("dbg---->接收到开卡成功回调 data = $data")
            // The flag is set before the work is posted to the UI thread, so duplicate events
            // arriving in the meantime are dropped. Every branch below clears it again, either
            // here or in searchCustomerByTel.
            if (cardProcessing) return
            cardProcessing = true
            runOnUiThread(object : Runnable {
                override fun run() {
                    val wxFaceMiniAppResult: WxFaceMiniAppResult? =
                        JsonParser.fromJson(data, WxFaceMiniAppResult::class.java)
                    // Anything other than a parsed result with status "success" clears the busy
                    // flag silently, with no message.
                    if (wxFaceMiniAppResult != null && "success" == wxFaceMiniAppResult.status) {
                        showLoadingRes(R.string.hys_add_customer)

                        AppLog.printLong("dbg---->wxFaceMiniAppResult = $wxFaceMiniAppResult")
                        // The stored face login and the mini-app result are sent together, and the
                        // first customer in the response's "result" list continues to the phone
                        // search. The loading dialog shown just above is closed by that search or
                        // by the branches below.
                        WmpfApiHelper.findOrAddCustomer(
                            this@FaceDoorActivity,
                            wxFaceLoginResult!!,
                            wxFaceMiniAppResult,
                            object : ApiCallback {
                                override fun success(apiRespondData: ApiRespondData<*>) {
                                    ServiceLogger.getInstance().log("WmpfApiHelper.findOrAddCustomer " + apiRespondData.getRaw())
                                    AppLog.printLong("dbg---->findOrAddCustomer success" + apiRespondData.getRaw())
                                    val sdkCustomers: List<SdkCustomer>? = JsonParser.parseList(
                                        apiRespondData.getRaw(),
                                        "result", SdkCustomer::class.java
                                    )
                                    if (sdkCustomers != null && !sdkCustomers.isEmpty()) {
                                        val wxFaceLoginCustomer: SdkCustomer = sdkCustomers.get(0)
                                        searchCustomerByTel(wxFaceLoginCustomer)
                                    } else {
                                        // An empty customer list shows a toast only when the
                                        // response is not a success; an empty successful response
                                        // just closes the loading dialog.
                                        if (!apiRespondData.isSuccess) {
                                            showToastTextShort(apiRespondData.getAllErrorMessage())
                                        }
                                        dismissLoading()
                                        cardProcessing = false
                                    }
                                }

                                override fun error(apiRespondData: ApiRespondData<*>) {
                                    cardProcessing = false
                                    dismissLoading()
                                    ServiceLogger.getInstance()
                                        .log("WmpfApiHelper.findOrAddCustomer失败222 " + apiRespondData.volleyErrorMessage)
                                    // The toast puts the endpoint path in front of the network
                                    // error text, so the failing call can be seen on screen.
                                    showToastTextShort("pos/v1_02/Kiosk/FindOrAddCustomer " + apiRespondData.volleyErrorMessage)

                                    AppLog.printLong("dbg---->findOrAddCustomer error " + apiRespondData.getRaw())
                                }
                            })
                    } else {
                        cardProcessing = false
                    }
                }
            })
        }
    }

    /**
     * Without a face pay method only a toast is shown. Login failures are handled on the UI
     * thread, and blank messages or those containing "USER_CANCEL" are not shown, so a user who
     * backs out sees nothing.
     */
    private fun startFaceLogin() {
        if (AppGlobals.findFacePayMethod() != null) {
            WmpfApiHelper.wxFaceLogin(AppGlobals.findFacePayMethod(), object : WxFaceLoginCallBack {
                override fun onFail(msg: String) {
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            dismissLoading()
                            if (StringUtil2.isNotBlank(msg) && !msg.contains("USER_CANCEL")) {
                                showToastTextShort(msg)
                            }
                        }
                    })
                }

                // The result is stored before switching to the UI thread, so the openid lookup
                // below and any later mini-app event both read this login.
                override fun brushFaceSuccess(wxFaceLoginResult: WxFaceLoginResult) {
                    this@FaceDoorActivity.wxFaceLoginResult = wxFaceLoginResult
                    AppLog.printLong("dbg---->wxFaceLoginResult = $wxFaceLoginResult")

                    runOnUiThread(object : Runnable {
                        override fun run() {
                            showDefaultLoading()
                            // The loading dialog is closed as soon as the openid lookup answers.
                            // The phone search that follows then runs without a loading dialog on
                            // this path.
                            WmpfApiHelper.findCustomerByOpenId(
                                this@FaceDoorActivity,
                                this@FaceDoorActivity.wxFaceLoginResult!!.openid,
                                object : ApiCallback {
                                    override fun success(apiRespondData: ApiRespondData<*>) {
                                        dismissLoading()
                                        AppLog.printLong("dbg---->findCustomerByOpenId = " + apiRespondData.getRaw())
                                        val sdkCustomers: List<SdkCustomer>? = JsonParser.parseList(
                                            apiRespondData.getRaw(),
                                            "result", SdkCustomer::class.java
                                        )
                                        // A match continues with the first customer. No match
                                        // shows the register-first toast and launches the
                                        // mini-app; its brushFaceSuccess is left empty because the
                                        // registration result is handled by onKeyboardEvent.
                                        if (sdkCustomers != null && !sdkCustomers.isEmpty()) {
                                            val wxFaceLoginCustomer: SdkCustomer = sdkCustomers.get(0)
                                            searchCustomerByTel(wxFaceLoginCustomer)
                                        } else {
                                            showToastResShort(R.string.register_first)
                                            WmpfApiHelper.launchWxApp(object :
                                                WxFaceLoginCallBack {
                                                override fun onFail(msg: String) {
                                                    runOnUiThread(object : Runnable {
                                                        override fun run() {
                                                            showToastTextShort(msg)
                                                        }
                                                    })
                                                }

                                                override fun brushFaceSuccess(wxFaceLoginResult: WxFaceLoginResult) {
                                                }
                                            })
                                        }
                                    }

                                    override fun error(apiRespondData: ApiRespondData<*>) {
                                        ServiceLogger.getInstance()
                                            .log("WmpfApiHelper.findCustomerByOpenId 失败：" + apiRespondData.volleyErrorMessage)
                                        dismissLoading()
                                        showToastTextShort(apiRespondData.volleyErrorMessage)
                                        AppLog.printLong("dbg---->findCustomerByOpenId = " + apiRespondData.getRaw())
                                    }
                                })
                        }
                    })
                }
            })
        } else {
            showToastResShort(R.string.hys_not_configured_wxface)
        }
    }


    /**
     * Builds a list popup of the given customers, with its width from a dimension resource and a
     * wrapping height. Tapping an entry dismisses the popup and logs in with that customer.
     */
    private fun showCustomerPopup(customers: List<SdkCustomer>, anchorView: View) {
        val layout: View = LayoutInflater.from(this)
            .inflate(R.layout.hys_customer_choose_popwindow, null)
        val popWidth: Int =
            resources.getDimension(R.dimen.hys_customer_pop_window_width).toInt()
        val popupWindow = PopupWindow(layout, popWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        val lsCustomer = layout.findViewById<ListView>(
            R.id.pop_customer_ls
        )
        lsCustomer.itemsCanFocus = false
        lsCustomer.adapter = CustomerChooseAdapter(this, customers)
        lsCustomer.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            popupWindow.dismiss()
            loginWithCustomer(customers[position])
        }
        // The popup is touchable and set for outside touches, and update applies these flags
        // before it is shown.
        popupWindow.isTouchable = true
        popupWindow.isOutsideTouchable = true
        popupWindow.update()

        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)
        // The popup is placed relative to the anchor's screen position, 80 to the left and 70
        // below. For example, an anchor at (500, 300) puts it at (420, 370) with no gravity on the
        // decor view.
        val x = location[0] - 80
        val y = location[1] + 70
        popupWindow.showAtLocation(window.decorView, Gravity.NO_GRAVITY, x, y)
    }

    /**
     * Searches for customers whose number equals the given customer's tel. More than one match
     * opens the chooser popup anchored on menu_v, exactly one match logs in directly, and none
     * shows a not-exist toast.
     */
    private fun searchCustomerByTel(customer: SdkCustomer) {
        CustomerRequests.searchCustomersByEqualNumberWithCallback(
            this,
            customer.tel,
            object : ApiCallback {
                override fun success(apiRespondData: ApiRespondData<*>) {
                    dismissLoading()
                    if (apiRespondData.isSuccess) {
                        val resp: SdkCustomerSearch = apiRespondData.result as SdkCustomerSearch
                        val sdkCustomers: List<SdkCustomer>? = resp.sdkCustomers
                        if (sdkCustomers != null && !sdkCustomers.isEmpty()) {
                            if (sdkCustomers.size > 1) {
                                val btnLogin = findViewById<View>(ViewIds.menu_v)
                                showCustomerPopup(sdkCustomers, btnLogin)
                            } else {
                                val customer = sdkCustomers.get(0)
                                loginWithCustomer(customer)
                            }
                        } else {

                            showToastResShort(R.string.hys_customer_not_exist)
                        }
                    } else {
                        ServiceLogger.getInstance()
                            .log("CustomerComm.searchCustomer 失败111：" + apiRespondData.volleyErrorMessage)
                        showToastTextShort(apiRespondData.volleyErrorMessage)
                    }
                    // Both callbacks clear the busy flag, which makes this search the end of the
                    // mini-app path as well as the face-login path.
                    cardProcessing = false
                }

                override fun error(apiRespondData: ApiRespondData<*>) {
                    cardProcessing = false
                    dismissLoading()
                    ServiceLogger.getInstance()
                        .log("CustomerComm.searchCustomer 失败222：" + apiRespondData.volleyErrorMessage)
                    showToastTextShort(apiRespondData.volleyErrorMessage)
                }
            })
    }

    /**
     * Reached both from a single phone-search match and from a popup choice. The success toast is
     * shown before the door request is sent, so it does not depend on the door opening.
     */
    private fun loginWithCustomer(customer: SdkCustomer) {
        showToastResShort(R.string.hys_login_success)
        openDoor(customer)
    }


    /**
     * As a nested class rather than an inner one, it holds no reference to the activity. A
     * return_code of "SUCCESS" preloads the mini-app runtime; any other value, including a missing
     * key, only logs a failure.
     */
    class WxPayFaceCallback : IWxPayfaceCallback() {
        override fun response(map: MutableMap<*, *>) {
            val retCode = map["return_code"]
            if ("SUCCESS" == retCode) {
                WmpfApiHelper.preloadRuntime()
            } else {
                ServiceLogger.getInstance().log("WxPayFace initWxpayface fail")
            }
        }
    }


}
