/*
 * Lets the cashier find a customer and passes the choice back to the caller. The keyword can come
 * from typing, the number pad fragment, reader events on the Otto bus, an NFC tag or a scanned
 * code. Every path ends in performSearch, which clears the current list and sends a tagged
 * request. onHttpResponse gets the answer from the bus, fills sdkCustomers and the adapter, and
 * opens the detail screen directly when exactly one customer comes back. sdkCustomers is shared by
 * the adapter, the row and button clicks and the refresh handlers. Scanned pass-product codes take
 * a separate chain of two requests that fills the selling state, adds the product and finishes.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.MifareClassic
import android.nfc.tech.NfcA
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import butterknife.ButterKnife
import cn.garravan.valririo.checkout.domain.PassProduct
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.util.OrientationHelper
import cn.valririo.www.android_phone_pos.view.HighlightUtils
import cn.valririo.www.api.CustomerRequests
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.CurrencyConfig
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.db.CustomerPassProductDao
import cn.valririo.www.db.ProductDao
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.http.ApiRequest
import cn.valririo.www.http.callback.ApiCallback
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.CheckedPassProduct
import cn.valririo.www.mo.CustomerAttachedInfo
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.CustomerEvent
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.setting.NetworkUtil
import cn.valririo.www.util.ByteUtil
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NfcCardReader
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.CustomerPassProductQrCodeInfo
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkCustomerSearch
import com.google.gson.JsonSyntaxException
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.activity_customer_search_new.*
import kotlinx.android.synthetic.main.adapter_search_customer_new.view.*
import java.io.IOException
import java.math.BigDecimal
import me.grantland.widget.AutofitTextView

/**
 * Also serves as the click listener for keyword_ll and clear_iv, so onClick switches on the view
 * id.
 */
class CustomerSearchNewActivity : BaseActivity(), View.OnClickListener {

    companion object

    private var nfcAdapter: NfcAdapter? = null

    /**
     * Holds the current results. Each successful response replaces it, while a new search or the
     * clear button empties it in place. List positions and the position tags on row buttons index
     * into it, so it must not change between drawing and clicking.
     */
    private var sdkCustomers: MutableList<SdkCustomer>? = ArrayList()
    /**
     * Read once when the activity is constructed. When false, the number pad stays hidden and the
     * text field accepts no soft input.
     */
    private val keyboardEnabled = AppGlobals.checkAuth(1369619075620577562L)

    private var customerAdapter: CustomerSearchAdapter? = null

    /**
     * Assigned in onCreate before any listener or bus handler can use it. onKeyDown, onClick and
     * onInputEvent all call it without a null check.
     */
    lateinit var keyboardFragment: GenNumberKeyboardFragment

    /**
     * Time of the last whole-value reader event that onInputEvent accepted. It drives the 500 ms
     * debounce.
     */
    private var lastInputTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_search_new)
        ButterKnife.bind(this)
        registerBus()

        val titleLl = findViewById<View>(R.id.title_bar)
        val titleTv = titleLl.findViewById<AutofitTextView>(R.id.title_tv)
        titleTv.setText(R.string.select_customer)
        val scanIv = titleLl.findViewById<ImageView>(R.id.right_iv)
        scanIv.setImageResource(R.drawable.scanner_icon)

        // Reset on entry. The key listener, reader events and the pad's OK command then set it
        // again, depending on how the input arrived.
        AppGlobals.belongerEnabled = false
        keyword_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(inputEt: Editable) {
                // Shows the clear button only while there is text. INVISIBLE rather than GONE
                // keeps the field's layout from shifting.
                if (inputEt.length > 0) {
                    findViewById<ImageView>(R.id.clear_iv).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.clear_iv).visibility = View.INVISIBLE
                }
            }
        })

        // Acts on a soft-keyboard action that has no key event, or on the key-down of a search or
        // Enter key, so one hardware Enter press triggers one search.
        keyword_et.setOnEditorActionListener { v, actionId, event ->
            if ((event == null || event.action == KeyEvent.ACTION_DOWN)
                    && (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL)) {
                if (event == null || event.action == KeyEvent.ACTION_DOWN) {
                    performSearch()
                }
                // Returning true consumes the action, so the IME does not go on to its default
                // handling.
                return@setOnEditorActionListener true
            }
            false
        }

        // Times each key-down. When two key-downs arrive less than keyInterval (50 ms) apart,
        // belongerEnabled becomes true; otherwise it becomes false. Example: keys at 1000 and 1030
        // ms give 30 < 50, so true; a next key at 1200 gives 170, so false. The listener returns
        // false, so the key still reaches the EditText.
        keyword_et.setOnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                val now = System.currentTimeMillis()
                // The first key-down since the activity started only records the time, because
                // there is no earlier key to compare it with.
                if (lastKeyTime == 0L) {
                    lastKeyTime = now
                } else {
                    AppGlobals.belongerEnabled = (now - lastKeyTime) < keyInterval
                    lastKeyTime = now
                }
            }
            false
        }

        // Adds the pad into keyboard_fl. setInputView below ties the pad's keys to keyword_et.
        keyboardFragment = GenNumberKeyboardFragment()
        supportFragmentManager.beginTransaction().add(R.id.keyboard_fl, keyboardFragment, keyboardFragment.javaClass.name).commit()
        keyboardFragment.setActionType(7)
        keyboardFragment.setActionListener(object : GenNumberKeyboardFragment.ActionListener {
            override fun onAction(actionData: String) {
                // The system-keyboard action selects all the text first, so whatever is typed next
                // replaces it. Any other action acts as confirm, and it searches only when the
                // field is not empty.
                if (actionData == "SYSTEM_KEYBOARD") {
                    keyword_et.selectAll()
                    ClickGuard.showKeyboard(keyword_et)
                } else {
                    if (keyword_et.length() > 0) {
                        performSearch()
                    } else {
                        showToastResShort(R.string.input_first)
                    }
                }

            }
        })
        keyboardFragment.setInputView(keyword_et)

        if (keyboardEnabled) {
            keyboard_fl.visibility = View.VISIBLE

            // A recent login member gives a one-tap shortcut. Tapping it fills that member's
            // number, hides the shortcut and searches at once.
            if (AppGlobals.sellingState.sellingData.recentLoginMember != null) {
                recent_customer_tv.visibility = View.VISIBLE
                recent_customer_tv.text = String.format(getString(R.string.recent_login_customer), AppGlobals.sellingState.sellingData.recentLoginMember.getName())
                recent_customer_tv.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        keyword_et.setText(AppGlobals.sellingState.sellingData.recentLoginMember.getNumber())
                        recent_customer_tv.visibility = View.GONE
                        performSearch()
                    }
                })
            } else {
                recent_customer_tv.visibility = View.GONE
            }
        } else {
            keyboard_fl.visibility = View.GONE
            // With TYPE_NULL no soft keyboard opens. Text then arrives only through reader events,
            // NFC, scans or setText calls.
            keyword_et.inputType = InputType.TYPE_NULL
        }

        keyword_ll.setOnClickListener(this)
        clear_iv.setOnClickListener(this)

        // Tapping a row opens the detail screen with target 0. The row's choose button opens it
        // with target 2 through itemClickListener.
        customer_ls.setOnItemClickListener { _, _, i, _ -> openCustomerDetail(i) }
        cardReaderEnabled = true

        nfcAdapter = NfcAdapter.getDefaultAdapter(this)
        if (isNfcEnabled()) {
            // The pending intent relaunches this same activity with SINGLE_TOP. A tag found while
            // the activity is in front therefore reaches onNewIntent instead of starting a new
            // instance.
            mPendingIntent = PendingIntent.getActivity(this, 0,
                    Intent(this, javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0)
            // Setup an intent filter for all TECH based dispatches
            val tech = IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)
            tech.addCategory("*/*")
            // Tech-discovered intents are the only dispatch this filter lets through.
            intentFilters = arrayOf(tech)
            // Setup a tech list for MifareClassic and NfcA cards
            techLists = arrayOf(arrayOf(MifareClassic::class.java.name), arrayOf(NfcA::class.java.name))
        }
    }

    private fun openCustomerDetail(position: Int) {
        goToCustomerDetail(position, 0)
    }

    /**
     * Gets through the fast-click guard first, then refuses customers that are disabled (enable ==
     * 0) or expired. Only then does it launch the detail screen for a result, with the customer
     * and the target as extras.
     */
    private fun goToCustomerDetail(position: Int, target: Int) {
        AppLog.printLong("go2CustomerDetail, position = " + position + " , target = " + target)

        if (ClickGuard.isFastClick()) {
            return
        }

        // position must be inside sdkCustomers. Callers pass a ListView position or the Int tag
        // that getView stored on the row's button.
        val sdkCustomer = sdkCustomers!![position]
        if (sdkCustomer.getEnable() == 0) {
            showToastResShort(R.string.customer_disable)
            return
        }

        val expiryDate = sdkCustomer.getExpiryDate()
        if (!StringUtil2.isNullOrEmpty(expiryDate)) {
            val dateTimeStr = DateUtil.getDateTimeStr()
            // Compares the expiry string with the current date-time string in plain string order.
            // This matches time order only when both use the same fixed-width format. An expiry
            // that sorts before now is rejected.
            if (expiryDate!!.compareTo(dateTimeStr) < 0) {
                showToastResShort(R.string.customer_expired)
                return
            }
        }

        val intent = Intent(this@CustomerSearchNewActivity, CustomerDetailActivityNew::class.java)
        intent.putExtra("sdkCustomer", sdkCustomers!![position])
        intent.putExtra("target", target)
        ActivityLauncher.openCustomerSearchForResult(this@CustomerSearchNewActivity, intent)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Tapping the field area shows the pad again (when it is enabled) and binds it back to
            // keyword_et. view!! needs the fragment's view to exist already.
            R.id.keyword_ll -> {
                if (keyboardEnabled) {
                    keyboard_fl.visibility = View.VISIBLE
                    keyboardFragment.view!!.visibility = View.VISIBLE
                }
                keyboardFragment.setInputView(keyword_et)
            }
            R.id.clear_iv -> {
                // Empties the list in place. The adapter holds this same list object, so
                // notifyDataSetChanged redraws it as empty.
                if (sdkCustomers != null) {
                    sdkCustomers!!.clear()
                }

                customerAdapter?.notifyDataSetChanged()
                keyboardFragment.clear()
                if (keyboardEnabled) {
                    keyboard_fl.visibility = View.VISIBLE
                    keyboardFragment.view!!.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // While the pad is visible, hardware keys go to it first. A key the pad reports as handled
        // is consumed here.
        if (keyboardFragment.isVisible) {
            if (keyboardFragment.handleKeyCode(keyCode)) {
                return true
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onTitleLeftClick(view: View) {
        ClickGuard.hideKeyboard(keyword_et)
        super.onTitleLeftClick(view)
    }

    override fun onTitleRightClick(view: View) {
        super.onTitleRightClick(view)

        OrientationHelper.applyOrientation(this@CustomerSearchNewActivity, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results under request code 58 carry the scanned text in the qrCode extra.
        if (requestCode == 58) {
            if (resultCode == RESULT_OK && data != null) {
                val qrCode = data.getStringExtra("qrCode")
                if (qrCode != null) {
                    // Text containing customerpassproductuid is parsed as pass-product JSON. The
                    // work is posted to the field's queue so it runs after this result callback
                    // returns. Any other text goes into the field and starts a normal search.
                    if (qrCode.contains("customerpassproductuid")) {
                        keyword_et.post {
                            handlePassProductQr(qrCode)
                        }
                    } else {
                        keyword_et.setText(qrCode)
                        keyword_et.setSelection(keyword_et.length())
                        performSearch()
                    }
                }
            }
        } else if (requestCode == CustomerDetailActivityNew.REQUEST_CODE) {
            // When the detail screen reports OK, this screen also finishes with OK, passing the
            // selection up to its own caller.
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK)
                finish()
            }

            if (resultCode == Activity.RESULT_CANCELED) {
                // A canceled detail screen may return an updated customer. indexOf relies on
                // SdkCustomer equality to find its row, and the returned object then replaces the
                // row's entry so it is redrawn.
                val sdkCustomer = (if (data != null) data!!.getSerializableExtra("sdkCustomer") else null) as SdkCustomer?
                sdkCustomer?.let {
                    val position = sdkCustomers!!.indexOf(it)
                    if (position != -1) {
                        sdkCustomers!![position] = it
                        customerAdapter!!.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        if (isNfcEnabled()) {
            // Foreground dispatch is turned off here and back on in onResume, so it is active only
            // while the activity is resumed.
            nfcAdapter!!.disableForegroundDispatch(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // mPendingIntent stays null when NFC was off in onCreate. This check keeps
        // enableForegroundDispatch from running without it.
        if (isNfcEnabled() && mPendingIntent != null && nfcAdapter != null) {
            nfcAdapter!!.enableForegroundDispatch(this, mPendingIntent, intentFilters, techLists)
        }
    }

    private fun isNfcEnabled(): Boolean {
        // Requires an NFC adapter that is present and switched on. Two configured
        // AppConfig.company values are excluded even when NFC is available.
        return if (nfcAdapter != null && nfcAdapter!!.isEnabled && AppConfig.company != "chinaums" && AppConfig.company != "landiA8") {
            true
        } else false
    }

    /**
     * The last string derived from a tag. onNewIntent and readMifareTag both write it before
     * copying it into the field.
     */
    private var data: String? = null

    override fun onNewIntent(intent: Intent) {
        AppLog.error("onNewIntent", "NFC onNewIntent!")
        super.onNewIntent(intent)
        if (NfcAdapter.ACTION_TECH_DISCOVERED == intent.action || NfcAdapter.ACTION_TAG_DISCOVERED == this@CustomerSearchNewActivity.intent.action) {
            val tag = intent.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG)

            // When the company is PDA, the card UID is worked out locally in readMifareTag. For
            // every other company the tag is handed to NfcCardReader.readTagData.
            if ("PDA" == AppConfig.company) {
                readMifareTag(tag, intent)
            } else {
                data = NfcCardReader.readTagData(tag)
                if (!TextUtils.isEmpty(data)) {
                    AppLog.error("onNewIntent", "data=$data")
                    // Nothing happens when the field already holds this value, so holding the same
                    // card again does not repeat the search.
                    if (keyword_et.text.toString() != data) {
                        runOnUiThread {
                            keyword_et.setText(data)
                            keyword_et.setSelection(keyword_et.length())
                            performSearch()
                        }
                    }
                }
            }
        }
    }

    /**
     * Works only on tags whose tech list names MifareClassic. It connects to the card, takes the
     * tag ID bytes from the intent's EXTRA_ID and turns them into a byte-reversed decimal string
     * padded to ten digits. That string then goes into the search field.
     */
    private fun readMifareTag(tag: Tag, intent: Intent) {

        var isMifareClassic = false

        val techs = tag.techList
        for (t in techs) {
            if (t.indexOf("MifareClassic") >= 0) {
                isMifareClassic = true
                break
            }
        }

        if (!isMifareClassic) {
            AppLog.error("dev", "不支持MifareClassic")
            return
        }

        var mifare: MifareClassic? = null

        // 获取卡
        try {
            mifare = MifareClassic.get(tag)

            // 连接卡
            mifare!!.connect()

            var bytes = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID)
            var str_ID = ByteUtil.bytesToHex(bytes)
            // The hex ID is parsed as a Long and then cut to Int, which keeps only its low four
            // bytes. An ID too long for a Long throws, and the catch below handles it.
            var decimalUId = java.lang.Long.parseLong(str_ID, 16).toInt()
            AppLog.error("dev", "before === $decimalUId")

            val temp = decimalUId
            // reverse the byte order of the card id
            val dTemp = (temp shl 24 and 0xffffff.inv()) or (temp shr 24 and 0xff) or (temp shr 8 and 0xff00) or (temp shl 8 and 0xff0000)
            // toHexString reads dTemp as unsigned. The parsed value is therefore never negative
            // and never above 4294967295.
            data = "" + java.lang.Long.parseLong(Integer.toHexString(dTemp), 16)
            // 4294967295 has ten digits, so shorter values get leading zeros. The example above
            // becomes 0067305985.
            if (data!!.length < 10) {
                val builder = StringBuilder()
                for (i in 0 until 10 - data!!.length) {
                    builder.append("0")
                }
                data = builder.toString() + data
            }

            if (!TextUtils.isEmpty(data)) {
                AppLog.error("onNewIntent", "data=$data")
                if (keyword_et.text.toString() != data) {
                    runOnUiThread {
                        keyword_et.setText(data)
                        keyword_et.setSelection(keyword_et.length())
                        performSearch()
                    }
                }
            }
            AppLog.error("dev", "data === $data")
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                mifare?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Checks the network first, then normalizes the field text and refuses an empty result. Old
     * rows are removed before the request is sent, so they do not show while it loads. Each
     * request tag is registered with addTag, because onHttpResponse ignores tags it does not own.
     */
    private fun performSearch() {
        if (!NetworkUtil.isNetworkAvailable()) {
            NetWarningDialogFragment.newInstance().showFromActivity(this)
            return
        }

        val inputText = findViewById<EditText>(R.id.keyword_et)
        val keyword = StringUtil2.normalizeKeyword(inputText.getText().toString())
        AppLog.printLong("inputStr = $keyword")
        if (keyword == null || keyword == "") {
            showToastResShort(R.string.input_before_search)
            return
        }

        if (sdkCustomers != null) {
            sdkCustomers!!.clear()
        }

        val listView = findViewById<ListView>(R.id.customer_ls)
        listView.setAdapter(null)

        // Keywords longer than 32 characters are treated as a QR payload. For example, 33
        // characters go to validateQrCode and 32 go to a normal search. The payload is not written
        // back into the field.
        if (keyword.length > 32) {
            showDefaultLoading()
            validateQrCode(keyword)

            return
        }

        // Writes the normalized keyword back into the field, so the row highlighting in
        // bindCustomer matches what was actually searched.
        inputText.setText(keyword)
        inputText.setSelection(inputText.length())

        showDefaultLoading()
        // When customerNumberSearch is false, a list search runs and may return several customers.
        // When it is true, an exact number lookup runs and returns at most one.
        if (!AppConfig.customerNumberSearch) {
            CustomerRequests.searchCustomersByNumber(keyword, "${tag}searchCustomers")
            addTag("${tag}searchCustomers")
        } else {
            CustomerRequests.getCustomerByNumber(keyword, "${tag}searchCustomerByNumber")
            addTag("${tag}searchCustomerByNumber")
        }
    }

    private fun validateQrCode(qrCodeData: String) {
        val url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/customer/validateqrcode")
        // Copies the common parameters into a new map, so adding qrCodeData leaves
        // ApiConfig.commonParams untouched.
        val params = HashMap(ApiConfig.commonParams)
        params["qrCodeData"] = qrCodeData
        // The answer is a String. onHttpResponse handles it under the validateCustomer tag and
        // then searches by the number it contains.
        val apiRequest = ApiRequest(url, params, String::class.java, "${tag}validateCustomer")
        ManagerApp.getRequestQueue().add(apiRequest)
        addTag("${tag}validateCustomer")
    }

    /**
     * All three NFC dispatch fields stay null unless isNfcEnabled was true in onCreate.
     */
    private var mPendingIntent: PendingIntent? = null

    private var intentFilters: Array<IntentFilter>? = null

    private var techLists: Array<Array<String>>? = null

    private var lastKeyTime: Long = 0

    /**
     * Threshold in milliseconds that the key listener uses to tell rapid key bursts from ordinary
     * typing.
     */
    private val keyInterval: Long = 50

    @Subscribe
    fun onInputEvent(event: InputEvent) {
        // Bus events can arrive while the activity is paused or closing. They are dropped then, so
        // they do not touch its views.
        if (!isActive || isFinishing) {
            return
        }

        val data = event.getData()
        AppLog.printLong("onInputEvent data = $data")
        val inputType = event.getType()
        // Types 1, 5 and 0 carry a whole value that replaces the field and starts a search. Every
        // other type carries a single keypad key or command.
        if (inputType == 1 || inputType == 5 || inputType == 0) {
            if (cardReaderStopped) {
                return
            }

            // Debounces these events by 500 ms. Example: events at 10000 and 10300 ms mean the
            // second is dropped; one at 10600 ms is accepted. The timestamp is recorded before the
            // empty check, so an empty event also starts a new window.
            if (System.currentTimeMillis() - lastInputTime < 500) {
                return
            }

            lastInputTime = System.currentTimeMillis()
            if (data == null || data == "") {
                return
            }
            if (keyword_et.text.toString() != data) {
                runOnUiThread {
                    AppGlobals.belongerEnabled = true
                    keyword_et.setText(data)
                    keyword_et.setSelection(keyword_et.length())
                    performSearch()
                }
            }
        } else {
            // Commands: ALL_DEL clears the pad and shows it again, OK clears belongerEnabled and
            // searches, and DEL removes the last character when there is one.
            when (data) {

                "ALL_DEL" -> {
                    keyboardFragment.clear()
                    keyboardFragment.view!!.visibility = View.VISIBLE
                    return
                }
                "OK" -> {
                    AppGlobals.belongerEnabled = false
                    performSearch()
                    return
                }
                "DEL" -> {
                    if (keyword_et.length() > 0) {
                        keyword_et.setText(keyword_et.getText().subSequence(0, keyword_et.length() - 1))
                        keyword_et.setSelection(keyword_et.length())
                    }
                    return
                }
            }

            if (data == ".") {
                return
            }

            // A "." is ignored. Any other key is appended to the end of the field, so "12"
            // followed by "3" becomes "123".
            val inputStr = keyword_et.text.toString() + data
            AppLog.printLong("inputText = $inputStr")
            keyword_et.setText(inputStr)
            keyword_et.setSelection(keyword_et.length())
        }
    }

    @Subscribe
    fun onHttpResponse(data: ApiRespondData<*>) {
        // The bus carries responses for every screen. Only tags this activity registered through
        // addTag are handled here.
        if (!tags.contains(data.getTag())) {
            return
        }

        if (data.isSuccess) {
            if (data.getTag() == "${tag}validateCustomer") {
                // The validate answer is the customer number. It chains into a list search, and
                // the loading dialog stays open until that search answers.
                val customerNumber = data.getResult() as String
                CustomerRequests.searchCustomersByNumber(customerNumber, "${tag}searchCustomers")
                addTag("${tag}searchCustomers")
                return
            }
            if (data.getTag() == "${tag}searchCustomers") {
                ClickGuard.hideKeyboard(findViewById<EditText>(R.id.keyword_et))

                val result = data.getResult() as SdkCustomerSearch?
                if (result == null) {
                    dismissLoading()
                    showToastResShort(R.string.search_no_customers)
                    return
                }

                // The response's own list becomes sdkCustomers, and the new adapter is built on
                // that same object, so later in-place updates show up in it.
                sdkCustomers = result!!.getSdkCustomers()
                if (sdkCustomers == null || sdkCustomers!!.size == 0) {
                    dismissLoading()
                    showToastResShort(R.string.search_no_customers)
                    return
                }

                // The pad is hidden so the results can fill the screen.
                keyboardFragment.view!!.visibility = View.GONE
                keyboard_fl.visibility = View.GONE

                customerAdapter = CustomerSearchAdapter(sdkCustomers)
                customer_ls.setAdapter(customerAdapter)

                dismissLoading()
                recent_customer_tv.visibility = View.GONE
                // A single match opens the detail screen at once with target 2, the same target
                // the choose button uses.
                if (sdkCustomers!!.size == 1) {
                    // Opened by the answer, not a tap: clears the guard the keypad's 确认 armed.
                    ClickGuard.reset()
                    goToCustomerDetail(0, 2)
                }
            } else if (data.getTag() == "${tag}searchCustomerByNumber") {
                ClickGuard.hideKeyboard(keyword_et)

                val sdkCustomer = data.getResult() as SdkCustomer?
                if (sdkCustomer == null) {
                    dismissLoading()
                    showToastResShort(R.string.search_no_customers)
                    return
                }

                // The single customer is wrapped in a one-element list, so positions, the adapter
                // and goToCustomerDetail work the same way as for a list search.
                sdkCustomers = ArrayList(1)
                sdkCustomers!!.add(sdkCustomer)

                keyboardFragment.view!!.visibility = View.GONE
                keyboard_fl.visibility = View.GONE

                customerAdapter = CustomerSearchAdapter(sdkCustomers)
                customer_ls.setAdapter(customerAdapter)

                dismissLoading()

                recent_customer_tv.visibility = View.GONE
                // An exact number lookup always opens the single customer found.
                ClickGuard.reset()
                goToCustomerDetail(0, 2)
            }
        } else {
            dismissLoading()
            // With no volleyError the server did answer, and its error text is shown. With a
            // volleyError, an active screen gets the network dialog and an inactive one only a
            // toast.
            if (data.volleyError == null) {
                showToastTextShort(data.getAllErrorMessage())
            } else {
                if (isActive) {
                    NetWarningDialogFragment.newInstance().showFromActivity(this)
                } else {
                    showToastResShort(R.string.net_error_warning)
                }
            }
        }
    }

    @Subscribe
    fun onCustomerEvent(event: CustomerEvent) {
        // Type 0 closes this screen with OK. Type 7 replaces the matching customer in the current
        // list and redraws it.
        if (event.getType() == 0) {
            setResult(Activity.RESULT_OK)
            finish()
        } else if (event.getType() == 7) {
            AppLog.printLong("TYPE_REFRUSH sdkCustomers = " + sdkCustomers)

            if (!ListUtils.isNotEmpty(sdkCustomers)) {
                return
            }

            val sdkCustomer = event.getSdkCustomer()
            AppLog.printLong("sdkCustomer.uid = " + sdkCustomer.getUid())
            for (i in 0 until sdkCustomers!!.size) {
                val checkCustomer = sdkCustomers!![i]
                AppLog.printLong("checkCustomer.uid = " + checkCustomer.getUid())
                // Matching uses SdkCustomer equality, not identity. Only the first match is
                // replaced.
                if (checkCustomer == sdkCustomer) {
                    AppLog.printLong("sdkCustomer.money = " + sdkCustomer.getMoney())
                    sdkCustomers!![i] = sdkCustomer
                    customerAdapter!!.notifyDataSetChanged()
                    break
                }
            }

        }
    }

    /**
     * 处理扫描次卡得到QRCode
     */
    private fun handlePassProductQr(qrcode: String) {
        AppLog.printAll("devvvvv  >>>> qrcode=", qrcode)
        // Needs the global pass-product definitions before anything else. Without them it shows a
        // toast and stops before any request is sent.
        val allPassProducts: Collection<PassProduct>? = AppGlobals.pproducts
        if (allPassProducts == null || allPassProducts.isEmpty()) {
            showToastTextShort("次卡不存在！")
            return
        }

        try {
            // Malformed JSON throws JsonSyntaxException, which the catch at the end only logs.
            // Because showDefaultLoading comes after the parse, a failed parse leaves no loading
            // dialog open.
            val qrInfo = JsonUtil.getGson().fromJson(qrcode, CustomerPassProductQrCodeInfo::class.java)
            showDefaultLoading()
            // 获取顾客信息
            CustomerRequests.queryCustomerByUidWithContext(ManagerApp.getInstance(), qrInfo.getCustomeruid().toString() + "", object : ApiCallback {
                override fun success(response: ApiRespondData<*>) {
                    var customer: SdkCustomer? = response.getResult() as SdkCustomer?
                    if (customer == null) {
                        dismissLoading()
                        showToastResShort(R.string.hys_customer_not_exist)
                        return
                    }
                    //  获取顾客的次卡信息
                    CustomerRequests.queryAttachedInfoPassProducts(currentActivity, customer.getUid(), object : ApiCallback {
                        override fun success(response: ApiRespondData<*>) {
                            dismissLoading()
                            val customerAttachedInfo = response.getResult() as CustomerAttachedInfo
                            if (customerAttachedInfo.getPassProducts() == null || customerAttachedInfo.getPassProducts().isEmpty()) {
                                showToastTextShort("次卡不存在！")
                                return
                            }
                            // The local customer pass-product table is recreated and refilled with
                            // this customer's items, so it holds only the scanned customer's data.
                            CustomerPassProductDao.getInstance().recreate()
                            for (customerPassProduct in customerAttachedInfo.getPassProducts()) {
                                CustomerPassProductDao.getInstance().insert(customerPassProduct)
                            }
                            // Finds the customer's item whose uid matches the code. It then finds
                            // the global pass product that item points to, and then the enabled
                            // product that pass product sells.
                            for (customerPassProduct in customerAttachedInfo.getPassProducts()) {
                                //遍历次卡信息找到对应的次卡
                                if (qrInfo.getCustomerpassproductuid() == customerPassProduct.getUid()) {
                                    // 拿到次卡信息，从全局的passproducts中找到对应的
                                    for (passProduct in AppGlobals.pproducts) {
                                        if (customerPassProduct.getPassProductUid() != null && customerPassProduct!!.getPassProductUid() == passProduct!!.getUid()) {
                                            // 从passproduct中找到这个商品放到购物车中
                                            val productUid = passProduct.getProductUid()
                                            val product = ProductDao.getInstance().findEnabledProduct(productUid)
                                            if (product != null) {
                                                // 合并次卡
                                                val mPassProducts = CustomerRequests.mergeCustomerPassProducts(customerAttachedInfo.getPassProducts().toTypedArray())
                                                AppGlobals.sellingState.sellingData.checkedPassProducts = ArrayList(mPassProducts.size)
                                                for (mPassProduct in mPassProducts) {
                                                    val checkedPassProduct = CheckedPassProduct()
                                                    checkedPassProduct.setPassProduct(mPassProduct)
                                                    checkedPassProduct.setCanUse(1)
                                                    AppGlobals.sellingState.sellingData.checkedPassProducts.add(checkedPassProduct)
                                                }
                                                // 扫描次卡之后前台加入loginmember
                                                AppGlobals.sellingState.sellingData.loginMember = customer
                                                AppGlobals.sellingState.sellingData.usePassProductOption = 1
                                                AppGlobals.sellingState.addProduct(Product(product, BigDecimal.ONE), false, false)
                                                setResult(Activity.RESULT_OK)
                                                finish()
                                            } else {
                                                showToastTextShort("次卡对应的商品不存在！")
                                            }
                                            // Returns after the first matching global pass
                                            // product, whether or not its product was found.
                                            return
                                        }
                                    }
                                    // A matching item with no global pass product ends here
                                    // without a message. The loading dialog was already dismissed
                                    // above.
                                    return
                                }
                            }
                            // Reached only when no pass product of the customer has the uid from
                            // the code.
                            showToastTextShort("次卡不存在！")
                        }

                        override fun error(response: ApiRespondData<*>) {
                            dismissLoading()
                            showToastTextShort(response.getVolleyErrorMessage())
                        }
                    })

                }

                override fun error(response: ApiRespondData<*>) {
                    dismissLoading()
                    showToastTextShort(response.getVolleyErrorMessage())
                }
            })
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }

    }

    /**
     * Draws the list it was given, which is the same object as sdkCustomers when the adapter was
     * created. getItemId is just the position. The row's choose button carries its position in its
     * tag.
     */
    inner class CustomerSearchAdapter(private val sdkCustomers: List<SdkCustomer>?) : BaseAdapter() {
        private val inflater: LayoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getCount(): Int {
            return sdkCustomers?.size ?: 0
        }

        override fun getItem(i: Int): Any {
            return sdkCustomers!![i]
        }

        override fun getItemId(i: Int): Long {
            return i.toLong()
        }

        override fun getView(i: Int, view: View?, viewGroup: ViewGroup): View {
            var convertView = view
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_search_customer_new, viewGroup, false)
            }

            var holder: ViewHolder? = null
            // Recycled rows keep their ViewHolder in the view tag. A fresh row gets a new holder
            // stored there.
            if (convertView!!.tag != null) {
                holder = convertView!!.tag as ViewHolder
            }
            if (holder == null) {
                holder = ViewHolder(convertView)
                convertView!!.tag = holder
            }
            val sdkCustomer = sdkCustomers!![i]

            // Rebinds only when the holder last drew a different object, checked by identity. A
            // customer replaced after the detail screen or a refresh event is a new object, so its
            // row is redrawn.
            if (holder!!.getBoundCustomer() == null || holder!!.getBoundCustomer() !== sdkCustomer) {
                holder!!.bindCustomer(sdkCustomer)
            }

            // Disabled or expired customers get a disabled row, using the same rules
            // goToCustomerDetail applies before opening the detail screen.
            var disable = sdkCustomer.getEnable() == 0
            val expiryDate = sdkCustomer.getExpiryDate()
            if (!StringUtil2.isNullOrEmpty(expiryDate)) {
                val dateTimeStr = DateUtil.getDateTimeStr()
                if (expiryDate!!.compareTo(dateTimeStr) < 0) {
                    disable = true
                }
            }

            if (disable) {
                convertView!!.isEnabled = false
            } else {
                convertView!!.isEnabled = true
            }
            convertView!!.tag = holder
            // Stores the position on the button so the shared itemClickListener knows which
            // customer was chosen.
            convertView!!.choose_tv.tag = i
            convertView!!.choose_tv.setOnClickListener(itemClickListener)
            return convertView
        }

        /**
         * Caches the customer last drawn into this row, so getView can skip a rebind when the row
         * already shows that same object.
         */
        inner class ViewHolder(private val itemView: View) {
            private var boundCustomer: SdkCustomer? = null

            fun getBoundCustomer(): SdkCustomer? {
                return boundCustomer
            }

            fun bindCustomer(sdkCustomer: SdkCustomer) {
                // The name and phone are highlighted against the field's current text.
                // HighlightUtils returns markup that Html.fromHtml turns into styled text.
                itemView.name_tv.text = Html.fromHtml(HighlightUtils.highlight(sdkCustomer.getName(), keyword_et.text.toString(), R.color.pp_blue))
                itemView.value_tv.text = Html.fromHtml(HighlightUtils.highlight(sdkCustomer.getTel(), keyword_et.text.toString(), R.color.pp_blue))
                var moneyStr = CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(sdkCustomer.getMoney())
                itemView.balance_tv.text = getString(R.string.customer_list_money, moneyStr)
                itemView.point_tv.text = getString(R.string.customer_list_point, NumberUtil2.formatDecimal(sdkCustomer.getPoint()))
                // Cleared so a recycled row does not keep coupon text from an earlier customer.
                itemView.coupon_tv.text = ""
                boundCustomer = sdkCustomer
            }

        }
    }

    /**
     * Shared by every row's choose button. It reads the Int position set in getView and opens the
     * detail screen with target 2.
     */
    val itemClickListener = View.OnClickListener { v -> goToCustomerDetail(v.tag as Int, 2) }

}
