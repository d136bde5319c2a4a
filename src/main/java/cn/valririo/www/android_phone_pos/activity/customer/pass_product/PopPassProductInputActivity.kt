/*
 * Collects a refund amount and a refund count for a pass product, with a single numeric keyboard
 * fragment that edits whichever field was last tapped. The caller sends the maximum refundable
 * times, where -1 means unlimited. Confirming on the keyboard checks both fields and returns
 * RESULT_OK with "refundMoney" as text, "refundTimes" as an int (-1 when unlimited) and
 * "needPrint". Cancel returns RESULT_CANCELED with no data.
 */
package cn.valririo.www.android_phone_pos.activity.customer.pass_product

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.util.NumberUtil2

import java.math.BigDecimal

class PopPassProductInputActivity: PopBaseActivity() {
    lateinit var keyboardFragment: NumberKeyboardFragment
    /**
     * Maximum refundable times from the caller; it falls back to 0 when the extra is absent.
     */
    private var refundTimes: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_pass_product_input)

        refundTimes = intent.getIntExtra("refundTimes", 0)

        // -1 stands for an unlimited number of times
        if (refundTimes == -1) {
            val timesTv = findViewById<TextView>(ViewIds.timesTv)
            timesTv.visibility = View.GONE

            val refundTimesTv = findViewById<TextView>(ViewIds.refundTimesTv)
            val notLimitTimes = getString(R.string.not_limit_times)
            // In this case the times field holds label text rather than a number, which is why it
            // is never parsed below.
            refundTimesTv.text = notLimitTimes
        } else {
            val refundTimesTv = findViewById<TextView>(ViewIds.refundTimesTv)
            // The times field is prefilled with the maximum, so the user starts from the full
            // count.
            refundTimesTv.text = refundTimes.toString()
        }

        keyboardFragment = NumberKeyboardFragment.newInstance()
        // Input type 0 is paired with the money field and 1 with the times field. The money field
        // is the first target.
        keyboardFragment.setInputType(0)
        startFragment(keyboardFragment, R.id.keyboard_fl, false)
        keyboardFragment.setInputView(findViewById<TextView>(ViewIds.refundMoneyTv))
        keyboardFragment.setActionListener(object: NumberKeyboardFragment.OnActionListener {
            override fun onAction(input: String) {
                // Both fields are read from the screen no matter which one the keyboard is
                // editing.
                val refundMoneyStr = findViewById<TextView>(ViewIds.refundMoneyTv).text.toString()
                var refundTimesStr = findViewById<TextView>(ViewIds.refundTimesTv).text.toString()

                if (refundMoneyStr.isEmpty()) {
                    showToastTextShort(getString(R.string.please_input_correct_money))
                    return
                }

                if (refundTimesStr.isEmpty()) {
                    showToastTextShort(getString(R.string.please_input_correct_times))
                    return
                }

                // For a limited count, the entry must be nonzero and no more than the maximum. For
                // example, with a maximum of 5, entries of 0 or 6 are rejected and 3 passes.
                if (refundTimes != -1) {
                    val refundTimesBigD = NumberUtil2.parseDecimal(refundTimesStr)
                    if (refundTimesBigD.compareTo(BigDecimal.ZERO) == 0
                        || refundTimesStr.toInt() > refundTimes) {
                        showToastTextShort(getString(R.string.please_input_correct_refund_times))
                        return
                    }
                } else {
                    // The field shows the "not limited" label, so the -1 sentinel is substituted
                    // before toInt is called.
                    refundTimesStr = "-1"
                }

                val intent = Intent()
                // The amount goes back unparsed, exactly as typed.
                intent.putExtra("refundMoney", refundMoneyStr)
                intent.putExtra("refundTimes", refundTimesStr.toInt())

                val printCb = findViewById<CheckBox>(ViewIds.printCb)
                intent.putExtra("needPrint", printCb.isChecked())

                setResult(RESULT_OK, intent)
                finish()
            }
        })

        val refundMoneyLl = findViewById<LinearLayout>(ViewIds.refundMoneyLl)
        refundMoneyLl.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                keyboardFragment.setInputType(0)
                keyboardFragment.setInputView(findViewById<TextView>(ViewIds.refundMoneyTv))
            }
        })

        val refundTimesLl = findViewById<LinearLayout>(ViewIds.refundTimesLl)
        refundTimesLl.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                // When the count is unlimited, the times field cannot be selected, so its label is
                // never overwritten by keyboard input.
                if (refundTimes != -1) {
                    keyboardFragment.setInputType(1)
                    keyboardFragment.setInputView(findViewById<TextView>(ViewIds.refundTimesTv))
                }
            }
        })

        val printLl = findViewById<LinearLayout>(ViewIds.printLl)
        printLl.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                // Tapping anywhere on the row toggles the checkbox that is read on confirm.
                findViewById<CheckBox>(ViewIds.printCb).performClick()
            }
        })

        val cancelBtn = findViewById<TextView>(ViewIds.cancelBtn)
        cancelBtn.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                setResult(RESULT_CANCELED)
                finish()
            }
        })
    }

    companion object
}
