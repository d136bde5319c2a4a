/*
 * Lets the cashier pick promotion coupons for the current sale, and enter, scan or read more
 * coupon codes. Coupons come from the shared selling state or the launching intent and pass
 * through CustomerRequests.filterValidCoupons. CouponAdapter shows them, and a tap toggles a
 * coupon in selectedCoupons. A typed code goes through submitCouponCode, either straight to
 * validation or, in the douyin mode, first to ThirdCouponApi, which can expand it into several
 * codes that are validated one at a time. Validation replies reach onHttpRespond, a bus subscriber
 * that accepts only responses whose tag this activity registered. Confirming batch-validates the
 * selection, writes it back to the selling state and finishes with RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.customer

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.util.OrientationHelper
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.api.CustomerRequests
import cn.valririo.www.api.ThirdCouponApi
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.db.ValririoDatabase
import cn.valririo.www.http.ApiRequest
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.CustomerCoupon
import cn.valririo.www.mo.CustomerCouponStatus
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.ticket.CouponPaymentHelper
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.view.BaseRecyclerViewAdapter
import cn.valririo.www.vo.BatchValidPromotionCouponResponse
import cn.valririo.www.vo.CustomerPromotionCoupon
import cn.valririo.www.vo.SdkPromotionCoupon
import com.squareup.otto.Subscribe
import me.grantland.widget.AutofitTextView

// A selector for customer coupon in selling page
class CustomerCouponSelectActivity : BaseActivity(), View.OnClickListener {
    /**
     * Raw coupons of the customer, taken from the selling state or, when that is empty, from the
     * "customerCoupons" intent extra; used only as input to the validity filter.
     */
    private val customerCoupons: MutableList<CustomerCoupon> = mutableListOf()
    /**
     * Backing list of CouponAdapter, whose rows index straight into it. New entries are put at
     * index 0 so that fresh coupons appear at the top.
     */
    private var validCoupons: ArrayList<CustomerPromotionCoupon> = ArrayList()
    /**
     * Current choice, seeded from the selling state's promotionCoupons and written back on
     * confirm. Membership here drives the activated state of each row's select icon.
     */
    private val selectedCoupons: MutableList<CustomerPromotionCoupon> =
        mutableListOf<CustomerPromotionCoupon>()

    private var couponAdapter: CouponAdapter? = null
    private val numberKeyboard = NumberKeyboardFragment.newInstance()
    private var lastInputTime: Long = 0

    /**
     * Chooses the validation path: 0 for the general radio button, 3 for the douyin one, and 5
     * when the fetched source type falls in the douyin range. onHttpRespond reads it to decide
     * where the code comes from and whether results wait in pendingCoupons.
     */
    private var couponType = 0

    /**
     * Coupons validated during one douyin lookup. They are held here until every code in
     * couponStatusMap is settled, then moved into validCoupons together.
     */
    private val pendingCoupons: MutableList<CustomerPromotionCoupon> = ArrayList(4)

    private val STATE_SUCCESS = 1
    private val STATE_FAIL = -1
    /**
     * Code to status for one douyin lookup. Codes still to be queried hold the value of
     * selectedIndex, which stays 0 because only this class can set it. Finished codes hold
     * STATE_SUCCESS or STATE_FAIL, so neither can be mistaken for pending.
     */
    private var couponStatusMap: HashMap<String, Int>? = null
    var selectedIndex = 0
        private set
    private var lastCouponCode: String? = null
    /**
     * Last source type returned by ThirdCouponApi.fetchCouponSourceType. It is stamped on every
     * coupon built in onHttpRespond, general ones included, and is 0 until a douyin lookup
     * succeeds.
     */
    private var sourceType = 0
    /**
     * When the intent carries 1 here, the code input row is hidden, so only the listed coupons can
     * be chosen.
     */
    private var fromCustomerCenter = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout_coupon)
        // The bus is registered before any request can be sent, so onKeyboardEvent and
        // onHttpRespond can receive events as soon as the views exist.
        registerBus()
        // initData must run before initViews, because the adapter is built over validCoupons and
        // needs the filtered and auto-added coupons already in place.
        initData()
        initViews()
    }

    override fun onDestroy() {
        // The caches live in the companion object and so outlive the activity. Clearing them here
        // keeps the coupons of one sale from leaking into the next screen.
        cachedValidCoupons.clear()
        cachedDisabledCoupons.clear()
        super.onDestroy()
    }

    /**
     * With no customer coupons and nothing valid to list, the number keyboard is opened on first
     * focus so the cashier can start typing a code at once.
     */
    override fun initOnFirstFocus(): Boolean {
        if (ListUtils.isEmpty(customerCoupons) && ListUtils.isEmpty(validCoupons)) {
            if (findViewById<View>(ViewIds.keyboardFl).visibility == View.GONE) {
                findViewById<FrameLayout>(ViewIds.keyboardFl).visibility = View.VISIBLE
            }
        }
        return super.initOnFirstFocus()
    }

    private fun initData() {
        fromCustomerCenter = intent.getIntExtra("fromCustomerCenter", 0)

        // The selling state wins over the intent extra, so the extra is read only when the sale
        // has no customer coupons of its own.
        if (ListUtils.isNotEmpty(AppGlobals.sellingState.sellingData.customerCoupons)) {
            customerCoupons.addAll(AppGlobals.sellingState.sellingData.customerCoupons)
        } else {
            val serializableExtra = intent.getSerializableExtra("customerCoupons")
            if (serializableExtra != null) {
                val tempCustomerCoupons = serializableExtra as ArrayList<CustomerCoupon>
                customerCoupons.addAll(tempCustomerCoupons)
            }
        }

        if (customerCoupons.isNotEmpty()) {
            // The two companion caches are handed to the filter along with the raw coupons. The
            // cast assumes the filter returns an ArrayList.
            validCoupons =
                CustomerRequests.filterValidCoupons(customerCoupons, cachedValidCoupons, cachedDisabledCoupons) as ArrayList<CustomerPromotionCoupon>
        }

        if (ListUtils.isNotEmpty(AppGlobals.sellingState.sellingData.promotionCoupons)) {
            selectedCoupons.addAll(AppGlobals.sellingState.sellingData.promotionCoupons)
        }

        // This runs after validCoupons is rebuilt, so coupons already on the sale that the filter
        // dropped are put back into the list.
        addAutoSelectCoupons()
    }

    /**
     * Adds already selected coupons that are missing from validCoupons, when they were added manually or no member is logged in
     */
    private fun addAutoSelectCoupons() {
        if (ListUtils.isNotEmpty(AppGlobals.sellingState.sellingData.promotionCoupons)) {
            for (coupon in AppGlobals.sellingState.sellingData.promotionCoupons) {
                // A selected coupon is put back at the top when it is not listed and was either
                // added by hand or chosen while no member was logged in. Other selected coupons
                // that the filter dropped stay out of the list but remain in selectedCoupons.
                if (!validCoupons.contains(coupon) && (coupon.isManualAdd || AppGlobals.sellingState.sellingData.loginMember == null)) {
                    validCoupons.add(0, coupon)
                }
            }
        }
    }

    private fun initViews() {
        // The radio group switching between general and douyin codes replaces the plain title only
        // when douyin coupons are enabled. Otherwise neither radio button is checked, and
        // submitCouponCode falls through to its last branch.
        if (AppConfig.douyinCouponEnabled) {
            findViewById<AutofitTextView>(ViewIds.title_tv).visibility = View.GONE
            findViewById<RadioGroup>(ViewIds.select_rg).visibility = View.VISIBLE
        } else {
            findViewById<RadioGroup>(ViewIds.select_rg).visibility = View.GONE
            findViewById<AutofitTextView>(ViewIds.title_tv).visibility = View.VISIBLE
        }

        if (fromCustomerCenter == 1) {
            findViewById<LinearLayout>(ViewIds.inputLl).visibility = View.GONE
        }

        // The scan icon is shown only when at least one camera is reported. The null check covers
        // layouts without the icon.
        ClickGuard.queryCameraCount { count ->
            if (findViewById<ImageView>(ViewIds.scanIv) != null) {
                if (count > 0) {
                    findViewById<ImageView>(ViewIds.scanIv).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(ViewIds.scanIv).visibility = View.GONE
                }
            }
        }

        // The system keyboard is kept off the code field so that taps open the custom number
        // keyboard instead; see the SYSTEM_KEYBOARD action and the onClick branch for inputEt.
        UiHelper.disableSoftInput(findViewById<EditText>(ViewIds.inputEt))
        findViewById<ImageView>(ViewIds.right_iv).setImageResource(R.drawable.ic_disable_coupon)

        val context: Context = this
        val layoutManager = LinearLayoutManager(context).also {
            it.orientation = RecyclerView.VERTICAL
        }
        findViewById<RecyclerView>(ViewIds.couponRecyclerView).layoutManager = layoutManager
        findViewById<RecyclerView>(ViewIds.couponRecyclerView).addItemDecoration(CouponDecoration())
        couponAdapter = CouponAdapter(context, validCoupons, findViewById<RecyclerView>(ViewIds.couponRecyclerView))
        // A tap unselects a selected coupon without any check. Selecting needs at least one
        // promotionrule row for the coupon's uid with enable=1 and forRShop=1; without one, a
        // toast appears and the selection stays as it was.
        couponAdapter!!.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                val coupon: CustomerPromotionCoupon? = validCoupons[position]
                if (coupon != null) {
                    if (selectedCoupons.contains(coupon)) {
                        selectedCoupons.remove(coupon)
                    } else if (ValririoDatabase.countRows(
                            "promotionrule",
                            "promotionCouponUid=? AND enable=1 AND forRShop=1",
                            arrayOf(coupon.promotionCoupon.uid.toString())
                        ) > 0L
                    ) {
                        selectedCoupons.add(coupon)
                    } else {
                        showToastResShort(R.string.coupon_not_valid)
                    }
                    // Only the tapped row is rebound, which is enough because a row's look depends
                    // on nothing but its own coupon and membership.
                    couponAdapter?.notifyItemChanged(position)
                } else {
                    showToastResShort(R.string.coupon_not_valid)
                }
            }
        })
        findViewById<RecyclerView>(ViewIds.couponRecyclerView).adapter = couponAdapter

        numberKeyboard.setInputView(findViewById<EditText>(ViewIds.inputEt))
        numberKeyboard.setActionType(7)
        // The keyboard fragment is committed into keyboardFl, which is then hidden further down;
        // after that the container's visibility alone decides whether the keyboard shows.
        supportFragmentManager.beginTransaction()
            .add(R.id.keyboardFl, numberKeyboard, numberKeyboard.javaClass.name)
            .commit()

        // OK submits the field when it is not empty, CLOSE hides the keyboard, and SYSTEM_KEYBOARD
        // makes the field focusable, opens the system keyboard and hides the custom one.
        numberKeyboard.setActionListener { tag ->
            AppLog.error("chl", "合券！！！！！！")
            when (tag) {
                "OK" -> {
                    if (findViewById<EditText>(ViewIds.inputEt).text
                            .toString().isNotEmpty()
                    ) {
                        submitCouponCode(findViewById<EditText>(ViewIds.inputEt).text.toString())
                    }
                }

                "CLOSE" -> {
                    findViewById<FrameLayout>(ViewIds.keyboardFl).visibility = View.GONE
                }

                "SYSTEM_KEYBOARD" -> {
                    findViewById<EditText>(ViewIds.inputEt).isFocusable = true
                    findViewById<EditText>(ViewIds.inputEt).isFocusableInTouchMode = true
                    findViewById<EditText>(ViewIds.inputEt).requestFocusFromTouch()
                    ClickGuard.showKeyboard(findViewById<EditText>(ViewIds.inputEt))
                    findViewById<FrameLayout>(ViewIds.keyboardFl).visibility = View.GONE
                }
            }
        }

        findViewById<FrameLayout>(ViewIds.keyboardFl).visibility = View.GONE
        findViewById<TextView>(ViewIds.checkCouponTv).isActivated = true
        // The check button starts disabled and is kept enabled and activated only while the field
        // has text, so it can never submit an empty code.
        findViewById<TextView>(ViewIds.checkCouponTv).isEnabled = false
        findViewById<TextView>(ViewIds.checkCouponTv).setOnClickListener(this)
        findViewById<EditText>(ViewIds.inputEt).setOnClickListener(this)
        findViewById<EditText>(ViewIds.inputEt).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                findViewById<TextView>(ViewIds.checkCouponTv).isActivated =
                    findViewById<EditText>(ViewIds.inputEt).text.toString().isNotEmpty()
                findViewById<TextView>(ViewIds.checkCouponTv).isEnabled =
                    findViewById<EditText>(ViewIds.inputEt).text.toString().isNotEmpty()
            }
        })
        findViewById<EditText>(ViewIds.inputEt).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // A null event comes from a soft keyboard action. Accepting only ACTION_DOWN from
                // hardware keys means one Enter press submits once instead of twice.
                if (event == null || event.action == KeyEvent.ACTION_DOWN) {
                    if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_NULL
                    ) {
                        // The field becomes unfocusable again, so the next tap goes through
                        // onClick and reopens the number keyboard instead of the system one.
                        findViewById<EditText>(ViewIds.inputEt).isFocusable = false
                        findViewById<EditText>(ViewIds.inputEt).isFocusableInTouchMode = false
                        findViewById<EditText>(ViewIds.inputEt).setOnClickListener(this@CustomerCouponSelectActivity)
                        ClickGuard.hideKeyboard(findViewById<EditText>(ViewIds.inputEt))
                        if (findViewById<EditText>(ViewIds.inputEt).text
                                .toString().isNotEmpty()
                        ) {
                            submitCouponCode(findViewById<EditText>(ViewIds.inputEt).text.toString())
                        }
                        return true
                    }
                }
                return false
            }
        })
        findViewById<Button>(ViewIds.confirmBtn).setOnClickListener(this)
        findViewById<ImageView>(ViewIds.scanIv).setOnClickListener(this)
        findViewById<ImageView>(ViewIds.right_iv).setOnClickListener(this)

        UiHelper.bindBoldOnCheck(findViewById<RadioButton>(ViewIds.general_coupon_rb))
        UiHelper.bindBoldOnCheck(findViewById<RadioButton>(ViewIds.douyin_coupon_rb))
    }

    /**
     * The range is inclusive at both ends, so 6001 and 6500 both count.
     */
    private fun isDouyinSourceType(sourceType: Int): Boolean {
        return sourceType in 6001..6500
    }

    private fun queryValidCoupon(code: String) {
        // The tag is registered so that onHttpRespond accepts the reply; responses with other tags
        // are ignored there.
        val requestTag = tag + "valid-coupon"
        CustomerRequests.validatePromotionCoupon(code, requestTag)
        addTag(requestTag)
        showDefaultLoading()
    }

    /**
     * First asks for the code's source type, switching couponType to 5 when it is in the douyin
     * range. Then asks findCoupon for the real codes behind the input. Each code is marked pending
     * in couponStatusMap and the first one is validated; the rest follow one by one through
     * updateCouponStatus as replies arrive.
     */
    private fun queryDouyinCoupon(couponCode: String) {
        showDefaultLoading()
        // Leftovers of an earlier lookup are dropped so that only this code's results are moved
        // into the list.
        pendingCoupons.clear()

        ThirdCouponApi.fetchCouponSourceType(couponCode, null).setSuccessListener {
            if (it.isSuccess) {
                sourceType = NumberUtil2.parseInt(it.result)
                if (isDouyinSourceType(sourceType)) {
                    couponType = 5
                }
                val request =
                    ThirdCouponApi.findCoupon(couponCode, couponType, sourceType, null)
                request.setSuccessListener { respond ->
                    dismissLoading()
                    AppLog.printLong("validOuterCoupon: ${respond.raw}")
                    if (respond.isSuccess) {
                        val couponCodes = respond.result
                        if (couponCodes != null && couponCodes.isNotEmpty()) {
                            // The map is replaced on every lookup. Its size is also read in
                            // onHttpRespond, where a single code opens the detail page directly.
                            couponStatusMap = HashMap(couponCodes.size)
                            couponCodes.forEach {
                                couponStatusMap!![it] = selectedIndex
                            }
                            lastCouponCode = couponCodes[0]
                            queryValidCoupon(lastCouponCode!!)
                        } else {
                            showToastTextShort(getString(R.string.coupon_info_error, couponCode))
                        }
                    } else {
                        showToastTextShort(respond.allErrorMessage)
                    }
                }

                request.setErrorListener { error ->
                    dismissLoading()
                    showToastResShort(R.string.net_error_warning)
                }
            } else {
                dismissLoading()
                showToastTextShort(it.allErrorMessage)
            }
        }.setErrorListener { error ->
            dismissLoading()
            showToastResShort(R.string.net_error_warning)
        }
    }

    private fun submitCouponCode(couponCode: String) {
        // Each radio button fixes couponType before the request, because onHttpRespond reads it
        // when the reply arrives.
        if (findViewById<RadioButton>(ViewIds.general_coupon_rb).isChecked) {
            couponType = 0
            queryValidCoupon(couponCode)
        } else if (findViewById<RadioButton>(ViewIds.douyin_coupon_rb).isChecked) {
            couponType = 3
            queryDouyinCoupon(couponCode)
        } else {
            showToastTextShort("暂不支持")
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.inputEt -> {
                if (findViewById<View>(ViewIds.keyboardFl).visibility == View.GONE) {
                    findViewById<FrameLayout>(ViewIds.keyboardFl).visibility = View.VISIBLE
                }
            }

            R.id.scanIv -> {
                // The scan icon only applies the default orientation here. The scan result is read
                // in onActivityResult under request code 58 from the "qrCode" extra.
                OrientationHelper.applyDefaultOrientation(this)
            }

            R.id.checkCouponTv -> {
                if (findViewById<EditText>(ViewIds.inputEt).text.toString().isNotEmpty()) {
                    submitCouponCode(findViewById<EditText>(ViewIds.inputEt).text.toString())
                }
            }

            // With a selection, every code is checked again in one batch before anything is saved.
            // With an empty selection the confirm goes straight to saving, which also clears any
            // coupons the sale had.
            R.id.confirmBtn -> if (ListUtils.isNotEmpty(selectedCoupons)) {
                showLoadingRes(R.string.valid_coupon_ing)

                val couponList: MutableList<String> = ArrayList(selectedCoupons.size)
                for (coupon in selectedCoupons) {
                    couponList.add(coupon.code)
                }

                val requestTag = tag + "batch-valid-coupon"
                val request = CustomerRequests.batchValidatePromotionCoupons(couponList, requestTag) as ApiRequest<Any?>
                request.setSuccessListener { respond ->
                    if (respond.isSuccess) {
                        // Each batch result carries an SdkPromotionCoupon, and the list of these
                        // is what CouponPaymentHelper checks against usage limits.
                        val responses = respond.result as Array<BatchValidPromotionCouponResponse>
                        val promotionCoupons = ArrayList<SdkPromotionCoupon>(responses.size)
                        for (response in responses) {
                            promotionCoupons.add(response.sdkPromotionCoupon)
                        }
                        val overLimitCoupons = CouponPaymentHelper.getOverLimitCoupons(promotionCoupons)
                        if (overLimitCoupons.isEmpty()) {
                            AppGlobals.sellingState.sellingData.promotionCoupons = selectedCoupons
                            setResult(RESULT_OK)
                            finish()
                        } else {
                            // Only the first over-limit coupon is named in the warning. The
                            // activity stays open so the cashier can change the selection.
                            val warningCoupon = overLimitCoupons[0]
                            val warning = getString(
                                R.string.invalid_coupon_warning,
                                warningCoupon.name,
                                warningCoupon.usageLimitTimes,
                                warningCoupon.customerAlreadyUsedCodeCount
                            )
                            val dialog =
                                WarningDialogFragment.createWithHintMessage(warning)
                            dialog.setUseSingleButton(true)
                            dialog.showFromActivity(currentActivity)
                        }
                    } else {
                        showToastTextShort(respond.allErrorMessage)
                    }
                    // The loading dialog is closed after both success branches and the error
                    // branch, but never before the finish call on the success path.
                    dismissLoading()
                }
                request.setErrorListener {
                    dismissLoading()
                    showToastResShort(R.string.valid_coupon_fail)
                }
            } else {
                AppGlobals.sellingState.sellingData.promotionCoupons = selectedCoupons
                setResult(RESULT_OK)
                finish()
            }

            R.id.right_iv -> ActivityLauncher.openCustomerCouponInvalid(this)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back first closes the number keyboard when it is open, and leaves the screen only on a
        // second press.
        if (keyCode == KeyEvent.KEYCODE_BACK && findViewById<View>(ViewIds.keyboardFl).visibility == View.VISIBLE) {
            findViewById<FrameLayout>(ViewIds.keyboardFl).visibility = View.GONE
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A scan result that is null or empty is ignored. Any other value goes through
        // fillCouponCode as if it had been typed.
        if (requestCode == 58) {
            if (resultCode == RESULT_OK) {
                var couponCode: String? = null
                if (data != null) {
                    couponCode = data.getStringExtra("qrCode")
                }
                if (!StringUtil2.isNullOrEmpty(couponCode)) {
                    fillCouponCode(couponCode)
                }
            }
        } else if (requestCode == 202 && resultCode == RESULT_OK) {
            val coupon = data?.getSerializableExtra("args_coupon")
            if (coupon != null && !selectedCoupons.contains(coupon)) {
                selectedCoupons.add(coupon as CustomerPromotionCoupon)
                couponAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Puts the code in the field with the caret at its end, then submits it through a post, so the
     * submit runs after the current message. Every caller here passes a non-empty code, which the
     * non-null assertion relies on.
     */
    private fun fillCouponCode(couponCode: String?) {
        findViewById<EditText>(ViewIds.inputEt).setText(couponCode)
        findViewById<EditText>(ViewIds.inputEt).setSelection(
            findViewById<EditText>(ViewIds.inputEt).length()
        )
        findViewById<TextView>(ViewIds.checkCouponTv).post(object : Runnable {
            override fun run() {
                submitCouponCode(couponCode!!)
            }
        })
    }

    @Subscribe
    fun onKeyboardEvent(inputEvent: InputEvent) {
        // Input events that arrive while the screen is not active are dropped, so a reader scan
        // cannot fill a hidden field.
        if (!isActive) {
            return
        }
        val data = inputEvent.data
        val type = inputEvent.type
        if (type == 1 || type == 5 || type == 0) {
            if (!cardReaderStopped) {
                // Events less than 500 ms after the last accepted one are dropped, and only
                // accepted events move lastInputTime. For events at 0, 300 and 600 ms, the one at
                // 300 is dropped and the one at 600 passes, since 600 − 0 ≥ 500.
                if (System.currentTimeMillis() - lastInputTime < 500) {
                    return
                }
                lastInputTime = System.currentTimeMillis()
                if (data != null && data != "") {
                    fillCouponCode(data)
                }
            }
        }
    }

    @Subscribe
    fun onHttpRespond(respond: ApiRespondData<*>) {
        // Only responses whose tag this activity added through addTag are handled; the bus also
        // delivers replies meant for other screens.
        if (!tags.contains(respond.tag)) {
            return
        }
        var couponCode: String?
        if (couponType == 0) {
            couponCode = findViewById<EditText>(ViewIds.inputEt).text.toString()
            dismissLoading()
        } else {
            couponCode = respond.requestMap["code"] as String?
        }
        dismissLoading()

        if (respond.isSuccess) {
            if (findViewById<View>(ViewIds.keyboardFl).visibility == View.VISIBLE) {
                findViewById<FrameLayout>(ViewIds.keyboardFl).visibility = View.GONE
            }
            val sdkPromotionCoupon = respond.result as SdkPromotionCoupon
            AppLog.error("chl", "sdkPromotionCoupon  ====== ${sdkPromotionCoupon.name}")
            val simpleCodeInfo = sdkPromotionCoupon.simpleCodeInfo
            //需要登录的券 created_by_customer_uid
            if (AppConfig.checkCouponCreator && simpleCodeInfo != null) {
                val createdByCustomerUid = simpleCodeInfo.createdByCustomerUid
                if (createdByCustomerUid != null && createdByCustomerUid != 0L) {
                    // 需要先登录的会员券,可以通过created_by_customer_uid获取, 如果是需要会员登陆优惠券，并且没有登录会员或者会员非券归属的会员，则券码无效
                    val loginMember = AppGlobals.sellingState.sellingData.loginMember
                    if (loginMember == null) {
                        showToastResShort(R.string.coupon_need_customer)
                        return
                    } else if (createdByCustomerUid != loginMember.uid) {
                        showToastResShort(R.string.coupon_need_customer)
                        return
                    }
                }
            }

            // A code typed in general mode that turns out to have a douyin source type is not
            // added. When douyin is enabled, the douyin radio button is clicked and the same code
            // is submitted again, which sends it through queryDouyinCoupon.
            if (simpleCodeInfo != null && simpleCodeInfo.sourceType != null && isDouyinSourceType(simpleCodeInfo.sourceType) && couponType == 0) {
                if (AppConfig.douyinCouponEnabled) {
                    showToastRes(R.string.douyin_coupon_warning, 1)
                    findViewById<RadioButton>(ViewIds.douyin_coupon_rb).performClick()
                    submitCouponCode(couponCode!!)
                } else {
                    showToastResShort(R.string.douyin_coupon_warning2)
                }
                return
            }
            val customerPromotionCoupon = CustomerPromotionCoupon.Builder(true, sdkPromotionCoupon.promotionCouponCode, sdkPromotionCoupon).create()
            customerPromotionCoupon.type = couponType
            customerPromotionCoupon.sourceType = sourceType
            // The detail page opens only when the coupon has an enabled rule for this shop. In
            // douyin modes it opens only when the lookup gave exactly one code, so a batch does
            // not open a page per code. The coupon is still added to the list when no rule exists.
            if (ValririoDatabase.countRows("promotionrule", "promotionCouponUid=? AND enable=1 AND forRShop=1", arrayOf(customerPromotionCoupon.promotionCoupon.uid.toString())) > 0L) {
                if (couponType != 0) {
                    if (couponStatusMap != null && couponStatusMap!!.size == 1) {
                        ActivityLauncher.openCouponDetail(
                            this@CustomerCouponSelectActivity, customerPromotionCoupon, CustomerCouponStatus.VALID
                        )
                    }
                } else {
                    ActivityLauncher.openCouponDetail(
                        this@CustomerCouponSelectActivity, customerPromotionCoupon, CustomerCouponStatus.VALID
                    )
                }
            } else {
                showToastResShort(R.string.coupon_not_valid)
            }
            numberKeyboard.clear()

            // A coupon already listed is not added twice; the list scrolls to it instead. New
            // general coupons go to the top at once, while douyin ones wait in pendingCoupons
            // until the whole batch is done.
            if (!validCoupons.contains(customerPromotionCoupon)) {
                if (couponType == 0) {
                    validCoupons.add(0, customerPromotionCoupon)

                    couponAdapter!!.setDataList(validCoupons)
                    findViewById<RecyclerView>(ViewIds.couponRecyclerView).adapter = couponAdapter
                    couponAdapter?.notifyDataSetChanged()
                } else {
                    pendingCoupons.add(customerPromotionCoupon)
                }
            } else {
                val couponIndex = validCoupons.indexOf(customerPromotionCoupon)
                if (couponIndex != -1) {
                    findViewById<RecyclerView>(ViewIds.couponRecyclerView).smoothScrollToPosition(couponIndex)
                }
            }

            // Marking the code done moves the douyin batch forward: the next pending code is
            // queried, or, if none remains, the pending coupons are shown.
            if (couponType == 3 || couponType == 5) {
                updateCouponStatus(couponCode!!, STATE_SUCCESS)
            }
        } else {
            numberKeyboard.clear()
            // A network error gets the generic message. Other failures in general mode show the
            // server text. In douyin modes the failed code is named and marked STATE_FAIL, so the
            // rest of the batch is still queried.
            if (respond.volleyError != null) {
                showToastResShort(R.string.net_error_warning)
            } else if (couponType != 3 && couponType != 5) {
                showToastTextShort(respond.allErrorMessage)
            } else if (couponCode != null) {
                showToastTextShort(getString(R.string.coupon_code_invalid_pb, couponCode))
                updateCouponStatus(couponCode, STATE_FAIL)
                //为了处理抖音券码状态
            } else {
                showToastTextShort(getString(R.string.coupon_code_invalid))
            }
        }
    }

    /**
     * Records the state for one code, then looks for any code still equal to selectedIndex, which
     * marks pending codes. Example with codes A and B both pending: A succeeds, B is found and
     * queried 50 ms later; when B is settled nothing is pending, so all gathered coupons are put
     * at the top of the list in one step.
     */
    private fun updateCouponStatus(couponCode: String, state: Int) {
        couponStatusMap!![couponCode] = state

        var couponCode1: String? = null
        for (item in couponStatusMap!!.keys) {
            val status = couponStatusMap!![item] ?: continue
            if (status == selectedIndex) { //寻找下一个是否全部完成
                couponCode1 = item
                break
            }
        }
        if (couponCode1 == null) { //抖音券查询结束，走正常添加券逻辑
            dismissLoading()
            validCoupons.addAll(0, pendingCoupons)
            couponAdapter!!.setDataList(validCoupons)
            findViewById<RecyclerView>(ViewIds.couponRecyclerView).adapter = couponAdapter
            pendingCoupons.clear()
        } else {
            val finalCouponCode = couponCode1
            findViewById<EditText>(ViewIds.inputEt).postDelayed(object : Runnable {
                override fun run() {
                    queryValidCoupon(finalCouponCode)
                }
            }, 50)
        }
    }

    /**
     * Row adapter over validCoupons. bindPosition reads the activity's lists directly, so changes
     * to validCoupons and selectedCoupons show up on the next bind.
     */
    inner class CouponAdapter(
        private val context: Context,
        dataList: List<CustomerPromotionCoupon>,
        recyclerView: RecyclerView
    ) : BaseRecyclerViewAdapter<CustomerPromotionCoupon>(dataList, recyclerView) {
        override fun createHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val rowView = LayoutInflater.from(context)
                .inflate(R.layout.adapter_checkout_coupon, parent, false)
            return ViewHolder(rowView)
        }

        /**
         * Every row shares one view type, so all rows reuse the same kind of holder.
         */
        override fun getViewType(position: Int): Int {
            return 1100
        }

        override fun bindHolder(holder: RecyclerView.ViewHolder?, position: Int) {
            val viewHolder = holder as ViewHolder
            viewHolder.bindPosition(position)
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val rootLayout: RelativeLayout = itemView.findViewById(R.id.root_ll)
            private val selectIv: ImageView = itemView.findViewById(R.id.selectIv)
            private val codeLayout: LinearLayout = itemView.findViewById(R.id.code_ll)
            private val codeTextView: TextView = itemView.findViewById(R.id.codeTv)
            private val codeDivider: View = itemView.findViewById(R.id.code_dv)
            private val nameTv: AutofitTextView = itemView.findViewById(R.id.nameTv)
            private val dateTimeTv: TextView = itemView.findViewById(R.id.dateTimeTv)
            private val detailTv: TextView = itemView.findViewById(R.id.detailTv)
            private val scopeTv: TextView = itemView.findViewById(R.id.scopeTv)

            /**
             * Builds one row. The coupon counts from the later of its own start date and the
             * customer's creation time. While that is still ahead of now the row is prefixed as
             * invalid and disabled, and its select and detail views are hidden.
             */
            fun bindPosition(position: Int) {
                val customerPromotionCoupon = validCoupons[position]
                val promotionCoupon = customerPromotionCoupon.promotionCoupon
                codeTextView.text = customerPromotionCoupon.code

                var validityText = CustomerRequests.getCouponValidityText(customerPromotionCoupon)
                if (promotionCoupon != null) {
                    // The ".0" suffix gives the current time the same text shape as the stored
                    // dates, because the dates are compared as strings and the order is right only
                    // when both share one fixed-width format.
                    val now = DateUtil.getDateTimeStr() + ".0"
                    var startDate = promotionCoupon.startDate
                    val createdDateTime = customerPromotionCoupon.createdDateTime
                    if (!StringUtil2.isNullOrEmpty(createdDateTime)) {
                        if (createdDateTime.compareTo(startDate) > 0) {
                            startDate = createdDateTime
                        }
                    }

                    val stringBuilder = StringBuilder()
                    if (startDate.compareTo(now) > 0) { // start time is later than now: not usable yet
                        stringBuilder.append("[").append(getString(R.string.invalid)).append("] ")
                        stringBuilder.append(promotionCoupon.name)
                        itemView.isEnabled = false
                        selectIv.visibility = View.INVISIBLE

                        detailTv.visibility = View.INVISIBLE
                    } else {
                        stringBuilder.append(promotionCoupon.name)
                        itemView.isEnabled = true
                        selectIv.visibility = View.VISIBLE

                        detailTv.visibility = View.VISIBLE
                    }

                    // The select icon is activated for selected coupons even when the row itself
                    // is disabled.
                    selectIv.isActivated = selectedCoupons.contains(customerPromotionCoupon)
                    nameTv.text = stringBuilder.toString()

                    val avaliableBeginTime = promotionCoupon.avaliableBeginTime
                    val avaliableEndTime = promotionCoupon.avaliableEndTime
                    // The daily usable window is appended to the validity text only when both its
                    // begin and end are set.
                    if (avaliableBeginTime != null && avaliableEndTime != null) {
                        validityText += ("  " + avaliableBeginTime + " -- "
                                + avaliableEndTime)
                    }
                    dateTimeTv.text = validityText

                    detailTv.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            AppLog.error("chl", "详情")
                            ActivityLauncher.openCouponDetail(
                                this@CustomerCouponSelectActivity, customerPromotionCoupon, CustomerCouponStatus.VALID
                            )
                        }
                    })

                    scopeTv.text = CustomerRequests.getCouponUsageText(promotionCoupon.uid)
                    // The code line is shown only for coupons added by hand, which appear with
                    // their code instead of coming from the customer's account.
                    if (customerPromotionCoupon.isManualAdd) {
                        codeLayout.visibility = View.VISIBLE
                        codeDivider.visibility = View.VISIBLE
                    } else {
                        codeLayout.visibility = View.GONE
                        codeDivider.visibility = View.GONE
                    }
                    // The row is marked selected when the coupon has no enabled rule for this
                    // shop; this is the same query that blocks selecting it in the item click
                    // handler.
                    rootLayout.isSelected =
                        ValririoDatabase.countRows(
                            "promotionrule",
                            "promotionCouponUid=? AND enable=1 AND forRShop=1",
                            arrayOf(promotionCoupon.uid.toString())
                        ) == 0L
                } else {
                    // Without a promotion coupon the row cannot be chosen or opened. It shows the
                    // invalid label and the validity text only.
                    selectIv.visibility = View.INVISIBLE
                    detailTv.visibility = View.INVISIBLE
                    nameTv.setText(R.string.coupon_invalid)
                    dateTimeTv.text = validityText
                    codeLayout.visibility = View.GONE
                    codeDivider.visibility = View.GONE
                    rootLayout.isSelected = true
                }
            }
        }
    }

    /**
     * Adds 12 dp on the left, right and bottom of every row, and on top only for the first. This
     * leaves an even 12 dp gap between rows and at both ends of the list.
     */
    inner class CouponDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)

            val offset = UiHelper.getDimensionPx(R.dimen.dp_12)
            val position = parent.getChildAdapterPosition(view)
            if (position == 0) {
                outRect.top = offset
            }
            outRect.left = offset
            outRect.right = offset
            outRect.bottom = offset
        }
    }

    companion object {
        /**
         * Shared between instances through the companion object, filled through
         * CustomerRequests.filterValidCoupons in initData, and cleared in onDestroy. The getters
         * below return these same lists.
         */
        private val cachedValidCoupons: ArrayList<CustomerPromotionCoupon> = ArrayList()
        private val cachedDisabledCoupons: ArrayList<CustomerPromotionCoupon> = ArrayList()

        fun getValidCoupons(): ArrayList<CustomerPromotionCoupon> = cachedValidCoupons

        fun getDisabledCoupons(): ArrayList<CustomerPromotionCoupon> = cachedDisabledCoupons
    }
}
