/*
 * Searches the products of one sync record passed in the intent and lists each match with its
 * quantities, gift amount, buy price and stock position. A keyword can come from the in-app number
 * keyboard, the system keyboard, an InputEvent bus event or a scan result. Every route ends in
 * keyword_et, whose text watcher schedules searchProduct, which queries ProductCkDao by the sync's
 * uid. ProductListAdapter reads productList, and ProductViewHolder reads sdkSync,
 * varianceConfirmation, changeMap, changeGiftMap and allQuantities. onCreate must fill those
 * fields from the intent before any row is bound.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.OrientationHelper
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.api.VipUserChecker
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.CurrencyConfig
import cn.valririo.www.db.ProductCkDao
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.SdkProductCK
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.setting.AppSettings
import cn.valririo.www.ticket.SellingManager
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkSync
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.activity_product_search.*
import java.math.BigDecimal
import java.util.Timer
import java.util.TimerTask

class FlowProductSearchActivity : BaseActivity() {

    private val timerName = "timer-search"
    private val searchDelayMs = 200
    /**
     * Evaluated once when the activity is constructed, so every row bound afterwards sees the same
     * permission.
     */
    private val canViewBuyPrice = AppGlobals.checkAuth(1376879633495704861L)
    /**
     * Replaced on each search; the adapter reads this field live rather than holding its own copy.
     */
    private var productList: List<SdkProductCK>? = null
    /**
     * Time of the last accepted bus input, used by onKeyboardEvent to drop events that arrive
     * within 500 ms of it.
     */
    private var lastInputTime = 0L
    /**
     * Recreated on every text change, because a cancelled java.util.Timer cannot schedule new
     * tasks.
     */
    private var timer: Timer? = null
    private var sdkSync: SdkSync? = null

    /**
     * getIntExtra falls back to 0, so once onCreate passes that call this is never null and the
     * null checks in bindProduct pass.
     */
    private var varianceConfirmation: Int? = null
    /**
     * Keyed by product uid; a present value is shown as-is in place of the computed quantity text.
     */
    private var changeMap: Map<Long, String> = HashMap()
    private var changeGiftMap: Map<Long, String> = HashMap()
    /**
     * Keyed by product uid; bindProduct's VIP branch force-unwraps the entry, so every listed
     * product needs one there.
     */
    private var allQuantities: HashMap<Long, BigDecimal> = HashMap()
    private val productCkDao = ProductCkDao.getInstance()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeps the system soft keyboard from opening for keyword_et so that the fragment keyboard
        // is used; the system keyboard button clears this flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        setContentView(R.layout.activity_product_search)
        registerBus()
        // Without a usable SdkSync the screen finishes here, and the later sdkSync!! calls depend
        // on that early return.
        sdkSync = intent.getSerializableExtra("data") as? SdkSync
        if (sdkSync == null) {
            cancelAndFinish()
            return
        }
        varianceConfirmation = intent.getIntExtra("varianceConfirmation", 0)
        // These unchecked casts throw when an extra is missing, so all three extras are required.
        allQuantities = intent.getSerializableExtra("all-qtys") as HashMap<Long, BigDecimal>
        changeMap = intent.getSerializableExtra("change-map") as HashMap<Long, String>
        changeGiftMap = intent.getSerializableExtra("change-gift-map") as HashMap<Long, String>
        val keyboardFragment = NumberKeyboardFragment()
        keyboardFragment.setInputType(1)
        // Every keyboard action, whatever its string, goes to the same title-left handling.
        keyboardFragment.setActionListener(object : NumberKeyboardFragment.OnActionListener {
            override fun onAction(action: String) {
                onTitleLeftClick(null)
            }
        })
        startFragment(keyboardFragment, R.id.keyboard_fl, false)

        keyboardFragment.setInputType(1)
        keyboardFragment.setInputView(keyword_et)
        keyword_et.setOnTouchListener(NoOpTouchListener)
        keyword_et.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView?, i: Int, keyEvent: KeyEvent?): Boolean {
                // The IME search key empties the list instead of searching when there is no text,
                // and returns true to consume the action.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    keyword_et.requestFocus()
                    if (TextUtils.isEmpty(keyword_et.text.toString())) {
                        list_view.adapter = null
                    } else {
                        searchProduct()
                    }
                    return true
                }
                return false
            }
        })
        timer = Timer(timerName)
        keyword_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            // Debounces the search. Typing "a" only cancels the timer. Typing "b" schedules a
            // search 200 ms later, and typing "c" within that time cancels it and reschedules, so
            // only "abc" is searched. A single character leaves the old list shown, and empty text
            // refreshes at once.
            override fun afterTextChanged(editable: Editable) {
                AppLog.printLong("afterTextChanged = $editable")
                timer!!.cancel()
                timer = Timer(timerName)
                if (keyword_et.length() > 0) {
                    // Keeps the cursor at the end, which matters when the text is replaced by
                    // setText from a bus event or a scan result.
                    keyword_et.setSelection(keyword_et.length())
                    if (keyword_et.length() >= 2) {
                        timer!!.schedule(object : TimerTask() {
                            override fun run() {
                                // TimerTask runs on the timer's thread, but searchProduct touches
                                // views, so it is posted to the UI thread, where the DAO query
                                // also runs.
                                runOnUiThread { searchProduct() }
                            }
                        }, searchDelayMs.toLong())
                    }
                } else {
                    // 清空所有文字后，需要刷新列表
                    searchProduct()
                }

            }
        })
        UiHelper.addFooter(list_view, 60)
        focusKeyEnabled = true
        clear_iv.setOnClickListener(ClearKeyboardListener(keyboardFragment))
        right_iv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                ClickGuard.hideKeyboard(keyword_et)
                OrientationHelper.applyDefaultOrientation(this@FlowProductSearchActivity)
            }
        })
        // Switching to the system keyboard is one-way here. It clears the IME flag, empties the
        // fragment's input, hides the fragment and the toggle, and then opens the soft keyboard.
        system_keyboard_ll.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
                keyboardFragment.clear()
                system_keyboard_ll.visibility = View.INVISIBLE
                supportFragmentManager.beginTransaction().hide(keyboardFragment).commitAllowingStateLoss()
                ClickGuard.showKeyboard(keyword_et)
            }
        })
    }

    /**
     * Receives Otto bus events once registerBus in onCreate has run. Types 0, 1 and 5 set the
     * keyword, which goes through the text watcher's debounce. Events at 0 and 300 ms: the second
     * is dropped. An event at 600 ms is accepted. The time is recorded even when the data is
     * empty.
     */
    @Subscribe
    fun onKeyboardEvent(event: InputEvent) {
        if (!isActive) {
            return
        }
        val data = event.data
        val type = event.type
        if ((type == 1 || type == 5 || type == 0)) {
            if (cardReaderStopped) {
                return
            }
            if (System.currentTimeMillis() - lastInputTime < 500) {
                return
            }
            lastInputTime = System.currentTimeMillis()
            if (data != null && data != "") {
                keyword_et.setText(data)
            }
        }
    }

    /**
     * The keyword is escaped before the emptiness check. Each non-empty search replaces
     * productList and installs a fresh adapter instead of notifying the old one.
     */
    private fun searchProduct() {
        val keyword = keyword_et.text.toString()
        AppLog.printLong("searchProduct keyword = $keyword")
        val escapedKeyword = StringUtil2.sqlEscape(keyword)
        if (StringUtil2.isNullOrEmpty(escapedKeyword)) {
            clear_iv.visibility = View.INVISIBLE
            list_view.adapter = null
            list_view.visibility = View.VISIBLE
        } else {
            clear_iv.visibility = View.VISIBLE
            productList = productCkDao.search(sdkSync!!.uid, escapedKeyword)
            val productListAdapter = ProductListAdapter()
            list_view.adapter = productListAdapter
        }
    }

    /**
     * Request code 58 copies the "qrCode" extra into the keyword; data!! throws if RESULT_OK
     * arrives without an intent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 58) {
            if (resultCode == Activity.RESULT_OK) {
                val qrCodeResult = data!!.getStringExtra("qrCode")
                if (!StringUtil2.isNullOrEmpty(qrCodeResult)) {
                    keyword_et.setText(qrCodeResult)
                    keyword_et.setSelection(keyword_et.length())
                }
            }
        }
    }

    override fun onDestroy() {
        // Cancels any pending debounced search so it cannot post to the UI thread after
        // destruction.
        timer?.cancel()
        super.onDestroy()
    }

    /**
     * Zero, negative or null gift quantities all count as no gift.
     */
    private fun hasGiftQuantity(ck: SdkProductCK): Boolean {
        return (ck.giftQuantity != null && ck.giftQuantity.compareTo(BigDecimal.ZERO) > 0)
    }

    inner class ProductListAdapter : BaseAdapter() {

        override fun getCount(): Int {
            return if (productList != null) productList!!.size else 0
        }

        override fun getItem(position: Int): Any {
            // Returns the position rather than the product; rows read productList directly.
            return position
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var convertView = convertView
            if (convertView == null) {
                convertView = View.inflate(parent!!.context, R.layout.adapter_flow_sync_detial, null)
            }

            var viewHolder = convertView!!.tag as? ProductViewHolder
            if (viewHolder == null) {
                viewHolder = ProductViewHolder(convertView)
            }
            convertView.tag = viewHolder
            val productCK = productList!![position]
            // Rebinds only when the cached product is not equal to the product at this position,
            // so an equal object keeps its old texts.
            if (viewHolder.productCK != productCK) {
                viewHolder.bindProduct(productCK)
            }
            return convertView
        }
    }

    internal inner class ProductViewHolder(private val rootView: View) {
        var productCK: SdkProductCK? = null
            private set

        /**
         * Sync types 12 and 13 show editable or checked quantities with gift and check rows, while
         * any other type shows only updateStock. Buy price, stock position, label and quantity
         * background are set for all types.
         */
        fun bindProduct(sdkProductCK: SdkProductCK) {
            productCK = sdkProductCK
            val sdkProduct = sdkProductCK.sdkProduct
            val att = SellingManager.getProductAttributeText(sdkProductCK.sdkProduct, true)
            rootView.findViewById<TextView>(R.id.barcode_tv)?.text = sdkProduct.barcode
            rootView.findViewById<TextView>(R.id.name_tv)?.text = sdkProduct.name
            if (!TextUtils.isEmpty(att)) {
                rootView.findViewById<TextView>(R.id.attr_tv)?.visibility = View.VISIBLE
                rootView.findViewById<TextView>(R.id.attr_tv)?.text = att
            } else {
                rootView.findViewById<TextView>(R.id.attr_tv)?.visibility = View.GONE
            }
            // A null or empty unit becomes "", so a stock of 5 renders as "5" rather than "5null".
            val productUnit = if (StringUtil2.isNullOrEmpty(sdkProductCK.updateUnitName)) "" else sdkProductCK.updateUnitName
            // Rows are recycled, so the background is reset on every bind.
            rootView.setBackgroundColor(Color.TRANSPARENT)
            if (sdkSync!!.syncTypeNumber == 12 || sdkSync!!.syncTypeNumber == 13) {
                // Not yet sent: an edited text from changeMap or changeGiftMap wins. Otherwise the
                // stock is shown with its unit, for example 5 and "kg" give "5kg". gift_tv is only
                // written when a gift exists.
                if (sdkSync!!.hasSent == 0 &&
                    varianceConfirmation != null
                ) {
                    if (hasGiftQuantity(sdkProductCK)) {
                        rootView.findViewById<TextView>(R.id.gift_tv)?.text = if (changeGiftMap[sdkProduct.uid] != null) {
                            changeGiftMap[sdkProduct.uid]
                        } else {
                            sdkProductCK.giftQuantity.toString() + productUnit
                        }
                    }
                    rootView.findViewById<TextView>(R.id.qty_tv)?.text = if (changeMap[sdkProduct.uid] != null) {
                        changeMap[sdkProduct.uid]
                    } else {
                        sdkProductCK.updateStock.toString() + productUnit
                    }
                } else {
                    // With the VIP check passing, an unconfirmed type-13 sync shows allQuantities
                    // in plain notation, with no exponent.
                    if (sdkSync!!.syncTypeNumber == 13 && VipUserChecker.isValidVip1800() && sdkSync!!.confirmed == 0) {
                        rootView.findViewById<TextView>(R.id.qty_tv)?.text = allQuantities[sdkProduct.uid]!!.toPlainString() + productUnit
                    } else {
                        // 展示实际数量/原数量
                        if (varianceConfirmation != null && sdkSync!!.confirmed != 2) {
                            // Shows the actual quantity, a slash, then updateStock, each passed
                            // through NumberUtil2.formatDecimal and followed by the unit.
                            rootView.findViewById<TextView>(R.id.qty_tv)?.text = NumberUtil2.formatDecimal(sdkProductCK.actualQuantity) + productUnit + "/" + NumberUtil2.formatDecimal(sdkProductCK.updateStock) + productUnit
                            rootView.findViewById<TextView>(R.id.gift_tv)?.text = sdkProductCK.giftQuantity.toString() + productUnit + "/" + NumberUtil2.formatDecimal(sdkProductCK.giftQuantity) + productUnit
                        } else {
                            rootView.findViewById<TextView>(R.id.qty_tv)?.text = sdkProductCK.updateStock.toString() + productUnit
                            rootView.findViewById<TextView>(R.id.gift_tv)?.text = sdkProductCK.giftQuantity.toString() + productUnit
                        }
                    }
                }
                // Gift row visibility depends only on the gift quantity, not on which text branch
                // ran above.
                if (hasGiftQuantity(sdkProductCK)) {
                    rootView.findViewById<LinearLayout>(R.id.gift_ll)?.visibility = View.VISIBLE
                } else {
                    rootView.findViewById<LinearLayout>(R.id.gift_ll)?.visibility = View.GONE
                }
                // In scan-check mode a null actual quantity is written back to the model as zero
                // before display. The row is activated when actual differs from updateStock plus
                // gift, with a null gift counted as 0. With stock 5 and gift 1, actual 6 is not
                // activated, while 5 is. compareTo ignores scale, so 6.0 matches 6.
                if (AppSettings.isFlowScanCheck()) {
                    rootView.findViewById<LinearLayout>(R.id.qty_check_ll)?.visibility = View.VISIBLE
                    if (sdkProductCK.actualQuantity == null) {
                        sdkProductCK.actualQuantity = BigDecimal.ZERO
                    }
                    if (AppConfig.showFlowWriteMark) {
                        rootView.findViewById<TextView>(R.id.qty_check_tv)?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.flow_write_red, 0)
                    } else {
                        rootView.findViewById<TextView>(R.id.qty_check_tv)?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    }
                    rootView.findViewById<TextView>(R.id.qty_check_tv)?.text = sdkProductCK.actualQuantity.toString() + productUnit
                    rootView.findViewById<LinearLayout>(R.id.qty_check_ll)?.isActivated = sdkProductCK.actualQuantity.compareTo(sdkProductCK.updateStock.add(sdkProductCK.giftQuantity ?: BigDecimal.ZERO)) != 0
                } else {
                    rootView.findViewById<LinearLayout>(R.id.qty_check_ll)?.visibility = View.GONE
                }
            } else {
                // Other sync types show only the stock and always hide the gift row.
                rootView.findViewById<TextView>(R.id.qty_tv)?.text = sdkProductCK.updateStock.toString() + productUnit
                rootView.findViewById<LinearLayout>(R.id.gift_ll)?.visibility = View.GONE
            }
            // Without the buy-price permission the price is masked rather than hidden.
            if (canViewBuyPrice) {
                rootView.findViewById<TextView>(R.id.buy_price_tv)?.text = CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(sdkProduct.buyPrice)
            } else {
                rootView.findViewById<TextView>(R.id.buy_price_tv)?.text = "***"
            }
            rootView.findViewById<TextView>(R.id.stock_position_tv)?.visibility = View.VISIBLE
            val commonAttribute = sdkProduct.productCommonAttribute
            // A missing attribute or an empty stock position fills the same format string with
            // "-".
            if (commonAttribute != null && !StringUtil2.isNullOrEmpty(commonAttribute.stockPosition)) {
                rootView.findViewById<TextView>(R.id.stock_position_tv)?.text = this@FlowProductSearchActivity.getString(R.string.stock_position, commonAttribute.stockPosition)
            } else {
                rootView.findViewById<TextView>(R.id.stock_position_tv)?.text = this@FlowProductSearchActivity.getString(R.string.stock_position, "-")
            }
            // Type 12 gets the inbound label and a button background, and every other type gets
            // the check label and no background.
            if (sdkSync!!.syncTypeNumber == 12) {
                rootView.findViewById<TextView>(R.id.flow_str_tv)?.setText(R.string.flow_in_qty_tv)
            } else {
                rootView.findViewById<TextView>(R.id.flow_str_tv)?.setText(R.string.flow_out_check_qty)
            }
            if (sdkSync!!.syncTypeNumber == 12) {
                rootView.findViewById<LinearLayout>(R.id.qty_ll)?.background = resources.getDrawable(R.drawable.other_btn_bg)
            } else {
                rootView.findViewById<LinearLayout>(R.id.qty_ll)?.setBackgroundResource(0)
            }
        }
    }

    companion object
}
