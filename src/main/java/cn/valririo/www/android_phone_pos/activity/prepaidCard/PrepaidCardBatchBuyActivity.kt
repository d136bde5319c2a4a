/*
 * Looks up a range of prepaid card numbers and collects the matching inactive cards into a list
 * for batch purchase. Two card fields take input from an in-app number keyboard fragment, from key
 * events, or from bus InputEvents; each route ends in submitCardRange. That method checks the
 * range, queries the server, and filters the cards against local rules and expiry. Accepted cards
 * go into both the shown list (cards) and the buy selection (buyCards). Taps on the list toggle
 * selection, refreshSummary updates the totals, and the buy button passes totalAmount on to
 * payment.
 */
package cn.valririo.www.android_phone_pos.activity.prepaidCard

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.CurrencyConfig
import cn.valririo.www.db.PrepaidCardRuleDao
import cn.valririo.www.http.callback.ApiCallback
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.PrepaidCard
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.NumberUtil2

import com.squareup.otto.Subscribe

import java.io.Serializable
import java.util.regex.Pattern

class PrepaidCardBatchBuyActivity : BasePrepaidCardBuyActivity(), View.OnClickListener {

    /**
     * Assigned in onCreate from the layout fragment; every listener, onKeyDown and onClick
     * dereference it, so none of them may run before onCreate reaches that assignment.
     */
    lateinit var keyboardFragment: GenNumberKeyboardFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_prepaid_card_batch_buy)
        // Registers on the bus so the @Subscribe methods below, including onKeyboardEvent, receive
        // events.
        registerBus()
        focusKeyEnabled = true

        // The title's right icon shows selected only while a member is logged in; onActivityResult
        // refreshes it after the customer screens return.
        findViewById<ImageView>(R.id.right_iv).isSelected = AppGlobals.sellingState.sellingData.loginMember != null

        findViewById<ImageView>(R.id.start_card_clear_iv).setOnClickListener(this)
        findViewById<ImageView>(R.id.end_card_clear_iv).setOnClickListener(this)
        findViewById<Button>(R.id.buy_btn).setOnClickListener(this)

        // Always consumes the touch, so the EditText never does its own touch handling. The first
        // tap, when the custom keyboard is hidden or bound to the other field, binds and shows the
        // keyboard and returns early. Later taps only move the cursor to the end and call
        // setFirstInput(false).
        findViewById<EditText>(R.id.start_card_et).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event?.action == MotionEvent.ACTION_DOWN) {
                    if (!usesSystemKeyboard()) {
                        val keyboardLl = findViewById<LinearLayout>(R.id.keyboard_ll)
                        if (keyboardLl.visibility == View.GONE || keyboardFragment.getInputView() != findViewById<EditText>(R.id.start_card_et)) {
                            // Hides any system soft keyboard before the custom one is shown, so
                            // both are not on screen at once.
                            ClickGuard.hideKeyboard(findViewById<EditText>(R.id.start_card_et))
                            keyboardLl.visibility = View.VISIBLE
                            keyboardFragment.setInputView(findViewById<EditText>(R.id.start_card_et))
                            return true
                        }
                    }
                    if (findViewById<EditText>(R.id.start_card_et).length() > 0) {
                        findViewById<EditText>(R.id.start_card_et).setSelection(findViewById<EditText>(R.id.start_card_et).length())
                    }
                    keyboardFragment.setFirstInput(false)
                }
                return true
            }
        })
        // Same touch handling as the start field, but bound to the end field.
        findViewById<EditText>(R.id.end_card_et).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event?.action == MotionEvent.ACTION_DOWN) {
                    if (!usesSystemKeyboard()) {
                        val keyboardLl = findViewById<LinearLayout>(R.id.keyboard_ll)
                        if (keyboardLl.visibility == View.GONE || keyboardFragment.getInputView() != findViewById<EditText>(R.id.end_card_et)) {
                            ClickGuard.hideKeyboard(findViewById<EditText>(R.id.end_card_et))
                            keyboardLl.visibility = View.VISIBLE
                            keyboardFragment.setInputView(findViewById<EditText>(R.id.end_card_et))
                            return true
                        }
                    }
                    if (findViewById<EditText>(R.id.end_card_et).length() > 0) {
                        findViewById<EditText>(R.id.end_card_et).setSelection(findViewById<EditText>(R.id.end_card_et).length())
                    }
                    keyboardFragment.setFirstInput(false)
                }
                return true
            }
        })

        // Shows the clear icon only while the field holds text; INVISIBLE rather than GONE keeps
        // the row's layout stable.
        findViewById<EditText>(R.id.start_card_et).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.isNotEmpty()) {
                    findViewById<ImageView>(R.id.start_card_clear_iv).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.start_card_clear_iv).visibility = View.INVISIBLE
                }
            }
        })

        findViewById<EditText>(R.id.end_card_et).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.isNotEmpty()) {
                    findViewById<ImageView>(R.id.end_card_clear_iv).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.end_card_clear_iv).visibility = View.INVISIBLE
                }
            }
        })

        // Handles only key-down events whose action is search or unspecified (IME_NULL, which
        // comes with a hardware Enter), and submits the range; other actions fall through to
        // default handling.
        findViewById<EditText>(R.id.end_card_et).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (event != null && event.action == KeyEvent.ACTION_DOWN && (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED)) {
                    (this@PrepaidCardBatchBuyActivity).submitCardRange()
                    return true
                }
                return false
            }
        })

        // Tapping a row toggles that card in buyCards without removing it from cards, so a card
        // can be deselected and reselected. The adapter is told to redraw and the totals are
        // recomputed.
        findViewById<ListView>(R.id.prepaid_card_list).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (buyCards.contains(cards[position])) {
                    buyCards.remove(cards[position])
                } else {
                    buyCards.add(cards[position])
                }
                payHelper?.notifyDataSetChanged()
                (this@PrepaidCardBatchBuyActivity).refreshSummary()
            }
        }

        keyboardFragment = supportFragmentManager.findFragmentById(R.id.keyboard_f) as GenNumberKeyboardFragment
        // Action type 10 is passed to the fragment as is; this class does not interpret it.
        keyboardFragment.setActionType(10)
        keyboardFragment.setActionListener(object : GenNumberKeyboardFragment.ActionListener {
            override fun onAction(actionData: String) {
                // OK on the start field moves input to the end field, but only if the start field
                // is not empty. OK on the end field submits the range.
                if (actionData == "OK") {
                    if (keyboardFragment.getInputView() == findViewById<EditText>(R.id.start_card_et)) {
                        if (findViewById<EditText>(R.id.start_card_et).length() == 0) {
                            showToastResShort(R.string.input_start_card_num_first)
                        } else {
                            keyboardFragment.setInputView(findViewById<EditText>(R.id.end_card_et))
                        }
                    } else {
                        if ((this@PrepaidCardBatchBuyActivity).submitCardRange()) return
                    }
                } else if (actionData == "SYSTEM_KEYBOARD") {
                    // Switches to the system keyboard: hides the custom keyboard panel and opens
                    // the soft keyboard on whichever field is bound.
                    findViewById<LinearLayout>(R.id.keyboard_ll).visibility = View.GONE
                    ClickGuard.showKeyboard(keyboardFragment.getInputView() as EditText)
                }
            }
        })
        // Input starts on the start field, which matches the order the OK key and onKeyboardEvent
        // expect.
        keyboardFragment.setInputView(findViewById<EditText>(R.id.start_card_et))

        if (usesSystemKeyboard()) {
            findViewById<LinearLayout>(R.id.keyboard_ll).visibility = View.GONE
        }
    }

    /**
     * While the custom keyboard is visible, key codes go to it first; only keys it does not handle
     * reach the default Activity handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyboardFragment.isVisible) {
            if (keyboardFragment.handleKeyCode(keyCode)) {
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Returns true when validation fails and a toast has been shown, false once the query has been
     * started. Both fields must be non-empty and of equal length. The equal-length rule keeps
     * leading zeros meaningful, since the raw strings, not the parsed numbers, are sent to the
     * query.
     */
    private fun submitCardRange(): Boolean {
        if (findViewById<EditText>(R.id.start_card_et).length() == 0) {
            showToastResShort(R.string.input_start_card_num_first)
            return true
        }
        if (findViewById<EditText>(R.id.end_card_et).length() == 0) {
            showToastResShort(R.string.input_end_card_num_first)
            return true
        }
        if (findViewById<EditText>(R.id.start_card_et).length() != findViewById<EditText>(R.id.end_card_et).length()) {
            showToastResShort(R.string.input_card_range_error)
            return true
        }

        // Split each card number into a prefix and its trailing digits
        val reg = "\\d+$"
        val pattern = Pattern.compile(reg)

        // -1 marks "no trailing digits found"; the check below rejects the range in that case.
        var startNum = -1L
        var endNum = -1L
        var startPreString = ""
        var endPreString = ""

        val startNumStr = findViewById<EditText>(R.id.start_card_et).text.toString()
        val startMatcher = pattern.matcher(startNumStr)
        // Example: "A0010" matches "0010" at index 1, which gives prefix "A" and number 10. "0099"
        // matches at index 0, which gives prefix "" and number 99.
        if (startMatcher.find()) {
            if (startMatcher.start() > 0) {
                startPreString = startNumStr.substring(0, startMatcher.start())
            }
            startNum = startNumStr.substring(startMatcher.start()).toLong()
        }

        val endNumStr = findViewById<EditText>(R.id.end_card_et).text.toString()
        val endMatcher = pattern.matcher(endNumStr)
        if (endMatcher.find()) {
            if (endMatcher.start() > 0) {
                endPreString = endNumStr.substring(0, endMatcher.start())
            }
            endNum = endNumStr.substring(endMatcher.start()).toLong()
        }

        AppLog.printLong("startPreString: $startPreString, startNum: $startNum, endPreString: $endPreString, endNum: $endNum")

        // Prefixes must match and start must not exceed end. "A0010"–"A0015" passes. "AB12"–"A123"
        // fails on the prefix. "ABCD" fails because no digits were found. "A0015"–"A0010" fails on
        // order.
        if (startPreString != endPreString || startNum == -1L || endNum == -1L || startNum > endNum) {
            showToastResShort(R.string.input_card_range_error)
            return true
        }

        showDefaultLoading()
        queryNoActiveCardsByNumberRange(this, startNumStr, endNumStr, object : ApiCallback {
            override fun success(response: ApiRespondData<*>) {
                dismissLoading()
                AppLog.printLong(tag + response.getRaw())
                // The result is null when it is not a PrepaidCard array, and then it falls to the
                // "can't find" toast just like an empty result.
                val cs = response.getResult() as? Array<PrepaidCard>
                if (cs != null && cs.isNotEmpty()) {
                    for (c in cs) {
                        // Each returned card is checked on its own, so one bad card shows its
                        // toast and the rest of the batch is still processed. A card with enable 1
                        // is already active and is skipped.
                        if (c.enable == 1) {
                            showToastTextShort(c.cardNumber + getString(R.string.prepaid_card_is_active))
                        } else {
                            // The card's rule is read from the local database by ruleUid. A
                            // missing rule, or one with enable -1, rejects the card as having a
                            // disabled rule.
                            val ruleList = PrepaidCardRuleDao.getInstance().query("uid=?", arrayOf("" + c.ruleUid))
                            if (ruleList == null || ruleList.size <= 0) {
                                showToastTextShort(c.cardNumber + getString(R.string.prepaid_card_rule_disable))
                            } else {
                                if (ruleList[0].getEnable() == -1) {
                                    showToastTextShort(c.cardNumber + getString(R.string.prepaid_card_rule_disable))
                                } else {
                                    c.sdkPrepaidCardRule = ruleList[0]
                                    val rule = c.sdkPrepaidCardRule
                                    val endDateTime = rule.getEndDateTime()
                                    // The card is accepted when its rule has no end date/time, or
                                    // when DateUtil.compare of the current date/time against that
                                    // end returns true; otherwise it is reported as expired.
                                    if (TextUtils.isEmpty(endDateTime) || DateUtil.compare(DateUtil.getDateTimeStr(), endDateTime)) {
                                        if (cards.size > 0) {
                                            var exist = false
                                            // Duplicates are matched by cardNumber against the
                                            // cards already listed, so running the same range
                                            // again shows a toast for each card instead of adding
                                            // it twice.
                                            for (card in cards) {
                                                if (card.cardNumber == c.cardNumber) {
                                                    showToastTextShort(card.cardNumber + getString(R.string.card_already_in_list))
                                                    exist = true
                                                    break
                                                }
                                            }
                                            if (exist) continue
                                        }
                                        // New cards go to the top of the list and are selected for
                                        // purchase straight away. A fresh adapter is set for each
                                        // accepted card, and the keyboard panel is hidden so the
                                        // list can be seen.
                                        cards.add(0, c)
                                        buyCards.add(c)
                                        (this@PrepaidCardBatchBuyActivity).refreshSummary()
                                        payHelper = PrepaidCardAdapter(this@PrepaidCardBatchBuyActivity, cards, buyCards)
                                        findViewById<ListView>(R.id.prepaid_card_list).adapter = payHelper
                                        findViewById<LinearLayout>(R.id.keyboard_ll).visibility = View.GONE
                                    } else {
                                        showToastTextShort(c.cardNumber + getString(R.string.prepaid_card_expired))
                                    }
                                }
                            }
                        }
                    }
                } else {
                    showToastTextShort(getString(R.string.prepaid_card_can_not_find))
                }
            }

            // A failed request clears the loading state and shows the combined error messages;
            // nothing is added to the list.
            override fun error(response: ApiRespondData<*>?) {
                dismissLoading()
                showToastTextShort(response?.getAllErrorMessage())
            }
        })
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Either customer screen returning RESULT_OK may change the logged-in member, so the title
        // icon state is recomputed; other results leave it unchanged.
        if ((requestCode == 27) || requestCode == CustomerDetailActivityNew.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                findViewById<ImageView>(R.id.right_iv).isSelected = AppGlobals.sellingState.sellingData.loginMember != null
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Shows totalAmount with the currency symbol and the count of selected cards (buyCards), not
     * all listed cards.
     */
    private fun refreshSummary() {
        findViewById<TextView>(R.id.amount_tv).text = CurrencyConfig.currencySymbol + NumberUtil2.formatMoney(totalAmount)
        findViewById<TextView>(R.id.cnt_tv).text = getString(R.string.total_card_cnt, buyCards.size)
    }

    /**
     * With a member logged in, that member's detail screen opens for a result with the member and
     * target 0 passed as extras; otherwise the plain customer search opens.
     */
    override fun onTitleRightClick(rightBtn: View) {
        if (AppGlobals.sellingState.sellingData.loginMember != null) {
            val intent = Intent(this, CustomerDetailActivityNew::class.java)
            intent.putExtra("sdkCustomer", AppGlobals.sellingState.sellingData.loginMember as Serializable)
            intent.putExtra("target", 0)
            ActivityLauncher.openCustomerSearchForResult(this, intent)
        } else {
            ActivityLauncher.openCustomerSearch(this)
        }
    }

    @Subscribe
    override fun onHttpRespond(data: ApiRespondData<*>) {
        super.onHttpRespond(data)
    }

    @Subscribe
    override fun onLoadingEvent(event: LoadingEvent) {
        super.onLoadingEvent(event)
    }

    /**
     * Each clear icon binds the keyboard to its field before clearing, so clear() empties that
     * field. If the custom keyboard panel is hidden, it is shown again.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.start_card_clear_iv -> {
                keyboardFragment.setInputView(findViewById<EditText>(R.id.start_card_et))
                keyboardFragment.clear()
                if (!usesSystemKeyboard() && findViewById<LinearLayout>(R.id.keyboard_ll).visibility == View.GONE) {
                    findViewById<LinearLayout>(R.id.keyboard_ll).visibility = View.VISIBLE
                }
            }
            R.id.end_card_clear_iv -> {
                keyboardFragment.setInputView(findViewById<EditText>(R.id.end_card_et))
                keyboardFragment.clear()
                if (!usesSystemKeyboard() && findViewById<LinearLayout>(R.id.keyboard_ll).visibility == View.GONE) {
                    findViewById<LinearLayout>(R.id.keyboard_ll).visibility = View.VISIBLE
                }
            }
            R.id.buy_btn -> {
                // Buying needs at least one selected card; otherwise a short toast is shown and
                // nothing is opened.
                if (buyCards.size == 0) {
                    showToastTextShort("请先选择预付卡")
                    return
                }
                // Opens payment for totalAmount with type 6 and the current guider; the constant
                // and flag are passed through unchanged.
                ActivityLauncher.openPayInfo(this, totalAmount, 6, true, arrayListOf(guider))
            }
        }
    }

    @Subscribe
    fun onKeyboardEvent(event: InputEvent) {
        // Only type-0 events with non-empty data are used, and only while this screen is active
        // and not finishing.
        if (!isFinishing && isActive && event.getType() == 0 && event.getData() != null) {
            val data: String = event.getData()
            if (data.length > 0) {
                // When the keyboard is bound to anything other than the start field, the data
                // fills the end field and the range is submitted right away. Otherwise the data
                // fills the start field and input moves to the end field, so two events in a row
                // make a full range.
                if (keyboardFragment.getInputView() != null && keyboardFragment.getInputView() != findViewById<EditText>(R.id.start_card_et)) {
                    findViewById<EditText>(R.id.end_card_et).setText(event.getData())
                    findViewById<EditText>(R.id.end_card_et).setSelection(findViewById<EditText>(R.id.end_card_et).length())
                    (this).submitCardRange()
                } else {
                    findViewById<EditText>(R.id.start_card_et).setText(event.getData())
                    findViewById<EditText>(R.id.start_card_et).setSelection(findViewById<EditText>(R.id.start_card_et).length())
                    keyboardFragment.setInputView(findViewById<EditText>(R.id.end_card_et))
                }
            }
        }
    }

    /**
     * The switch between the system keyboard and the custom keyboard panel, checked by the touch
     * handlers, the clear buttons and the end of onCreate.
     */
    fun usesSystemKeyboard(): Boolean {
        return false
    }

    companion object
}
