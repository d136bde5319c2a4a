/*
 * Pops up a dialog for entering a prepayment amount. The field is prefilled from the
 * curerentAmount extra, and the amount extra is shown for reference. Digits come from the shared
 * number keyboard fragment or from preset cash buttons, and the keyboard's action validates the
 * text before handing it back. The result reuses the launching intent with curerentAmount
 * overwritten by the entered BigDecimal. Cancelling returns that intent unchanged with
 * RESULT_CANCELED.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button

import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.util.NumberUtil2

import kotlinx.android.synthetic.main.pop_prepay_input.*

import java.math.BigDecimal

class PopPrepayInputActivity : PopBaseActivity() {
    lateinit var keyboardFragment: GenNumberKeyboardFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.pop_prepay_input)
        // Both extras are cast without a null check, so the caller must supply them as BigDecimal.
        val currentAmount = intent.getSerializableExtra("curerentAmount") as BigDecimal
        val amount = intent.getSerializableExtra("amount") as BigDecimal

        keyboardFragment = supportFragmentManager.findFragmentById(R.id.keyboard_f) as GenNumberKeyboardFragment
        keyboardFragment.setActionListener(object : GenNumberKeyboardFragment.ActionListener {
            override fun onAction(actionData: String) {
                if (input_tv.text == null || input_tv.text.isBlank()) {
                    showToastResShort(R.string.input_first)
                } else {
                    // This local shadows the amount extra read in onCreate. Only negative values
                    // are refused, so 0 is accepted.
                    val amount = NumberUtil2.parseDecimal(input_tv.text.toString())
                    if (amount < BigDecimal.ZERO) {
                        showToastTextShort(getString(R.string.input_money_error))
                    } else {
                        intent.putExtra("curerentAmount", amount)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
            }
        })

        keyboardFragment.setInputView(input_tv)
        title_tv.text = getString(R.string.prepay_amount)
        input_tv.text = NumberUtil2.formatMoney(currentAmount)
        max_amount_tv.text = getString(R.string.amount) + NumberUtil2.formatMoney(amount)
    }

    /**
     * A preset button's label replaces the whole input; for example, a button reading 100 sets the
     * field to 100. Views that are not buttons, and buttons with empty labels, are ignored.
     */
    fun onCashClick(view: View?) {
        if (view is Button) {
            val moneyStr = view.text.toString()
            if (moneyStr.isNotEmpty()) {
                input_tv.text = moneyStr
            }
        }
    }

    /**
     * Hardware keys go to the visible number keyboard first.
     */
    override fun onKeyDown(keyCode: Int, e: KeyEvent?): Boolean {
        if (keyboardFragment.isVisible) {
            if (keyboardFragment.handleKeyCode(keyCode)) {
                return true
            }
        }
        return super.onKeyDown(keyCode, e)
    }

    /**
     * Cancelling hands back the launch intent, so curerentAmount keeps the value the caller sent.
     */
    override fun cancelAndFinish() {
        setResult(Activity.RESULT_CANCELED, intent)
        finish()
    }

    companion object
}
