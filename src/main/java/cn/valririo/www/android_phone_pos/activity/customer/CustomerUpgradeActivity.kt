/*
 * Lets a cashier pick a paid customer category for one customer, take payment for it and return
 * the upgraded customer to the caller. Categories are requested on first focus and come back
 * through the event bus in onHttpRespond, which drops any response whose tag is not in tags. Every
 * request tag is the activity tag plus a suffix, and addTag is called after each send. The pay
 * screen result (request 39) picks the pay method, and then submitUpgrade either records the
 * upgrade directly or goes through scanning, online pay or an external payment. LoadingEvents
 * posted on the bus drive the end: callBackCode 1 on an upgrade tag sets the new category, returns
 * RESULT_OK and finishes.
 */
package cn.valririo.www.android_phone_pos.activity.customer

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.BuildConfig
import cn.valririo.www.android_phone_pos.activity.OnlinePayResultHandler
import cn.valririo.www.android_phone_pos.activity.checkout.ExtPayLauncher
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.api.CustomerRequests
import cn.valririo.www.api.OnlinePayRequests
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.CurrencyConfig
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.hardware.payment_equipment.PayResultData
import cn.valririo.www.hardware.receipt.CustomerUpgradeReceipt
import cn.valririo.www.hardware.receipt.EmptyPrintJob
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.http.ApiRequest
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.CustomerUpgrade
import cn.valririo.www.mo.SaleGuiderType
import cn.valririo.www.mo.SdkSaleGuider
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.service.logging.ServiceHub
import cn.valririo.www.service.logging.ServiceLogger
import cn.valririo.www.view.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkCustomerCategory
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkOnlinePayCancelResult
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil2
import com.squareup.otto.Subscribe
import me.grantland.widget.AutofitTextView

class CustomerUpgradeActivity : BaseActivity(), View.OnClickListener {
    /**
     * First holds the whole server array, then only the filtered list shown in the ListView. Row
     * positions index this list directly.
     */
    private var customerCategories: List<SdkCustomerCategory>? = null
    /**
     * Null until a row is tapped. onClick checks it before any payment starts, and the later
     * payment steps dereference it with !!.
     */
    private var selectedCategory: SdkCustomerCategory? = null
    /**
     * Passed to CustomerUpgradeReceipt as the receipt type.
     */
    private var TYPE_UPGRADE = 0
    private var categoryAdapter: CommonAdapter<SdkCustomerCategory>? = null
    /**
     * Built in onCreate. It shares the polling flag and the current loadingDialog with this
     * activity, so the error and cancel paths can dismiss or replace the dialog.
     */
    private lateinit var paymentPresenter: OnlinePayResultHandler
    /**
     * Set only from the request 39 result. buildUpgradeRecord reads just its first element.
     */
    private var guiders: List<SdkGuider>? = null
    /**
     * Payment id sent to online pay, cancel and the third-party call. It is regenerated on each
     * row tap, on each request 39 result, after a failed external payment and after cancel
     * callBackCode 1, so a retry never reuses an old id.
     */
    private var uid: Long = 0
    /**
     * Code read by a scanner (requests 220–222). A null value means there is no scanned code, and
     * onPaid resubmits with whatever value is held here.
     */
    private var scanCode: String? = null
    /**
     * Defaults to true when the extra is missing. finishUpgrade uses it to choose between a full
     * receipt and an empty print job.
     */
    private var have2Print: Boolean = false
    private lateinit var sdkCustomer: SdkCustomer
    private var sdkGuider: SdkGuider? = null
    private val TYPE_DEFAULT = 1
    /**
     * This is read when the activity is constructed, so AppGlobals.sdkCustomerPayMethods must not be empty by
     * then. Request 39 or a matched ticket payment later replaces it.
     */
    private var sdkCustomerPayMethod = AppGlobals.sdkCustomerPayMethods[0]

    /**
     * Suffix for scan-code requests. onLoadingEvent matches it with contains, without the activity
     * tag.
     */
    private val scanClientTag = "posScanClient"

    /**
     * The launching intent must carry a SdkCustomer under "sdkCustomer"; the cast on it is not
     * null-safe.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_update)
        registerBus()
        val titleTv = findViewById<AutofitTextView>(ViewIds.title_tv)
        titleTv.setText(R.string.customer_update_title)

        val okUpdateTv = findViewById<TextView>(ViewIds.ok_update_tv)
        okUpdateTv.visibility = View.VISIBLE

        sdkCustomer = intent.getSerializableExtra("sdkCustomer") as SdkCustomer
        val updateLs = findViewById<ListView>(ViewIds.update_ls)
        // The adapter is built from customerCategories, so the tapped position maps straight onto
        // it. notifyDataSetChanged makes convert move the checkmark, and a new uid starts a fresh
        // payment attempt.
        updateLs.setOnItemClickListener { _: AdapterView<*>?, _: View?, i: Int, _: Long ->
            selectedCategory = customerCategories!![i]
            categoryAdapter!!.notifyDataSetChanged()
            uid = NumberUtil2.generateUid()
        }

        // onPaid turns off polling and sends the upgrade again with the held scan code.
        // onPayProcessing completes the upgrade locally and posts the same success event as a
        // normal upgrade.
        paymentPresenter = object : OnlinePayResultHandler(this) {
            override fun onPaid(respondTag: String) {
                polling = false
                submitUpgrade(scanCode)
            }

            override fun onPayProcessing(respondTag: String) {
                finishUpgrade()
                val event = LoadingEvent()
                event.tag = respondTag
                event.status = 1
                event.type = 0
                event.msg = getString(R.string.customer_upgrade_success)
                BusProvider.getInstance().post(event)
            }
        }

        findViewById<TextView>(ViewIds.ok_update_tv).setOnClickListener(this)
    }

    /**
     * The category request waits until the window first has focus, so the loading dialog can be
     * shown.
     */
    override fun initOnFirstFocus(): Boolean {
        requestCustomerCategories()
        return super.initOnFirstFocus()
    }

    /**
     * The single chosen guider, if any, is wrapped in a one-element list, otherwise null is
     * passed; the amount passed is the selected category's purchase amount.
     */
    private fun startCheckout() {
        var guiders: ArrayList<SdkGuider>? = null
        if (this.sdkGuider != null) {
            guiders = ArrayList(1)
            guiders.add(this.sdkGuider!!)
        }
        ActivityLauncher.openPayInfo(
            this, selectedCategory!!.purchaseAmount,
            5, true, guiders
        )
    }

    /**
     * Compares the discount values numerically. If the current category has discount 85 and the
     * selected one 90, a warning is shown and checkout starts only on confirm. If the selected one
     * has 80, or the customer has no category, checkout starts at once.
     */
    override fun onClick(view: View?) {
        if (ClickGuard.isFastClick()) {
            return
        }

        if (selectedCategory != null) {
            val customerCategory = sdkCustomer.sdkCustomerCategory
            if (customerCategory != null && customerCategory.discount < selectedCategory!!.discount) {
                val warningDialogFragment = WarningDialogFragment.createWithHintMessage(getString(R.string.current_discount_better))
                warningDialogFragment.showFromActivity(this)
                warningDialogFragment.setCallback(object : DialogCallback() {
                    override fun onConfirm(intent: Intent?) {
                        startCheckout()
                    }
                })
            } else {
                startCheckout()
            }
        } else {
            showToastResShort(R.string.please_select_customer_level)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result of the pay info screen. It carries the pay method under "payType", an optional
        // guider and the print choice.
        if (requestCode == 39) {
            if (resultCode != RESULT_OK) {
                return
            }

            sdkCustomerPayMethod = data!!.getSerializableExtra("payType") as SdkCustomerPayMethod
            uid = NumberUtil2.generateUid()

            val obj = data.getSerializableExtra("singleGuider")
            sdkGuider = if (obj is SdkGuider) {
                obj
            } else {
                null
            }
            guiders = sdkGuider?.let { listOf(it) }

            have2Print = data.getBooleanExtra("have2Print", true)

            val code = sdkCustomerPayMethod.code
            // Submits directly when the build has no third-party pay. It also submits directly
            // when the code is neither 3 with a company value other than the one compared here,
            // nor in excludeRechargePayCodes. Example: code 3, a different company and the flag
            // true gives the external payment. Code 3 with the matching company and not excluded
            // gives direct submit.
            if (!(code == 3 && AppConfig.company != "sunmi" || AppGlobals.excludeRechargePayCodes.contains(code)) || !BuildConfig.HAS_THIRD_PARTY_PAY) {
                scanCode = null
                paymentPresenter.polling = true
                submitUpgrade(null)
            } else {
                if (checkNetwork()) {
                    // The external payment starts only when checkNetwork passes, and it uses the
                    // current uid as the payment id.
                    ExtPayLauncher.startPayment(
                        this, uid.toString(), selectedCategory!!.purchaseAmount,
                        sdkCustomerPayMethod, null, null, null, null, 16845
                    )
                }
            }
        } else if (requestCode == 220
            || requestCode == 221
            || requestCode == 222
        ) {
            // Scanner results come back under "data". Polling is turned on before submitting so
            // that submitUpgrade shows the loading dialog.
            if (resultCode == RESULT_OK) {
                scanCode = data!!.getStringExtra("data")
                paymentPresenter.polling = true
                submitUpgrade(scanCode)
            }
        } else if (requestCode == 16841) {
            AppLog.printLong("resultCode = $resultCode")
            // The pay screen may close without an intent or without payResultData.
            val payResultData = data?.getSerializableExtra("payResultData") as PayResultData?
            when (RESULT_OK) {
                resultCode -> {
                    showToastResShort(R.string.pay_success)

                    // A returned ticket payment may switch sdkCustomerPayMethod to the method
                    // matching its code before the upgrade is recorded.
                    val ticketPayment = data?.getSerializableExtra("pay_type") as SdkTicketPayment?
                    applyTicketPayment(ticketPayment)

                    scanCode = null
                    paymentPresenter.polling = true
                    submitUpgrade(null)
                }
                else -> {
                    // On failure, only a toast from payResultData (if present) and a new uid; no
                    // upgrade is sent.
                    payResultData?.let { showToastTextShort(it.errorMsg) }
                    uid = NumberUtil2.generateUid()
                }
            }
        }
    }

    /**
     * For codes 11, 13 or general open pay with no scanned code, opens the auto checkout screen
     * and sends nothing. With a null code, any other method records the upgrade at once under the
     * upgradeCustomerCategory tag. A non-null code only leads to a request for 11, 13 or general
     * open pay, under the scan tag.
     */
    private fun submitUpgrade(code: String?) {
        val model = sdkCustomerPayMethod
        val tempCode = model.code
        if ((tempCode == 11
            || tempCode == 13
            || model.isGeneralOpenPay) && code == null
        ) {
            ActivityLauncher.openCheckoutPayAuto(this, model, selectedCategory!!.purchaseAmount, false)
            return
        }

        val tagUpgrade = tag + "upgradeCustomerCategory"
        if (code == null) {
            showPayLoading(tempCode, model, tagUpgrade)
            CustomerRequests.payUpgradeCategory(buildUpgradeRecord(), tagUpgrade)
            addTag(tagUpgrade)
        } else {
            val tagScan = tag + scanClientTag

            // The loading dialog appears only while polling. onPaid turns polling off before
            // resubmitting, so that second send shows none.
            if (paymentPresenter.polling) {
                showPayLoading(tempCode, model, tagScan)
            }
            // The base request params plus the upgrade record, serialized to JSON and sent as a
            // string inside the pay request.
            val extraData = HashMap<String, Any?>(ApiConfig.baseParams)
            extraData["payUpGradeCategoryDto"] = buildUpgradeRecord()
            if (tempCode == 11
                || tempCode == 13
                || model.isGeneralOpenPay
            ) {
                // Online pay API path: the server is given uid, the scanned code, the amount and
                // the business type "customerupgradecategory", with a very quick retry policy.
                if (AppConfig.useOnlinePayApi) {
                    val requestSeq = JsonUtil.getGson().toJson(extraData)
                    val retryPolicy = ApiRequest.ONLINE_PAY_POLICY_VERY_QUICK()
                    val totalAmount = selectedCategory?.purchaseAmount
                    OnlinePayRequests.payOnline(
                        uid, code, totalAmount,
                        tempCode, null, "customerupgradecategory", requestSeq, null, tagScan, retryPolicy
                    )
                    addTag(tagScan)
                } else {
                    // Direct PosScanClient path. paymentId is the uid as a string, and
                    // cashierNumber is added only when a cashier is logged in. The request retries
                    // on a 30-second policy.
                    val paymethod = model.name
                    val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/UnifiedPayment/PosScanClient")
                    AppLog.printLong("DDDDDD url = $url")
                    val ticketInfo = HashMap<String, Any?>(ApiConfig.baseParams)
                    ticketInfo["totalAmount"] = selectedCategory!!.purchaseAmount
                    ticketInfo["paymentId"] = uid.toString()
                    ticketInfo["paymethod"] = paymethod
                    ticketInfo["code"] = code
                    val JSONData = JsonUtil.getGson().toJson(extraData)
                    ticketInfo["extraData"] = JSONData
                    ticketInfo["businessType"] = "customerupgradecategory"
                    if (AppGlobals.cashierData != null && AppGlobals.cashierData.loginCashier != null) {
                        ticketInfo["cashierNumber"] = AppGlobals.cashierData.loginCashier.jobNumber
                    }
                    ticketInfo["remark"] = ClickGuard.getDeviceUid()
                    val request = ApiRequest<Any>(url, ticketInfo, null, tagScan)
                    request.setRetryPolicy(ApiRequest.newRetryPolicy30sRetry5())
                    ManagerApp.getRequestQueue().add(request)
                    addTag(tagScan)
                }
            }
        }
    }

    /**
     * Each call makes a new record uid, separate from the payment uid field, so two submits
     * produce two record ids. It needs a logged-in cashier and a selected category. Only the first
     * guider is attached, with type RANDOM and appendMode 0.
     */
    private fun buildUpgradeRecord(): CustomerUpgrade {
        val customerUpgrade = CustomerUpgrade()
        customerUpgrade.uid = NumberUtil2.generateUid()
        customerUpgrade.customerUid = sdkCustomer.uid
        customerUpgrade.upgradePayAmount = selectedCategory!!.purchaseAmount
        // Stored as text; it stays null when the method has no code.
        customerUpgrade.payMethodCode = sdkCustomerPayMethod.code?.toString()
        customerUpgrade.datetime = DateUtil.getDateTimeStr()
        customerUpgrade.customerCategoryUid = selectedCategory!!.uid
        customerUpgrade.cashierUid = AppGlobals.cashierData.loginCashier.uid

        val customerGuiderModel = guiders
        if (ListUtils.isNotEmpty(customerGuiderModel)) {
            val guider = SdkSaleGuider()
            val model = customerGuiderModel!![0]
            guider.guiderUid = model.uid
            guider.guiderType = SaleGuiderType.RANDOM.toString()
            guider.appendMode = 0
            customerUpgrade.guider = guider
        }
        return customerUpgrade
    }

    /**
     * isVoicePay is 1 for codes 11, 13 or general open pay, else 0. For example the cancel path
     * passes code 1 with a null model and gets 0. The dialog is kept on the presenter so later
     * handlers can dismiss or replace it.
     */
    private fun showPayLoading(tempCode: Int, model: SdkCustomerPayMethod?, tagUpgrade: String?) {
        var isVoicePay = 0
        if (tempCode == 11 || tempCode == 13 || model != null && model.isGeneralOpenPay) {
            isVoicePay = 1
        }
        paymentPresenter.loadingDialog = LoadingDialog.newInstance(tagUpgrade, getString(R.string.customer_upgrade), isVoicePay, 0)
        paymentPresenter.loadingDialog!!.showFromActivity(this)
    }

    /**
     * Runs only once payment is settled. It passes the amount and method to
     * cashierData.updateCustomer, queues printing, and then reports the payment through
     * callThirdPartyPay with the same uid.
     */
    private fun finishUpgrade() {
        AppGlobals.cashierData.updateCustomer(selectedCategory!!.purchaseAmount, sdkCustomerPayMethod)

        // With printing on, a receipt showing the method's display name is queued. With printing
        // off, only code 1 queues an EmptyPrintJob; other methods queue nothing.
        if (have2Print) {
            ServiceHub.getInstance().addPrintJob(
                CustomerUpgradeReceipt(
                    TYPE_UPGRADE, AppGlobals.cashierData.loginCashier,
                    sdkCustomer, selectedCategory
                ).also {
                    it.payType = sdkCustomerPayMethod.displayName
                }
            )
        } else {
            val code = sdkCustomerPayMethod.code
            if (code == 1) {
                ServiceHub.getInstance().addPrintJob(EmptyPrintJob.getInstance())
            }
        }

        CustomerRequests.callThirdPartyPay(selectedCategory!!.purchaseAmount, sdkCustomerPayMethod, uid, "会员付费升级")
    }

    /**
     * Responses for tags this activity never registered are dropped. Only the cancel branch
     * removes its tag again.
     */
    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        val tag = data.tag
        if (!tags.contains(tag)) {
            return
        }

        if (data.isSuccess) {
            // Cancel result. Under the online pay API the presenter handles it in mode 1.
            // Otherwise isPayed shows an already-paid dialog, and a non-paid or missing result
            // shows the cancelled message.
            if (tag == this.tag + "onlinePayCancel") {
                tags.remove(tag)

                if (AppConfig.useOnlinePayApi) {
                    paymentPresenter.handlePayResult(data, tag, 1)
                } else {
                    val cancelResult = data.result as SdkOnlinePayCancelResult?
                    AppLog.printLong("cancelResult = $cancelResult")

                    val loadingEvent = LoadingEvent()
                    if (cancelResult != null) {
                        ServiceLogger.getInstance().log(this.tag, "取消支付的结果：", JsonUtil.getGson().toJson(cancelResult))
                        if (cancelResult.isPayed) {
                            paymentPresenter.showAlreadyPaid(tag, UiHelper.getString(R.string.pay_success_already))
                        } else {
                            paymentPresenter.showSuccess(tag, R.string.pay_cancel_already)
                        }
                    } else {
                        ServiceLogger.getInstance().log(this.tag, "取消支付的结果：", getString(R.string.pay_cancel_already))
                        paymentPresenter.showSuccess(tag, R.string.pay_cancel_already)
                    }

                    // This event is posted with no fields set.
                    BusProvider.getInstance().post(loadingEvent)
                }
            } else if (tag.contains(this.tag + "getCustomerCategories")) {
                dismissLoading()

                // Keeps categories with payUpgrade 1 other than the customer's current one. A
                // customer in A with A(1), B(1), C(0) sees only B.
                customerCategories = (data.result as Array<SdkCustomerCategory>).toList()
                val list = ArrayList<SdkCustomerCategory>()
                for (category in customerCategories!!) {
                    if (category.payUpgrade == 1
                        && (sdkCustomer.sdkCustomerCategory == null || sdkCustomer.sdkCustomerCategory.uid != category.uid)
                    ) {
                        list.add(category)
                    }
                }

                customerCategories = list
                setupCategoryAdapter()
                val updateLs = findViewById<ListView>(ViewIds.update_ls)
                updateLs.adapter = categoryAdapter
            } else if (tag == this.tag + scanClientTag || tag == this.tag + "upgradeCustomerCategory") {
                val tempCode = sdkCustomerPayMethod.code
                if (AppConfig.useOnlinePayApi) {
                    if (tempCode == 11 || tempCode == 13) {
                        paymentPresenter.handlePayResult(data, tag, 0)
                        return
                    } else if (sdkCustomerPayMethod.isGeneralOpenPay) {
                        paymentPresenter.handlePayResult(data, tag, 0)
                        return
                    }
                }

                finishUpgrade()

                val loadingEvent = LoadingEvent()
                loadingEvent.tag = tag
                loadingEvent.status = 1
                loadingEvent.type = 0
                loadingEvent.msg = getString(R.string.customer_upgrade_success)
                BusProvider.getInstance().post(loadingEvent)
            }
        } else {
            // A network error closes both loading dialogs. It shows a warning dialog while the
            // activity is active, or a toast otherwise.
            data.volleyError?.let {
                dismissLoading()

                paymentPresenter.loadingDialog?.dismissAllowingStateLoss()
                if (isActive) {
                    val netWarningDialogFragment = NetWarningDialogFragment.newInstance()
                    netWarningDialogFragment.setCallback(DialogCallback())
                    netWarningDialogFragment.showFromActivity(this)
                } else {
                    showToastResShort(R.string.net_error_warning)
                }
            } ?: run {
                if (tag.contains(this.tag + "getCustomerCategories")) {
                    dismissLoading()
                } else if (tag.contains(this.tag + "upgradeCustomerCategory") || tag.contains(this.tag + scanClientTag)) {
                    val loadingEvent = LoadingEvent()
                    loadingEvent.tag = tag
                    loadingEvent.status = 2
                    loadingEvent.type = 0
                    loadingEvent.msg = data.allErrorMessage
                    BusProvider.getInstance().post(loadingEvent)
                }
            }
        }
    }

    /**
     * Tags are matched with contains, so the upgrade and scan tags of this activity both reach the
     * first branch.
     */
    @Subscribe
    fun onLoadingEvent(event: LoadingEvent) {
        val tag = event.tag
        if (tag.contains("upgradeCustomerCategory") || tag.contains(scanClientTag)) {
            // Success: the customer takes the selected category and is returned to the caller with
            // RESULT_OK.
            if (event.callBackCode == 1) {
                sdkCustomer.sdkCustomerCategory = selectedCategory
                val intent = Intent()
                intent.putExtra("sdkCustomer", sdkCustomer)
                setResult(RESULT_OK, intent)
                finish()
            }
            // Cancel request: cancels queued upgradeCustomerCategory requests, then asks the
            // presenter to cancel the payment under uid. The cancel tag is registered so its
            // response is accepted.
            if (event.actionCode == 1) {
                ManagerApp.getRequestQueue().cancelAll(this.tag + "upgradeCustomerCategory")
                paymentPresenter.loadingDialog = LoadingDialog.newInstance(this.tag + "onlinePayCancel", UiHelper.getString(R.string.cancel))
                paymentPresenter.loadingDialog!!.showFromActivity(this)
                paymentPresenter.cancelPayment(uid, sdkCustomerPayMethod.code)
                addTag(this.tag + "onlinePayCancel")
            }
        } else if (tag == this.tag + "onlinePayCancel") {
            AppLog.printLong("TAG_ONLINE_PAY_CANCEL = $event")
            // callBackCode 1 gets a new uid for the next attempt. Code 4 treats the payment as
            // done: it finishes the upgrade and posts the success event under the upgrade tag.
            if (event.callBackCode == 1) {
                uid = NumberUtil2.generateUid()
            } else if (event.callBackCode == 2) {
            } else if (event.callBackCode == 4) {
                showPayLoading(1, null, this.tag + "upgradeCustomerCategory")
                finishUpgrade()

                val loadingEvent1 = LoadingEvent()
                loadingEvent1.tag = this.tag + "upgradeCustomerCategory"
                loadingEvent1.status = 1
                loadingEvent1.type = 0
                loadingEvent1.msg = getString(R.string.customer_upgrade_success)
                BusProvider.getInstance().post(loadingEvent1)
            }
        }
    }

    /**
     * The first method whose code matches wins. A null payment or no match keeps the current
     * method.
     */
    private fun applyTicketPayment(sdkTicketPayment: SdkTicketPayment?) {
        if (sdkTicketPayment == null) {
            return
        }
        val code = sdkTicketPayment.payMethodCode
        for (payMethod in AppGlobals.sdkCustomerPayMethods) {
            if (code == payMethod.code) {
                sdkCustomerPayMethod = payMethod
                AppLog.error("dev", " sdkCustomerPayMethod name = " + sdkCustomerPayMethod.name)
                break
            }
        }
    }

    private fun requestCustomerCategories() {
        showLoadingRes(R.string.get_customer_category)

        // The response branch matches this suffix with contains.
        val tag1 = tag + "getCustomerCategories"
        CustomerRequests.queryCustomerCategories(tag1)
        addTag(tag1)
    }

    private fun setupCategoryAdapter() {
        categoryAdapter = object : CommonAdapter<SdkCustomerCategory>(
            this, customerCategories,
            R.layout.adapter_customer_update
        ) {
            override fun convert(helper: ViewHolder, sdkCustomerCategory: SdkCustomerCategory, position: Int) {
                // The checkmark uses identity (===), so selectedCategory only shows as checked
                // when it is the very object held in this list.
                helper.setSelect(R.id.check_iv, sdkCustomerCategory === selectedCategory)
                helper.setText(R.id.name_tv, sdkCustomerCategory.name)
                helper.setText(
                    R.id.info_msg_tv, getString(
                        R.string.customer_ctg_discount,
                        NumberUtil2.formatDecimal(sdkCustomerCategory.discount)
                    )
                )
                // The price shows as the currency symbol followed by the formatted purchase
                // amount.
                helper.setText(
                    R.id.price_tv, CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(
                        sdkCustomerCategory.purchaseAmount
                    )
                )
            }
        }
    }

    /**
     * A listener that does nothing. It is open so the discount warning can override onConfirm, and
     * it is used as is for the network warning.
     */
    private open class DialogCallback : BaseDialogFragment.DialogListener {
        override fun onConfirm(intent: Intent?) {}

        override fun onCancel() {}

        override fun onDismiss() {}
    }
}
