/*
 * Lets the cashier add prepaid cards to pay an order total, then returns the chosen cards and the
 * amounts to take from each. A card number arrives from the number keyboard, the editor's search
 * or enter action, a scan result, a card-reader input event, or the "prepaid_number" extra, and
 * each path ends in queryPrepaidCard. That method fetches the card from the server, checks its
 * state, validity dates, balance and duplicates, and sets how much of it is used before adding it
 * to prepaidCards. prepaidCards, totalAmount and useAmount are shared by the selection callback,
 * refreshSummary and ok, and ok builds the result from the selected cards only. When a number is
 * passed in, the screen queries it at once, clicks OK by itself on success and closes on any
 * error.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.OrientationHelper
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.checkout.util.PrepaidCardHelper
import cn.valririo.www.db.PrepaidCardRuleDao
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.http.callback.ApiCallback
import cn.valririo.www.http.callback.VolleyRequests
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.PrepaidCard
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.json.JsonParser
import cn.valririo.www.vo.PrepaidCardCost
import hardware.reader.MtUsbCardReader
import java.math.BigDecimal

/**
 * 提供输入储值卡信息的页面
 */
class PrePaidActivity : PopBaseActivity() {

    /**
     * Map from view id to the view found for it, built on first use by findViewCached.
     */
    private var viewCache: HashMap<Int, View>? = null
    /**
     * Returns the cached view for an id, or looks it up with findViewById and stores it; a null
     * result is stored too, so the next call for that id looks it up again.
     */
    private fun findViewCached(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![viewId]
        if (view == null) {
            val v = findViewById<View>(viewId)
            viewCache!![viewId] = v
            view = v
        }
        return view
    }

    private lateinit var prePaidAdapter: PrePaidAdapter
    lateinit var keyboardFragment: GenNumberKeyboardFragment
    /**
     * Card reader started in onCreate and stopped in onDestroy.
     */
    private var hardwareDevice: MtUsbCardReader? = null
    /**
     * Time of the last card-reader event that passed the throttle in onKeyboardEvent, used to drop
     * events that come less than 500 ms apart.
     */
    private var lastKeyTime: Long = 0
    /**
     * Card number passed in by the caller; when it is non-empty, errors close the screen and a
     * successful query clicks OK by itself.
     */
    var prepaidNumber: String? = null
        private set
    /**
     * Set from AppGlobals.checkAuth in onCreate; when true, the keyboard's OK action only shows a
     * toast and the input field gets input type 0.
     */
    private var inputForbidden = false

    /**
     * 全部储值卡集合
     */
    val prepaidCards = mutableListOf<PrepaidCard>()

    /**
     * 总共需要支付的金额
     */
    var totalAmount: BigDecimal = BigDecimal.ZERO

    /**
     * 卡总就要拿出来支付的金额
     */
    private var useAmount: BigDecimal = BigDecimal.ZERO

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pre_paid_input)
        registerBus()

        // The order total comes from the "paid_amount" string extra and is added to zero, so
        // totalAmount starts as the parsed value.
        totalAmount = totalAmount.add(NumberUtil2.parseDecimal(intent.getStringExtra("paid_amount")))
        prepaidNumber = intent.getStringExtra("prepaid_number")
        // Run before the list is filled, so the OK button starts hidden and the remaining amount
        // equals the total.
        refreshSummary()

        val numberKeyboardF = supportFragmentManager.findFragmentById(R.id.keyboard_f) as GenNumberKeyboardFragment
        keyboardFragment = numberKeyboardF
        numberKeyboardF.setActionType(7)
        numberKeyboardF.setActionListener(object : GenNumberKeyboardFragment.ActionListener {
            override fun onAction(action: String) {
                // The system-keyboard action selects the input text and shows the soft keyboard
                // without checking inputForbidden or querying.
                if ("SYSTEM_KEYBOARD" == action) {
                    (findViewCached(R.id.input_tv) as EditText).selectAll()
                    ClickGuard.showKeyboard(findViewCached(R.id.input_tv) as EditText)
                    return
                }

                if (inputForbidden) {
                    showToastResShort(R.string.forbid_input_prepay_card_no)
                    return
                }

                // Blank input only shows a hint; otherwise the trimmed text is queried.
                if ((findViewCached(R.id.input_tv) as EditText).text.isNullOrBlank()) {
                    showToastResShort(R.string.input_first)
                    return
                }
                queryPrepaidCard((findViewCached(R.id.input_tv) as EditText).text.trim().toString())
            }

        })
        numberKeyboardF.setOkText(getString(R.string.history_order_pay_query))
        numberKeyboardF.setInputView((findViewCached(R.id.input_tv) as EditText))


        (findViewCached(R.id.title_tv) as TextView).text = getString(R.string.pre_paid_card)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        (findViewCached(R.id.rv_pre_paid) as RecyclerView).layoutManager = layoutManager
        // Selecting a card is allowed only while the selected cards' thisTimeUse sum is below
        // totalAmount, and deselecting is always allowed. Example: total 100 with selected cards
        // using 60 and 40 gives 100, so a third card is refused.
        prePaidAdapter = PrePaidAdapter(prepaidCards, object : PrepaidCardCallback {
            override fun onPrepaidCardSelected(prepaidCard: PrepaidCard) {
                if (!prepaidCard.isSelect) {
                    //选择这个了
                    var bigDecimal = BigDecimal.ZERO
                    for (card in prepaidCards) {
                        if (card.isSelect) {
                            bigDecimal = bigDecimal.add(card.thisTimeUse)
                        }
                    }

                    if (bigDecimal >= this@PrePaidActivity.totalAmount) {
                        //已经没东西给这张卡录了
                        showToastResShort(R.string.do_not_add_excess)
                        return
                    }
                }

                prepaidCard.isSelect = !prepaidCard.isSelect
                prePaidAdapter.notifyDataSetChanged()
                refreshSummary()
            }
        })
        (findViewCached(R.id.rv_pre_paid) as RecyclerView).adapter = prePaidAdapter
        // Card-reader events reach onKeyboardEvent through the bus registered above.
        cardReaderEnabled = true
        hardwareDevice = MtUsbCardReader()
        hardwareDevice?.start()

        inputForbidden = AppGlobals.checkAuth(1356752201808131018L)

        (findViewCached(R.id.input_tv) as EditText).setOnEditorActionListener { v, actionId, event ->
            AppLog.printLong("actionId = " + actionId)
            // The key-down event and the soft keyboard action (null event) are handled. IME_NULL covers Enter from a hardware keyboard.
            // Returning false lets default editor handling continue.
            if (event == null || event.action == KeyEvent.ACTION_DOWN) {
                // Both the search action and IME_NULL query the trimmed text, and blank text only
                // shows a hint.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    if ((findViewCached(R.id.input_tv) as EditText).text.isNullOrBlank()) {
                        showToastResShort(R.string.input_first)
                    } else {
                        queryPrepaidCard((findViewCached(R.id.input_tv) as EditText).text.trim().toString())
                    }
                }
            }
            false
        }

        // With a number passed in, the main layout is hidden and the number is queried at once, so
        // the screen serves only that one card.
        if (!TextUtils.isEmpty(prepaidNumber)) {
            (findViewCached(R.id.main_ll) as LinearLayout).visibility = View.GONE
            (findViewCached(R.id.input_tv) as EditText).setText(prepaidNumber)
            queryPrepaidCard(prepaidNumber!!)
        }

        // Forbidden input disables the keyboard's OK button and sets input type 0 on the field,
        // and a long toast explains why.
        if (inputForbidden) {
            keyboardFragment.applyFinishStyle()
            keyboardFragment.disableOkButton()
            (findViewCached(R.id.input_tv) as EditText).inputType = 0
            showToastRes(R.string.forbid_input_prepay_card_no, Toast.LENGTH_LONG)
        }
    }

    /**
     * 点击快捷按钮，把按钮文字填入输入框
     */
    fun onCashClick(v: View?) {
        // Only a Button with non-empty text fills the input; the text is set but not queried.
        if (v !is Button) {
            return
        }
        val cash = v
        if (cash.length() > 0) {
            (findViewCached(R.id.input_tv) as EditText).setText(cash.text.toString())
        }
    }

    fun onScanClick(v: View?) {
        OrientationHelper.applyOrientation(this, 0)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A scan result with a non-empty "qrCode" extra is queried only when it differs from the
        // current input. Setting the text and querying are posted to the input view.
        if (requestCode == 58 && resultCode == Activity.RESULT_OK) {
            val qrCode = data!!.getStringExtra("qrCode")
            if (qrCode != null && qrCode.isNotEmpty()) {
                if ((findViewCached(R.id.input_tv) as EditText).text.toString() != qrCode) {
                    (findViewCached(R.id.input_tv) as EditText).post {
                        (findViewCached(R.id.input_tv) as EditText).setText(qrCode)
                        if ((findViewCached(R.id.input_tv) as EditText).length() > 0) {
                            queryPrepaidCard((findViewCached(R.id.input_tv) as EditText).text.trim().toString())
                        }
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The card reader is stopped after the base class has handled destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (hardwareDevice != null) {
            hardwareDevice!!.stop()
        }
    }

    /**
     * 刷新汇总
     */
    private fun refreshSummary() {

        if (prepaidCards != null && !prepaidCards.isEmpty()) {
            (findViewCached(R.id.ok_tv) as Button).visibility = View.VISIBLE
        } else {
            (findViewCached(R.id.ok_tv) as Button).visibility = View.INVISIBLE
        }

        var selectCount = 0
        useAmount = BigDecimal.ZERO
        for (card in prepaidCards) {
            if (card.isSelect) {
                selectCount++
                useAmount = useAmount.add(card.thisTimeUse)
            }
        }
        (findViewCached(R.id.total_amount) as TextView).text = NumberUtil2.formatDecimal(totalAmount)
        (findViewCached(R.id.reamin_amount) as TextView).text = NumberUtil2.formatDecimal(totalAmount.subtract(useAmount))
        (findViewCached(R.id.use_cards) as TextView).text = getString(R.string.has_use, selectCount)
        (findViewCached(R.id.input_tv) as EditText).setText("")
    }

    override fun onResume() {
        super.onResume()
        (findViewCached(R.id.input_tv) as EditText).requestFocus()
    }

    /**
     * 查询输入的储值卡
     */
    fun queryPrepaidCard(number: String) {
        // Requests registered under this activity are cancelled before the new one is added.
        VolleyRequests.cancelByContext(this)
        var url: String? = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/prepaidCard/queryPrepaidCard")

        // The common parameters are copied into a new map, so adding "number" leaves
        // ApiConfig.commonParams unchanged.
        val cond: MutableMap<String, String> = HashMap(ApiConfig.commonParams)
        cond["number"] = number
        VolleyRequests.addRequest(url, this, cond, null, 111, object : ApiCallback {
            override fun success(response: ApiRespondData<*>) {
                // The loading indicator is dismissed for both success and error responses.
                dismissLoading()
                if (!response.isSuccess) {
                    showToastTextShort(response.allErrorMessage)
                    return
                }
                // A response with no raw body shows nothing and only returns focus to the input.
                if (response.getRaw() != null) {
                    //存在，
                    val prepaidCard = JsonParser.parseObject(response.getRaw(), "data", PrepaidCard::class.java)
                    if (prepaidCard != null) {
                        // Sum of thisTimeUse over the cards already selected, used below to work
                        // out how much the new card still has to cover.
                        var selecredAmount = BigDecimal.ZERO


                        for (card in prepaidCards) {
                            if (card.isSelect) {
                                selecredAmount = selecredAmount.add(card.thisTimeUse)
                            }
                        }

                        // For a number passed in, the single card must cover the whole total;
                        // total 100 with balance 80 shows an error and closes the screen.
                        if (!TextUtils.isEmpty(prepaidNumber)) {
                            if (totalAmount > prepaidCard.balance) {
                                //余额不够
                                showErrorAndFinish(getString(R.string.prepaid_card_balance_down))
                                return
                            }
                        }

                        // Nothing is left to pay once the selected cards reach the total, so the
                        // card is refused.
                        if (selecredAmount >= totalAmount) {
                            //已经没东西给这张卡录了
                            showErrorAndFinish(getString(R.string.do_not_add_excess))
                            return
                        }

                        // A card with status 1 is refused as disabled; enable must equal 1 or the
                        // card is refused as not activated.
                        if (prepaidCard.status != null && prepaidCard.status == 1) {
                            showErrorAndFinish(getString(R.string.prepare_card_disabled))
                            return
                        }

                        if (prepaidCard.enable == 1) {
                            val beginDateTime: String?
                            val endDateTime: String?
                            val list = PrepaidCardRuleDao.getInstance().query("uid=?", arrayOf(prepaidCard.ruleUid.toString() + ""))
                            if (list != null && list.size > 0) {
                                prepaidCard.sdkPrepaidCardRule = list[0]
                                beginDateTime = prepaidCard.sdkPrepaidCardRule.beginDateTime
                                endDateTime = prepaidCard.sdkPrepaidCardRule.endDateTime
                            } else {
                                beginDateTime = null
                                endDateTime = null
                            }

                            // 储值时，有效期问题。
                            val now = DateUtil.getDateTimeStr()
                            if (!TextUtils.isEmpty(endDateTime)) {
                                // The card is refused as expired when DateUtil.compare(now,
                                // endDateTime) returns false.
                                if (!DateUtil.compare(now, endDateTime)) {
                                    showErrorAndFinish(getString(R.string.prepaid_card_expired))
                                    return
                                }
                            }
                            if (!TextUtils.isEmpty(beginDateTime)) {
                                val b = DateUtil.compare(beginDateTime, now)
                                // The first ten characters of beginDateTime are used in the
                                // not-yet-valid message.
                                val s = beginDateTime!!.substring(0, 10)
                                if (!b) {
                                    showErrorAndFinish(getString(R.string.card_is_not_yet_valid, s))
                                    return
                                }
                            }

                            if (prepaidCard.balance <= BigDecimal.ZERO) {
                                //没钱了
                                showErrorAndFinish(getString(R.string.lack_of_balance))
                                return
                            }

                            // 查询到的卡，先不加入列表。等都满足条件后，计算卡的金额。以及看是否可以追加。
                            if (prepaidCard.balance >= totalAmount.subtract(selecredAmount)) {
                                prepaidCard.thisTimeUse = (totalAmount.subtract(selecredAmount))
                            } else {
                                prepaidCard.thisTimeUse = (prepaidCard.balance)
                            }

                            //先清空
                            clear(null)
                            if (prepaidCards.size > 0) {
                                for (card in prepaidCards) {
                                    // A card whose number is already in the list, selected or not,
                                    // is refused.
                                    if (card.cardNumber == prepaidCard.cardNumber) {
                                        showErrorAndFinish(getString(R.string.card_already_in_list))
                                        return
                                    }
                                }
                            }
                            //查看是否可以追加这张里。
                            val remainAmount = PrepaidCardHelper.calcPrepaidUseAmount(prepaidCards, prepaidCard)
                            if (remainAmount.compareTo(BigDecimal.ZERO) > 0) {
                                prepaidCard.thisTimeUse = (remainAmount)
                                prepaidCards.add(prepaidCard)
                                prePaidAdapter.notifyDataSetChanged()
                                refreshSummary()
                                // For a number passed in, OK is clicked by itself, so the result
                                // goes back to the caller without the user's input.
                                if (!TextUtils.isEmpty(prepaidNumber)) {
                                    (findViewCached(R.id.ok_tv) as Button).performClick()
                                }
                            } else {
                                //已经超额了。这张卡不能参加了。
                                showErrorAndFinish(getString(R.string.do_not_participate_in_prepaid_cards, prepaidCard.cardNumber))
                                return
                            }

                        } else {
                            showErrorAndFinish(getString(R.string.the_card_is_not_activated))
                        }

                    } else {
                        //不存在，给出提示
                        showErrorAndFinish(getString(R.string.prepaid_card_can_not_find))
                    }
                }
                (findViewCached(R.id.input_tv) as EditText).requestFocus()
            }

            override fun error(response: ApiRespondData<*>) {
                dismissLoading()
                (findViewCached(R.id.input_tv) as EditText).requestFocus()
            }
        })
    }

    /**
     * Always shows the message; it closes the screen only for a number passed in and only while
     * isActive is true.
     */
    fun showErrorAndFinish(hitStr: String) {
        showToastTextShort(hitStr)
        if (!TextUtils.isEmpty(prepaidNumber)) {
            if (isActive) {
                finish()
            }
        }
    }


    /**
     * 输入事件
     */
    @com.squareup.otto.Subscribe
    fun onKeyboardEvent(event: InputEvent) {
        // Only event types 1, 5 and 0 are handled. They are dropped while cardReaderStopped is
        // true or within 500 ms of the last event that passed. lastKeyTime is updated before the
        // empty-data check, so an empty event also starts a new 500 ms window.
        if (event.type == 1 || event.type == 5 || event.type == 0) {
            if (cardReaderStopped) {
                return
            }
            if (System.currentTimeMillis() - lastKeyTime < 500) {
                return
            }

            lastKeyTime = System.currentTimeMillis()
            val oc = event.data
            if (oc == null || oc == "") {
                return
            }
            // As with scan results, new text is set and queried through a post to the input view,
            // and text equal to the current input is ignored.
            if ((findViewCached(R.id.input_tv) as EditText).text.toString() != oc) {
                (findViewCached(R.id.input_tv) as EditText).post {
                    (findViewCached(R.id.input_tv) as EditText).setText(oc)
                    if ((findViewCached(R.id.input_tv) as EditText).length() > 0) {
                        queryPrepaidCard((findViewCached(R.id.input_tv) as EditText).text.trim().toString())
                    }
                }
            }
        }
    }

    /**
     * 清除输入内容
     */
    fun clear(v: View?) {
        (findViewCached(R.id.input_tv) as EditText).setText("")
        keyboardFragment.setText("")
    }

    /**
     * 点击确定按钮
     */
    fun ok(v: View?) {
        // One PrepaidCardCost is built for each selected card. Its balance is what remains after
        // this payment, so balance 50 with thisTimeUse 30 gives 20.
        val prepaidCardInputAmounts = ArrayList<PrepaidCardCost>()
        for (card in prepaidCards) {
            if (card.isSelect) {
                val prepaidCardCost = PrepaidCardCost()
                prepaidCardCost.amount = card.thisTimeUse
                prepaidCardCost.uid = card.uid
                prepaidCardCost.cardNumber = card.cardNumber
                prepaidCardCost.balance = card.balance.subtract(card.thisTimeUse)
                prepaidCardInputAmounts.add(prepaidCardCost)
            }
        }
        if (prepaidCardInputAmounts.size > 0) {
            // The result rides on the intent that started this activity, together with useAmount
            // from the last refreshSummary, and is returned with RESULT_OK.
            intent.putExtra("intent_pre_data", prepaidCardInputAmounts)
            intent.putExtra("useAmount", useAmount)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            // With no card selected a hint is shown, and a screen opened with a number passed in
            // is closed.
            showErrorAndFinish(getString(R.string.pls_choose_prepaid_card))
        }
    }

    companion object

}
