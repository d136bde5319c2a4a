/*
 * Pop-up screen that collects one payment amount for a single pay method and returns it to the
 * calling activity. onCreate reads the method, preset amount, remaining amount and zero flag from
 * the launch intent, then fills the title, input and limit texts. The keyboard fragment types into
 * the input view, and its action listener checks the entered amount against CheckoutState and the
 * launch values before returning it with RESULT_OK. For method code 1 it also shows banknote
 * suggestions and a live change figure. Hardware keys go to the keyboard first.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.util.CashSuggestUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCustomerPayMethod
import java.math.BigDecimal

class PopPayInputActivity : PopBaseActivity() {

    /**
     * Set in onCreate from the keyboard_f fragment in the layout; onKeyDown reads it afterwards.
     */
    lateinit var keyboardFragment: GenNumberKeyboardFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_pay_input)

        // The caller must supply payMethod, amount and restAmount as Serializable extras; canZero
        // defaults to false when absent.
        val payMethod: SdkCustomerPayMethod = intent.getSerializableExtra("payMethod") as SdkCustomerPayMethod
        val payAmount: BigDecimal = intent.getSerializableExtra("amount") as BigDecimal
        val restAmount: BigDecimal = intent.getSerializableExtra("restAmount") as BigDecimal
        val canZero: Boolean = intent.getBooleanExtra("canZero", false)
        // Pay method code 1 is cash: offer suggested banknote amounts
        if (payMethod.code == 1) {
            // The amount is split into whole hundreds and remainder, e.g. 256.50 gives 2 (toInt
            // truncates to 256, then /100) and 56.5.
            var wei: Float = payAmount.toFloat() % 100
            val datas: List<Int> = CashSuggestUtil.getSuggestedAmounts((payAmount.toInt() / 100), wei)
            // Up to four suggestions are shown; unused buttons get empty text, which onCashClick
            // ignores, and the row stays hidden when the list is empty.
            if (datas.size > 0) {
                findViewById<Button>(ViewIds.suggest_1_btn).text = datas[0].toString()
                findViewById<Button>(ViewIds.suggest_2_btn).text = if (datas.size > 1) datas[1].toString() else ""
                findViewById<Button>(ViewIds.suggest_3_btn).text = if (datas.size > 2) datas[2].toString() else ""
                findViewById<Button>(ViewIds.suggest_4_btn).text = if (datas.size > 3) datas[3].toString() else ""
                findViewById<LinearLayout>(ViewIds.suggest_ll).visibility = View.VISIBLE
            }
        }

        keyboardFragment = supportFragmentManager.findFragmentById(R.id.keyboard_f) as GenNumberKeyboardFragment
        keyboardFragment.setActionListener(object : GenNumberKeyboardFragment.ActionListener {
            override fun onAction(actionData: String) {
                // A blank input only shows a toast; no result is set and the screen stays open.
                if (findViewById<TextView>(ViewIds.input_tv).text.isNullOrBlank()) {
                    showToastResShort(R.string.input_first)
                } else {
                    val amount: BigDecimal = NumberUtil2.parseDecimal(findViewById<TextView>(ViewIds.input_tv).text.toString())
                    if (amount < BigDecimal.ZERO) {
                        showToastTextShort(getString(R.string.input_money_error))
                        return
                    }
                    // Negative amounts are always rejected; zero passes only when canZero is true.
                    if (!canZero && amount.compareTo(BigDecimal.ZERO) == 0) {
                        showToastTextShort(getString(R.string.input_money_error))
                        return
                    }
                    if (CheckoutState.autoApply) {
                        // The cap starts from CheckoutState.discountAmount and, for non-cash
                        // methods, drops every amount already recorded for non-cash methods, this
                        // one included if present. E.g. discount 100 with 30 recorded on another
                        // method gives a cap of 70, so entering 80 is refused.
                        var canPay = CheckoutState.discountAmount.add(BigDecimal.ZERO)
                        if (payMethod.code != 1) {
                            for (payMethodCode: Map.Entry<SdkCustomerPayMethod, BigDecimal> in CheckoutState.payAmountsByMethod) {
                                if (payMethodCode.key.code != 1) {
                                    canPay = canPay.subtract(payMethodCode.value)
                                }
                            }
                            if (amount > canPay) {
                                showToastTextShort(getString(R.string.max_money_str, NumberUtil2.formatDecimal(canPay)))
                                return
                            }
                        }
                        // Method code 19 is further capped at restAmount.
                        if (payMethod.code == 19) {
                            if (restAmount < amount) {
                                showToastTextShort(getString(R.string.maximum_payment_for_shopping_card) + NumberUtil2.formatDecimal(restAmount))
                                return
                            }
                        }
                    } else {
                        // Without autoApply the amount must be at least the preset payAmount, with
                        // no upper bound.
                        if (amount < payAmount) {
                            showToastTextShort(getString(R.string.mini_cash_str, NumberUtil2.formatDecimal(payAmount)))
                            return
                        }
                    }
                    // The launching intent is sent back, so the caller gets its own extras with
                    // amount replaced by the entered value.
                    intent.putExtra("amount", amount)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        })
        keyboardFragment.setInputView(findViewById(ViewIds.input_tv))

        if (payMethod.code == 1) {
            findViewById<TextView>(ViewIds.change_tv).text = "0"
            findViewById<RelativeLayout>(ViewIds.change_ll).visibility = View.VISIBLE
            // The watcher is registered before the input text is set below, so that assignment
            // already fires it and replaces the initial "0" with payAmount minus restAmount.
            findViewById<TextView>(ViewIds.input_tv).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(text: Editable?) {
                    val amount: BigDecimal = NumberUtil2.parseDecimal(text.toString())
                    // Change is the typed amount minus restAmount and may be negative, e.g. 50
                    // typed against 45 remaining shows 5.
                    findViewById<TextView>(ViewIds.change_tv).text = NumberUtil2.formatDecimal(amount.subtract(restAmount))
                }

            })
        }
        findViewById<TextView>(ViewIds.title_tv).text = payMethod.apiName
        findViewById<TextView>(ViewIds.input_tv).text = NumberUtil2.formatDecimal(payAmount)
        findViewById<TextView>(ViewIds.max_amount_tv).text = getString(R.string.rest_pay_amount, NumberUtil2.formatDecimal(restAmount))
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Keys reach the fragment only while it is visible, and fall through to the default
        // handling when it does not consume them.
        if (keyboardFragment.isVisible && keyboardFragment.handleKeyCode(keyCode)) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Copies a suggestion button's label into the input; for cash this also updates the change
     * figure through the watcher.
     */
    fun onCashClick(view: View?) {
        if (view != null && view is Button) {
            if (view.length() > 0) {
                findViewById<TextView>(ViewIds.input_tv).text = view.text.toString()
            }
        }
    }

    override fun cancelAndFinish() {
        // Cancelling returns the launch intent unchanged with RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED, intent)
        finish()
    }

    companion object
}
