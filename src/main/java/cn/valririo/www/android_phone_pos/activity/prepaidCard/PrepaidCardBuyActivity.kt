/*
 * Runs the screen where a cashier finds prepaid cards to buy and sends the chosen ones to payment.
 * Typed text, the on-screen number pad, a scan result and bus input events all end in
 * searchByKeyword, which calls queryPrepaidCard. Its callback checks the card, its rule from the
 * local PrepaidCardRuleDao and the rule's end date. An accepted card goes to the top of cards and
 * is also added to buyCards. Both lists, payHelper and totalAmount come from
 * BasePrepaidCardBuyActivity, and updateSummary must follow every change to buyCards so the amount
 * and count labels stay current.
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
import android.widget.TextView
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.util.OrientationHelper
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.CurrencyConfig
import cn.valririo.www.db.PrepaidCardRuleDao
import cn.valririo.www.http.callback.ApiCallback
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.PrepaidCard
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.NumberUtil2
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.activity_prepaid_card_buy.*

class PrepaidCardBuyActivity : BasePrepaidCardBuyActivity(), View.OnClickListener {

    // Assigned only near the end of onCreate; the touch listener and onKeyDown read it, so they
    // depend on onCreate having finished.
    lateinit var keyboardFragment: GenNumberKeyboardFragment

    /**
     * 作为刷卡的使用记录最后输入的时间
     */
    private var lastInputTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_prepaid_card_buy)

        // Registers with the bus so that the @Subscribe handlers below start receiving events.
        registerBus()

        focusKeyEnabled = true

        // Searches only when a KeyEvent with ACTION_DOWN comes with a search or unspecified
        // action; an action with a null event falls through and returns false.
        keyword_et.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (event != null && event.action == KeyEvent.ACTION_DOWN) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {

                        searchByKeyword(keyword_et.text.toString())

                        return true
                    }
                }

                return false
            }
        })

        // Always returns true, so the field never gets the default touch handling; on ACTION_DOWN
        // it only opens the pad or moves the caret.
        keyword_et.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                AppLog.printLong("event: $event")

                if (event?.action == MotionEvent.ACTION_DOWN) {

                    // When this check fails and the pad is hidden, the first touch hides the
                    // system keyboard, shows the pad and binds it to the field, then stops there.
                    if (!AppGlobals.checkAuth(1356752201808131018L)) {
                        if (keyboard_ll.visibility == View.GONE) {
                            ClickGuard.hideKeyboard(keyword_et)
                            keyboard_ll.visibility = View.VISIBLE
                            keyboardFragment.setInputView(keyword_et)
                            return true
                        }
                    }

                    if (keyword_et.length() > 0) {
                        keyword_et.setSelection(keyword_et.length())
                    }

                    keyboardFragment.setFirstInput(false)
                }

                return true
            }
        })

        keyword_et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

                // INVISIBLE rather than GONE keeps the clear icon's space in the layout when the
                // field is empty.
                if (s != null && s.isNotEmpty()) {

                    clear_iv.visibility = View.VISIBLE
                } else {

                    clear_iv.visibility = View.INVISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // All five click targets share onClick, which dispatches on the view id.
        clear_iv.setOnClickListener(this)
        scan_iv.setOnClickListener(this)
        batch_buy_tv.setOnClickListener(this)
        detail_tv.setOnClickListener(this)
        buy_btn.setOnClickListener(this)

        // Selected state shows whether a member is logged in; onActivityResult refreshes it after
        // the customer screens return.
        right_iv.isSelected = AppGlobals.sellingState.sellingData.loginMember != null
        // Tapping a row toggles that card's membership in buyCards; cards itself is unchanged, so
        // an unselected card stays listed.
        prepaid_card_list.setOnItemClickListener { parent, view, position, id ->
            if (buyCards.contains(cards[position])) {
                buyCards.remove(cards[position])
            } else {
                buyCards.add(cards[position])
            }

            payHelper?.notifyDataSetChanged()
            updateSummary()
        }

        // The pad fragment is declared in the layout, so it exists once setContentView has run.
        keyboardFragment = supportFragmentManager.findFragmentById(R.id.keyboard_f) as GenNumberKeyboardFragment
        keyboardFragment.setActionType(10)
        keyboardFragment.setActionListener(object : GenNumberKeyboardFragment.ActionListener {
            override fun onAction(actionData: String) {
                // OK searches only a non-empty field; SYSTEM_KEYBOARD swaps the pad for the system
                // keyboard.
                if (actionData == "OK") {
                    if (keyword_et.length() > 0) {
                        searchByKeyword(keyword_et.text.toString())
                    }
                } else if (actionData == "SYSTEM_KEYBOARD") {
                    keyboard_ll.visibility = View.GONE
                    ClickGuard.showKeyboard(keyword_et)
                }
            }
        })
        keyboardFragment.setInputView(keyword_et)

        // Same check as the touch listener: when it passes, the pad starts hidden and the touch
        // listener never reopens it.
        if (AppGlobals.checkAuth(1356752201808131018L)) {
            keyboard_ll.visibility = View.GONE
        }

        cardReaderEnabled = true
    }

    // Hardware keys go to the pad first while it is visible; keys it does not handle fall back to
    // the default behaviour.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyboardFragment.isVisible) {

            if (keyboardFragment.handleKeyCode(keyCode)) {
                return true
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result from request 58 carries the code in the "qrCode" extra; it fills the field,
        // hides the pad and searches.
        if (requestCode == 58) {

            if (resultCode == Activity.RESULT_OK) {

                keyword_et.setText(data!!.getStringExtra("qrCode"))
                keyword_et.setSelection(keyword_et.length())
                keyboard_ll.visibility = View.GONE

                searchByKeyword(keyword_et.text.toString())
            }

        } else if (requestCode == 27 || requestCode == CustomerDetailActivityNew.REQUEST_CODE) {

            // Customer screens may change the logged-in member, so the title indicator is
            // recomputed.
            if (resultCode == Activity.RESULT_OK) {

                right_iv.isSelected = AppGlobals.sellingState.sellingData.loginMember != null
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    // Both overrides only delegate, but they re-declare @Subscribe so this class carries the
    // annotated handlers.
    @Subscribe
    override fun onHttpRespond(data: ApiRespondData<*>) {
        super.onHttpRespond(data)
    }

    @Subscribe
    override fun onLoadingEvent(event: LoadingEvent) {
        super.onLoadingEvent(event)
    }

    // This handler and onInputEvent both take InputEvent, so a type 0 event reaches both.
    @Subscribe
    fun onKeyboardEvent(event: InputEvent) {
        if (!isFinishing && isActive) {

            if (event.type == 0) {
                if (event.data.orEmpty().isNotEmpty()) {

                    keyword_et.setText(event.data)
                    keyword_et.setSelection(keyword_et.length())
                    searchByKeyword(event.data)
                }
            }
        }
    }

    @Subscribe
    fun onInputEvent(event: InputEvent) {
        if (!isActive || isFinishing) {
            return
        }
        val data = event.data
        AppLog.printLong("onInputEvent data = $data")

        // Types 1, 5 and 0 are accepted unless the reader is stopped. Events under 500 ms apart
        // are dropped: after one at t=1000, one at t=1300 is ignored and one at t=1600 passes. The
        // time is stored before the empty check, so an empty event still restarts the window.
        if ((event.type == 1 || event.type == 5 || event.type == 0) && !cardReaderStopped) {
            if (System.currentTimeMillis() - lastInputTime < 500) {
                return
            }

            lastInputTime = System.currentTimeMillis()

            if (data == null || data == "") {
                return
            }

            // Skips a repeat of the text already in the field, so the same code does not query
            // twice.
            if (keyword_et.text.toString() == data) return

            // Bus events may arrive off the main thread, so the view updates and the search are
            // posted to the UI thread.
            runOnUiThread {
                keyword_et.setText(data)
                keyword_et.setSelection(keyword_et.length())
                searchByKeyword(keyword_et.text.toString())
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.clear_iv -> {

                // Rebinds the pad to the field before clearing, then reopens the pad unless the
                // same check keeps it hidden.
                keyboardFragment.setInputView(keyword_et)
                keyboardFragment.clear()
                if (!AppGlobals.checkAuth(1356752201808131018L)) {
                    if (keyboard_ll.visibility == View.GONE) {
                        keyboard_ll.visibility = View.VISIBLE
                    }
                }
            }

            R.id.scan_iv -> {

                OrientationHelper.applyOrientation(this, 0)
            }

            R.id.batch_buy_tv -> {

                // This screen finishes, so the current list and selection are not kept.
                ActivityLauncher.openPrepaidCardBatchBuy(this)
                finish()
            }

            R.id.detail_tv -> {

                ActivityLauncher.openPrepaidCardDetail(this)
            }

            R.id.buy_btn -> {

                // Payment needs at least one selected card; the total passed is the base class's
                // totalAmount.
                if (buyCards.size == 0) {

                    showToastTextShort("请先选择预付卡")
                    return
                }

                ActivityLauncher.openPayInfo(this, totalAmount, 6, true, arrayListOf(guider))
            }

        }
    }

    // With a member logged in, the detail screen opens for a result, which onActivityResult
    // handles; otherwise the customer search opens.
    override fun onTitleRightClick(view: View?) {
        if (AppGlobals.sellingState.sellingData.loginMember != null) {
            val intent = Intent(this, CustomerDetailActivityNew::class.java)
            intent.putExtra("sdkCustomer", AppGlobals.sellingState.sellingData.loginMember)
            intent.putExtra("target", 0)
            ActivityLauncher.openCustomerSearchForResult(this, intent)
        } else {
            ActivityLauncher.openCustomerSearch(this)
        }
    }

    /**
     * 处理输入的关键字，查询预付卡
     */
    private fun searchByKeyword(keyword: String) {
        // Tests the field's length, not the keyword argument; every caller fills the field first.
        if (keyword_et.length() > 0) {
            keyword_et.setSelection(keyword_et.length())
            queryPrepaidCard(keyword)
            ClickGuard.hideKeyboard(keyword_et)
        }
    }

    /**
     * 通过输入的关键字获取预付卡信息
     */
    private fun queryPrepaidCard(keyword: String) {
        // Success and error both dismiss this loading indicator.
        showDefaultLoading()
        queryPrepaidCard(this, keyword, object : ApiCallback {
            override fun success(response: ApiRespondData<*>) {
                dismissLoading()
                if (!response.isSuccess) {
                    showToastTextShort(response.allErrorMessage)
                    return
                }

                // A null or non-PrepaidCard result ends in the "can't find" toast.
                val prepaidCard = response.result as? PrepaidCard
                if (prepaidCard != null) {

                    AppLog.printLong("$tag$prepaidCard")
                    // The checks run in order: enable 1, status 1, no rule or rule enable -1, end
                    // date passed, duplicate card number. Each one shows a toast and returns with
                    // both lists unchanged.
                    if (prepaidCard.enable == 1) {
                        showToastTextShort(getString(R.string.prepaid_card_is_active))
                        return
                    }

                    if (prepaidCard.status != null && prepaidCard.status == 1) {
                        showToastResShort(R.string.prepare_card_disabled)
                        return
                    }

                    // The rule comes from the local database by ruleUid; only the first match is
                    // used and attached to the card.
                    val rules = PrepaidCardRuleDao.getInstance().query("uid=?", arrayOf("${prepaidCard.ruleUid}"))
                    if (rules == null || rules.size <= 0) {
                        showToastResShort(R.string.prepaid_card_rule_disable)
                        return
                    } else {
                        val rule = rules[0]
                        if (rule.enable == -1) {
                            showToastResShort(R.string.prepaid_card_rule_disable)
                            return
                        }
                    }

                    prepaidCard.sdkPrepaidCardRule = rules[0]

                    val ruleEndDateTime = prepaidCard.sdkPrepaidCardRule.endDateTime
                    // An empty end date means no expiry; otherwise the card is refused when
                    // compare of the current time string against the end returns false.
                    if (!TextUtils.isEmpty(ruleEndDateTime) && !DateUtil.compare(DateUtil.getDateTimeStr(), ruleEndDateTime)) {
                        showToastTextShort(getString(R.string.prepaid_card_expired))
                        return
                    }

                    // Duplicates are matched by cardNumber, not by object identity.
                    if (cards.size > 0) {
                        for (card in cards) {
                            if (card.cardNumber == prepaidCard.cardNumber) {
                                showToastTextShort(getString(R.string.card_already_in_list))
                                return
                            }
                        }
                    }

                    // New cards go to the top and are preselected for purchase.
                    cards.add(0, prepaidCard)
                    buyCards.add(prepaidCard)
                    updateSummary()

                    // A new adapter is built over the same lists for each added card, while row
                    // toggles only call notifyDataSetChanged.
                    payHelper = PrepaidCardAdapter(this@PrepaidCardBuyActivity, cards, buyCards)
                    prepaid_card_list.adapter = payHelper

                    keyboard_ll.visibility = View.GONE
                    bottom_rl.visibility = View.GONE
                } else {
                    showToastTextShort(getString(R.string.prepaid_card_can_not_find))
                }
            }

            // A failed request only dismisses loading and shows no message.
            override fun error(response: ApiRespondData<*>?) {
                dismissLoading()
            }
        })
    }

    // Reads totalAmount from the base class; with two cards selected, the count label is built
    // from total_card_cnt and the number 2.
    private fun updateSummary() {
        amount_tv.text = "${CurrencyConfig.currencySymbol}${NumberUtil2.formatMoney(totalAmount)}"
        cnt_tv.text = getString(R.string.total_card_cnt, buyCards.size)
    }

    companion object
}
