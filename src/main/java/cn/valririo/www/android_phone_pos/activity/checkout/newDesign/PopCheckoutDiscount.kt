/*
 * Lets the cashier set a whole-order discount at checkout, either as a percentage or as a final
 * amount, typed on an embedded number keyboard or picked from preset buttons. Two text views hold
 * the two values, and switching modes points the keyboard at one of them and attaches only that
 * view's text watcher, so only the value being edited writes back into CheckoutState and schedules
 * a discount recalculation. When a promotion rerun is posted on the bus, the view that is not
 * being edited is refreshed from the recalculated selling data. Confirming checks a
 * received-amount floor, a lowest-discount limit and a lowest-price limit, and the last two can be
 * passed through an authorization dialog. Cancelling restores the discount and rounding amount
 * captured on first focus.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.garravan.valririo.checkout.vo.DiscountType
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCashier
import com.squareup.otto.Subscribe
import java.math.BigDecimal

/**
 * 新设计折扣弹窗，通过 keyboard_f 数字键盘输入折扣率或折后金额。
 */
class PopCheckoutDiscount : PopBaseActivity(), View.OnClickListener {

    companion object {}

    /**
     * Assigned in onCreate; onKeyDown and both mode switches use it, so they must not run before
     * onCreate.
     */
    lateinit var keyboardFragment: GenNumberKeyboardFragment
    /**
     * Discount passed in through the "discount" extra, read in initOnFirstFocus; cancelAndFinish
     * restores it, and a null or 100 value means no percentage discount was in effect.
     */
    private var originalDiscount: BigDecimal? = NumberUtil2.ONE_HUNDRED
    /**
     * Rounding amount captured on first focus so that cancelling out of amount mode can put it
     * back after the watcher has overwritten it.
     */
    private var savedAmount: BigDecimal? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_checkout_discount)
        registerBus()

        val titleTv = findViewById<TextView>(ViewIds.title_tv)
        titleTv.setText(R.string.pay_order_discount)

        val discountAmountHeader = findViewById<LinearLayout>(ViewIds.amount_after_discount_ll)
        val discountPercentHeader = findViewById<LinearLayout>(ViewIds.discount_percent_ll)
        discountAmountHeader.setOnClickListener(this)
        discountPercentHeader.setOnClickListener(this)

        keyboardFragment = supportFragmentManager.findFragmentById(R.id.keyboard_f) as GenNumberKeyboardFragment
        keyboardFragment.setActionListener(object : GenNumberKeyboardFragment.ActionListener {
            override fun onAction(str: String) {
                // Confirm handler: the result amount must be at least the received amount, or only
                // a toast is shown and the dialog stays open.
                val receivedAmount = CheckoutState.receivedAmount
                val resultAmountTv = findViewById<TextView>(ViewIds.amount_after_discount_tv)
                val resultAmount = NumberUtil2.parseDecimal(resultAmountTv.text.toString())
                if (receivedAmount!!.compareTo(resultAmount) <= 0) {
                    // 最低折扣检查
                    val index = CheckoutState.selectedIndex
                    // Lowest-discount rule, checked only for limits under 100. Example: limit 85
                    // and entered 80 gives 85 > 80, so a warning and an authorization dialog
                    // appear instead of closing.
                    if (index != null && index < 100) {
                        val discountTv = findViewById<TextView>(ViewIds.discount_percent_tv)
                        val discount = NumberUtil2.parseDecimal(discountTv.text.toString())
                        if (BigDecimal(index).compareTo(discount) > 0) {
                            showToastTextShort(getString(R.string.lowest_discount_warning, index.toString(), NumberUtil2.formatDecimal(ClickGuard.clamp(discount))))
                            val authDialogFragment = AuthDialogFragment.newInstance(*longArrayOf(222222L))
                            authDialogFragment.setSaleAmount(discount)
                            authDialogFragment.setCallback(object : AuthDialogFragment.AuthListener {
                                override fun onAuthSuccess(cashier: SdkCashier) {
                                    // An authorizing cashier replaces the limit with their own
                                    // lowest discount, and the dialog then closes with RESULT_OK.
                                    CheckoutState.selectedIndex = cashier.getLowestDiscount()
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                }
                                override fun onCancel() {}
                            })
                            authDialogFragment.showFromActivity(this@PopCheckoutDiscount)
                            return
                        }
                    }

                    // 兜底价检查
                    val pendingInput = CheckoutState.pendingAmount
                    // Lowest-price rule, skipped when the pending amount is null or not above
                    // zero.
                    if (pendingInput != null && pendingInput.compareTo(BigDecimal.ZERO) > 0) {
                        val discountAmountTv = findViewById<TextView>(ViewIds.amount_after_discount_tv)
                        val discountAmount = NumberUtil2.parseDecimal(discountAmountTv.text.toString())
                        val totalAmount = CheckoutState.originalAmount
                        // Example: original amount 100 and discounted amount 80 give a lowest
                        // price of 20, so a pending amount of 15 needs authorization.
                        val lowestPrice = totalAmount.subtract(discountAmount)
                        if (pendingInput.compareTo(lowestPrice) < 0) {
                            showToastTextShort(getString(R.string.lowest_price_warning, pendingInput.toString(), NumberUtil2.formatDecimal(lowestPrice)))
                            val authDialogFragment = AuthDialogFragment.newInstance(*longArrayOf(222223L))
                            authDialogFragment.setSaleAmount(lowestPrice)
                            authDialogFragment.setCallback(object : AuthDialogFragment.AuthListener {
                                override fun onAuthSuccess(cashier: SdkCashier) {
                                    CheckoutState.pendingAmount = cashier.getLowestPrice()
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                }
                                override fun onCancel() {}
                            })
                            authDialogFragment.showFromActivity(this@PopCheckoutDiscount)
                            return
                        }
                    }

                    // Reached only when neither limit rule stopped the flow.
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    showToastTextShort(UiHelper.getString(R.string.order_can_not_less_than) + NumberUtil2.formatDecimal(CheckoutState.receivedAmount))
                }
            }
        })
    }

    override fun initOnFirstFocus(): Boolean {
        // Three starting states: no percent discount with a rounding amount, no percent discount
        // without one, and an existing percent discount.
        originalDiscount = intent.getSerializableExtra("discount") as BigDecimal?
        savedAmount = CheckoutState.sellingData!!.roundingAmount
        if (originalDiscount == null || originalDiscount == NumberUtil2.ONE_HUNDRED) {
            if (CheckoutState.sellingData!!.roundingAmount != null) {
                // Amount mode is switched on before the amount text is set, so setting that text
                // fires amountWatcher.
                switchToAmountMode()
                originalDiscount = NumberUtil2.ONE_HUNDRED
                val discountTv = findViewById<TextView>(ViewIds.discount_percent_tv)
                discountTv.text = NumberUtil2.formatDecimal(originalDiscount)
                val amountAfterDiscountTv = findViewById<TextView>(ViewIds.amount_after_discount_tv)
                amountAfterDiscountTv.text = NumberUtil2.formatDecimal(CheckoutState.sellingData!!.roundingAmount)
                amountAfterDiscountTv.isSelected = true
            } else {
                originalDiscount = NumberUtil2.ONE_HUNDRED
                val discountTv = findViewById<TextView>(ViewIds.discount_percent_tv)
                discountTv.text = NumberUtil2.formatDecimal(originalDiscount)
                val amountTv = findViewById<TextView>(ViewIds.amount_after_discount_tv)
                // Here the text is set before switchToAmountMode attaches the watcher, so this
                // initial value does not trigger a recalculation.
                amountTv.text = NumberUtil2.formatDecimal(CheckoutState.discountAmount)
                switchToAmountMode()
                amountTv.isSelected = true
            }
        } else {
            // Percent mode is switched on first, so the amount text set next fires no watcher,
            // while setting the percentage afterwards runs percentWatcher and reapplies
            // originalDiscount.
            switchToPercentMode()
            val amountAfterDiscountTv = findViewById<TextView>(ViewIds.amount_after_discount_tv)
            amountAfterDiscountTv.text = NumberUtil2.formatDecimal(CheckoutState.sellingData!!.amount)
            val discountTv = findViewById<TextView>(ViewIds.discount_percent_tv)
            discountTv.text = NumberUtil2.formatDecimal(originalDiscount)
            discountTv.isSelected = true
        }
        return super.initOnFirstFocus()
    }

    override fun cancelAndFinish() {
        // Undoes live edits: with no original percent discount, the discount is reset to 100 and
        // the saved rounding amount is restored; otherwise the original percentage is reapplied.
        if (originalDiscount == null || originalDiscount == NumberUtil2.ONE_HUNDRED) {
            CheckoutState.applyEntireDiscount(NumberUtil2.ONE_HUNDRED)
            CheckoutState.sellingData!!.roundingAmount = savedAmount
        } else {
            CheckoutState.applyEntireDiscount(originalDiscount!!)
        }
        // The recalculation is scheduled before the dialog closes, so the order totals reflect the
        // restored values.
        CheckoutState.ticket!!.delayRecalculateDiscount()
        super.cancelAndFinish()
    }

    fun onDiscountClick(v: View?) {
        // Any view id other than the listed presets falls back to "100".
        var discount = "100"
        when (v?.id) {
            R.id.d98 -> discount = "98"
            R.id.d95 -> discount = "95"
            R.id.d90 -> discount = "90"
            R.id.d88 -> discount = "88"
            R.id.d85 -> discount = "85"
            R.id.d80 -> discount = "80"
            R.id.d70 -> discount = "70"
            R.id.d60 -> discount = "60"
        }
        // Switching first attaches percentWatcher, so the text set below is applied to the order
        // at once.
        switchToPercentMode()
        val numText = findViewById<TextView>(ViewIds.discount_percent_tv)
        numText.text = discount
    }

    @Subscribe
    fun onRerunPromotion(refreshEvent: RefreshEvent) {
        // 19: 促销重新计算完成
        if (refreshEvent.getType() == RefreshEvent.TYPE_MAIN_SHOWED) {
            // The percent header being activated means percent mode, so only the amount text is
            // refreshed; the watcher on the percent view is the one attached, so this write does
            // not loop back into a recalculation.
            val amountAfterDiscountHeader = findViewById<TextView>(ViewIds.discount_percent_header)
            if (amountAfterDiscountHeader.isActivated) {
                runOnUiThread {
                    val amountAfterDiscountTv = findViewById<TextView>(ViewIds.amount_after_discount_tv)
                    amountAfterDiscountTv.text = NumberUtil2.formatDecimal(CheckoutState.sellingData!!.amount)
                }
            } else {
                runOnUiThread {
                    // Amount mode: shows the first entire-order discount that is not 100 found in
                    // the discount result, or "100" if none exists; percentWatcher is detached
                    // here, so this write does not reapply the discount.
                    val sellingData = CheckoutState.sellingData!!
                    val discountResult = sellingData.discountResult
                    val basketItems = discountResult?.getDiscountBasketItems()
                    if (basketItems != null && basketItems.isNotEmpty()) {
                        for (basketItem in basketItems) {
                            val composites = basketItem!!.groupDiscountComposites()
                            if (composites != null && composites.isNotEmpty()) {
                                for (composite in composites) {
                                    if (composite != null && composite.getDiscount()!!.compareTo(NumberUtil2.ONE_HUNDRED) != 0 && composite.getDiscountType() === DiscountType.ENTIRE_DISCOUNT) {
                                        val discountTv = findViewById<TextView>(ViewIds.discount_percent_tv)
                                        discountTv.text = NumberUtil2.formatDecimal(composite.getDiscount())
                                        return@runOnUiThread
                                    }
                                }
                            }
                        }
                    }
                    val discountTv = findViewById<TextView>(ViewIds.discount_percent_tv)
                    discountTv.text = "100"
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // A null view is ignored.
        val id = v?.id ?: return
        when (id) {
            R.id.amount_after_discount_ll -> switchToAmountMode()
            R.id.discount_percent_ll -> switchToPercentMode()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Hardware keys go to the keyboard first while it is visible; unhandled keys fall through
        // to the default handling.
        if (keyboardFragment.isVisible) {
            if (keyboardFragment.handleKeyCode(keyCode)) {
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Points the keyboard at the amount view and leaves only amountWatcher attached, so percentage
     * text changed by code in this mode is not written back.
     */
    private fun switchToAmountMode() {
        val discountAmountHeader = findViewById<TextView>(ViewIds.discount_percent_header)
        discountAmountHeader.isActivated = false

        val amountAfterDiscountHeader = findViewById<TextView>(ViewIds.amount_after_discount_header)
        amountAfterDiscountHeader.isActivated = true

        val numText = findViewById<TextView>(ViewIds.amount_after_discount_tv)
        keyboardFragment.setInputView(numText)
        findViewById<TextView>(ViewIds.discount_percent_tv).removeTextChangedListener(percentWatcher)
        // 避免重复切换时同一监听被添加多次
        findViewById<TextView>(ViewIds.amount_after_discount_tv).removeTextChangedListener(amountWatcher)
        findViewById<TextView>(ViewIds.amount_after_discount_tv).addTextChangedListener(amountWatcher)
    }

    /**
     * Mirror of switchToAmountMode: keyboard input goes to the percentage view and only
     * percentWatcher stays attached.
     */
    private fun switchToPercentMode() {
        val amountAfterDiscountHeader = findViewById<TextView>(ViewIds.amount_after_discount_header)
        amountAfterDiscountHeader.isActivated = false

        val discountAmountHeader = findViewById<TextView>(ViewIds.discount_percent_header)
        discountAmountHeader.isActivated = true

        val numText = findViewById<TextView>(ViewIds.discount_percent_tv)
        keyboardFragment.setInputView(numText)
        findViewById<TextView>(ViewIds.amount_after_discount_tv).removeTextChangedListener(amountWatcher)
        // 避免重复切换时同一监听被添加多次
        findViewById<TextView>(ViewIds.discount_percent_tv).removeTextChangedListener(percentWatcher)
        findViewById<TextView>(ViewIds.discount_percent_tv).addTextChangedListener(percentWatcher)
    }

    private val percentWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            // Each edit applies the typed value as the whole-order discount and schedules a
            // recalculation.
            val discount = NumberUtil2.parseDecimal(s.toString())
            CheckoutState.applyEntireDiscount(discount!!)
            CheckoutState.ticket!!.delayRecalculateDiscount()
        }
    }

    private val amountWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            // Editing the amount has an effect only while changeAmount is above zero; otherwise a
            // toast is shown.
            if (CheckoutState.changeAmount!!.compareTo(BigDecimal.ZERO) > 0) {
                val roundingAmount = NumberUtil2.parseDecimal(s.toString())
                val discountTv = findViewById<TextView>(ViewIds.discount_percent_tv)
                // Shows the current CheckoutState discount in the percentage view, which has no
                // watcher in amount mode.
                discountTv.text = NumberUtil2.formatDecimal(CheckoutState.discount)
                val sellingData = CheckoutState.sellingData!!
                // Amount mode replaces the percentage: the entire discount goes back to 100 and
                // point payment is cleared.
                sellingData.entireDiscount = NumberUtil2.ONE_HUNDRED
                // Example: original amount 120 and typed 100 store a rounding amount of 100;
                // typing 120 stores null, meaning no rounding.
                if (roundingAmount.compareTo(CheckoutState.originalAmount) != 0) {
                    sellingData.roundingAmount = roundingAmount
                } else {
                    sellingData.roundingAmount = null
                }
                sellingData.payPoint = BigDecimal.ZERO
                CheckoutState.ticket!!.delayRecalculateDiscount()
            } else {
                showToastResShort(R.string.order_can_not_change_amount)
            }
        }
    }
}
