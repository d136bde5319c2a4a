/*
 * Looks up a prepaid card from a code that is typed, entered on the custom number keyboard,
 * returned in an activity result or posted as an InputEvent, then shows its number, face value,
 * balance and usage history. Every entry path ends in searchCard, which shows a loading indicator,
 * queries the card, checks it against its local rule and then queries the use logs. The use logs
 * are kept in useLogs, which the inner adapter reads directly. Whether the custom keyboard panel
 * is offered depends on AppGlobals.checkAuth with a fixed flag.
 */
package cn.valririo.www.android_phone_pos.activity.prepaidCard

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.BaseAdapter
import android.widget.TextView
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.OrientationHelper
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.CurrencyConfig
import cn.valririo.www.db.PrepaidCardRuleDao
import cn.valririo.www.http.callback.ApiCallback
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.PrepaidCard
import cn.valririo.www.mo.PrepaidCardUseLog
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.json.JsonParser
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.activity_prepaid_card_detail.*

class PrepaidCardDetailActivity : BaseActivity() {

    companion object

    // Holds the logs from the last successful history query, reversed in place. It is null until
    // then, or when the result is not an Array of PrepaidCardUseLog. The adapter reads this field
    // on every call, so replacing it without setting a new adapter changes what existing rows
    // show.
    private var useLogs: Array<PrepaidCardUseLog>? = null

    // Assigned near the end of onCreate from the keyboard_f fragment in the layout. The listeners
    // registered earlier only run after onCreate returns, so they see it set.
    lateinit var keyboardFragment: GenNumberKeyboardFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_prepaid_card_detail)
        focusKeyEnabled = true

        // A search runs when the IME reports a search action with no key event, or on the key-down
        // of a hardware event with a search or unspecified action. Key-up events return false, so
        // one press starts only one search.
        keyword_et?.setOnEditorActionListener { _: TextView?, i: Int, keyEvent: KeyEvent? ->
            if ((keyEvent == null && i == EditorInfo.IME_ACTION_SEARCH) || (keyEvent != null && keyEvent.action == KeyEvent.ACTION_DOWN && (i == EditorInfo.IME_ACTION_SEARCH || i == EditorInfo.IME_ACTION_UNSPECIFIED))) {
                searchCard(keyword_et.text.toString())
                return@setOnEditorActionListener true
            }

            return@setOnEditorActionListener false
        }

        // When checkAuth is false and the panel is hidden, the first tap hides the soft keyboard,
        // shows the panel, binds it to the field and stops. Later taps move the cursor to the end
        // and pass false to setFirstInput. Every touch is consumed, so the field's default touch
        // handling never runs.
        keyword_et?.setOnTouchListener { _: View?, motionEvent: MotionEvent? ->
            if (motionEvent?.action == MotionEvent.ACTION_DOWN) {
                if (!AppGlobals.checkAuth(1356752201808131018L)) {
                    if (keyboard_ll?.visibility == View.GONE) {
                        ClickGuard.hideKeyboard(keyword_et)
                        keyboard_ll?.visibility = View.VISIBLE
                        keyboardFragment.setInputView(keyword_et)
                        return@setOnTouchListener true
                    }
                }

                if (keyword_et?.length()!! > 0) {
                    keyword_et?.setSelection(keyword_et?.length()!!)
                }
                keyboardFragment.setFirstInput(false)
            }

            return@setOnTouchListener true
        }

        keyword_et?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            // The clear icon is visible only while the field has text. INVISIBLE, rather than
            // GONE, keeps its space in the layout.
            override fun afterTextChanged(editable: Editable?) {
                if (editable != null && editable.isNotEmpty()) {
                    clear_iv?.visibility = View.VISIBLE
                } else {
                    clear_iv?.visibility = View.INVISIBLE
                }
            }

        })

        // The field is cleared through the fragment after rebinding it, and the panel is shown
        // again when checkAuth is false.
        clear_iv?.setOnClickListener {
            keyboardFragment.setInputView(keyword_et)
            keyboardFragment.clear()

            if (!AppGlobals.checkAuth(1356752201808131018L)) {
                if (keyboard_ll?.visibility == View.GONE) {
                    keyboard_ll?.visibility = View.VISIBLE
                }
            }
        }

        scan_iv?.setOnClickListener {
            OrientationHelper.applyOrientation(this, 0)
        }

        // This must follow setContentView because the fragment comes from the inflated layout. The
        // cast throws if keyboard_f holds another fragment type.
        keyboardFragment = supportFragmentManager.findFragmentById(R.id.keyboard_f) as GenNumberKeyboardFragment
        keyboardFragment.setActionType(10)
        keyboardFragment.setActionListener(object : GenNumberKeyboardFragment.ActionListener {
            override fun onAction(actionData: String) {
                // "OK" hides the panel and searches only when the field is not empty.
                // "SYSTEM_KEYBOARD" hides the panel and shows the soft keyboard instead.
                if (actionData == "OK") {
                    if (keyword_et?.length()!! > 0) {
                        keyboard_ll?.visibility = View.GONE

                        searchCard(keyword_et.text.toString())
                    }
                } else if (actionData == "SYSTEM_KEYBOARD") {
                    keyboard_ll?.visibility = View.GONE

                    ClickGuard.showKeyboard(keyword_et)
                }
            }

        })
        keyboardFragment.setInputView(keyword_et)

        // When checkAuth is true, the panel starts hidden and the touch and clear handlers never
        // show it again.
        if (AppGlobals.checkAuth(1356752201808131018L)) {
            keyboard_ll?.visibility = View.GONE
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Hardware keys go to the fragment only while it is visible. Keys it does not handle fall
        // through to the default behaviour.
        if (keyboardFragment.isVisible) {
            if (keyboardFragment.handleKeyCode(keyCode)) {
                return true
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 58 with RESULT_OK is handled, and data!! throws if that result arrives
        // without an intent. The qrCode extra fills the field, the cursor moves to the end, the
        // panel is hidden and a search runs.
        if (requestCode == 58 && resultCode == Activity.RESULT_OK) {
            val resultStr = data!!.getStringExtra("qrCode")

            keyword_et?.setText(resultStr)
            keyword_et?.setSelection(keyword_et?.length()!!)
            keyboard_ll?.visibility = View.GONE

            searchCard(keyword_et.text.toString())
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    // The checks run in this order: enable 0 means not activated, status 1 means disabled (a null
    // status passes), and a missing local rule or a rule with enable -1 means the rule is
    // disabled. Each rejection dismisses loading and shows a toast. For example, a card with
    // enable 1 and null status whose rule has enable 0 passes every check and is displayed.
    private fun searchCard(scanCardStr: String) {
        showDefaultLoading()

        queryPrepaidCard(this@PrepaidCardDetailActivity, scanCardStr, object : ApiCallback {

            override fun error(response: ApiRespondData<*>?) {
                dismissLoading()
                showToastTextShort(response?.allErrorMessage)
            }

            override fun success(response: ApiRespondData<*>) {
                if (response.isSuccess) {
                    if (response.raw != null) {
                        val prepaidCard = JsonParser.parseObject(response.raw, "data", PrepaidCard::class.java)
                        if (prepaidCard != null) {
                            AppLog.printLong(tag + prepaidCard.toString())

                            if (prepaidCard.enable == 0) {
                                dismissLoading()
                                showToastResShort(R.string.the_card_is_not_activated)
                                return
                            }

                            if (prepaidCard.status != null) {
                                if (prepaidCard.status == 1) {
                                    dismissLoading()
                                    showToastResShort(R.string.prepare_card_disabled)
                                    return
                                }
                            }

                            // The uid is turned into a string by concatenating it with "" so it
                            // can be used as a selection argument. Only the first matching row is
                            // used.
                            val prepaidCardRules = PrepaidCardRuleDao.getInstance().query("uid=?", arrayOf("" + prepaidCard.ruleUid))
                            if (prepaidCardRules == null || prepaidCardRules.size <= 0) {
                                dismissLoading()
                                showToastResShort(R.string.prepaid_card_rule_disable)
                                return
                            } else {
                                val prepaidCardRule = prepaidCardRules[0]
                                if (prepaidCardRule.enable == -1) {
                                    dismissLoading()
                                    showToastResShort(R.string.prepaid_card_rule_disable)
                                    return
                                }
                            }

                            num_tv?.text = prepaidCard.cardNumber
                            // The face value comes from the rule's cardAmount, while sell_price_tv
                            // shows the card's current balance.
                            face_value_tv?.text = CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(prepaidCardRules[0].cardAmount)
                            sell_price_tv?.text = CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(prepaidCard.balance)

                            queryPrepaidCardUsedLogs(this@PrepaidCardDetailActivity, prepaidCard.cardNumber, object : ApiCallback {
                                override fun success(response: ApiRespondData<*>?) {
                                    dismissLoading()

                                    // This is a safe cast, so a result of any other type becomes
                                    // null and hides the detail area.
                                    useLogs = response?.result as? Array<PrepaidCardUseLog>

                                    if (useLogs != null) {
                                        // The array is reversed in place before the adapter is
                                        // created, so rows list the logs in the opposite order to
                                        // the response.
                                        useLogs?.reverse()
                                        history_lv?.adapter = PrepaidCardHistoryAdapter()
                                        detail_ll?.visibility = View.VISIBLE
                                    } else {
                                        hideDetail()
                                    }

                                    dismissLoading()
                                }

                                override fun error(response: ApiRespondData<*>?) {
                                    dismissLoading()
                                    hideDetail()
                                    showToastTextShort(response?.allErrorMessage)
                                }

                            })
                        } else {
                            dismissLoading()
                            hideDetail()
                            showToastTextShort(getString(R.string.prepaid_card_can_not_find))
                        }
                    }
                } else {
                    dismissLoading()
                    showToastTextShort(response.allErrorMessage)
                }
            }

        })
    }

    // INVISIBLE keeps the area's layout space. Removing the adapter drops the rows from an earlier
    // card.
    fun hideDetail() {
        detail_ll?.visibility = View.INVISIBLE
        history_lv?.adapter = null
    }

    // Runs for InputEvent posts on the Otto bus. Events are ignored once the activity is finishing
    // or isActive is false. Only type 0 events with non-empty data fill the field and start a
    // search.
    @Subscribe
    fun onKeyboardEvent(event: InputEvent) {
        val scanCode = event.data
        if (isFinishing || !isActive) {
            return
        }
        if (event.type == 0) {
            if (scanCode != null) {
                if (scanCode.isNotEmpty()) {
                    keyword_et?.setText(scanCode)
                    keyword_et?.setSelection(keyword_et?.length()!!)
                    searchCard(scanCode)
                }
            }
        }
    }

    // An inner class, so it reads the activity's useLogs, getString and system services. getCount
    // returns 0 for a null or empty array.
    inner class PrepaidCardHistoryAdapter : BaseAdapter() {

        private val inflater: LayoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getCount(): Int {
            return if (useLogs?.isNotEmpty() == true) useLogs?.size!! else 0
        }

        override fun getItem(position: Int): Any {
            return useLogs!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * convertView is reused when given. datetime is split at fixed positions: the first ten
         * characters become the date and everything from index 11 onward becomes the time. For
         * example, a 19-character value gives a 10-character date and an 8-character time. A value
         * shorter than ten characters throws.
         */
        override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup?): View {

            val view = convertView ?: inflater.inflate(R.layout.adapter_prepaid_card_used_history, viewGroup, false)

            view.findViewById<TextView>(R.id.date_tv).text = useLogs!![position].datetime.substring(0, 10)
            view.findViewById<TextView>(R.id.time_tv).text = useLogs!![position].datetime.substring(11)
            view.findViewById<TextView>(R.id.pay_money_tv).text = getString(R.string.consume) + CurrencyConfig.currencySymbol +
                    NumberUtil2.formatDecimal(useLogs!![position].usedBalance)
            view.findViewById<TextView>(R.id.balance_tv).text = getString(R.string.balance) + CurrencyConfig.currencySymbol +
                    NumberUtil2.formatDecimal(useLogs!![position].afterUsedBalance)

            return view
        }

    }

}
